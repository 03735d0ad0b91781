/*
 * Checks two units below the room, without the UI: the reports TalkUpdateMonitor makes when a
 * talk's node changes, and RecordedAudioPlayer's duration, progress and seek arithmetic on a
 * one-minute file served locally. talk builds a Group from a JSON snippet in the shape of the
 * server's group model, so each test states only the attributes it needs.
 */
package talrifen.tuan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;
import static talrifen.tuan.TalkUpdateMonitor.UpdateField.IS_BROADCASTING_TO_FALSE;
import static talrifen.tuan.TalkUpdateMonitor.UpdateField.IS_BROADCASTING_TO_TRUE;
import static talrifen.tuan.TalkUpdateMonitor.UpdateField.ONAIR_TO_ENDED;
import static talrifen.tuan.TalkUpdateMonitor.UpdateField.STATUS;
import static talrifen.tuan.TalkUpdateMonitor.UpdateField.WAITING_TO_ONAIR;


import com.firebase.client.Firebase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TalkUpdateMonitor.UpdateField;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data;
import talrifen.tuan.service.audio.RecordedAudioPlayer;

/** The rules the room rests on: the monitor's status transitions, the players' progress and seek arithmetic. */
public class RoomRulesTest extends RoomTestCase {

    @Test
    public void monitorReportsStatusTransitionsWrittenToFirebase() throws Exception {
        // The talk starts as waiting (status 0) in the database, which is the state the writes
        // below change.
        TuanApplication.getAppContext().getDBManager().insertTalk(talk("room-rules", "{'status':0,'name':'r'}"));
        List<List<UpdateField>> heard = new ArrayList<>();
        // Each report adds one list of fields, so the size of heard counts reports.
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener("room-rules", (talk, fields) -> heard.add(fields));
        Firebase node = TuanApplication.getAppContext().getRootRef().child("groups/room-rules");
        try {
            // A single write changes status from 0 to 1 and turns broadcasting on, and must give
            // exactly one report carrying all three fields.
            node.setValue(Map.of("name", "r", "status", 1, "isBroadcasting", true));
            idleUntil("the talk on air", () -> heard.size() == 1);
            assertTrue(heard.get(0).containsAll(Arrays.asList(WAITING_TO_ONAIR, STATUS, IS_BROADCASTING_TO_TRUE)));
            assertFalse(heard.get(0).contains(ONAIR_TO_ENDED));

            // updateChildren sets status 2 and broadcasting off in one step, giving the second
            // report.
            node.updateChildren(Map.<String, Object>of("status", 2, "isBroadcasting", false));
            idleUntil("the talk ended", () -> heard.size() == 2);
            assertTrue(heard.get(1).containsAll(Arrays.asList(ONAIR_TO_ENDED, STATUS, IS_BROADCASTING_TO_FALSE)));
            assertFalse(heard.get(1).contains(WAITING_TO_ONAIR));
            // The monitor also stores the new status, so the database talk reads ENDED.
            assertEquals(Group.Status.ENDED, TuanApplication.getAppContext().getDBManager().getTalkById("room-rules").getStatus());
        } finally {
            // The node is removed in finally, even on failure, so later runs start without it.
            node.removeValue();
        }
    }

    @Test
    public void recordedPlayerMeasuresAndSeeksInTheRecording() throws Exception {
        // talkLength says 50 s while the media is one minute long, so the duration checks below
        // can tell the two sources apart.
        Group talk = talk("t3", "{'status':2,'talkLength':50,'audioSrc':'http://127.0.0.1:18080/media/t3.wav?s=60'}");
        boolean[] prepared = new boolean[1];
        // The first callback sets prepared; the wait below needs it.
        RecordedAudioPlayer player = new RecordedAudioPlayer(RuntimeEnvironment.getApplication(), () -> prepared[0] = true,
                null, () -> { });
        player.initTalkAudio(talk);
        assertEquals(50_000, player.getDuration());              // the talk's own length until the media is known
        assertEquals(0f, player.getProgress(), 0f);
        player.seekToProgress(0.5f);                              // nothing to seek in yet
        player.playTalkAudio(talk);                               // plays once prepared
        idleUntil("the recording playing", () -> prepared[0] && player.isPlaying());
        assertEquals(60_000, player.getDuration());               // the media's own length (one minute here)
        assertEquals(0f, player.getProgress(), 0.01f);

        // 0.25 of 60 000 ms is 15 000 ms, and the progress must read back as 0.25.
        player.seekToProgress(0.25f);
        idleFor(0);                                               // a seek completes on the player's handler
        assertEquals(0.25f, player.getProgress(), 0.001f);
        player.pauseTalkAudio(talk);
        // 45 000 of 60 000 ms is 0.75; a seek while paused must not resume playback.
        player.seekToTime(45_000);
        idleFor(0);
        assertEquals(0.75f, player.getProgress(), 0.001f);
        assertFalse(player.isPlaying());
        // Ending resets progress to 0 and falls back to the talk's 50 s length.
        player.endTalkAudio(talk);
        assertEquals(0f, player.getProgress(), 0f);
        assertEquals(50_000, player.getDuration());
    }

    private static Group talk(String id, String attributes) {
        // The snippet uses single quotes, which Gson's fromJson accepts because it reads
        // leniently.
        return Group.createFromModel(new Gson().fromJson("{'id':'" + id + "','attributes':" + attributes + "}",
                Data.GroupModel.class));
    }
}
