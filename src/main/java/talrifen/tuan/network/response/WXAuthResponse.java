/*
 * Holds an access token, its lifetime in seconds, a refresh token, an openid and a scope.
 */
package talrifen.tuan.network.response;

import org.joda.time.DateTime;

public class WXAuthResponse {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    /**
     * Turns the relative lifetime into an absolute time: expires_in 7200 gives now plus 7,200,000
     * ms, returned as epoch milliseconds.
     */
    public long getExpireIn() {
        DateTime expire_date = new DateTime();
        expire_date = expire_date.plusSeconds(expires_in);
        return expire_date.toDate().getTime();
    }
}
