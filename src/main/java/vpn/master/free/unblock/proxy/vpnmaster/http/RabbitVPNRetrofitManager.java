/*
 * Builds and holds the app's Retrofit client: the base URL from the app globals, an OkHttp client
 * with fixed timeouts, retry and a cookie interceptor, a Gson converter over one lenient Gson, and
 * an RxJava call adapter so API methods return Observables. The singleton constructor stores the
 * Retrofit in a static field that create reads, so getInstance must run before create. The
 * interceptor keeps the session cookie in a static string shared by every request.
 */
package vpn.master.free.unblock.proxy.vpnmaster.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;

/**
 *
 * Create Factory Class for Retrofit
 */

public class RabbitVPNRetrofitManager {
    private static Retrofit rabbitvpn_retrofit;
    private static Gson rabbitvpn_mGson;
    private static volatile RabbitVPNRetrofitManager rabbitvpn_instance;
    private static String rabbitvpn_cookie="";

    private RabbitVPNRetrofitManager() {
        rabbitvpn_retrofit = new Retrofit.Builder()//Base URL of the request interface
                .baseUrl(RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE)
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create(gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Only forgets the instance; the static Retrofit stays until the next getInstance constructs a
     * new one and overwrites it.
     */
    public static void reset() {
        rabbitvpn_instance = null;
    }

    //Singleton
    public static RabbitVPNRetrofitManager getInstance() {
        if (rabbitvpn_instance == null) {
            synchronized (RabbitVPNRetrofitManager.class) {
                if (rabbitvpn_instance == null) {
                    rabbitvpn_instance = new RabbitVPNRetrofitManager();
                }
            }
        }
        return rabbitvpn_instance;
    }


    /**
     * Returns a proxy of the API interface from the Retrofit most recently built by the
     * constructor.
     */
    public <T> T create(final Class<T> service) {
        return rabbitvpn_retrofit.create(service);
    }

    private static OkHttpClient httpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//Connect timeout
                .readTimeout(20, TimeUnit.SECONDS)//Read timeout
                .writeTimeout(20, TimeUnit.SECONDS)//Write timeout
                .retryOnConnectionFailure(true)//Retry when the connection fails
                .addInterceptor(new RabbitVPNCommonInterceptor())
                .build();
    }

    //Shared Gson instance used by the Retrofit converter
    public static Gson gson() {
        if (rabbitvpn_mGson == null) {
            synchronized (RabbitVPNRetrofitManager.class) {
                rabbitvpn_mGson = new GsonBuilder()
                        .setLenient()  //Accept malformed JSON
                        .create();
            }
        }
        return rabbitvpn_mGson;
    }

    /**
     * Keeps the server's session cookie in rabbitvpn_cookie: stores Set-Cookie, sends it as Cookie.
     */
    static class RabbitVPNCommonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // An empty cookie, the starting value, sends no Cookie header; otherwise the stored
            // cookie replaces any Cookie header already on the request.
            if (!rabbitvpn_cookie.isEmpty()) {
                request = request.newBuilder().header("Cookie", rabbitvpn_cookie).build();
            }
            Response response = chain.proceed(request);
            List<String> setCookies = response.headers("Set-Cookie");
            // A response without Set-Cookie leaves the stored cookie as is; a response with any
            // Set-Cookie replaces it wholly.
            if (!setCookies.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                for (String setCookie : setCookies) {
                    // Keeps only each header's name=value before the first semicolon, joined by ";
                    // ": headers "a=1; Path=/" and "b=2; HttpOnly" give "a=1; b=2".
                    cookie.append(cookie.length() == 0 ? "" : "; ").append(setCookie.split(";", 2)[0]);
                }
                rabbitvpn_cookie = cookie.toString();
            }
            return response;
        }
    }

}
