/*
 * Exercises a talk's chat against Firebase and TalkConversation. The room tests open a talk screen
 * and read Message objects from the chat list's adapter. They send text through the input's send
 * action, write other members' messages straight to Firebase, then wait for the list or the upload
 * status to change. The conversation tests build a TalkConversation on a fresh talk id and record
 * its listener callbacks. They check what reaches the local database, the time order of messages,
 * and paging back from the database to Firebase. Paths a test writes are removed afterwards,
 * mostly inside finally blocks so a failed assertion still cleans up.
 */
package talrifen.tuan.chat;

import static org.junit.Assert.assertEquals;
import static talrifen.tuan.MainLooper.idleUntil;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.RecycledRows;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.MessageUpdateListener;
import talrifen.tuan.model.TalkConversation;
import talrifen.tuan.model.TextMessageBody;
import talrifen.tuan.ui.activity.TalkActivity;

/** J33: the chat of a talk, its reminder words, and the ordering and paging of TalkConversation. */
public class ChatTest extends ChatTestCase {

    @Test
    public void chatSendsAndReceivesMessagesAndAnswersReminderWords() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t2", 0);
        ListView list = activity.findViewById(R.id.fragment_chat_list);
        // t2's history is expected to hold at least three messages; the first and the third are
        // checked by their text.
        idleUntil("the chat history", 10_000, () -> list.getCount() >= 3);
        assertEquals("大家好，欢迎来到今天的分享。", item(list, 0).getBody().toString());
        assertEquals("早期应该先做哪个渠道？", item(list, 2).getBody().toString());

