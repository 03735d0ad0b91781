package talrifen.tuan.service.event;

/**
 * Asks the recorded-talk player to play at the given speed (1.0f normal, 1.5f fast).
 */
public class RecordedAudioEvent {

    private float speed;

    public RecordedAudioEvent(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
