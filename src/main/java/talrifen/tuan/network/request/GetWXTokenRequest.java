/*
 * Builds a GET to WeChat's OAuth token endpoint. The constructor adds four query parameters, which
 * the base class appends to the URL in insertion order. parseNetworkResponse decodes the body in
 * the charset from the response headers, falling back to UTF-8. It rejects error bodies and maps
 * the rest with Gson, so the listener gets either onSuccess or onErrorResponse.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import talrifen.tuan.Constants;
import talrifen.tuan.network.GsonHandler;
import talrifen.tuan.network.response.WXAuthResponse;
import talrifen.tuan.network.response.WXError;

/**
 * Trades the code of a WeChat authorization for the WeChat access token, refresh token, open id
 * and union id. An "errcode" answer is delivered as a WXError.
 */
public class GetWXTokenRequest extends ABSBaseGETRequest<GetWXTokenRequest.WXTokenResponse> {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public GetWXTokenRequest(String code, Listener listener) {
        super(Constants.getWXURL() + "/sns/oauth2/access_token", listener);
        addParam("appid", WX_APP_ID);
        addParam("secret", WX_APP_SECRET);
        addParam("code", code);
        addParam("grant_type", "authorization_code");
    }

    @Override
    protected Response<WXTokenResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Checked before Gson, which would otherwise map an error body into a response with
            // null fields.
            if (new JSONObject(json).has("errcode")) {
                return Response.error(new WXError());
            }
            return Response.success(GsonHandler.toObject(json, WXTokenResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad JSON, an unknown charset or a Gson failure all reach onErrorResponse as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Gson matches fields to JSON keys by name, so unionid must keep the server's lowercase
     * spelling.
     */
    public static class WXTokenResponse extends WXAuthResponse {
        public String unionid;
    }

    public interface Listener extends ABSBaseRequest.Listener<WXTokenResponse> {
    }
}
