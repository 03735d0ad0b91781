/*
 * Sends the app's Volley request classes through RequestManager and checks their URLs and bodies,
 * the answers parsed from the server's seeded data, its errors, cancelling by target, writes that
 * change later answers, the WeChat calls and one Retrofit call. Each request gets a listener from
 * Answer.as, a dynamic proxy that stores whatever onSuccess or onErrorResponse receives. answer()
 * also adds the Answer to the test's list, and after send queues the requests, awaitAll pumps the
 * paused main looper until every listed Answer is done or 10 s have passed. data() and ids() read
 * the public data and id fields by reflection, so one helper serves every response class.
 */
package talrifen.tuan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import talrifen.tuan.AccountManager;
import talrifen.tuan.AppTestCase;
import talrifen.tuan.http.RetrofitServiceManager;
import talrifen.tuan.http.model.TalkClip;
import talrifen.tuan.http.model.TalkClipModel;
import talrifen.tuan.http.request.TalkClipApi;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.request.*;
import talrifen.tuan.network.request.UpdateGroupStatusRequest.Action;
import talrifen.tuan.network.response.APIError;
import talrifen.tuan.network.response.WXError;
import talrifen.tuan.ui.adapter.ReviewsAdapter;

/**
 * The app's request classes, sent through RequestManager as the app sends them, reach the REST stand-in and come
 * back parsed from its seed; its errors, cancelling by target, writes, the WeChat calls and Retrofit.
 */
public class RequestManagerTest extends AppTestCase {

    @Test
    public void getParamsGoEncodedIntoTheUrlAndOtherMethodsSendAJsonBody() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // The request is built but never sent; only its URL and body are checked.
        GetGroupInfoListRequest explore = new GetGroupInfoListRequest(2, "生活", Arrays.asList("摄影", "旅行"), true,
                answer().as(GetGroupInfoListRequest.Listener.class));
        // Page size is 20 and the page number is 2; the category and the comma-joined
        // subcategories appear percent-encoded, and the signed-in user's id, u2 here, goes in
        // check_if_following.
        assertEquals("http://127.0.0.1:18080/api/v2/groups?page%5Bsize%5D=20&page%5Bnumber%5D=2&include=speakers"
                + "&data_type=explore&filter%5Bcategories%5D=%E7%94%9F%E6%B4%BB&filter%5BsubCategories%5D="
                + "%E6%91%84%E5%BD%B1%2C%E6%97%85%E8%A1%8C&group_filters=1&group_banners=1&check_if_following=u2",
                explore.getUrl());
        // A GET request carries no body.
        assertNull(explore.getBody());

