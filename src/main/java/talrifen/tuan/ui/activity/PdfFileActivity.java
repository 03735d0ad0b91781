/*
 * Downloads a PDF from the URL in the "attachment" extra into the public Downloads folder through
 * the system DownloadManager, shows the file name and a spinner meanwhile, and then hands the
 * finished file to a PDF viewer. onCreate binds the views and reads the extra before it calls
 * initLoading and downLoadPDF, because both use attachment and the bound fields. The id of the
 * queued download is kept in mTaskId. A receiver registered for ACTION_DOWNLOAD_COMPLETE looks up
 * that id's status, and onDestroy unregisters it.
 */
package talrifen.tuan.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import java.io.File;

import talrifen.tuan.R;

public class PdfFileActivity extends BaseTrackedActivity {

    /**
     * Set in downLoadPDF and reused by checkDownloadStatus to query the same download.
     */
    private DownloadManager downloadManager;
    private String attachment;

    @Bind(R.id.file_name)
    TextView fileName;
    @Bind(R.id.loading)
    RotateLoading loading;
    @Bind(R.id.loading_session)
    View loadingSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getStringExtra returns null when the extra is absent, and the substring calls in
        // initLoading and downLoadPDF then throw.
        attachment = getIntent().getStringExtra("attachment");
        initLoading();
        downLoadPDF();
    }

    private void downLoadPDF() {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachment));

        request.setAllowedOverRoaming(true);
        // The file name is the text after the last slash, so a URL ending in /docs/a.pdf gives
        // a.pdf. With no slash, lastIndexOf gives -1 and the whole string is kept.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment.substring(attachment.lastIndexOf("/") + 1));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned id is what checkDownloadStatus filters on.
        mTaskId = downloadManager.enqueue(request);

        // The receiver fires for any completed-download broadcast. checkDownloadStatus ignores the
        // intent and always reads the status of mTaskId.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void initLoading() {

        fileName.setText(attachment.substring(attachment.lastIndexOf("/") + 1));
        loading.start();
        loadingSession.setVisibility(View.VISIBLE);
    }

    public void back(View v) {

        finish();
    }

    long mTaskId;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };


    /**
     * Builds a VIEW intent for a local file with the PDF MIME type. FLAG_ACTIVITY_NEW_TASK lets it
     * start from any context.
     */
    public static Intent getPdfFileIntent(String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    private void checkDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        Cursor c = downloadManager.query(query);
        // If the id is unknown the cursor is empty and nothing is shown.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.d("PDFActivity", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.d("PDFActivity", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("PDFActivity", "STATUS_RUNNING");
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Toast.makeText(PdfFileActivity.this, "download success", Toast.LENGTH_SHORT).show();
                    // Rebuilds the same Downloads path and file name that downLoadPDF chose as the
                    // destination, so the viewer opens the file just written.
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + attachment.substring(attachment.lastIndexOf("/") + 1);
                    startActivity(getPdfFileIntent(path));
                    // Only the spinner is hidden here. loadingSession stays visible.
                    loading.setVisibility(View.GONE);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // On failure only a toast appears, and the spinner keeps turning.
                    Toast.makeText(PdfFileActivity.this, "download failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in downLoadPDF.
        unregisterReceiver(receiver);
    }
}
