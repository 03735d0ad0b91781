package talrifen.tuan;

/**
 * Addresses of the outside services, read from the config resources (res/values/config.xml), so a
 * setting points the app at the servers it talks to.
 */
public class Constants {

    /**
     * Base URL of the Firebase realtime database.
     */
    public static String getFBURL() {
        return TuanApplication.getAppContext().getString(R.string.firebase_url);
    }

    /**
     * Base URL of the WeChat web API (sns/oauth2/access_token, sns/userinfo).
     */
    public static String getWXURL() {
        return TuanApplication.getAppContext().getString(R.string.wx_api_url);
    }

    public static class Server {

        /**
         * Base URL of the app's REST server, without a trailing slash.
         */
        public static String getServerURL() {
            return TuanApplication.getAppContext().getString(R.string.server_url);
        }
    }
}