        LoginRequest login = new LoginRequest(true, "li@example.com", "li 123", answer().as(LoginRequest.Listener.class));
        assertEquals("http://127.0.0.1:18080/api/v2/users/login", login.getUrl());
        // Compared as parsed JSON, so key order and spacing don't matter, and a password with a
        // space is sent as it is.
        assertEquals(JsonParser.parseString("{data:{attributes:{email:'li@example.com',password:'li 123'}}}"),
                JsonParser.parseString(new String(login.getBody(), "utf-8")));
    }

    @Test
    public void readRequestsGetAnswersComputedFromTheSeed() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // All eleven Answers are listed before sending, so awaitAll waits for every one of them.
        Answer version = answer(), words = answer(), t3 = answer(), t2 = answer(), explore = answer(), byIds = answer(),
                search = answer(), review = answer(), reviews = answer(), users = answer(), user = answer();
        send(new CheckUpdateRequest(version.as(CheckUpdateRequest.Listener.class)),
                new GetAutoCompletionListRequest("摄影", words.as(GetAutoCompletionListRequest.Listener.class)),
                new GetGroupInfoRequest("t3", t3.as(GetGroupInfoRequest.Listener.class)),
                new GetGroupInfoRequest("t2", Arrays.asList("relatedTalks", "talkMaterials"), t2.as(GetGroupInfoRequest.Listener.class)),
                new GetGroupInfoListRequest(1, "", null, true, explore.as(GetGroupInfoListRequest.Listener.class)),
                new GetGroupInfoListRequest(Arrays.asList("t3", "t5"), byIds.as(GetGroupInfoListRequest.Listener.class)),
                new GetGroupInfoListRequest("摄影", search.as(GetGroupInfoListRequest.Listener.class)),
                new GetReviewInfoRequest("t3", "u2", review.as(GetReviewInfoRequest.Listener.class)),
                new GetReviewListRequest("t3", null, null, 1, ReviewsAdapter.REVIEW_TYPE.GROUP_PARTIAL,
                        reviews.as(GetReviewListRequest.Listener.class)),
                new GetUserInfoListRequest(Arrays.asList("u1", "u3"), users.as(GetUserInfoListRequest.Listener.class)),
                new GetUserInfoRequest("u3", user.as(GetUserInfoRequest.Listener.class)));
        awaitAll();

        CheckUpdateRequest.VersionResponse.Data v = version.data();
        assertEquals("2.6.0 1", v.appVersion + " " + v.mandatoryUpgradeLevel);
        assertEquals(Arrays.asList("摄影基础"), words.data());
        Data.GroupModel g = t3.data();
        assertEquals("u3", g.relationships.speaker.id);
        assertEquals(3, g.relationships.slides.size());
        // slideTimeSequence is keyed by time in ms: 20000 maps to the talk's second slide thread.
        assertEquals("th-t3-2", g.slideTimeSequence.get(20000L));
        g = t2.data();
        assertTrue(ids(g.relationships.relatedTalks).containsAll(Arrays.asList("t1", "t5")));
        assertEquals("growth-checklist.pdf", g.relationships.talkMaterials.get(0).attributes.attachmentFileName);

        GetGroupInfoListRequest.GroupInfoListResponse page = explore.value();
        assertEquals("互联网", page.filters.get(1).attributes.category.name);
        assertEquals(Arrays.asList("t2", "t3"), ids(page.bannerses));
        // Only t3 is checked to be marked as followed by this listener.
        for (Data.GroupModel talk : page.data) if (talk.id.equals("t3")) assertTrue(talk.isFollowing);
        List<Data.GroupModel> both = byIds.data();
        assertEquals(Arrays.asList("t3", "t5"), ids(both));
        assertTrue(both.get(0).relationships.member.attributes.didFollow);
        assertEquals(Arrays.asList("t3"), ids(search.data()));

        // The review answer's data is a list; its first entry is the listener's review of t3.
        Data.ReviewModel r = review.<List<Data.ReviewModel>>data().get(0);
        assertEquals("r1 5.0 t3", r.id + " " + r.attributes.rating + " " + r.relationships.group.id);
        assertTrue(ids(reviews.data()).containsAll(Arrays.asList("r1", "r2")));
        assertEquals(Arrays.asList("u1", "u3"), ids(users.data()));
        assertEquals("摄影师。", user.<Data.UserData>data().attributes.intro);
    }

    @Test
    public void aTalksSlidesClipsAndMaterialsSerializeWithTheirAttributes() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Answer t3 = answer();
        send(new GetGroupInfoRequest("t3", Arrays.asList("slides", "talkClips", "talkMaterials", "relatedTalks"), t3.as(GetGroupInfoRequest.Listener.class)));
        awaitAll();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Java serialization round trip of the relationships, to show that the nested slide,
            // clip and material models keep their attributes.
            out.writeObject(t3.<Data.GroupModel>data().relationships);
        }
        Data.GroupModel.Relationship copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (Data.GroupModel.Relationship) in.readObject();
        }
        assertEquals("th-t3-2", copy.slides.get(1).attributes.ThreadId);
        assertEquals("构图", copy.talkClips.get(1).attributes.name);
        assertEquals("exposure.pdf", copy.talkMaterials.get(0).attributes.attachmentFileName);
    }

    @Test
    public void errorsAnswersReachTheListenerAsAPIErrorAndAnUnknownTokenAsA401() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Answer login = answer(), missing = answer(), t1 = answer();
        // A wrong password, a talk that doesn't exist, and t1, whose data the write requests below
        // use.
        send(new LoginRequest(false, "8613800000002", "wrong", login.as(LoginRequest.Listener.class)),
                new GetGroupInfoRequest("t404", missing.as(GetGroupInfoRequest.Listener.class)),
                new GetGroupInfoRequest("t1", t1.as(GetGroupInfoRequest.Listener.class)));
        awaitAll();
        assertEquals("密码错误", message(login));
        assertEquals("讲座不存在", message(missing));
        // handleError returns the API error code and toasts the server's own message.
        assertEquals(ErrorHandler.ERROR_CODE_API_ERROR, ErrorHandler.handleError(login.error, "登陆异常，请重试"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // a listener's host-only writes and a review of no talk reach their routes and are refused there
        Group talk = Group.createFromModel(t1.<Data.GroupModel>data());
        Answer start = answer(), end = answer(), live = answer(), board = answer(), rate = answer();
        send(new UpdateGroupStatusRequest(talk, Action.Start, start.as(UpdateGroupStatusRequest.Listener.class)),
                new UpdateGroupStatusRequest(talk, Action.End, end.as(UpdateGroupStatusRequest.Listener.class)),
                new UpdateGroupBroadcastingRequest(talk, true, live.as(UpdateGroupBroadcastingRequest.Listener.class)),
                new UpdateWhiteBoardRequest(talk, "th-t1-1", new Date(), board.as(UpdateWhiteBoardRequest.Listener.class)),
                new SubmitReviewRequest("t404", 5, "好", rate.as(SubmitReviewRequest.Listener.class)));
        awaitAll();
        for (Answer a : Arrays.asList(start, end, live, board)) assertEquals("只有主讲人可以操作", message(a));
        assertEquals("讲座不存在", message(rate));

        // An unknown token gets a 401, and handleError answers it with the default code and the
        // expired-login toast.
        signIn(LISTENER_ID, "李明", "token-unknown");
        Answer stale = answer();
        send(new GetUserInfoRequest("u3", stale.as(GetUserInfoRequest.Listener.class)));
        awaitAll();
        assertEquals(401, stale.error.networkResponse.statusCode);
        assertEquals(ErrorHandler.ERROR_CODE_DEFAULT, ErrorHandler.handleError(stale.error, "默认"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTargetDestroyCancelsThatTargetsRequestsOnly() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Object screen = new Object();
        // dropped is not added to the list, so awaitAll doesn't wait for an answer that should
        // never come.
        Answer dropped = new Answer(), kept = answer();
        RequestManager.getInstance().executeLocalRequest(new GetUserInfoRequest("u3", dropped.as(GetUserInfoRequest.Listener.class)), screen);
        RequestManager.getInstance().executeLocalRequest(new GetUserInfoRequest("u1", kept.as(GetUserInfoRequest.Listener.class)), new Object());
        // Cancels only the request queued with screen as its target; the u1 request goes on.
        RequestManager.getInstance().onTargetDestroy(screen);
        awaitAll();
        // The condition is never true, so the looper is pumped for the whole 500 ms, time for a
        // late answer to dropped to show up.
        idleUntil(500, () -> false);
        assertFalse(dropped.done());
    }

    @Test
    public void writeRequestsChangeWhatTheServerServesNext() throws Exception {
        Answer signup = answer();
        // Up to nine digits of nanoTime after "8617" make a new account on each run.
        send(new SignupRequest(false, "8617" + System.nanoTime() % 1_000_000_000L, "pw123", "网测",
                signup.as(SignupRequest.Listener.class)));
        awaitAll();
        LoginRequest.LoginData me = signup.data();
        // Signs in with the id and token the signup returned.
        signIn(me.id, "网测", me.accessToken);
        Answer view = answer(), follow = answer(), listen = answer(), name = answer(), code = answer(), device = answer();
        send(new UpdateMemberRequest("t5", me.id, UpdateMemberRequest.Action.VIEW, view.as(UpdateMemberRequest.Listener.class)),
                new UpdateMemberRequest("t5", me.id, UpdateMemberRequest.Action.FOLLOW, true, follow.as(UpdateMemberRequest.Listener.class)),
                new UpdateMemberRequest("t5", me.id, true, 30, listen.as(UpdateMemberRequest.Listener.class)),
                new UpdateUserNameRequest(me.id, "网测二", name.as(UpdateUserNameRequest.Listener.class)),
                new ValidateCodeRequest("TUAN2016", "t4", code.as(ValidateCodeRequest.Listener.class)),
                new UpdateDeviceInfoRequest("installation-1", "object-1", device.as(UpdateDeviceInfoRequest.Listener.class)));
        awaitAll();
        assertTrue(view.<Data.MemberModel>data().attributes.viewsCount > 0);
        assertEquals(1, code.<ValidateCodeRequest.ValidationResponse.Data>data().attributes.permission);
        assertEquals(me.id, device.<UpdateDeviceInfoRequest.APIResponse.Device>data().attributes.get("UserId"));

        Answer talk = answer(), followed = answer(), user = answer();
        send(new GetGroupInfoRequest("t5", talk.as(GetGroupInfoRequest.Listener.class)),
                new GetUserFollowedTalksRequest(me.id, 1, followed.as(GetUserFollowedTalksRequest.Listener.class)),
                new GetUserInfoRequest(me.id, user.as(GetUserInfoRequest.Listener.class)));
        awaitAll();
        Data.GroupModel t5 = talk.data();
        Data.MemberModel.Attributes member = t5.relationships.member.attributes;
        // Following, a single view and 30 of listening are what t5 now serves this member.
        assertEquals("true 1 30", member.didFollow + " " + member.viewsCount + " " + member.onlineRecordDuration);
        assertEquals(Arrays.asList("t5"), ids(followed.data()));
        assertEquals("网测二", user.<Data.UserData>data().attributes.nickname);

        // unfollowing restores what everyone else is served of t5
        Answer unfollow = answer();
        send(new UpdateMemberRequest("t5", me.id, UpdateMemberRequest.Action.FOLLOW, false, unfollow.as(UpdateMemberRequest.Listener.class)));
        awaitAll();
        Answer after = answer(), none = answer();
        send(new GetGroupInfoRequest("t5", after.as(GetGroupInfoRequest.Listener.class)),
                new GetUserFollowedTalksRequest(me.id, 1, none.as(GetUserFollowedTalksRequest.Listener.class)));
        awaitAll();
        // membersCount drops by one from the count served while this member followed.
        assertEquals(t5.attributes.membersCount - 1, after.<Data.GroupModel>data().attributes.membersCount);
        assertTrue(none.<List<?>>data().isEmpty());
    }

    @Test
    public void weChatTokenAndUserInfoComeFromTheSnsRoutes() throws Exception {
        Answer token = answer(), noCode = answer();
        // A unique code gets a token; an empty code answers with a WXError.
        send(new GetWXTokenRequest("code-" + System.nanoTime(), token.as(GetWXTokenRequest.Listener.class)),
                new GetWXTokenRequest("", noCode.as(GetWXTokenRequest.Listener.class)));
        awaitAll();
        assertTrue(noCode.error instanceof WXError);
        GetWXTokenRequest.WXTokenResponse t = token.value();
        // GetWXUserInfoRequest is given only a listener, and its answer is checked against the
        // openid and unionid saved here.
        AccountManager.saveWXLoginInfo(t.access_token, t.refresh_token, t.openid, t.unionid, t.getExpireIn());
        Answer info = answer();
        send(new GetWXUserInfoRequest(info.as(GetWXUserInfoRequest.Listener.class)));
        awaitAll();
        GetWXUserInfoRequest.WXUserInfoResponse profile = info.value();
        assertEquals(t.openid + t.unionid, profile.openid + profile.unionid);
    }

    @Test
    public void retrofitTalkClipApiReturnsTheTalksClips() {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // toBlocking().first() waits on this thread for the first emission, so no looper pumping
        // is needed.
        JsonObject answer = RetrofitServiceManager.getInstance().create(TalkClipApi.class)
                .getTalkClipApi("t3", "talkClips").toBlocking().first();
        List<String> names = new ArrayList<>();
        // The answer's data object is parsed into TalkClip, whose clips come back in the order
        // asserted below.
        for (TalkClipModel clip : new Gson().fromJson(answer.get("data"), TalkClip.class).relationships.talkClips) {
            names.add(clip.attributes.name);
        }
        assertEquals(Arrays.asList("光圈与快门", "构图"), names);
    }

    /** What one request's listener was given; as(type) is a listener of that request class's own Listener type. */
    static final class Answer {
        volatile Object value;
        volatile VolleyError error;

        <L> L as(Class<L> type) {
            // Handles every Listener method by name: onSuccess stores its first argument,
            // onErrorResponse the error, and any other method is ignored and returns null.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getName().equals("onSuccess")) value = args[0];
                else if (method.getName().equals("onErrorResponse")) error = (VolleyError) args[0];
                return null;
            }));
        }

        boolean done() {
            // A success whose value is null does not count as done.
            return value != null || error != null;
        }

        @SuppressWarnings("unchecked")
        <T> T value() {
            // Fails with the Volley error as cause, so data() on a failed request reports what the
            // server answered.
            if (error != null) throw new AssertionError("answered with " + error, error);
            return (T) value;
        }

        /** The answer's "data", the field every API response class has. */
        @SuppressWarnings("unchecked")
        <T> T data() throws ReflectiveOperationException {
            Object answer = value();
            // Reads the public field named "data" by reflection, whatever the response class.
            return (T) answer.getClass().getField("data").get(answer);
        }
    }

    private final List<Answer> answers = new ArrayList<>();

    private Answer answer() {
        // Registered here so that awaitAll waits for this answer.
        Answer a = new Answer();
        answers.add(a);
        return a;
    }

    private static void send(Request<?>... requests) {
        for (Request<?> request : requests) RequestManager.getInstance().executeRequest(request);
    }

    private void awaitAll() throws InterruptedException {
        // Fails with this message when some listed Answer is still empty after 10 s.
        assertTrue("an answer within 10 s", idleUntil(10_000, () -> answers.stream().allMatch(Answer::done)));
    }

    /** Runs what Volley posts to the paused main looper until done or ms have passed. */
    private static boolean idleUntil(long ms, BooleanSupplier done) throws InterruptedException {
        // Pumps the main looper, then sleeps 10 ms so the network threads can post their answers,
        // and returns true as soon as done holds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private static String message(Answer a) {
        // Asserts the error type before casting, so a different error fails with its own
        // description.
        assertTrue("not an APIError: " + a.error, a.error instanceof APIError);
        return ((APIError) a.error).getResponse().getMessage();
    }

    private static List<String> ids(List<?> models) throws ReflectiveOperationException {
        List<String> ids = new ArrayList<>();
        // Reads each model's public id field and casts it to String.
        for (Object m : models) ids.add((String) m.getClass().getField("id").get(m));
        return ids;
    }
}
