/*
 * Downloads an app update from the URL in the first parameter into update.apk under the app's apk
 * directory, replacing any earlier file. While bytes stream to disk, the progress dialog is driven
 * in kilobytes. The listener is told the finished file or the exception. Any failure, a non-200
 * response included, ends in the catch block and onError.
 */
package talrifen.tuan.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.AppUpgradeEventListener;
import talrifen.tuan.util.PathUtil;

public class UpdateAppAsyncTask extends AsyncTask<String, Integer, Void> {
	private final String TAG = "UpdateAppAsyncTask";
	private TuanApplication application;

	/**
	 * Size in kilobytes, written in the background and read in onProgressUpdate.
	 */
	private int fileSize;
	private Context context;
	private final AppUpgradeEventListener eventListener;
	private final ProgressDialog pd;

	public UpdateAppAsyncTask(TuanApplication application, AppUpgradeEventListener eventListener, ProgressDialog pd) {
		this.application = application;
		this.eventListener = eventListener;
		this.pd = pd;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			URL url = new URL(params[0]);
			File file = PathUtil.getInstance().getApkPath();
			File outputFile = new File(file, "update.apk");
			if (outputFile.exists()) {
				outputFile.delete();
				outputFile.createNewFile();
			}

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Content length in bytes is truncated to whole kilobytes, so it agrees with the
				// kilobyte units of the running total.
				fileSize = conn.getContentLength() / 1024;

				pd.setProgress(0);
				pd.setMax(fileSize);
				pd.setProgress(0);

				int total = 0;

				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					// Each read adds its length divided by 1024 with integer division, so the
					// total counts whole kilobytes per read.
					total += len / 1024;

					publishProgress(total);
				}

				fos.flush();
				fos.close();
				is.close();

				if (eventListener != null) {
					// Runs on the background thread of doInBackground, not on the UI thread.
					eventListener.onCompleted(outputFile);
				}
			} else {
				// Non-200 responses are turned into an exception so they go through the same
				// onError path as other failures.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "Update error! " + e.toString());
			if (eventListener != null) {
				eventListener.onError(e);
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread. The max is set again each time because fileSize is only known
		// after the response arrives.
		pd.setProgress(0);
		pd.setMax(fileSize);
		pd.setProgress(values[0]);
	}

}
