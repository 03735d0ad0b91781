// Stand-in for the app's REST server (Constants.Server.getServerURL(), http://127.0.0.1:18080) and for the two
// WeChat OAuth calls the app makes (wx_api_url). It serves every method and path the app's request classes call,
// in the JSON shapes network.Data reads, from seed.json kept in memory: log-in, sign-up, talks, members, reviews,
// slides, clips, materials, the explore feed and the upgrade check. Live changes to a talk are mirrored into the
// Firebase stand-in (groups/{id}, whiteboards/{id}) once start.js hands it a database reference.
// Run alone: node rest.js [port]   (env REST_PORT, SEED_FILE)
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const media = require('./media');

const TIME_KEYS = new Set(['createdAt', 'updatedAt', 'talkScheduledAt', 'talkStartedAt', 'talkEndedAt', 'followedAt',
  'firstViewedAt', 'lastViewedAt']);

function create(seedFile, port) {
  const base = `http://127.0.0.1:${port}`;
  const started = Date.now();
  const fix = v => Array.isArray(v) ? v.map(fix) : v && typeof v === 'object' ? Object.fromEntries(Object.entries(v)
    .map(([k, x]) => [k, TIME_KEYS.has(k) && typeof x === 'number' ? started + Math.round(x * 60000) : fix(x)])) : v;
  const S = fix(JSON.parse(fs.readFileSync(seedFile, 'utf8').split('{base}').join(base)));
  const tokens = new Map(S.users.map(u => [u.token, u.id]));
  const wx = new Map();                     // WeChat access token -> {openid, unionid, nickname}
  const usedCodes = new Set();              // WeChat codes already traded for a token
  const devices = [];
  let fbRef = null;

  S.users.forEach((u, i) => { u.indexId = u.indexId || 1001 + i; u.updatedAt = u.updatedAt || u.createdAt; });
  S.members = S.members.map((m, i) => newMember(m.groupId, m.userId, Object.assign({ id: `m${i + 1}` }, m)));
  S.reviews.forEach(r => { r.SpeakerId = talk(r.GroupId).SpeakerId; r.updatedAt = r.updatedAt || r.createdAt; });
  S.talks.forEach(t => {
    t.updatedAt = t.updatedAt || t.createdAt;
    t.slides = (t.slides || []).map((s, i) => ({ id: `s-${t.id}-${i + 1}`, type: 'slides',
      attributes: { order: i, getAttachmentUrls: imgs(s.color), ThreadId: `th-${t.id}-${i + 1}`, description: s.description } }));
    t.clips = (t.clips || []).map((c, i) => clip(t, c, i));
    t.materials = (t.materials || []).map((m, i) => ({ id: `mat-${t.id}-${i + 1}`, type: 'talkMaterials', attributes: {
      attachmentFileSize: media.file(m.file).body.length, attachmentSrc: `${base}/media/${m.file}`,
      attachmentFileName: m.file, GroupId: t.id, attachmentContentType: media.file(m.file).type } }));
  });

  // ---- shapes read by network.Data ----
  function err(status, message) { return Object.assign(new Error(message), { status }); }
  function iso(ms) { return ms ? new Date(ms).toISOString() : null; }
  function imgs(color, w = 640) {
    const u = s => `${base}/media/${color}.png?c=${color}&w=${s}&h=${Math.round(s * 9 / 16)}`;
    return { original: u(w), large: u(w / 2), medium: u(w / 4), small: u(w / 8) };
  }
  function avatar(color = '999999') { return `${base}/media/${color}.png?c=${color}&w=120`; }
  function user(id) { const u = S.users.find(x => x.id === id); if (!u) throw err(404, '用户不存在'); return u; }
  function talk(id) { const t = S.talks.find(x => x.id === id); if (!t) throw err(404, '讲座不存在'); return t; }
  function avg(rs) { return rs.length ? Math.round(rs.reduce((a, r) => a + r.rating, 0) / rs.length * 10) / 10 : 0; }
  function clip(t, c, i) {
    return { id: `${t.id}-c${i + 1}`, type: 'talkClips', attributes: { ParentTalkId: t.id, audioSrc: c.audioSrc,
      createdAt: t.talkEndedAt || t.createdAt, SpeakerId: t.SpeakerId, talkStartedAt: (c.at || 0) * 1000,
      talkLength: c.talkLength, likesCount: 0, updatedAt: t.talkEndedAt || t.createdAt, clipOrder: i, priority: 0,
      description: c.description || '', name: c.name, talkType: t.talkType || 0 } };
  }
  function userData(u) {
    const rs = S.reviews.filter(r => r.SpeakerId === u.id);
    return { id: u.id, type: 'users', attributes: { wxUnionid: u.wxUnionid || null, unreadNotificationsCount: 0,
      reviewsCount: rs.length, nickname: u.nickname, hostedTalksCount: S.talks.filter(t => t.SpeakerId === u.id).length,
      headimgurl: u.headimgurl || avatar(u.avatar), createdAt: u.createdAt, sex: u.sex || 0,
      rating: avg(rs), updatedAt: u.updatedAt, tags: u.tags || [], intro: u.intro || '', hasCardsTab: !!u.hasCardsTab,
      accountRole: u.accountRole || 0, indexId: u.indexId } };
  }
  function newMember(groupId, userId, m = {}) {
    return Object.assign({ id: `m${S.members.length + 1}`, permission: 0, userId, groupId, createdAt: Date.now(),
      lastViewedAt: 0, firstViewedAt: 0, viewsCount: 0, updatedAt: Date.now(), didReview: false, status: 0,
      didFollow: false, followedAt: 0, lastOnlineAt: 0, onlineLiveDuration: 0, onlineRecordDuration: 0,
      isOnline: false, isHearing: false }, m);
  }
  function member(groupId, userId, make) {
    let m = S.members.find(x => x.groupId === groupId && x.userId === userId);
    if (!m && make) S.members.push(m = newMember(groupId, userId));
    return m;
  }
  function memberModel(m) { const { id, ...attributes } = m; return { id, type: 'members', attributes }; }
  function groupAttrs(t) {
    const rs = S.reviews.filter(r => r.GroupId === t.id), cover = imgs(t.cover || '999999');
    const a = { isBroadcasting: !!t.isBroadcasting, getCoverImgUrls: cover, likesCount: t.likesCount || 0, clipOrder: 0,
      speakerTags: user(t.SpeakerId).tags || [], SpeakerId: t.SpeakerId, onlineMembersCount: t.onlineMembersCount || 0,
      talkRecordStartedAt: iso(t.talkStartedAt), permission: t.permission || 0, description: t.description,
      talkStartedAt: iso(t.talkStartedAt), talkType: t.talkType || 0, rating: avg(rs), audioSrc: t.audioSrc || null,
      createdAt: t.createdAt, maxOnlineMembersCount: t.maxOnlineMembersCount || 0,
      membersCount: S.members.filter(m => m.groupId === t.id && m.didFollow).length,
      talkScheduledAt: iso(t.talkScheduledAt), ParentTalkId: null, tags: t.tags || [], priority: t.priority || 0,
      name: t.name, viewsCount: t.viewsCount || 0, status: t.status,
      getShareInfo: { title: t.name, content: t.description, link: `${base}/talks/${t.id}`, thumbnail: cover.small },
      talkLength: t.talkLength || 0, reviewsCount: rs.length, talkEndedAt: iso(t.talkEndedAt),
      audioPlayedCount: t.audioPlayedCount || 0, updatedAt: t.updatedAt };
    if (t.slidesSequence && Object.keys(t.slidesSequence).length) a.slidesSequence = t.slidesSequence;
    return a;
  }
  // c: request context; relationships are embedded as network.Data reads them and listed in "included" too.
  function groupModel(t, c, related) {
    const g = { id: t.id, type: 'groups', talkType: t.talkType || 0, attributes: groupAttrs(t), relationships: {} };
    const r = g.relationships;
    if (c.has('speaker', 'speakers')) r.speaker = c.add(userData(user(t.SpeakerId)));
    if (c.has('slides')) r.slides = t.slides.map(x => c.add(x));
    if (c.has('talkClips', 'slides')) r.talkClips = t.clips.map(x => c.add(x));
    if (c.has('talkMaterials') && t.materials.length) r.talkMaterials = t.materials.map(x => c.add(x));
    const near = S.talks.filter(o => o !== t && o.category === t.category && o.talkType !== 4).slice(0, 5);
    if (c.has('relatedTalks') && !related && near.length) r.relatedTalks = near.map(o => c.add(groupModel(o, c, true)));
    const m = c.me && member(t.id, c.me.id);
    if (m) r.member = c.add(memberModel(m));
    if (c.q.check_if_following) g.isFollowing = !!(member(t.id, c.q.check_if_following) || {}).didFollow;
    return g;
  }
  function reviewModel(r, c) {
    const { id, ...attributes } = r, rel = {};
    if (c.has('groups', 'group')) rel.group = c.add(groupModel(talk(r.GroupId), c));
    if (c.has('reviewers', 'reviewer')) rel.reviewer = c.add(userData(user(r.ReviewerId)));
    return { id, type: 'reviews', attributes, relationships: rel };
  }
  function page(list, q) {
    const size = +q['page[size]'] || list.length || 1, n = Math.max(+q['page[number]'] || 1, 1);
    return list.slice((n - 1) * size, n * size);
  }
  function fbGroup(t) {
    const a = groupAttrs(t);
    return { name: t.name, description: t.description, audioSrc: t.audioSrc || null, hostId: t.SpeakerId,
      tags: Object.fromEntries((t.tags || []).map(x => [x, true])), talkScheduledAt: t.talkScheduledAt || 0,
      talkLength: t.talkLength || 0, talkStartedAt: t.talkStartedAt || 0, talkEndedAt: t.talkEndedAt || 0,
      createdAt: t.createdAt, status: t.status, isBroadcasting: !!t.isBroadcasting, membersCount: a.membersCount,
      viewsCount: a.viewsCount, reviewsCount: a.reviewsCount, rating: a.rating, permission: a.permission,
      onlineMembersCount: t.onlineMembersCount || 0, hearingMembersCount: t.hearingMembersCount || 0,
      shouldHearMembersCount: t.shouldHearMembersCount || 0 };
  }
  function changed(t) {
    t.updatedAt = Date.now();
    if (fbRef) fbRef.child(`groups/${t.id}`).update(fbGroup(t));
  }
  function host(t, me) { if (t.SpeakerId !== me.id) throw err(403, '只有主讲人可以操作'); }
  function issue(u) {
    const token = crypto.randomBytes(16).toString('hex');
    tokens.set(token, u.id);
    const b64 = o => Buffer.from(JSON.stringify(o)).toString('base64url');
    const unsigned = `${b64({ typ: 'JWT', alg: 'HS256' })}.${b64({ v: 0, iat: Math.floor(Date.now() / 1000), d: { uid: u.id } })}`;
    const sig = crypto.createHmac('sha256', 'stand-in').update(unsigned).digest('base64url');
    return { data: Object.assign(userData(u), { accessToken: token, firebaseAuthToken: `${unsigned}.${sig}` }) };
  }
  function addUser(fields) {
    const u = Object.assign({ id: `u${S.users.length + 1}`, indexId: 1001 + S.users.length, sex: 0, accountRole: 0,
      tags: [], intro: '', createdAt: Date.now(), updatedAt: Date.now() }, fields);
    S.users.push(u);
    return u;
  }
  function cmpVersion(a, b) {
    const x = String(a).split('.').map(Number), y = String(b).split('.').map(Number);
    for (let i = 0; i < Math.max(x.length, y.length); i++) if ((x[i] || 0) !== (y[i] || 0)) return (x[i] || 0) - (y[i] || 0);
    return 0;
  }
  const STATUS_RANK = { 1: 0, 0: 1, 2: 2 };
  function groupList(list, c) {
    const q = c.q, ids = q.ids && q.ids.split(','), words = (q.search || '').toLowerCase();
    const cat = q['filter[categories]'] || q['filter[category]'];
    const subs = (q['filter[subCategories]'] || q['filter[subCategory]'] || '').split(',').filter(Boolean);
    const found = t => [t.name, t.category, ...(t.tags || [])].some(x => x.toLowerCase().includes(words));
    list = list.filter(t => (!ids || ids.includes(t.id)) && (!words || found(t))
      && (!q['filter[SpeakerId]'] || t.SpeakerId === q['filter[SpeakerId]']) && (!cat || t.category === cat)
      && (!subs.length || subs.includes(t.subCategory)));
    list.sort((a, b) => (STATUS_RANK[a.status] ?? 3) - (STATUS_RANK[b.status] ?? 3) || (b.priority || 0) - (a.priority || 0)
      || (b.talkScheduledAt || 0) - (a.talkScheduledAt || 0));
    const out = { data: page(list, q).map(t => groupModel(t, c)) };
    if (q.group_filters) {
      S.groupFilters.forEach((f, i) => c.add({ id: `f${i + 1}`, type: 'groupFilters', attributes: {
        category: { name: f.category }, subcategories: f.subcategories.map(name => ({ name })) } }), true);
    }
    if (q.group_banners) {
      S.banners.map(talk).forEach(t => c.add({ id: t.id, type: 'featuredGroups', attributes: Object.assign(groupAttrs(t),
        { getBannerImgUrls: imgs(t.banner || t.cover || '999999') }), relationships: groupModel(t, c).relationships }, true));
    }
    return out;
  }
  function reviewList(c) {
    const q = c.q, list = S.reviews.filter(r => (!q.groupId || r.GroupId === q.groupId)
      && (!q.speakerId || r.SpeakerId === q.speakerId) && (!q.reviewerId || r.ReviewerId === q.reviewerId))
      .sort((a, b) => b.createdAt - a.createdAt);
    return { data: page(list, q).map(r => reviewModel(r, c)) };
  }
  function attrs(c) { return (c.body.data && c.body.data.attributes) || {}; }

  // ---- routes: [method, path pattern, handler, open (no token needed)] ----
  const routes = [
    ['POST', /^\/api\/v2\/users\/login$/, c => {
      const a = attrs(c);
      if (a.unionId) {                                          // WeChat form
        const w = wx.get(a.wxAccessToken);
        if (!w || w.unionid !== a.unionId) throw err(401, '微信授权无效');
        return issue(S.users.find(u => u.wxUnionid === a.unionId) || addUser({ wxUnionid: a.unionId,
          nickname: a.nickname || w.nickname, headimgurl: a.avatarUrl || null, sex: +a.sex || 0 }));
      }
      const key = a.email ? 'email' : 'phone', u = a[key] && S.users.find(x => x[key] === a[key]);
      if (!u) throw err(404, '账号不存在');
      if (u.password !== a.password) throw err(401, '密码错误');
      return issue(u);
    }, true],
    ['POST', /^\/api\/v2\/users$/, c => {
      const a = attrs(c), key = a.email ? 'email' : 'phone';
      if (!a[key] || !a.password || !a.nickname) throw err(400, '请填写账号、密码和昵称');
      if (S.users.some(x => x[key] === a[key])) throw err(409, '该账号已被注册');
      return issue(addUser({ [key]: a[key], password: a.password, nickname: a.nickname }));
    }, true],
    ['GET', /^\/sns\/oauth2\/access_token$/, c => {
      if (!c.q.code) return { errcode: 40029, errmsg: 'invalid code' };
      if (usedCodes.has(c.q.code)) return { errcode: 40163, errmsg: 'code been used' };
      usedCodes.add(c.q.code);
      // a code is wxcode-<WeChat user of the device>-<nonce>: the user, not the nonce, makes the identity
      const id = crypto.createHash('sha1').update(c.q.code.replace(/-[^-]*$/, '')).digest('hex').slice(0, 12);
      const token = crypto.randomBytes(16).toString('hex');
      wx.set(token, { openid: `openid-${id}`, unionid: `unionid-${id}`, nickname: `微信用户${id.slice(0, 4)}` });
      return { access_token: token, expires_in: 7200, refresh_token: crypto.randomBytes(16).toString('hex'),
        openid: `openid-${id}`, scope: 'snsapi_userinfo', unionid: `unionid-${id}` };
    }, true],
    ['GET', /^\/sns\/userinfo$/, c => {
      const w = wx.get(c.q.access_token);
      if (!w || (c.q.openid && c.q.openid !== w.openid)) return { errcode: 40001, errmsg: 'invalid credential' };
      return { openid: w.openid, nickname: w.nickname, sex: 1, headimgurl: avatar('2e8b57'), unionid: w.unionid };
    }, true],
    ['GET', /^\/media\/([\w.-]+)$/, c => media.file(c.p[1], c.q), true],
    ['GET', /^\/api\/v2\/app_version$/, c => {
      const v = c.q.client_version || c.req.headers['client-version'] || '0', av = S.appVersion;
      const level = cmpVersion(v, av.minimum) < 0 ? 2 : cmpVersion(v, av.latest) < 0 ? 1 : 0;
      return { data: { appVersion: av.latest, mandatoryUpgradeLevel: level, upgradeURL: { android: av.apk, ios: '' } } };
    }],
    ['PUT', /^\/api\/v2\/app_version$/, c => {      // sets the minimum version: no app request calls it, the tests
      S.appVersion.minimum = String(attrs(c).minimum || S.appVersion.minimum);   // use it for a forced upgrade
      return { data: Object.assign({}, S.appVersion) };
    }],
    ['GET', /^\/api\/v2\/groups$/, c => groupList(S.talks.slice(), c)],
    ['GET', /^\/api\/v2\/groups\/autocomplete$/, c => {
      const w = (c.q.input || '').toLowerCase();
      return { data: w ? S.talks.filter(t => t.name.toLowerCase().includes(w)).map(t => t.name).slice(0, 10) : [] };
    }],
    ['GET', /^\/api\/v[12]\/groups\/([\w-]+)$/, c => ({ data: groupModel(talk(c.p[1]), c) })],
    ['PUT', /^\/api\/v2\/groups\/([\w-]+)$/, c => {
      const t = talk(c.p[1]), a = attrs(c);
      host(t, c.me);
      if ('isBroadcasting' in a) t.isBroadcasting = !!a.isBroadcasting;
      changed(t);
      return { data: groupModel(t, c) };
    }],
    ['PUT', /^\/api\/v2\/groups\/([\w-]+)\/(start|end)$/, c => {
      const t = talk(c.p[1]), now = Date.now();
      host(t, c.me);
      if (c.p[2] === 'start') {
        if (t.status !== 0) throw err(409, '讲座已经开始或结束');
        Object.assign(t, { status: 1, talkStartedAt: now, slidesSequence: {} });
      } else {
        if (t.status !== 1) throw err(409, '讲座不在直播中');
        const len = Math.max(1, Math.round((now - t.talkStartedAt) / 1000));
        const audioSrc = `${base}/media/${t.id}.wav?s=${Math.min(len, 600)}`;
        Object.assign(t, { status: 2, talkEndedAt: now, talkLength: len, isBroadcasting: false, audioSrc });
        t.clips = [clip(t, { name: t.name, at: 0, talkLength: len, audioSrc }, 0)];
      }
      changed(t);
      return { data: groupModel(t, c) };
    }],
    ['POST', /^\/api\/v2\/groups\/([\w-]+)\/whiteboard$/, c => {
      const t = talk(c.p[1]), d = c.body.data || {}, now = Date.now();
      host(t, c.me);
      const wb = { objectId: d.objectId || '', objectType: d.objectType || 0, createdAt: d.createdAt || now };
      if (t.status === 1) (t.slidesSequence = t.slidesSequence || {})[Math.max(0, now - t.talkStartedAt)] = wb.objectId;
      if (fbRef) fbRef.child(`whiteboards/${t.id}`).set(wb);
      return { data: { id: t.id, type: 'whiteboards' } };
    }],
    ['GET', /^\/api\/v1\/users$/, c => ({ data: (c.q.ids || '').split(',').filter(Boolean).map(id => userData(user(id))) })],
    ['GET', /^\/api\/v2\/users\/([\w-]+)$/, c => ({ data: userData(user(c.p[1])) })],
    ['PUT', /^\/api\/v2\/users\/([\w-]+)$/, c => {
      const u = user(c.p[1]), name = (attrs(c).nickname || '').trim();
      if (u !== c.me) throw err(403, '只能修改自己的昵称');
      if (!name) throw err(400, '昵称不能为空');
      Object.assign(u, { nickname: name, updatedAt: Date.now() });
      return { data: userData(u) };
    }],
    ['GET', /^\/api\/v2\/users\/([\w-]+)\/groups$/, c => {
      const id = user(c.p[1]).id;
      return groupList(S.talks.filter(t => (member(t.id, id) || {}).didFollow), c);
    }],
    ['GET', /^\/api\/v[12]\/reviews$/, reviewList],
    ['POST', /^\/api\/v2\/reviews$/, c => {
      const a = attrs(c), t = talk(a.GroupId), rating = +a.rating;
      if (!(rating >= 0 && rating <= 5)) throw err(400, '评分应在 0 到 5 之间');
      const r = { id: `r${S.reviews.length + 1}`, GroupId: t.id, createdAt: Date.now(), updatedAt: Date.now(),
        ReviewerId: a.ReviewerId || c.me.id, SpeakerId: t.SpeakerId, content: a.content || '', rating };
      user(r.ReviewerId);
      S.reviews.push(r);
      member(t.id, r.ReviewerId, true).didReview = true;
      changed(t);
      return { data: reviewModel(r, c) };
    }],
    ['PUT', /^\/api\/v2\/members$/, c => {
      const a = attrs(c), t = talk(a.GroupId), uid = user(a.UserId || c.me.id).id, now = Date.now();
      if (!['view', 'follow', 'duration'].includes(a.action)) throw err(400, '未知的操作');
      const m = member(t.id, uid, true);
      if (a.action === 'view') {
        Object.assign(m, { viewsCount: m.viewsCount + 1, lastViewedAt: now, firstViewedAt: m.firstViewedAt || now });
        t.viewsCount = (t.viewsCount || 0) + 1;
      } else if (a.action === 'follow') {
        Object.assign(m, { didFollow: !!a.isFollowing, followedAt: a.isFollowing ? now : m.followedAt });
      } else {
        m[a.isRecordedTalk ? 'onlineRecordDuration' : 'onlineLiveDuration'] += Math.max(0, Math.round(+a.duration || 0));
      }
      m.updatedAt = now;
      changed(t);
      // the app keeps a view's viewsCount as the talk's (TalkActivity.updateMemberInfo): it gets the talk's new count
      return { data: memberModel(a.action === 'view' ? Object.assign({}, m, { viewsCount: t.viewsCount }) : m) };
    }],
    ['POST', /^\/api\/v2\/members\/validate_code$/, c => {
      const d = c.body.data || {}, a = d.attributes || {}, t = talk(a.GroupId);
      if (t.permission && d.code !== t.inviteCode) throw err(400, '邀请码错误');
      const m = member(t.id, user(a.UserId || c.me.id).id, true);
      m.permission = 1;
      return { data: { id: m.id, type: 'members', attributes: { permission: m.permission } } };
    }],
    ['POST', /^\/api\/v2\/devices$/, c => {               // open: the app registers its device before log-in too
      const a = attrs(c), dev = { id: `d${devices.length + 1}`, type: 'devices', attributes: {
        UserId: a.UserId || (c.me && c.me.id) || null, installationId: a.installationId, objectId: a.objectId,
        platform: a.platform || 'android' } };
      devices.push(dev);
      return { data: dev };
    }, true],
  ];

  function context(req, url, body, p) {
    const q = Object.fromEntries(url.searchParams), inc = new Set((q.include || '').split(',').filter(Boolean));
    const included = new Map();
    const c = { req, q, body, p, included,
      has: (...names) => names.some(n => inc.has(n)),
      add: (o, always) => { if (always || inc.size) included.set(`${o.type}:${o.id}`, o); return o; } };
    const auth = /^Bearer (.+)$/.exec(req.headers.authorization || '');
    c.me = auth && tokens.has(auth[1]) ? S.users.find(u => u.id === tokens.get(auth[1])) : null;
    return c;
  }

  const server = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', d => chunks.push(d));
    req.on('end', () => {
      const url = new URL(req.url, base);
      let status = 200, out, answered = false;
      try {
        const found = routes.map(r => [r, r[1].exec(url.pathname)]).find(([r, p]) => p && r[0] === req.method);
        if (!found) throw err(404, `没有这个接口: ${req.method} ${url.pathname}`);
        const [[, , handler, open], p] = found;
        let body = {};
        if (chunks.length) {
          try { body = JSON.parse(Buffer.concat(chunks).toString('utf8')) || {}; } catch (e) { throw err(400, '请求格式错误'); }
        }
        const c = context(req, url, body, p);
        if (!open && !c.me) throw err(401, '登录已失效，请重新登录');
        answered = true;
        out = handler(c);
        if (out && out.data && c.included.size) out.included = [...c.included.values()];
      } catch (e) {
        // an API's own refusal (wrong password, no such talk, ...) is a 200 whose body has "errors", which ResponseUtil
        // hands on as an APIError; an unknown path or token, a malformed body or a crash keeps its HTTP status
        const code = e.status || 500;
        if (!e.status) console.error(e);
        if (!answered || !e.status) status = code;
        out = { errors: [{ status: String(code), title: http.STATUS_CODES[code], detail: e.message, message: e.message }] };
      }
      if (Buffer.isBuffer(out.body)) {
        res.writeHead(200, { 'Content-Type': out.type, 'Content-Length': out.body.length });
        return res.end(out.body);
      }
      const text = JSON.stringify(out);
      res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
      res.end(text);
    });
  });

  // Initial Firebase data: the seed's "firebase" part, plus groups/{id} and one thread per slide built from the talks.
  function firebaseData() {
    const d = JSON.parse(JSON.stringify(S.firebase || {}));
    d.groups = {};
    d.threads = d.threads || {};
    for (const t of S.talks) {
      d.groups[t.id] = fbGroup(t);
      for (const s of t.slides) {
        (d.threads[t.id] = d.threads[t.id] || {})[s.attributes.ThreadId] = { authorId: t.SpeakerId, createdAt: t.createdAt,
          updatedAt: t.createdAt, topic: s.attributes.description, imageUrl: s.attributes.getAttachmentUrls,
          order: s.attributes.order, repliesCount: 0 };
      }
    }
    return JSON.parse(JSON.stringify(d));
  }

  // Keeps the talks' online/hearing counts in step with members/{talk}/{user} written by the app.
  function attachFirebase(ref) {
    fbRef = ref;
    ref.child('members').on('value', snap => {
      const all = snap.val() || {};
      for (const t of S.talks) {
        const ms = Object.values(all[t.id] || {}), n = k => ms.filter(m => m && m[k] === true).length;
        const v = { onlineMembersCount: n('isOnline'), hearingMembersCount: n('isHearing'), shouldHearMembersCount: n('shouldHear') };
        if (Object.keys(v).some(k => (t[k] || 0) !== v[k])) {
          Object.assign(t, v, { maxOnlineMembersCount: Math.max(t.maxOnlineMembersCount || 0, v.onlineMembersCount) });
          changed(t);
        }
      }
    });
  }

  return { server, firebaseData, attachFirebase };
}

module.exports = { create };

if (require.main === module) {
  const port = +(process.argv[2] || process.env.REST_PORT || 18080);
  const api = create(process.env.SEED_FILE || path.join(__dirname, 'seed.json'), port);
  api.server.listen(port, '127.0.0.1', () => console.log(`REST stand-in on http://127.0.0.1:${port}`));
}
