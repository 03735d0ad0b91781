/*
 * Turns a matching push broadcast into a system notification: the JSON payload in the extras is
 * parsed into a NotificationModel, given a random id, and attached to a MainActivity intent that a
 * tap delivers.
 */
package talrifen.tuan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.MainActivity;

public class MessageReceiver extends BroadcastReceiver {

    public final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another action, or with no extras, are skipped; the debug log at the end
        // still runs for them.
        if (intent != null && TextUtils.equals(intent.getAction(), LeanCloudServiceManager.LeanCloudConstants.ACTION) && intent.getExtras() != null) {
            String json = intent.getExtras().getString(LeanCloudServiceManager.LeanCloudConstants.DATA_KEY);
            NotificationModel data = NotificationModel.fromJson(json);
            // A null or empty payload gives a null model, and no notification is shown.
            if (data != null) {
                // The id falls in 0 to 999 and serves as both request code and notification id;
                // posting with an id already shown replaces that notification.
                data.id = (int) (Math.random() * 1000);
                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentTitle(data.title);
                builder.setContentText(data.alert);
                builder.setSmallIcon(R.drawable.xiaobandeng);
                Intent actionIntent = new Intent(context, MainActivity.class);
                actionIntent.putExtra(NotificationModel.NOTIFICATION_DATA_KEY, data);
                // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, closing the activities
                // above it, and hands it the intent instead of starting a new instance.
                actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The notification's id as request code gives each notification its own
                // PendingIntent, holding its own push.
                PendingIntent contentIntent = PendingIntent.getActivity(context, data.id, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(data.id, builder.build());
            }
        }

        Log.d(TAG, "Get Broadcast");
    }
}
