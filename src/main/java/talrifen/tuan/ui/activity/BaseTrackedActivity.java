package talrifen.tuan.ui.activity;

import android.os.Bundle;

import talrifen.tuan.TrackManager;

public abstract class BaseTrackedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so an activity recreated from saved state reports its screen
        // again.
        sendCurrentScreen();
    }

    protected void sendCurrentScreen() {
        TrackManager.sendCurrentScreen(this);
    }
}
