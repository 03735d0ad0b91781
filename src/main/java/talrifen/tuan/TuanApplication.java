/*
 * Sets up process-wide services once when the Android application starts and keeps them reachable
 * through a static instance. onCreate stores the application context and the instance, then init
 * configures accounts, a local preference flag, the version name, storage directories, the
 * database, Branch, tracking, crash reporting, connectivity monitoring and the push manager in a
 * fixed order. The WeChat API and the Firebase root reference are built lazily on first request. A
 * lock on the class object guards the cached Firebase server time.
 */
package talrifen.tuan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.firebase.client.Firebase;
import com.google.android.gms.analytics.ExceptionReporter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.branch.referral.Branch;

import java.util.Date;
import java.util.List;

import talrifen.tuan.db.DatabaseHelper;
import talrifen.tuan.listener.firebase.ServerTimeStampValueListener;
import talrifen.tuan.network.Data;
import talrifen.tuan.push.LeanCloudServiceManager;
import talrifen.tuan.util.ExceptionHandler;
import talrifen.tuan.util.PathUtil;

public class TuanApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getAppContext returns null to any caller that runs before the
     * Application is created.
     */
    private static TuanApplication mInstance;
    private DBManager mDBManager;
    public DatabaseHelper dbHelper;
    public Context context;
    private LeanCloudServiceManager leanCloudServiceManager;
    public String versionName;
    private ConnectivityMonitor connectivityMonitor;
    private Firebase rootRef;
    private long FBServerTimeMs;
    private IWXAPI WX_API;

    private List<Data.GroupFilter> categories;

    public TuanApplication() {
    }

    public static TuanApplication getAppContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Assigned before init so that anything run from init can already reach this instance
        // through getAppContext.
        mInstance = this;
        init();
    }

    private void init(){
        AccountManager.init();
        initializeStaging();
        checkAppVersion();
        initPath();
        initDB();
        initBranchIO();
        TrackManager.init();
        initExceptionHandler();
        connectivityMonitor = new ConnectivityMonitor();
        connectivityMonitor.start();
        leanCloudServiceManager = new LeanCloudServiceManager();
    }

    private void initializeStaging(){

        SharedPreferences sp = LocalConfig.getLocalConfigPreference();
        SharedPreferences.Editor editor = sp.edit();
        // Writes true under X_SOURCE on every launch, overwriting any stored value; apply persists
        // it asynchronously.
        editor.putBoolean(LocalConfig.X_SOURCE, true);
        editor.apply();
    }

    private void checkAppVersion(){
        try {
            // If the package lookup fails, the exception is only printed and versionName stays
            // null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore this exception. This is exceptional condition.
            e.printStackTrace();
        }
    }

    private void initPath(){
        // initialize directory
        PathUtil pathUtil = PathUtil.getInstance();
        pathUtil.initDirs("com.talrifen", "tuan", this);
    }

    public void initDB() {
        mDBManager = new DBManager();
        dbHelper = new DatabaseHelper(getApplicationContext());
    }

    private void initBranchIO(){
        Branch.getAutoInstance(this);
    }

    private void initExceptionHandler(){
        // The Analytics reporter wraps whatever default handler is installed at this moment and is
        // then wrapped by ExceptionHandler, so an uncaught exception passes through both before
        // reaching the earlier handler.
        final Thread.UncaughtExceptionHandler gaHandler = new ExceptionReporter(TrackManager.getTracker(),
                Thread.getDefaultUncaughtExceptionHandler(), this);
        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread here because init runs from onCreate, so the swap happens there 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(
                        new ExceptionHandler(gaHandler));
            }
        }, 200); // 200 ms
    }

    /**
     * Relies on init having created leanCloudServiceManager; calling either push method earlier
     * throws a NullPointerException.
     */
    public void startPushService() {
        leanCloudServiceManager.startPushService();
    }


    public void stopPushService() {
        leanCloudServiceManager.stopPushService();
    }


    public IWXAPI getWX_API(){
        // Created and registered on the first call only, and later calls return the same object;
        // there is no locking, so two threads racing here could each create one.
        if(WX_API==null){
            WX_API = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            WX_API.registerApp("YOUR_WECHAT_APP_ID");
        }
        return WX_API;
    }

    public Firebase getRootRef() {
        if(rootRef == null){
            setUpFirebase();
        }
        return rootRef;
    }

    private void setUpFirebase() {

        Firebase.setAndroidContext(this);
        try {
            // Any exception from enabling persistence is only printed, so the root reference is
            // still built.
            Firebase.getDefaultConfig().setPersistenceEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootRef = new Firebase(Constants.getFBURL());

        // we'll  get time offset
        rootRef.child(".info/serverTimeOffset").addValueEventListener(new ServerTimeStampValueListener());

    }

    public DBManager getDBManager() {
        return mDBManager;
    }

    public void setFBServerTimeMS(long estimatedServerTimeMs) {
        // Shares the class-object lock with getFBServerTimeMs, so a read never sees a half-written
        // long.
        synchronized (TuanApplication.class) {
            FBServerTimeMs = estimatedServerTimeMs;
        }
    }

    public long getFBServerTimeMs() {
        synchronized (TuanApplication.class) {
            // Returns the later of the local clock and the stored value, with 0 meaning no value
            // yet; for example, with 1000 stored, a local time of 900 returns 1000 and a local
            // time of 1100 returns 1100.
            if (FBServerTimeMs == 0 || new Date().getTime() > FBServerTimeMs) {
                return new Date().getTime();
            } else {
                return FBServerTimeMs;
            }
        }
    }

    public List<Data.GroupFilter> getCategories() {
        return categories;
    }

    /**
     * Stores the reference as given, so a caller that later changes the list also changes what
     * getCategories returns.
     */
    public void setCategories(List<Data.GroupFilter> categories) {
        this.categories = categories;
    }

}
