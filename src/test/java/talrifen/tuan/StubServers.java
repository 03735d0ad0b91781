package talrifen.tuan;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts stubs/server (the REST stand-in on 18080 and firebase-server on 18081) once for the test run, waits until
 * both ports answer, and stops it when the JVM ends. Robolectric may load this class once per sandbox: a second copy
 * finds the ports open and leaves the running servers alone.
 */
public final class StubServers {
    public static final int REST_PORT = 18080, FIREBASE_PORT = 18081;
    private static Process process;

    private StubServers() {}

    public static synchronized void start() throws IOException, InterruptedException {
        if (process != null || (answers(REST_PORT) && answers(FIREBASE_PORT))) return;
        new File(System.getProperty("user.dir"), "target").mkdirs();
        process = new ProcessBuilder("node", "stubs/server/start.js")
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("user.dir"), "target/stub-servers.log"))
                .start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        long deadline = System.currentTimeMillis() + 30_000;
        while (!(answers(REST_PORT) && answers(FIREBASE_PORT))) {
            if (!started.isAlive()) throw new IllegalStateException("stubs/server ended: see target/stub-servers.log");
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("stubs/server did not start");
            Thread.sleep(100);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
