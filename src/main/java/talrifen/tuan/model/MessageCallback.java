package talrifen.tuan.model;

/**
 * Progress and completion of a message file transfer, such as a voice body's download.
 */
public interface MessageCallback {

    /**
     * progress is a percentage from 0 to 100; status may be null.
     */
    void onProgress(int progress, String status);

    void onSuccess();

}
