/*
 * Hosts the app's main screen: a pager of pages switched by three tab views, plus a search entry,
 * a new-talk button and a minibar panel. onCreate binds the views, wires the tabs, starts the play
 * and follow-group notification services and push, registers on the EventBus, and then handles the
 * launch intent. onDestroy undoes the minibar, the bus registration and the services. Each resume
 * posts a CheckUpgradeEvent back to this activity, which asks the server for a version and may
 * show an upgrade dialog. That leads through an unknown-sources settings check to a download whose
 * APK is handed to the installer. Branch deep links and notification intents both open a talk for
 * a group id, but only when a user is logged in.
 */
package talrifen.tuan.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.deeplink.DeepLink;
import talrifen.tuan.event.CardChangeEvent;
import talrifen.tuan.event.CheckUpgradeEvent;
import talrifen.tuan.event.LogoutEvent;
import talrifen.tuan.event.PageConnectionEvent;
import talrifen.tuan.listener.AppUpgradeEventListener;
import talrifen.tuan.network.request.CheckUpdateRequest;
import talrifen.tuan.push.NotificationModel;
import talrifen.tuan.service.FollowGroupNotificationService;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.service.panel.Minibar;
import talrifen.tuan.task.UpdateAppAsyncTask;
import talrifen.tuan.ui.MainPagerAdapter;
import talrifen.tuan.ui.view.CustomViewPager;
import talrifen.tuan.util.TalkUtil;

