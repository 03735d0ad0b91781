/*
 * A VolleyError built with no message or cause, kept as its own type.
 */
package talrifen.tuan.network.response;

import com.android.volley.VolleyError;

public class WXError extends VolleyError {

    public WXError() {
        super();
    }
}
