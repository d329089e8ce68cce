/*
 * Retrofit GETs that request a captcha for a mobile number and check a captcha against that
 * number.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import torvonia.com.net.easynotifies.MyApp;

public interface PhoneNumberCheckApi {

    /**
     * Constant only; the base URL of these calls comes from the Retrofit builder.
     */
    String url = MyApp.BaseUrl;
    @GET("api/Account/ChangePhoneCaptcha")
    Observable<JsonObject> getPhoneNumberCheck(@Query("mobile") String mobile);


    @GET("api/EasyN/CheckCaptchaIsRight")
    Observable<JsonObject> verifyNumber(@Query("mobile") String mobile, @Query("captcha") String captcha);
}
