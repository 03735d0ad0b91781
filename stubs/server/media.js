// Small media files made in code for the REST stand-in (rest.js), so that no binary ships:
// a tone WAV for talk and clip audio, solid-colour PNGs for covers, avatars, banners and slides,
// a one-page PDF, an empty APK (zip) for the upgrade, and a short text body for office files.
'use strict';
const zlib = require('zlib');

const CRC = Array.from({ length: 256 }, (_, n) => {
  for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1;
  return n >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}

// 8 kHz, 8-bit mono, a quiet 440 Hz tone.
function wav(seconds) {
  const rate = 8000, n = Math.round(rate * seconds), b = Buffer.alloc(44 + n);
  b.write('RIFF', 0); b.writeUInt32LE(36 + n, 4); b.write('WAVEfmt ', 8);
  b.writeUInt32LE(16, 16); b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22);
  b.writeUInt32LE(rate, 24); b.writeUInt32LE(rate, 28); b.writeUInt16LE(1, 32); b.writeUInt16LE(8, 34);
  b.write('data', 36); b.writeUInt32LE(n, 40);
  for (let i = 0; i < n; i++) b[44 + i] = 128 + Math.round(30 * Math.sin(2 * Math.PI * 440 * i / rate));
  return b;
}

function png(w, h, hex) {
  const rgb = Buffer.from(/^[0-9a-f]{6}$/i.test(hex || '') ? hex : '808080', 'hex');
  const row = Buffer.alloc(1 + 3 * w);
  for (let x = 0; x < w; x++) rgb.copy(row, 1 + 3 * x);
  const chunk = (type, data) => {
    const head = Buffer.alloc(4), body = Buffer.concat([Buffer.from(type), data]), crc = Buffer.alloc(4);
    head.writeUInt32BE(data.length); crc.writeUInt32BE(crc32(body));
    return Buffer.concat([head, body, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

function pdf(title) {
  const text = `BT /F1 18 Tf 40 780 Td (${title.replace(/[^\x20-\x7e]/g, '?').replace(/[()\\]/g, '')}) Tj ET`;
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
    `<< /Length ${text.length} >>\nstream\n${text}\nendstream`, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  let out = '%PDF-1.4\n';
  const offsets = objs.map((o, i) => { const at = out.length; out += `${i + 1} 0 obj\n${o}\nendobj\n`; return at; });
  const xref = out.length;
  out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n` + offsets.map(o => `${String(o).padStart(10, '0')} 00000 n \n`).join('');
  return Buffer.from(out + `trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`, 'latin1');
}

const TYPES = { wav: 'audio/wav', png: 'image/png', pdf: 'application/pdf', apk: 'application/vnd.android.package-archive',
  doc: 'application/msword', docx: 'application/vnd.openxmlformats-officedocument.wordprocessingml.document',
  xls: 'application/vnd.ms-excel', xlsx: 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' };

// name is "<base>.<ext>"; q holds s (seconds of audio), c (RRGGBB colour), w and h (pixels).
function file(name, q = {}) {
  const ext = name.split('.').pop().toLowerCase();
  let body;
  if (ext === 'wav') body = wav(Math.min(Math.max(+q.s || 5, 1), 600));
  else if (ext === 'png') body = png(Math.min(+q.w || 64, 1024), Math.min(+q.h || +q.w || 64, 1024), q.c);
  else if (ext === 'pdf') body = pdf(name);
  else if (ext === 'apk') body = Buffer.concat([Buffer.from('504b0506', 'hex'), Buffer.alloc(18)]);
  else body = Buffer.from(`${name}\n`);
  return { type: TYPES[ext] || 'text/plain; charset=utf-8', body };
}

module.exports = { file };
