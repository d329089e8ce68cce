/*
 * Retrofit endpoints that obtain a token by form login, check whether an account is registered,
 * and call GetBindingSchool for the current user.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import torvonia.com.net.easynotifies.MyApp;

public interface WeatherNameCertificationApi {
    String url = MyApp.BaseUrl;

    /**
     * Token is a relative path, so it resolves under the base URL. The credentials go in the form
     * body, not the URL.
     */
    @FormUrlEncoded
    @POST("Token")
    Observable<JsonObject> certificateUser(@Field("grant_type") String grant_type, @Field("username") String username, @Field("password") String password);

    @GET("api/EasyN/CheckUserIsRegister")
    Observable<JsonObject> checkNameCertification(@Query("Type") int Type, @Query("TelOrQQorWeixinCode") String TelOrQQorWeixinCode);

    /**
     * POST with no parameters, so Retrofit sends an empty body.
     */
    @POST("api/EasyMessage/GetBindingSchool")
    Observable<JsonObject> getCurrUser();
}
