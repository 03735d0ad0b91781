/*
 * Carries a parsed server error body inside a VolleyError so Volley error callbacks can reach it
 * through getResponse.
 */
package talrifen.tuan.network.response;

import com.android.volley.VolleyError;

import java.util.List;

public class APIError extends VolleyError{

    private ErrorResponse response;

    public APIError(ErrorResponse response) {
        this.response = response;
    }

    public ErrorResponse getResponse() {
        return response;
    }

    public static class ErrorResponse {

        public class Message {

            String message;

        }

        public List<Message> errors;

        public String getMessage() {

            // Returns the first error's message, or an empty string when errors is null or empty;
            // later messages are not read.
            return (errors != null && errors.size() > 0) ? errors.get(0).message : "";

        }

    }

}
