/*
 * Retrofit endpoints that request a captcha for a mobile number, verify a captcha, and update the
 * password for a mobile number.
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

public interface UpdatePasswordApi {
    /**
     * Constant only; Retrofit does not use it as a base URL.
     */
    String url = MyApp.BaseUrl;
    @GET("api/Account/Captcha")
    Observable<JsonObject> certificatePhone(@Query("mobile") String mobile);

    /**
     * The leading slash resolves from the host root, unlike the other two relative paths here.
     */
    @GET("/api/EasyN/CheckCaptchaIsRight")
    Observable<JsonObject> verifyNumber(@Query("mobile") String mobile, @Query("captcha") String captcha);

    @FormUrlEncoded
    @POST("api/EasyN/UpdatePassword")
    Observable<JsonObject> updatePassword(@Field("Mobile") String mobile, @Field("Newpass") String Newpass);
}
