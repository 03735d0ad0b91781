// Stand-in for the Agora voice SDK's RtcEngine: a plain engine with no audio or network that
// answers channel joins and leaves and sends volume reports through the event handler, not the
// real library.
package io.agora.rtc;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One engine per create call. Calls return 0 on success and a negative code on failure; events
 * arrive on the engine's own thread in the order of the calls that caused them.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService worker;
    private final Random random = new Random();

    private String logFile;
    private int volumeInterval;
    private ScheduledFuture<?> volumeReports;
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "RtcEngine");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /**
     * Joins a voice channel. The handler hears onJoinChannelSuccess with the given uid, or a
     * random one when it is 0.
     */
    public synchronized int joinChannel(String key, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        final int uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        final long requestedAt = joinedAt;
        log("join " + channelName + " uid " + uid);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - requestedAt));
            }
        });
        scheduleVolumeReports();
        return 0;
    }

    /** Leaves the current channel; the handler hears onLeaveChannel with the time spent in it. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return ERR_REFUSED;
        }
        log("leave " + channel);
        channel = null;
        scheduleVolumeReports();
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /**
     * While in a channel, reports the volume every interval ms (none when interval is 0 or less).
     * There is no audio here, so the volume is always 0 and there are no speakers.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        scheduleVolumeReports();
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        log("speakerphone " + enabled);
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        log("local audio " + (muted ? "muted" : "unmuted"));
        return 0;
    }

    /** volume is 0 to 255. */
    public synchronized int setSpeakerphoneVolume(int volume) {
        if (volume < 0 || volume > 255) {
            return ERR_INVALID_ARGUMENT;
        }
        log("speakerphone volume " + volume);
        return 0;
    }

    public synchronized int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int monitorHeadsetEvent(boolean monitor) {
        return 0;
    }

    public int monitorConnectionEvent(boolean monitor) {
        return 0;
    }

    public int monitorBluetoothHeadsetEvent(boolean monitor) {
        return 0;
    }

    public int enableHighPerfWifiMode(boolean enable) {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableNetworkTest() {
        return 0;
    }

    public int setPreferHeadset(boolean enabled) {
        return 0;
    }

    public int enableAudioQualityIndication(boolean enabled) {
        return 0;
    }

    private void scheduleVolumeReports() {
        if (volumeReports != null) {
            volumeReports.cancel(false);
            volumeReports = null;
        }
        if (channel != null && volumeInterval > 0) {
            volumeReports = worker.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
                }
            }, volumeInterval, volumeInterval, TimeUnit.MILLISECONDS);
        }
    }

    /** Appends a line to the file set by setLogFile, if any. */
    private void log(String line) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // The log is best effort, as the engine's own is.
        }
    }
}
