/*
 * Fixes the HTTP method to PUT for subclasses; the URL and listener come from them.
 */
package talrifen.tuan.network.request;

public abstract class ABSBasePUTRequest<T> extends ABSBaseRequest<T> {

    public ABSBasePUTRequest(String url, ABSBaseRequest.Listener listener) {
        super(Method.PUT, url, listener);
    }

}
