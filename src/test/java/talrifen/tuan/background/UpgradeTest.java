package talrifen.tuan.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.listener.AppUpgradeEventListener;
import talrifen.tuan.task.UpdateAppAsyncTask;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.util.PathUtil;

/** J5: the home screen asks the server for the app's version; level 1 offers the upgrade, level 2 forces it. */
public class UpgradeTest extends BackgroundCase {

    @Test
    public void anOptionalUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = startMain().get();
        // At the optional level the negative button stays visible, so the user can put the upgrade
        // off.
        AlertDialog dialog = upgradeDialog();
        assertEquals("更新APP， 获得更稳定体验！", shadowOf(dialog).getMessage());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());   // 下次再说

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();                             // 马上升级
        // A one-element array lets the lambda keep the intent it finds; getNextStartedActivity is
        // polled until one appears.
        Intent[] installer = new Intent[1];
        idleUntil("the installer", 8000, () -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The installer's data URI points at the downloaded file, whose bytes must equal what the
        // server serves for that apk path.
        File apk = new File(installer[0].getData().getPath());
        assertArrayEquals(served("/media/tuan-2.6.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aDownloadTheServerRefusesIsReportedAsFailed() throws Exception {
        MainActivity main = startMain().get();
        // Holds the downloaded File or the Exception, whichever callback runs, and idleUntil waits
        // until one of them is set.
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Runs the download task directly, without the dialog, on a URL the server answers with
        // 404, so the outcome must come through onError.
        new UpdateAppAsyncTask(app, new AppUpgradeEventListener() {
            @Override public void onCompleted(File downloadedFile) { outcome.set(downloadedFile); }
            @Override public void onError(Exception ex) { outcome.set(ex); }
        }, new ProgressDialog(main)).execute("http://127.0.0.1:18080/downloads/tuan-2.6.0.apk");   // no such path: 404
        idleUntil("the download's end", 8000, () -> outcome.get() != null);
        assertTrue(outcome.get() instanceof Exception);
    }

    @Test
    public void belowTheMinimumVersionTheUpgradeCannotBePutOff() throws Exception {
        // Raising the minimum to 2.6.0 places the app below it, which makes the check force the
        // upgrade.
        setMinimumVersion("2.6.0");
        // finally restores 2.0.0 even when an assertion fails, so the other tests still get the
        // optional dialog.
        try {
            startMain();
            AlertDialog dialog = upgradeDialog();
            assertEquals("马上去体验新的功能！", shadowOf(dialog).getMessage());
            assertEquals("立马升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // At the forced level the negative button is hidden, leaving only the upgrade.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // Back is pressed on the dialog itself, and the dialog must stay showing.
            dialog.onBackPressed();
            assertTrue("back does not put it off", dialog.isShowing());
        } finally {
            setMinimumVersion("2.0.0");   // the seed's
        }
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
        startMain();
        AlertDialog dialog = upgradeDialog();
        // a folder holds the apk's place, so the download can't be written
        assertTrue(new File(PathUtil.getInstance().getApkPath(), "update.apk/in-the-way").mkdirs());
        // The click starts the download into the blocked path. The progress dialog must appear
        // first, and the failure then has to close it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the progress", 8000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Kept while it is still showing, so it can be checked once the failure toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil("the failure", 8000, () -> "应用更新失败。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    private static AlertDialog upgradeDialog() throws InterruptedException {
        // Waits on the main looper up to 8 s for any alert dialog. The optional and forced dialogs
        // share the title checked below.
        idleUntil("the upgrade dialog", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有新版本了", shadowOf(dialog).getTitle());
        return dialog;
    }

    private static byte[] served(String path) throws Exception {
        // Reads the apk straight from the server; InputStream.readAllBytes needs Java 9 or later.
        try (InputStream in = new URL("http://127.0.0.1:18080" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The stand-in's release setting (PUT /api/v2/app_version): the app's check then answers from it. */
    private static void setMinimumVersion(String version) throws Exception {
        // The PUT sends the host's bearer token and a body that sets only the minimum attribute,
        // and a 200 response confirms the server accepted it.
        HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/v2/app_version").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", "Bearer " + HOST_TOKEN);
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(("{\"data\":{\"attributes\":{\"minimum\":\"" + version + "\"}}}").getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());
        put.disconnect();
    }
}
