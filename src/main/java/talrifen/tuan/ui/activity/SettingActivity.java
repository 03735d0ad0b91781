/*
 * Wires the settings layout's back and logout buttons; back only finishes this screen.
 */
package talrifen.tuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.event.LogoutEvent;

/**
 * Settings screen. Logging out clears the account, stops push, closes the home screen through
 * LogoutEvent and opens the login screen.
 */
public class SettingActivity extends BaseTrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.setting_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        // The account and push service are cleared before the login screen opens. This screen
        // finishes so that back from the login screen does not return to it.
        AccountManager.logout();
        getTuanApplication().stopPushService();
        EventBus.getDefault().post(new LogoutEvent());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
