/*
 * A VolleyError built with no message or cause.
 */
package talrifen.tuan.network.response;

import com.android.volley.VolleyError;

public class UnknownError extends VolleyError {

    public UnknownError() {
        super();
    }
}
