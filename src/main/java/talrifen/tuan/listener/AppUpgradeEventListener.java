/*
 * Callback reporting an upgrade download's resulting file, or the exception that stopped it.
 */
package talrifen.tuan.listener;

import java.io.File;

public interface AppUpgradeEventListener {
    void onCompleted(File downloadedFile);
    void onError(Exception ex);
}
