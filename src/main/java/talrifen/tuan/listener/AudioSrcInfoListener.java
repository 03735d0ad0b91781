/*
 * Single-method callback through which an AudioSlidesInfo is handed to the implementer.
 */
package talrifen.tuan.listener;

import talrifen.tuan.model.AudioSlidesInfo;

public interface AudioSrcInfoListener {
    void onAudioSlideInfo(AudioSlidesInfo audioSlidesInfo);
}