public class MainActivity extends BaseTrackedActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(MainActivity.class);

    /**
     * Filled by ButterKnife.bind in onCreate; package-visible so the generated binder can assign
     * it directly.
     */
    @Bind(R.id.main_viewpager)
    CustomViewPager mainPager;

    @Bind(R.id.main_tab_1)
    View tab0;
    @Bind(R.id.main_tab_2)
    View tab1;
    /**
     * Despite its name this is the third tab, and it opens the pager's last page.
     */
    @Bind(R.id.main_tab_4)
    View tab2;

    @Bind(R.id.main_search_section)
    View searchSection;

    @Bind(R.id.main_title)
    TextView titleText;

    @Bind(R.id.main_new_talk_button)
    View newTalkButton;

    @Bind(R.id.main_navigation)
    View navigationRoot;

    /**
     * Created and hidden in initMinibar, detached in onDestroy.
     */
    private Minibar mMinibar;
    /**
     * Replaced on every initTabs call; its page count decides which page tab2 opens.
     */
    private MainPagerAdapter pagerAdapter;

    /**
     * Last connection status reported for each page by a PageConnectionEvent, starting at DEFAULT
     * until an event arrives.
     */
    private PageConnectionEvent.PageConnectionStatus discoverStatus = PageConnectionEvent.PageConnectionStatus.DEFAULT;
    private PageConnectionEvent.PageConnectionStatus myTalkStatus = PageConnectionEvent.PageConnectionStatus.DEFAULT;

    /**
     * Mirrors LocalConfig.hasCardsTabs at the time of the latest initTabs and is passed into the
     * adapter.
     */
    private boolean hasTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must come before initWidgets, which dereferences the bound fields.
        ButterKnife.bind(this);
        initWidgets();
        initMinibar();
        startService(new Intent(this, TalkPlayService.class));
        startService(new Intent(this, FollowGroupNotificationService.class));
        getTuanApplication().startPushService();
        // Registered here so the CheckUpgradeEvent posted in onResume, which runs after onCreate,
        // reaches this activity.
        EventBus.getDefault().register(this);
        // Sends the launch intent through the same path as later intents, so a notification that
        // started the activity still opens its talk.
        onNewIntent(getIntent());
    }

    private void initWidgets() {
        searchSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        newTalkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NewTalkActivity.class));
            }
        });
        tab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs 0 and 1 show the navigation again, since tab2 hides it.
                navigationRoot.setVisibility(View.VISIBLE);
                mainPager.setCurrentItem(0);
            }
        });
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationRoot.setVisibility(View.VISIBLE);
                mainPager.setCurrentItem(1);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationRoot.setVisibility(View.GONE);
                // Goes to the last page, not a fixed index: with 4 pages this is 3, with 3 pages
                // it is 2, and selectTab marks tab2 for either.
                mainPager.setCurrentItem(pagerAdapter.getCount() - 1);
            }
        });

        // onPageSelected keeps the tab highlight in step with the page the pager actually shows
        // after each setCurrentItem.
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTabs();
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        mainPager.setOffscreenPageLimit(3);

        // Paging is switched off on the CustomViewPager after the adapter is set, leaving page
        // changes to the tab clicks above.
        mainPager.setPagingEnabled(false);

        // Marks the first tab directly, because no page-selected callback is delivered for the
        // initial page 0.
        selectTab(0);
    }

    private void initTabs() {
        // Also re-run on CardChangeEvent; each call builds a fresh adapter and sets it on the
        // pager.
        hasTab = LocalConfig.hasCardsTabs();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), hasTab);
        mainPager.setAdapter(pagerAdapter);
    }

    private void initMinibar() {
        // The panel is attached to this activity but starts hidden.
        mMinibar = new Minibar(this, null, null);
        mMinibar.attach(this);
        mMinibar.hidePanel();
    }

    /**
     * Clears all three tabs and resets the title, search and new-talk visibility on every call,
     * then marks one tab. Index 2 and 3 both mark tab2 because the last page can be either; any
     * other index leaves no tab marked.
     */
    private void selectTab(int index) {
        tab0.setSelected(false);
        tab1.setSelected(false);
        tab2.setSelected(false);
        titleText.setVisibility(View.GONE);
        searchSection.setVisibility(View.VISIBLE);
        newTalkButton.setVisibility(View.VISIBLE);

        switch (index) {
            case 0:
                tab0.setSelected(true);
                break;

            case 1:
                tab1.setSelected(true);
                break;

            case 2:
            case 3:
                tab2.setSelected(true);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForCrashes();
        // Handled by onEvent(CheckUpgradeEvent), so the version check repeats each time the screen
        // returns to the foreground.
        EventBus.getDefault().post(new CheckUpgradeEvent());
    }

    private void checkForCrashes() {
        // The listener makes HockeyApp upload stored crash reports without asking the user.
        CrashManager.register(this, getString(R.string.hockeyapp_app_id), new MyCrashManagerListener());
    }

    /**
     * Only FAILED_TIME_OUT changes the text, by appending the not-connected suffix; every other
     * status returns defaultText unchanged.
     */
    private String getTextAccordingToStatus(String defaultText, PageConnectionEvent.PageConnectionStatus status) {
        String result = defaultText;
        switch (status) {
            case FAILED_TIME_OUT:
                result += "（未连接）";
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up, so the two services run only as long as this activity
        // exists.
        mMinibar.detach();
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, TalkPlayService.class));
        stopService(new Intent(this, FollowGroupNotificationService.class));
        super.onDestroy();
    }

    /**
     * Marks the return from the security settings screen opened by upgradeVersion.
     */
    private static final int REQ_CODE_SETTING_UNKNOWN_SOURCE = 103;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_SETTING_UNKNOWN_SOURCE) {
            // Retries with the stored upgradeUrl whatever the result code is; upgradeVersion reads
            // the setting again and either shows the dialog again or starts the download.
            upgradeVersion(upgradeUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null model, for example a plain launcher intent, is ignored, as is one whose
        // shouldOpenTalk is false.
        NotificationModel model = NotificationModel.fromIntent(intent);
        if (model != null && model.shouldOpenTalk()) {
            TrackManager.sendEvent(model.trackingAction,
                    TrackManager.proposeCategory(model.params.groupName, model.params.groupId));
            // Tracking and cancelling the notification happen even when no user is logged in; only
            // opening the talk needs a user.
            if (AccountManager.getCurrentUser() != null) {
                TalkUtil.startTalkActivity(MainActivity.this, model.params.groupId);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the tapped notification by its model id so it does not stay in the tray.
            notificationManager.cancel(model.id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch branch = Branch.getInstance();
        // Starts a Branch session on every onStart with the launch intent's data URI; errors are
        // ignored and nothing is opened.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    try {
                        DeepLink deepLink = new DeepLink();
                        // get throws JSONException when the params lack groupId, which is caught
                        // and logged below; the cast assumes the value is a string.
                        deepLink.setGroupId((String) referringParams.get("groupId"));

                        if (AccountManager.getCurrentUser() != null) {
                            TalkUtil.startTalkActivity(MainActivity.this, deepLink.getGroupId());
                        }

                    } catch (JSONException e) {
                        LOGGER.error(e.toString());
                    }
                }
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Kept in a field so the upgrade can resume after the round trip through the settings screen.
     */
    private String upgradeUrl;

    private void upgradeVersion(String url) {
        upgradeUrl = url;
        // Starts as true, so a setting that cannot be found counts as allowed and the download
        // starts straight away.
        boolean isNonPlayAppAllowed = true;
        try {
            // A value of 1 means installing from unknown sources is enabled.
            isNonPlayAppAllowed = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (!isNonPlayAppAllowed) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("设置“未知来源”")
                    .setMessage("需要在“设置”中开启“未知来源”选项才能更新，进入设置页面？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            // Started for a result so onActivityResult can retry the upgrade when
                            // the user comes back.
                            startActivityForResult(intent, REQ_CODE_SETTING_UNKNOWN_SOURCE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.show();
        } else {
            startUpgrade();
        }
    }

    private void startUpgrade() {


        // Not cancelable, so the user cannot dismiss it while the download runs; it is handed to
        // UpdateAppAsyncTask with the listener.
        final ProgressDialog progress = new ProgressDialog(this);

        progress.setMessage("应用更新中");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();

        UpdateAppAsyncTask updateAppAsyncTask = new UpdateAppAsyncTask((TuanApplication) getApplication(), new AppUpgradeEventListener() {

            @Override
            public void onCompleted(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type lets the system installer take the downloaded
                // file.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                LOGGER.error(e.toString());
                // Called on the download's worker thread: the progress is closed and the failure
                // shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(MainActivity.this, "应用更新失败。", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, progress);

        // Downloads from the url stored by upgradeVersion.
        updateAppAsyncTask.execute(upgradeUrl);

    }

    @Subscribe
    public void onEvent(CheckUpgradeEvent event) {
        checkUpdate();
    }

    private void checkUpdate() {

        // A failed version request is ignored, so the user sees nothing in that case.
        executeLocalRequest(new CheckUpdateRequest(new CheckUpdateRequest.Listener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

            }

            @Override
            public void onSuccess(CheckUpdateRequest.VersionResponse response) {
            	// Level 1 offers an optional upgrade and level 2 a forced one; any other level
            	// shows no dialog.
            	switch (response.data.mandatoryUpgradeLevel){
            	case 1:
            		// optional upgrade: the dialog offers to postpone
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("有新版本了")
                            .setMessage("更新APP， 获得更稳定体验！")
                            .setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    upgradeVersion(response.data.upgradeURL.android);
                                }
                            }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    break;
            	case 2:
            		// the dialog only offers the upgrade button, and back does not close it
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("有新版本了")
                            .setMessage("马上去体验新的功能！")
                            .setCancelable(false)
                            .setPositiveButton("立马升级", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    upgradeVersion(response.data.upgradeURL.android);
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    break;
            	}

            }
        }));
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        // Logging out closes the main screen.
        finish();
    }

    @Subscribe
    public void onEvent(CardChangeEvent event) {
        // Rebuilds the adapter so a change in LocalConfig.hasCardsTabs can change the set of
        // pages.
        initTabs();
    }

    @Subscribe
    public void onEvent(PageConnectionEvent event) {
        // Only DISCOVER and MY_TALK statuses are stored; events for other pages still trigger the
        // refresh below.
        switch (event.getPage()) {
            case DISCOVER:
                discoverStatus = event.getStatus();
                break;

            case MY_TALK:
                myTalkStatus = event.getStatus();
                break;
        }
        // The event may arrive off the UI thread, so the view update is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectionStatus();
            }
        });
    }

    private void updateConnectionStatus() {
        // Guards against a current item outside the adapter's range, for example right after
        // initTabs replaces the adapter.
        if (mainPager.getCurrentItem() >= 0 && mainPager.getCurrentItem() < pagerAdapter.getCount()) {
            selectTab(mainPager.getCurrentItem());
        }
    }

    /**
     * Static so it keeps no reference to the activity.
     */
    private static class MyCrashManagerListener extends CrashManagerListener {
        @Override
        public boolean shouldAutoUploadCrashes() {
            return true;
        }
    }
}
