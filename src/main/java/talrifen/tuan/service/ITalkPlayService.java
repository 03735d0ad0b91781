/*
 * Declares the controls of a talk audio player: set up a talk, then load, play, pause, end or
 * cancel its audio, along with handlers for audio action and status-check events and a broadcast
 * of the current status.
 */
package talrifen.tuan.service;

import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.CheckAudioStatusEvent;
import talrifen.tuan.model.Group;

public interface ITalkPlayService {

    void setupTalk(final Group talk);

    void loadTalkAudio();

    void playTalkAudio();

    void pauseTalkAudio();

    void endTalkAudio();

    void cancelTalkAudio();

    void onAudioActionEvent(final AudioActionEvent event);

    void broadCurrentStatus();

    void onStatusCheckEvent(final CheckAudioStatusEvent event);
}
