/*
 * Integer codes 1000 to 1003 tag media events: join result, log write, audio volume and network
 * quality.
 */
package talrifen.tuan.agora;

public class MediaMessage {
    public static final int onJoinRes = 1000;
    public static final int onWriteLog = 1001;
    public static final int onAudioVolumeIndication = 1002;
    public static final int onNetworkQualityIndication = 1003;

}
