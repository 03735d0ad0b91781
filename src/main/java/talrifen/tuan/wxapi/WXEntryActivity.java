/*
 * Receives callbacks from the WeChat SDK for this app. The shared API object dispatches the
 * launching intent, and any later one delivered to the running instance, to onReq or onResp.
 * onResp routes login results to LoginActivity and posts share outcomes on the default EventBus
 * before finishing.
 */
package talrifen.tuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.WXShareDialogEvent;
import talrifen.tuan.event.WXShareEvent;
import talrifen.tuan.ui.activity.LoginActivity;
import talrifen.tuan.util.WXUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private static final String TAG = "WXEntryActivity";

  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken from the application, so it is the same instance that sends requests such as the login
    // in WXUtil.
    api = TuanApplication.getAppContext().getWX_API();
    api.handleIntent(getIntent(), this);
    Log.d(TAG, "WXEntryActivity onCreate");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Without this, an intent delivered to an existing instance would not reach the handler.
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    // Every request type falls to the default branch, which opens the app's launcher activity.
    switch (baseReq.getType()) {
      default:
        Log.d(TAG, "WXEntryActivity BaseReq:" + baseReq.toString());
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }
  }

  @Override
  public void onResp(BaseResp baseResp) {
    // Branches are checked in order: login prefix, webpage prefix, moment prefix, and
    // anything else is treated as a session share.
    if (WXUtil.isReqFromLogin(baseResp.transaction)) {
      String result = null;
      // LoginActivity is started on every outcome; only ERR_OK with a non-empty auth code adds the
      // source and code extras and the new-task and clear-top flags.
      Intent intent = new Intent(this, LoginActivity.class);
      switch (baseResp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          result = "登陆被拒绝";
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          result = "登陆取消";
          break;
        case BaseResp.ErrCode.ERR_OK:
          // A SendAuth response with an empty code starts LoginActivity with no extras and no
          // toast, while a non-SendAuth success only adds a toast.
          if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp response = (SendAuth.Resp) baseResp;
            if (!TextUtils.isEmpty(response.code)) {
              intent.putExtra("source", getString(R.string.wechat));
              intent.putExtra("code", response.code);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
          } else {
            result = "登陆成功";
          }
          break;
        default:
          result = "登陆返回";
      }
      startActivity(intent);
      if (!TextUtils.isEmpty(result))
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
      finish();
    } else if (!TextUtils.isEmpty(baseResp.transaction)
        && baseResp.transaction.startsWith(WXUtil.TRANSACTION_PREFIX_WEBPAGE)) {
      // Webpage shares report only success or failure, using a different event type from the two
      // branches below.
      EventBus.getDefault().post(new WXShareEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK));
      finish();
    } else if (!TextUtils.isEmpty(baseResp.transaction)
        && baseResp.transaction.startsWith(WXUtil.TRANSACTION_PREFIX_SHARE_MOMENT)) {
      // The first argument is true here and false in the fallback branch, which separates moment
      // shares from every other share.
      EventBus.getDefault().post(new WXShareDialogEvent(true, baseResp.errCode == BaseResp.ErrCode.ERR_OK));
      finish();
    } else {
      EventBus.getDefault().post(new WXShareDialogEvent(false, baseResp.errCode == BaseResp.ErrCode.ERR_OK));
      finish();
    }
  }
}
