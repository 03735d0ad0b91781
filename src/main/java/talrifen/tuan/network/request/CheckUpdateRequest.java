/*
 * Asks the server for the current app version information. The client's version and platform are
 * sent as query parameters, and the reply goes through the shared envelope parser into a
 * VersionResponse.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

public class CheckUpdateRequest extends ABSTokenedGETRequest<CheckUpdateRequest.VersionResponse> {
    private static final String VERSION_URL = Constants.Server.getServerURL() + "/api/v2/app_version";

    public CheckUpdateRequest(Listener listener) {
        super(VERSION_URL, listener);
        addParam("client_version", "2.5.4");
        addParam("client_platform", "android");
    }

    @Override
    protected Response<VersionResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, VersionResponse.class);
    }

    /**
     * Holds the parsed data object: the latest appVersion, a mandatoryUpgradeLevel, and one
     * upgrade link per platform.
     */
    public static class VersionResponse {
        public Data data;

        public static class Data {
            public String appVersion;
            public int mandatoryUpgradeLevel;
            public UpgradeURL upgradeURL;

            public static class UpgradeURL {
                public String android;
                public String ios;
            }
        }
    }


    /**
     * Callback type narrowed to VersionResponse, so callers receive the parsed version data.
     */
    public interface Listener extends ABSBaseRequest.Listener<VersionResponse> {
    }
}
