/*
 * Turns a Volley request failure into one of the ERROR_CODE_ values and, if asked, a long toast
 * with a message for the user. The shorter overloads funnel into the four-argument handleError,
 * filling in the app context and showing the toast by default. That method tests the error's type
 * in a fixed order. For unclassified errors it tries to read a message from the server's JSON body
 * before falling back to the caller's default text.
 */
package talrifen.tuan.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.network.response.APIError;
import talrifen.tuan.network.response.WXError;
import talrifen.tuan.util.WXUtil;

/**
 * Volley error wrapper for API network
 */
public class ErrorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorHandler.class);

    public static final int ERROR_CODE_DEFAULT = 1;
    public static final int ERROR_CODE_NO_NETWORK = 3;
    public static final int ERROR_CODE_TIME_OUT = 4;
    public static final int ERROR_CODE_API_ERROR = 5;
    public static final int ERROR_CODE_WX_ERROR = 6;

    /**
     * Error of default case.
     */
    public static int handleError(VolleyError error, String defaultMsg) {
        // Only this overload logs; the log line is the error's text directly followed by
        // defaultMsg, with no separator.
        LOGGER.error(error.toString() + defaultMsg);
        return handleError(error, TuanApplication.getAppContext(), defaultMsg);
    }

    public static int handleError(VolleyError error, Context context, String defaultMsg) {
        return handleError(error, context, defaultMsg, true);
    }

    /**
     * Error handling for network.
     */
    public static int handleError(VolleyError error, Context context, String defaultMsg, boolean isShowToast) {

        // A null context falls back to the application context, so the no-network string and toast
        // can still resolve.
        if (context == null) {
            context = TuanApplication.getAppContext();
        }

        if (error instanceof NoConnectionError) {
            //Network
            if (isShowToast) displayText(context, context.getString(R.string.error_no_network));
            return ERROR_CODE_NO_NETWORK;
        } else if (error instanceof APIError) {
            APIError apiError = (APIError) error;
            if (isShowToast) displayText(context, apiError.getResponse().getMessage());
            return ERROR_CODE_API_ERROR;
        } else if (error instanceof WXError) {
            //未登录，进行登录操作
            WXUtil.authWithWX();
            if (isShowToast) displayText(context, defaultMsg);
            return ERROR_CODE_WX_ERROR;
        } else {
            // When the body yields a message, the method returns ERROR_CODE_DEFAULT at once, so a
            // TimeoutError carrying such a body is never reported as ERROR_CODE_TIME_OUT. The
            // bytes are decoded with the platform default charset.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String networkResponse = new String(error.networkResponse.data);
                String serverMsg = parseMsgContent(networkResponse);
                if (!TextUtils.isEmpty(serverMsg)) {
                    if (isShowToast) displayText(context, serverMsg);
                    return ERROR_CODE_DEFAULT;
                }
            }
            if (!TextUtils.isEmpty(defaultMsg)) {
                if (isShowToast) displayText(context, defaultMsg);
            }
        }
        // Reached by unclassified errors without a server message, after the default text, if any,
        // has been shown.
        if (error instanceof TimeoutError) {
            return ERROR_CODE_TIME_OUT;
        }
        return ERROR_CODE_DEFAULT;
    }

    private static void displayText(Context context, String text) {
        // Skips a null context and empty text, so a missing server message or defaultMsg shows
        // nothing rather than a blank toast.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    //Parsing the network response.
    private static String parseMsgContent(String networkResponse) {
        // Expects a body like {"errors":[{"message":"Name taken"}]} and returns "Name taken".
        // Invalid JSON, a missing or empty errors array, or a first entry without message throws
        // inside the try and yields null.
        if (!TextUtils.isEmpty(networkResponse)) {
            try {
                JSONObject serverData = new JSONObject(networkResponse);
                JSONArray errorsJsonArray = serverData.getJSONArray("errors");
                JSONObject errorJsonObject = errorsJsonArray.getJSONObject(0);
                return errorJsonObject.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
