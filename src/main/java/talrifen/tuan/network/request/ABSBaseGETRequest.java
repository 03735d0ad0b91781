package talrifen.tuan.network.request;

public abstract class ABSBaseGETRequest<T> extends ABSBaseRequest<T> {

    /**
     * Fixes the HTTP method to GET; subclasses supply only the URL and listener.
     */
    public ABSBaseGETRequest(String url, ABSBaseRequest.Listener listener) {
        super(Method.GET, url, listener);
    }

}
