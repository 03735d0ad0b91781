/*
 * Turns a raw HTTP response into a typed Volley result for the server's envelope format, and is
 * used by the requests that need no extra parsing. The body is decoded with the charset named in
 * the response headers, falling back to UTF-8.
 */
package talrifen.tuan.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import talrifen.tuan.network.response.APIError;

public class ResponseUtil {
    protected static final String PROTOCOL_CHARSET = "utf-8";

    public static <T> Response<T> parseAPIResponse(NetworkResponse response, Class<T> clazz) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            // data is checked before errors, so a body that has both counts as success. For
            // example, {"errors":[...]} on its own gives an APIError, and {} gives an
            // UnknownError.
            if (new JSONObject(json).has("data")) {
                return Response.success(GsonHandler.toObject(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } else if (new JSONObject(json).has("errors")) {
                return Response.error(new APIError(GsonHandler.toObject(json, APIError.ErrorResponse.class)));
            } else {
                return Response.error(new talrifen.tuan.network.response.UnknownError());
            }
        } catch (Exception e) {
            // Undecodable text, non-JSON bodies and Gson mapping failures all end here as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
