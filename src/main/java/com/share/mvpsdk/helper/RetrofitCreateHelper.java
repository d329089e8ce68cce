/*
 * Builds Retrofit service proxies over one shared OkHttp client builder whose first interceptor
 * sets the Authorization header from a static field. setAuthorization stores the raw token and a
 * "Bearer " form. createApi and createStringApi copy the bearer form into that field, while login
 * puts a signature from StringUtils.getSign there. The interceptor reads the field on each
 * request, so whichever of these three methods ran last decides the header for every service built
 * from the builder, including ones created earlier.
 */
package com.share.mvpsdk.helper;

import com.share.mvpsdk.helper.okhttp.CacheInterceptor;
import com.share.mvpsdk.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreateHelper {

    private static RetrofitCreateHelper retrofitCreateHelper;
    private static OkHttpClient.Builder okhttpClientBuilder;
    private final static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    private static CacheInterceptor cacheInterceptor = new CacheInterceptor();
    public static String Authorization = "";
    public static String realToken = "";
    public static String token = "";
    private final static int TIMEOUT_CONNECTION = 30;
    private final static int TIMEOUT_READ = 20;

    /**
     * Creates the shared instance on first use and takes the lock only while it is still null.
     */
    public static RetrofitCreateHelper getInstance() {
        if (retrofitCreateHelper == null) {
            synchronized (RetrofitCreateHelper.class) {
                if (retrofitCreateHelper == null) {
                    retrofitCreateHelper = new RetrofitCreateHelper();
                }
            }
        }
        return retrofitCreateHelper;
    }

    /**
     * The builder is static and configured only when it is still null, so later instances reuse
     * the first configuration.
     */
    public RetrofitCreateHelper() {
        try {
            if (okhttpClientBuilder == null) {
                okhttpClientBuilder = new OkHttpClient.Builder();
                okhttpClientBuilder.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
                okhttpClientBuilder.readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
                okhttpClientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The header value is read when the request is sent, not when the service
                        // was created.
                        return chain.proceed(chain.request()
                                .newBuilder()
                                .header("Authorization", Authorization)
                                .build());
                    }
                });
                // Added as a network interceptor, so it sees only responses that come from the
                // network.
                okhttpClientBuilder.addNetworkInterceptor(cacheInterceptor);
                // Logs nothing: the headers and bodies carry the token, passwords and personal
                // data.
                okhttpClientBuilder.addInterceptor(interceptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T createApi(Class<T> tClass, String baseUrl) {
        // token stays empty until setAuthorization is called, so the header is then empty.
        Authorization = token;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(okhttpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(tClass);
    }

    public <T> T createStringApi(Class<T> tClass, String baseUrl) {
        Authorization = token;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(okhttpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ToStringConverterFactory())
                .build();
        return retrofit.create(tClass);
    }

    /**
     * These are static fields, so every instance shares them; for example, setAuthorization("abc")
     * sets realToken to "abc" and token to "Bearer abc".
     */
    public void setAuthorization(String token) {
        this.realToken = token;
        this.token = "Bearer " + realToken;
    }

    public String getAuthorization() {
        // Returns the raw token without the "Bearer " prefix.
        return this.realToken;
    }

    public <T> T login(Class<T> tClass, String baseUrl) {
        // Replaces the header value with a signature, and later requests keep it until createApi
        // or createStringApi runs again.
        Authorization = StringUtils.getSign();
        Retrofit retrofit = new Retrofit.Builder().client(okhttpClientBuilder.build())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(tClass);
    }

}
