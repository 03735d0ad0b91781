/*
 * Base for authenticated JSON POST calls. The constructor adds the key, bearer-token and
 * client-version headers. getBody asks the subclass for a body object through proposeRequestBody,
 * serialises it with GsonHandler and encodes it as UTF-8, to match the application/json content
 * type.
 */
package talrifen.tuan.network.request;

import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

import talrifen.tuan.AccountManager;
import talrifen.tuan.network.GsonHandler;

public abstract class ABSTokenedPOSTRequest<T> extends ABSBasePOSTRequest<T> {

    public ABSTokenedPOSTRequest(String url, ABSBaseRequest.Listener listener) {
        super(url, listener);
        addHeader("x-smartchat-key", "YOUR_SMARTCHAT_KEY");
        addHeader("Authorization", "Bearer " + AccountManager.ServerFields.SERVER_TOKEN);
        addHeader("client-version", "2.5.4");
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        String mRequestBody = GsonHandler.toJsonString(proposeRequestBody());

        try {
            // A null JSON string gives a null body, and an encoding failure is logged and also
            // returns null.
            result = mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
        }
        return result;
    }

    /**
     * Subclasses return the object to send; it is built and serialised again on every getBody
     * call.
     */
    protected abstract Object proposeRequestBody();
}
