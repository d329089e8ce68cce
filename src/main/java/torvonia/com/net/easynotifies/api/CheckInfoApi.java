/*
 * Retrofit endpoints that fetch a user's profile by mobile, school and role, and submit a
 * registration, with both results parsed as Gson JsonObject.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckInfoApi {
    @GET("api/EasyN/GetUserMessageByUser")
    Observable<JsonObject> getUserInfo(@Query("Mobile") String mobile, @Query("SchoolId") int schoolId, @Query("RoleId") int roleId);

    /**
     * Sent as a form body; a null String field is omitted from the form, while the int fields are
     * always present.
     */
    @FormUrlEncoded
    @POST("api/EasyN/CheckUserIsExistByPhoneNew")
    Observable<JsonObject> register(@Field("type") int type, @Field("phoneNumber") String phoneNumber, @Field("schoolId") int schoolId, @Field("roleId") int roleId,
                                    @Field("name") String name, @Field("schoolName") String schoolName, @Field("school_area") String schoolArea,
                                    @Field("weixinorqqId") String weixinorqqId);
}
