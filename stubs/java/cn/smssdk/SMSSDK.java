// Stand-in for the SMS verification SDK (cn.smssdk): makes verification codes itself and writes
// them to the log instead of sending a text, not the real library.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every call answers later, on the SDK's own thread, through all registered EventHandlers.
 * getVerificationCode makes a 4-digit code for the number and logs it under the tag "SMSSDK";
 * submitVerificationCode accepts that code once, for that number only. Errors come as a Throwable
 * whose message is JSON {"status": n, "detail": "..."}.
 */
public class SMSSDK {

    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    /** Country zone and the pattern a phone number of that country must match. */
    private static final String[][] COUNTRIES = {
            {"86", "^1\\d{10}$"},
            {"852", "^[5-9]\\d{7}$"},
            {"853", "^6\\d{7}$"},
            {"886", "^9\\d{8}$"},
            {"1", "^[2-9]\\d{9}$"},
            {"44", "^7\\d{9}$"},
            {"81", "^[789]0\\d{8}$"},
    };

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /** Codes waiting to be submitted, by "zone phone". Touched on the worker thread only. */
    private static final Map<String, String> pendingCodes = new HashMap<>();
    private static final Random random = new Random();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SMSSDK");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean readContacts) {
        Log.i(TAG, "initialized for app key " + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Answers with an ArrayList of HashMaps, each with the keys "zone" and "rule". */
    public static void getSupportedCountries() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, Object>> countries = new ArrayList<>();
                for (String[] country : COUNTRIES) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("zone", country[0]);
                    item.put("rule", country[1]);
                    countries.add(item);
                }
                answer(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, countries);
            }
        });
    }

    public static void getVerificationCode(final String country, final String phone) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (!isValidNumber(country, phone)) {
                    answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "手机号码格式错误"));
                    return;
                }
                String code = String.format("%04d", random.nextInt(10000));
                pendingCodes.put(country + " " + phone, code);
                Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
                answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
            }
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String key = country + " " + phone;
                if (code == null || !code.equals(pendingCodes.get(key))) {
                    answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
                    return;
                }
                pendingCodes.remove(key);
                HashMap<String, Object> data = new HashMap<>();
                data.put("country", country);
                data.put("phone", phone);
                answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
            }
        });
    }

    private static boolean isValidNumber(String country, String phone) {
        for (String[] supported : COUNTRIES) {
            if (supported[0].equals(country)) {
                return phone != null && phone.matches(supported[1]);
            }
        }
        return false;
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void answer(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
