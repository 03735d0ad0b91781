/*
 * Builds one shared Retrofit client on first use, with an OkHttp interceptor that adds the key,
 * bearer token and client version headers to every request, and hands out API interface proxies
 * through create.
 */
package talrifen.tuan.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;

/**
 * Holds the one Retrofit instance for the app server's API interfaces (http.request). Every call
 * carries the same headers as the tokened Volley requests, read when the call is sent.
 */
public class RetrofitServiceManager {

    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from building
     * separate clients.
     */
    private static RetrofitServiceManager mInstance;

    private final Retrofit mRetrofit;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header replaces any value a service method already set for these names
                        // instead of adding a second one.
                        Request request = chain.request().newBuilder()
                                .header("x-smartchat-key", "YOUR_SMARTCHAT_KEY")
                                .header("Authorization", "Bearer " + AccountManager.ServerFields.SERVER_TOKEN)
                                .header("client-version", "2.5.4")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // Retrofit requires a base URL ending in '/', so the slash is appended to the server URL.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.Server.getServerURL() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitServiceManager();
        }
        return mInstance;
    }

    /**
     * Each call builds a new proxy of the interface over the same client and base URL.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
