// Starts the app's two outside services on loopback: the REST stand-in (rest.js, port 18080) and the npm
// firebase-server, a stand-in for the Firebase realtime database (port 18081), whose initial data comes from the
// same seed.json. Prints "ready" once both listen; stops both on SIGTERM or SIGINT.
// Usage: node stubs/server/start.js [restPort] [firebasePort]   (env REST_PORT, FIREBASE_PORT, SEED_FILE)
'use strict';
const http = require('http');
const path = require('path');
const FirebaseServer = require('firebase-server');
const rest = require('./rest');

const restPort = +(process.argv[2] || process.env.REST_PORT || 18080);
const fbPort = +(process.argv[3] || process.env.FIREBASE_PORT || 18081);
const api = rest.create(process.env.SEED_FILE || path.join(__dirname, 'seed.json'), restPort);

// firebase-server answers the WebSocket protocol on this HTTP server (plain HTTP requests get 404). It is handed
// the server once it listens, and REST writes (talk status, counts, whiteboard) go straight into its database.
// Its name is the host its handshake hands out: the Java client 2.5.2 reconnects to that host, so it is our own.
let fb = null, listening = 0;
const up = () => { if (++listening === 2) console.log('ready'); };
const fbHttp = http.createServer((req, res) => res.writeHead(404).end());
fbHttp.listen(fbPort, '127.0.0.1', () => {
  fb = new FirebaseServer({ server: fbHttp }, `127.0.0.1:${fbPort}`, api.firebaseData());
  api.attachFirebase(fb.baseRef);
  up();
});
api.server.listen(restPort, '127.0.0.1', up);

for (const sig of ['SIGTERM', 'SIGINT']) {
  process.on(sig, () => {
    api.server.close();
    if (fb) fb.close().catch(() => 0);
    process.exit(0);
  });
}
