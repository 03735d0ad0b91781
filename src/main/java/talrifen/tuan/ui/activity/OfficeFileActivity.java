/*
 * Previews the document named by the "attachment" extra in a WebView, through the online viewer.
 * onCreate binds the views, shows a loading panel with the file's name and icon, then sets up the
 * WebView and loads the viewer URL. The WebViewClient reschedules cancelLoading on every resource
 * request, so the panel stays up until requests pause for 4 seconds.
 */
package talrifen.tuan.ui.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import talrifen.tuan.R;

/**
 *  Office文件预览页面
 */
public class OfficeFileActivity extends BaseTrackedActivity {
  @Bind(R.id.webview)
  WebView webView;
  @Bind(R.id.loading_session)
  View loadingSession;
  @Bind(R.id.file_name)
  TextView fileName;
  @Bind(R.id.loading)
  RotateLoading loading;
  @Bind(R.id.file_icon)
  ImageView fileIcon;

  private int fileIconResId;
  private String attachment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_office);
    ButterKnife.bind(this);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // The "type" extra is a drawable resource id for the loading icon. Without it, the generic
    // file icon is used.
    fileIconResId = getIntent().getIntExtra("type", R.drawable.file_others);
    // Expected to be present, since initLoading and initWebView both call methods on it.
    attachment = getIntent().getStringExtra("attachment");
    initLoading();
    initWebView();
  }

  /**
   * 初始化Loading布局
   */
  private void initLoading() {
    // Shows the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole
    // attachment is shown.
    fileName.setText(attachment.substring(attachment.lastIndexOf("/") + 1));
    fileIcon.setImageResource(fileIconResId);//设置Loading页面的图标
    loading.start();
    loadingSession.setVisibility(View.VISIBLE);//Loading页面显示
  }

  /**
   * 初始化WebView
   */
  private void initWebView() {
    webView.setWebViewClient(new AppWebViewClients());
    // Together with the wide viewport and overview mode, this opens the page zoomed out to its
    // width.
    webView.setInitialScale(1);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setScrollbarFadingEnabled(false);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);

    //获取fileName和basePath
    String fileName =
        attachment.substring(attachment.lastIndexOf('/') + 1);
    // basePath keeps the trailing '/'. Only the file name is encoded, and it is encoded twice: once
    // as a path segment, with spaces as %20, then as the src value. For example, "a b.docx" becomes
    // "a%20b.docx" and then "a%2520b.docx".
    String basePath =
        attachment.substring(0, attachment.lastIndexOf('/') + 1);
    try {
      //使用微软的在线文件预览系统，能够显示doc、docx、ppt、pptx等文件
      webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + basePath + URLEncoder.encode(URLEncoder.encode(fileName, "utf-8").replace("+", "%20"), "utf-8"));
    } catch (UnsupportedEncodingException e) {
      // Falls back to the attachment with no encoding at all.
      webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + attachment);
    }
  }

  //每次请求后重新计时，请求停止4秒后隐藏加载页面
  public class AppWebViewClients extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Loads each link into this same WebView and reports it as handled.
      view.loadUrl(url);
      return true;
    }

    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      // For example, requests at 0 s and 3 s cancel the first timer, and the panel hides at 7 s.
      loadingSession.removeCallbacks(cancelLoading);
      WebResourceResponse result = super.shouldInterceptRequest(view, url);
      loadingSession.postDelayed(cancelLoading, 4000L);
      return result;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest resourceRequest) {
      // Applies the same rescheduling to the request-object form of the callback, which API 21
      // added.
      loadingSession.removeCallbacks(cancelLoading);
      WebResourceResponse result = super.shouldInterceptRequest(view, resourceRequest);
      loadingSession.postDelayed(cancelLoading, 4000L);
      return result;
    }
  }

  //停止加载和加载页面的显示
  private Runnable cancelLoading = new Runnable() {
    @Override
    public void run() {
      // Stops the spinner and hides the panel. It runs on the UI thread because it is posted
      // through loadingSession.
      loading.stop();
      loadingSession.setVisibility(View.GONE);
    }
  };

  public void back(View view) {
    finish();
  }
}
