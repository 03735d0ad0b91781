package talrifen.tuan.network.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's Volley requests: the listener gets both the parsed result (onSuccess) and the
 * error (onErrorResponse). Headers and parameters are collected with addHeader/addParam; for GET
 * the parameters go into the URL's query string, for the other methods into getParams().
 */
public abstract class ABSBaseRequest<T> extends Request<T> {

    private final Listener<T> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public ABSBaseRequest(int method, String url, Listener listener) {
        super(method, url, listener);
        mListener = listener;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public void addParam(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return getMethod() == Method.GET ? null : mParams;
    }

    /**
     * For GET the parameters are appended URL-encoded, e.g. addParam("page[size]", 20) gives
     * "...?page%5Bsize%5D=20".
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getMethod() != Method.GET || mParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (!first) builder.append('&');
            first = false;
            builder.append(Uri.encode(entry.getKey())).append('=');
            if (entry.getValue() != null) builder.append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * Keyed on the full URL: the queue merges in-flight requests and cached answers by this key,
     * and requests of one path with other parameters must stay apart.
     */
    @Override
    public String getCacheKey() {
        return getMethod() + ":" + getUrl();
    }

    /**
     * The JSON:API body the server reads: {"data": {"attributes": attributes}}.
     */
    protected static Map<String, Object> attributesBody(Map<String, Object> attributes) {
        Map<String, Object> data = new HashMap<>();
        data.put("attributes", attributes);
        Map<String, Object> body = new HashMap<>();
        body.put("data", data);
        return body;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onSuccess(response);
        }
    }

    public interface Listener<T> extends Response.ErrorListener {
        void onSuccess(T response);
    }
}
