/*
 * Fragment base that reports itself to TrackManager as the current screen on every onCreate, after
 * the framework's onCreate; subclasses may override sendCurrentScreen.
 */
package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import talrifen.tuan.TrackManager;

public class BaseTrackedFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendCurrentScreen();
    }

    protected void sendCurrentScreen() {
        TrackManager.sendCurrentScreen(this);
    }
}
