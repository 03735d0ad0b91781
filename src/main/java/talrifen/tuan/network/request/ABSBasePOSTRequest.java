/*
 * Fixes the HTTP method to POST for subclasses; the URL and listener come from them.
 */
package talrifen.tuan.network.request;

public abstract class ABSBasePOSTRequest<T> extends ABSBaseRequest<T> {

    public ABSBasePOSTRequest(String url, ABSBaseRequest.Listener listener) {
        super(Method.POST, url, listener);
    }

}
