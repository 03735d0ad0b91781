// Stand-in for the WeChat SDK: makes the app's link to a plain stand-in of the WeChat app, which
// signs in and shares at once, not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * The WeChat app answers a request by starting {@code <package>.wxapi.WXEntryActivity} with
     * the answer in extras: a sign-in gets a fresh code, a share of a web page succeeds. The app
     * stands for one WeChat user of the device, kept in its own preferences; each code names that
     * user and a nonce, so the WeChat server knows the user and takes each code once.
     */
    private static class StandInAPI implements IWXAPI {
        private static final String EXTRA_KIND = "_wxapi_stand_in_kind";
        private static final String EXTRA_TRANSACTION = "_wxapi_stand_in_transaction";
        private static final String EXTRA_ERR_CODE = "_wxapi_stand_in_err_code";
        private static final String EXTRA_CODE = "_wxapi_stand_in_code";
        private static final int ERR_COMM = -1;

        private final Context context;

        StandInAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_KIND, "auth")
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_CODE, "wxcode-" + deviceUser() + "-" + newId());
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                boolean valid = share.message != null && share.message.mediaObject != null
                        && !TextUtils.isEmpty(share.message.mediaObject.webpageUrl);
                answer.putExtra(EXTRA_KIND, "share")
                        .putExtra(EXTRA_ERR_CODE, valid ? BaseResp.ErrCode.ERR_OK : ERR_COMM);
            } else {
                return false;
            }
            context.startActivity(answer);
            return true;
        }

        private String deviceUser() {
            SharedPreferences preferences = context.getSharedPreferences("wxapi_stand_in", Context.MODE_PRIVATE);
            if (!preferences.contains("user")) {
                preferences.edit().putString("user", newId()).commit();
            }
            return preferences.getString("user", null);
        }

        private static String newId() {
            return UUID.randomUUID().toString().replace("-", "");
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String kind = intent == null ? null : intent.getStringExtra(EXTRA_KIND);
            BaseResp resp;
            if ("auth".equals(kind)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else if ("share".equals(kind)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