        // A nanosecond tag makes each run's text unique. The Firebase content check and the wait
        // on the last row then cannot match messages left by an earlier run.
        String tag = String.valueOf(System.nanoTime());
        int before = list.getCount();
        send(activity, "谢谢分享 " + tag);
        // A plain thank-you adds exactly one row, at index before.
        assertEquals(before + 1, list.getCount());
        send(activity, "请问渠道怎么选 " + tag);
        // The second text contains reminder words, so it adds two rows. A SYS reminder with the
        // remider_msg string lands at before + 1, and the sent question itself lands after it, at
        // before + 2.
        Message reminder = item(list, before + 1), question = item(list, before + 2);
        try {
            assertEquals(Message.Type.SYS, reminder.getType());
            assertEquals(activity.getString(R.string.remider_msg), reminder.getBody().toString());
            // After the status turns SUCCESS, the text is read back from messages/t2/<message
            // id>/content. This ties the local message id to the stored copy.
            idleUntil("the upload", 10_000, () -> question.getStatus() == Message.Status.SUCCESS);
            assertEquals("请问渠道怎么选 " + tag, read("messages/t2/" + question.getMessageId() + "/content"));

            // another member's later message comes in at the end, under the author's name
            Map<String, Object> other = new HashMap<>();
            other.put("authorId", "u4");
            other.put("content", "我也想知道 " + tag);
            // Setting createdAt one second after the question puts the incoming message last in
            // time order, so the wait below looks at the list's last row.
            other.put("createdAt", question.getCreatedAt().getTime() + 1000);
            // Type 0 goes with a text body here; the voice test below writes type 1 and expects a
            // VOICE message.
            other.put("type", 0);
            firebase("messages/t2/other-" + tag).setValue(other);
            idleUntil("the other member's message", 10_000, () -> ("我也想知道 " + tag).equals(last(list).getBody().toString()));
            assertEquals(Message.Direct.RECEIVE, last(list).getDirect());
            // The nickname is read from the last child view rather than the adapter item. It is
            // awaited separately from the message, so a name that shows up later still passes.
            idleUntil("the author's name", 10_000, () -> "陈晓".contentEquals(((TextView) list.getChildAt(list.getChildCount() - 1)
                    .findViewById(R.id.user_nickname)).getText()));
        } finally {
            // Both the other member's message and the uploaded question are deleted here, even
            // when an assertion above fails.
            remove("messages/t2/other-" + tag, "messages/t2/" + question.getMessageId());
        }
    }

    @Test
    public void aVoiceMessageFromFirebaseIsStoredWithItsSoundAuthorAndLength() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // A fresh talk id means neither Firebase nor the local database holds earlier messages for
        // it, so the one voice message is all there is to store.
        String talkId = "voice-" + System.nanoTime();
        Map<String, Object> voice = new HashMap<>();
        voice.put("authorId", HOST_ID);
        voice.put("content", "http://127.0.0.1:18080/media/voice.amr");
        voice.put("createdAt", System.currentTimeMillis() - 1000);
        voice.put("type", 1);
        voice.put("voiceDuration", 12);
        firebase("messages/" + talkId + "/v1").setValue(voice);
        try {
            TalkConversation conversation = new TalkConversation(talkId);
            boolean[] loaded = {false};
            conversation.addMessageUpdateListener(new MessageUpdateListener() {
                @Override public void onNewMSGAdded(int incremental) { }
                @Override public void onLoadingStart() { }
                @Override public void onLoadingEnd() { loaded[0] = true; }
            });
            conversation.initData();
            idleUntil("the history", 10_000, () -> loaded[0]);
            // Asks the database for up to 20 messages of the talk older than now; exactly one must
            // come back.
            List<Message> stored = TuanApplication.getAppContext().getDBManager().getMessageListInGroup(talkId, new Date(), 20);
            assertEquals(1, stored.size());
            Message m = stored.get(0);
            // The four fields are joined into one string, so a single failure reports all of them:
            // VOICE, HOST_ID (here u1), the sound URL, and a duration of 12.
            assertEquals(Message.Type.VOICE + " u1 http://127.0.0.1:18080/media/voice.amr 12",
                    m.getType() + " " + m.getAuthorId() + " " + m.getBody() + " " + m.getVoiceDuration());
        } finally {
            remove("messages/" + talkId);
        }
    }

    @Test
    public void reminderWordsAreAnsweredOnlyBeforeTheTalkEnds() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 0);
        ListView list = activity.findViewById(R.id.fragment_chat_list);
        idleUntil("the chat history", 10_000, () -> list.getCount() >= 3);
        // In t3, the third history row is already a SYS message.
        assertEquals(Message.Type.SYS, item(list, 2).getType());

        // t3 is expected to be past its end. A question with reminder-like wording therefore adds
        // only its own TXT row and no reminder.
        int before = list.getCount();
        send(activity, "请问还有回放吗？" + System.nanoTime());
        assertEquals(before + 1, list.getCount());
        Message sent = last(list);
        assertEquals(Message.Type.TXT, sent.getType());
        idleUntil("the upload", 10_000, () -> sent.getStatus() == Message.Status.SUCCESS);
        remove("messages/t3/" + sent.getMessageId());
    }

    @Test
    public void conversationKeepsTimeOrderAndPagesBackThroughDatabaseAndFirebase() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        String talkId = "paging-" + System.nanoTime();
        // base is 100 s before now, and message i is created at base + i s. So f0 to f24 run from
        // 100 s to 76 s ago, in the same order as their names.
        long base = System.currentTimeMillis() - 100_000;
        Map<String, Object> messages = new HashMap<>();
        // All 25 go under one node in a single setValue, keyed fb0 to fb24.
        for (int i = 0; i < 25; i++) messages.put("fb" + i, message("f" + i, base + i * 1000).toFBMessage());
        firebase("messages/" + talkId).setValue(messages);
        try {
            TalkConversation conversation = new TalkConversation(talkId);
            List<Integer> log = new ArrayList<>();   // each onNewMSGAdded count, and MAX_VALUE for each onLoadingEnd
            conversation.addMessageUpdateListener(new MessageUpdateListener() {
                @Override public void onNewMSGAdded(int incremental) { log.add(incremental); }
                @Override public void onLoadingStart() { }
                @Override public void onLoadingEnd() { log.add(Integer.MAX_VALUE); }
            });
            // the database is empty: the newest 20 come from Firebase through the database
            conversation.initData();
            idleUntil("the first page", 10_000, () -> log.contains(Integer.MAX_VALUE));
            // The expected log is 0 from the empty database, then -20 for the twenty messages
            // taken in from Firebase, then MAX_VALUE when loading ends.
            assertEquals(Arrays.asList(0, -20, Integer.MAX_VALUE), log);
            // With 25 messages and a first page of 20, the page holds the newest twenty, f5 to
            // f24.
            assertEquals("f5", conversation.getEarliestMessage().getBody().toString());
            assertEquals("f24", conversation.getLatestMessage().getBody().toString());

            // pulling down: the database has nothing older, so Firebase is asked for what comes before
            log.clear();
            // getHistoryMsgFromDB returns how many older messages it found. Here it is 0, because
            // the database holds nothing older than f5.
            assertEquals(0, conversation.getHistoryMsgFromDB());
            conversation.getHistoryMsgFromFB();
            idleUntil("the older page", 10_000, () -> log.contains(Integer.MAX_VALUE));
            // The Firebase page brings the remaining five, f0 to f4, for 25 in all. Afterwards the
            // database still has nothing older than f0.
            assertEquals(25, conversation.getCount());
            assertEquals("f0", conversation.getEarliestMessage().getBody().toString());
            assertEquals(0, conversation.getHistoryMsgFromDB());

            // a late message goes in by time, a known id replaces its copy in place, a voice message never shows
            conversation.addMessage(message("late", base + 2500));
            // base + 2500 falls between f2 (base + 2000) and f3 (base + 3000). So the late message
            // lands at index 3, and f3 moves to index 4.
            assertEquals("late", conversation.getMessages().get(3).getBody().toString());
            Message copy = message("f3 edited", base + 3000);
            // The copy takes the id of f3, now at index 4. Adding it replaces that message in
            // place instead of adding a 27th.
            copy.setMessageId(conversation.getMessages().get(4).getMessageId());
            conversation.addMessage(copy);
            assertEquals("f3 edited", conversation.getMessages().get(4).getBody().toString());
            Message voice = message("voice", base);
            voice.setType(Message.Type.VOICE);
            conversation.addMessage(voice);
            // The count is 26, the 25 plus the late one: the edited copy replaced a message, and
            // the voice message is not listed.
            assertEquals(26, conversation.getCount());
            // Every message here is authored by LISTENER_ID, the signed-in user, so the earliest
            // one is a SEND message.
            assertEquals(Message.Direct.SEND, conversation.getEarliestMessage().getDirect());
        } finally {
            remove("messages/" + talkId);
        }
    }

    /**
     * Builds a TXT message by the signed-in listener with the given text and creation time; no
     * message id is set here.
     */
    private static Message message(String text, long createdAt) {
        Message message = new Message(Message.Type.TXT);
        message.setBody(new TextMessageBody(text));
        message.setAuthorId(LISTENER_ID);
        message.setCreatedAt(new Date(createdAt));
        return message;
    }

    /** J33: a row used again names its own message's author only, also when an author's name comes late. */
    @Test
    public void rowUsedAgainNamesItsOwnAuthorOnly() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 0);
        ListView list = activity.findViewById(R.id.fragment_chat_list);
        idleUntil("the chat history", 10_000, () -> list.getCount() >= 3);
        int host = -1, mine = -1;                                      // 张老师 (u3) opens, 李明 thanks him (seed)
        // Keeps the last row written by u3 and the last row written by the listener; the history
        // is expected to hold at least one of each.
        for (int i = 0; i < list.getCount(); i++) {
            if ("u3".equals(item(list, i).getAuthorId())) host = i;
            if (LISTENER_ID.equals(item(list, i).getAuthorId())) mine = i;
        }
        // The listener's row, u3's row and u3's id are passed together with the nickname view id
        // to check.
        RecycledRows.showOnlyTheirOwnAuthor(list, mine, host, "u3", R.id.user_nickname);
    }

    /**
     * Sends as the keyboard's send key does: the text is set and IME_ACTION_SEND is fired on the
     * input, without touching a send button.
     */
    private static void send(TalkActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_sendmessage);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Reads the Message behind a row from the list's adapter, not from its views, so positions are
     * adapter positions.
     */
    private static Message item(ListView list, int position) {
        return (Message) list.getAdapter().getItem(position);
    }

    /**
     * The newest row is the one at getCount() - 1.
     */
    private static Message last(ListView list) {
        return item(list, list.getCount() - 1);
    }
}
