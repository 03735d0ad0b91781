/*
 * Refreshes a WeChat OAuth access token on its own thread with the refresh_token grant. run sends
 * the request and parses the reply; a reply without errcode is passed to onComplete with the new
 * tokens and an absolute expiry in epoch milliseconds. A reply with errcode sends a new user-info
 * authorization request through the application's WeChat API, then reports onError, as does any
 * exception. Listener callbacks run on this thread, not the UI thread.
 */
package talrifen.tuan.task;

import android.text.TextUtils;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

import talrifen.tuan.TuanApplication;

public class RefreshWechatThread extends Thread {
    private final static String REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    private final static String USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private EventListener listener;
    private final static String TAG = "RefreshWechatThread";

    private String code, appid, refreshToken;



    public RefreshWechatThread(String appid, String refreshToken, EventListener eventListener) {
        this.listener = eventListener;
        this.appid = appid;
        this.refreshToken = refreshToken;
    }


    @Override
    public void run() {
        super.run();

        String jsonResult = null;
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appid", appid);
            params.put("refresh_token", refreshToken);
            params.put("grant_type", "refresh_token");
            jsonResult = getJsonResultByUrlPath(REFRESH_TOKEN_URL, params);

            JSONObject jsonObject = new JSONObject(jsonResult);

            // An absent or empty errcode is taken as success.
            if(TextUtils.isEmpty(jsonObject.optString("errcode", ""))) {
                String accessToken = jsonObject.optString("access_token", "");
                String refreshToken = jsonObject.optString("refresh_token", "");
                String openid = jsonObject.optString("openid", "");
                int expires_in = jsonObject.optInt("expires_in", 0);
                DateTime expire_date = new DateTime();
                // Example: expires_in 7200 gives now plus two hours; a missing value gives 0, so
                // the expiry is now.
                expire_date = expire_date.plusSeconds(expires_in);

                if(listener != null) {
                    listener.onComplete(accessToken, refreshToken, openid, expire_date.toDate().getTime());
                }

                // Returns early so the success path never reaches onError below.
                return;
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_user_info";
                // Falls through after sending, so the listener still gets onError.
                TuanApplication.getAppContext().getWX_API().sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(listener != null) {
            listener.onError();
        }
    }

    private String getJsonResultByUrlPath(String urlPath, HashMap<String, String> params) {
        // Stays "" on failure, which makes the JSONObject constructor in run throw and leads to
        // onError.
        String jsonResult = "";
        try {
            // The true argument URL-encodes the parameters into the query string.
            jsonResult = HttpRequest.get(urlPath, params, true).body();
            Log.i(TAG, "urlPath " + urlPath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return jsonResult;
    }

    public interface EventListener {
        void onComplete(String accessToken, String refreshToken, String openid, long expireTime);
        void onError();
    }
}
