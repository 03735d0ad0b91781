package talrifen.tuan.agora;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the voice engine's callbacks on the engine's thread and hands each one, on the main
 * thread, to the handlers' methods marked with its MediaMessage code.
 */
public class MediaHandlerMgr extends IRtcEngineEventHandler {

    private final List<MediaHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void add(MediaHandler handler) {
        handlers.add(handler);
    }

    private void notify(final int message, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MediaHandler handler : handlers) {
                    handler.handle(message, args);
                }
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        notify(MediaMessage.onJoinRes, channel, uid, elapsed);
    }

    /**
     * Handlers get the total volume only.
     */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        notify(MediaMessage.onAudioVolumeIndication, totalVolume);
    }
}
