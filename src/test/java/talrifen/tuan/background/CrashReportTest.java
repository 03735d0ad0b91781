package talrifen.tuan.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.hockeyapp.android.CrashManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.util.ExceptionHandler;
import talrifen.tuan.util.PathUtil;

/**
 * J6: an uncaught exception goes through HockeyApp's handler (kept for upload at the next start), the app's crash
 * log and Google Analytics' ExceptionReporter, then on to the handler that was there before the app. That last one
 * is this class's recorder, set before the app starts: it stands for the system's, which would end the process.
 */
public class CrashReportTest extends BackgroundCase {

    private static Thread.UncaughtExceptionHandler before;
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void recordWhatIsHandedOn() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @AfterClass
    public static void restoreTheHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCrashIsLoggedReportedAndKeptForHockeyApp() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));   // the app sets its handler after 200 ms
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        MainActivity main = startMain().get();
        WeakReference<android.content.Context> context = new WeakReference<>(main);
        assertEquals(0, CrashManager.hasStackTraces(context));   // nothing for HockeyApp to send at this start

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);

        String log = new String(Files.readAllBytes(new File(PathUtil.getInstance().getLogPath(),
                ExceptionHandler.EXCEPTION_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("message : boom") && log.contains("\tat talrifen.tuan.background.CrashReportTest"));
        assertSame(crash, handedOn.get(handedOn.size() - 1));
        idleUntil("the analytics exception hit", 5000, () -> analyticsHit("t=exception", "IllegalStateException"));
        assertEquals(1, CrashManager.hasStackTraces(context));    // HockeyApp would send it at the next start
        CrashManager.deleteStackTraces(context);
    }
}
