/*
 * Exercises LoadAudioSrcAsyncTask in two ways: by handing a written JSON body straight to
 * onPostExecute through an anonymous subclass, and by running it against the server with a talk id
 * that doesn't exist. The task's result reaches the test through the callback given to its
 * constructor, which stores it in an AtomicReference.
 */
package talrifen.tuan.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static talrifen.tuan.MainLooper.idleUntil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.model.AudioSlidesInfo;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.task.LoadAudioSrcAsyncTask;

/** LoadAudioSrcAsyncTask, a class of another version that nothing starts: a talk's slides and audio from /api/v1/groups. */
public class LoadAudioSrcTaskTest extends AppTestCase {

    @Test
    public void slidesPastARepeatedThreadKeepTheirImagesAndEveryThreadItsHost() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        AtomicReference<AudioSlidesInfo> info = new AtomicReference<>();
        var task = new LoadAudioSrcAsyncTask(loadTalk("t3"), info::set) {
            // Lets the JSON be written with single quotes inside a Java string; they become double
            // quotes before the body is parsed.
            void answer(String body) { onPostExecute(body.replace('\'', '"')); }
        };
        // The second slide repeats thread a with no attachment URLs, and slidesSequence places a
        // at 10 and b at 20.
        task.answer("{'data':{'slides':[{'ThreadId':'a','GroupId':'t3','getAttachmentUrls':{'original':'http://x/a.png'}},"
                + "{'ThreadId':'a','GroupId':'t3'},{'ThreadId':'b','GroupId':'t3','getAttachmentUrls':{'original':'http://x/b.png'}}],"
                + "'attributes':{'slidesSequence':{'10':'a','20':'b'}}}}");
        List<AudioSlidesInfo.SlideInfo> slides = info.get().getSlides();
        assertEquals(3, slides.size());   // the talk's own first slide, a, b
        Thread a = slides.get(1).thread, b = slides.get(2).thread;
        // Neither thread names an author in the body, yet both carry the talk's host, u3.
        assertEquals("a u3 b u3", a.getThreadId() + " " + a.getAuthorId() + " " + b.getThreadId() + " " + b.getAuthorId());
        // b keeps its own image URL and talk id even though a thread repeated before it.
        assertEquals("http://x/b.png t3", b.getImageUrls().original + " " + b.getGroupId());
    }

    @Test
    public void anErrorAnswerIsShownToTheUser() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        AtomicReference<AudioSlidesInfo> info = new AtomicReference<>();
        // t404 is unknown to the server, so the task shows the server's error message and never
        // calls back.
        new LoadAudioSrcAsyncTask(loadTalk("t3"), info::set).execute("t404");
        idleUntil("the error", () -> "讲座不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(info.get());
    }
}
