package talrifen.tuan.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: log (crash log, Agora log) and apk (update downloads), under the app's
 * external files folder, or its internal one when there is no external storage.
 */
public class PathUtil {

    private static PathUtil instance;

    private File logPath;
    private File apkPath;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * Creates &lt;files&gt;/packageName/appName/log and .../apk. Call once at start, before the
     * getters.
     */
    public void initDirs(String packageName, String appName, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File base = new File(new File(root, packageName), appName);
        logPath = new File(base, "log");
        apkPath = new File(base, "apk");
        logPath.mkdirs();
        apkPath.mkdirs();
    }

    public File getLogPath() {
        return logPath;
    }

    public File getApkPath() {
        return apkPath;
    }
}
