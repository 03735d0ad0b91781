/*
 * Builds the WeChat login request and recognises its response. The transaction string set in
 * authWithWX starts with the login prefix, which is how isReqFromLogin, and through it the entry
 * activity's response handling, tell a login result from a share result.
 */
package talrifen.tuan.util;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import talrifen.tuan.TuanApplication;

public class WXUtil {

  public static final String TRANSACTION_PREFIX_LOGIN = "login";
  public static final String TRANSACTION_PREFIX_SHARE_SESSION = "session";
  public static final String TRANSACTION_PREFIX_SHARE_MOMENT = "moment";
  public static final String TRANSACTION_PREFIX_WEBPAGE = "webpage";

  public static boolean isReqFromLogin(final String transaction) {
    return !TextUtils.isEmpty(transaction) && transaction.startsWith(TRANSACTION_PREFIX_LOGIN);
  }

  public static void authWithWX() {
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_user_info";
    req.transaction = TRANSACTION_PREFIX_LOGIN;
    TuanApplication.getAppContext().getWX_API().sendReq(req);
  }
}
