/*
 * Base for GET requests that adds the API key, bearer token and client-version headers. The token
 * is read once, when the request is constructed.
 */
package talrifen.tuan.network.request;

import talrifen.tuan.AccountManager;

public abstract class ABSTokenedGETRequest<T> extends ABSBaseGETRequest<T> {

    public ABSTokenedGETRequest(String url, ABSBaseRequest.Listener listener) {
        super(url, listener);
        addHeader("x-smartchat-key", "YOUR_SMARTCHAT_KEY");
        addHeader("Authorization", "Bearer " + AccountManager.ServerFields.SERVER_TOKEN);
        addHeader("client-version", "2.5.4");
    }

}
