/*
 * Covers course materials, sharing a talk to WeChat, and the mini player. Each material in t3's
 * material tab is tapped, and the intent it starts is run in its own viewer activity. A PDF goes
 * through a simulated download, an image is loaded into an ImageView, and an office file opens in
 * a WebView whose URL ends with the attachment as its src value. Sharing clicks each WeChat button
 * of the share dialog, runs the started WXEntryActivity, and collects the WXShareDialogEvent posts
 * from EventBus. The mini player test creates TalkPlayService, posts a play event, and follows
 * MainActivity's bar as it shows, reopens the talk and stops.
 */
package talrifen.tuan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talrifen.tuan.R;
import talrifen.tuan.event.WXShareDialogEvent;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.ui.activity.ImageFileActivity;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.OfficeFileActivity;
import talrifen.tuan.ui.activity.PdfFileActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.dialog.TalkShareDialog;
import talrifen.tuan.wxapi.WXEntryActivity;

/** J40 course materials, J41 sharing a talk to WeChat, J42 the mini player. */
public class MaterialShareMinibarTest extends ChatTestCase {

    /**
     * Tab 3 of t3 is expected to list exactly three materials, in the order PDF, image, office
     * file.
     */
    @Test
    public void materialsOpenInTheirViewers() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 3);
        RecyclerView materials = activity.findViewById(R.id.chat_info_material_list);
        idleUntil("the materials", 10_000, () -> materials.getChildCount() == 3);
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            materials.getChildAt(i).performClick();
            // Each started intent is taken off the queue right after its click, so opened[i]
            // belongs to row i.
            opened[i] = shadowOf(activity).getNextStartedActivity();
        }

        // a PDF is downloaded, then handed to a PDF viewer
        assertEquals(PdfFileActivity.class.getName(), opened[0].getComponent().getClassName());
        String pdfUrl = opened[0].getStringExtra("attachment");
        PdfFileActivity pdf = Robolectric.buildActivity(PdfFileActivity.class, opened[0]).setup().get();
        DownloadManager downloads = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        // The activity's download id is read from its private mTaskId field. The shadow
        // DownloadManager then returns the request enqueued under that id, whose URI must be the
        // attachment URL.
        DownloadManager.Request request = shadowOf(downloads).getRequest(ReflectionHelpers.<Long>getField(pdf, "mTaskId"));
        assertEquals(pdfUrl, shadowOf(request).getUri().toString());
        // The request is marked successful before ACTION_DOWNLOAD_COMPLETE is sent. The main
        // looper is then idled, so the broadcast is handled before the started viewer intent is
        // read.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The viewer intent carries the application/pdf type and a file path ending in
        // exposure.pdf.
        assertTrue(viewer.getData().getPath().endsWith("/exposure.pdf"));

        // an image is fetched and shown
        assertEquals(ImageFileActivity.class.getName(), opened[1].getComponent().getClassName());
        ImageFileActivity image = Robolectric.buildActivity(ImageFileActivity.class, opened[1]).setup().get();
        // Loading counts as done once loading_session is GONE, and the image view must then hold a
        // drawable.
        idleUntil("the image", 10_000, () -> image.findViewById(R.id.loading_session).getVisibility() == View.GONE);
        assertNotNull(((ImageView) image.findViewById(R.id.image)).getDrawable());

        // an office file goes to the online viewer with its name encoded
        assertEquals(OfficeFileActivity.class.getName(), opened[2].getComponent().getClassName());
        // The type extra carries the drawable resource for a Word file; the default of 0 would
        // fail the check.
        assertEquals(R.drawable.file_word, opened[2].getIntExtra("type", 0));
        OfficeFileActivity office = Robolectric.buildActivity(OfficeFileActivity.class, opened[2]).setup().get();
        String loaded = shadowOf((WebView) office.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL doubles as the assertion message, so a failure shows it. The URL must end
        // with "src=" followed by the attachment extra.
        assertTrue(loaded, loaded.endsWith("src=" + opened[2].getStringExtra("attachment")));
    }

    /**
     * An attachment URL containing a space is passed in. Parsing src back out of the loaded URL
     * must give the path with the space intact, "/media/camera settings.docx".
     */
    @Test
    public void officeFileNameWithSpacesReachesTheViewerAsItIs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileActivity.class)
                .putExtra("attachment", "http://127.0.0.1:18080/media/camera settings.docx");
        OfficeFileActivity office = Robolectric.buildActivity(OfficeFileActivity.class, intent).setup().get();
        Uri loaded = Uri.parse(shadowOf((WebView) office.findViewById(R.id.webview)).getLastLoadedUrl());
        // the viewer reads src, then fetches the document at that address
        assertEquals("/media/camera settings.docx", Uri.parse(loaded.getQueryParameter("src")).getPath());
    }

    @Test
    public void talkIsSharedToWechatMomentsAndChats() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Group talk = loadTalk("t2");
        // A bare Activity hosts the dialog, so no talk screen is needed to show it.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);

        // Moments comes first and a chat second, so events 0 and 1 line up with the two buttons in
        // that order.
        for (int button : new int[]{R.id.dialog_share_button_moments, R.id.dialog_share_button_wechat}) {
            TalkShareDialog dialog = new TalkShareDialog(room, talk);
            dialog.show();
            dialog.findViewById(button).performClick();
            // The intent started by the click is run through WXEntryActivity. The success toast
            // and the dialog closing are then expected.
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            assertEquals("分享讲座成功", ShadowToast.getTextOfLatestToast());
            idleUntil("the dialog to close", 5_000, () -> !dialog.isShowing());
        }
        // The first event must be a successful share to moments; the second must not be a share to
        // moments.
        assertTrue(answers.events.get(0).isToWXMoment() && answers.events.get(0).isSuccessful());
        assertFalse(answers.events.get(1).isToWXMoment());
    }

    public static class Answers {
        final List<WXShareDialogEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(WXShareDialogEvent event) {
            events.add(event);
        }
    }

    @Test
    public void minibarShowsThePlayingTalkReopensItAndStops() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // The play service is only created, never started with an intent. It is destroyed in
        // finally, so a failed check still releases it.
        ServiceController<TalkPlayService> player = Robolectric.buildService(TalkPlayService.class).create();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View bar = main.findViewById(R.id.mini_bar);
            // With nothing playing, the bar starts out GONE.
            assertEquals(View.GONE, bar.getVisibility());

            // Posting ACTION_PLAY with t2 must make the bar visible and show that talk's title.
            EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, loadTalk("t2")));
            idleUntil("the mini player", 10_000, () -> bar.getVisibility() == View.VISIBLE);
            assertEquals("创业公司的增长", ((TextView) main.findViewById(R.id.audio_title)).getText().toString());

            main.findViewById(R.id.mini_holder).performClick();
            // Tapping the holder must start TalkActivity with group_id t2 and the minibar extra
            // true. Because the default is false, a missing extra fails the check.
            Intent reopen = shadowOf(main).getNextStartedActivity();
            assertEquals(TalkActivity.class.getName(), reopen.getComponent().getClassName());
            assertEquals("t2", reopen.getStringExtra("group_id"));
            assertTrue(reopen.getBooleanExtra("minibar", false));

            // The stop button must hide the bar again.
            main.findViewById(R.id.btn_stop).performClick();
            idleUntil("the mini player to close", 10_000, () -> bar.getVisibility() == View.GONE);
        } finally {
            player.destroy();
        }
    }
}
