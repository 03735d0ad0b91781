/*
 * Callback reporting a version lookup's tag name, version code and APK URL, or an error.
 */
package talrifen.tuan.listener;

public interface AppVersionEventListener {
    void onCompleted(String tag_name, int versionCode, String apkUrl);
    void onError(Exception ex);
}
