/*
 * Builds a GET to WeChat's userinfo endpoint and parses the reply the same way as
 * GetWXTokenRequest. The body is decoded in the header charset or UTF-8, an errcode body is
 * rejected before Gson runs, and any exception is wrapped in a ParseError. The token and open id
 * are read from AccountManager when the request is built, so it must be created after they are
 * saved.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.network.GsonHandler;
import talrifen.tuan.network.response.WXError;

/**
 * Reads the WeChat profile of the user whose WeChat token and open id AccountManager holds (see
 * AccountManager.saveWXLoginInfo). An "errcode" answer is delivered as a WXError.
 */
public class GetWXUserInfoRequest extends ABSBaseGETRequest<GetWXUserInfoRequest.WXUserInfoResponse> {

    public GetWXUserInfoRequest(Listener listener) {
        super(Constants.getWXURL() + "/sns/userinfo", listener);
        addParam("access_token", AccountManager.WXFields.WX_ACCESS_TOKEN);
        addParam("openid", AccountManager.WXFields.WX_OPEN_ID);
    }

    @Override
    protected Response<WXUserInfoResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            if (new JSONObject(json).has("errcode")) {
                return Response.error(new WXError());
            }
            return Response.success(GsonHandler.toObject(json, WXUserInfoResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The field names are the JSON keys that Gson matches. sex holds the 0/1/2 code that User.Sex
     * indexes; an absent key leaves 0, which maps to UNKNOWN.
     */
    public static class WXUserInfoResponse {
        public String openid;
        public String nickname;
        public int sex;
        public String headimgurl;
        public String unionid;
    }

    public interface Listener extends ABSBaseRequest.Listener<WXUserInfoResponse> {
    }
}
