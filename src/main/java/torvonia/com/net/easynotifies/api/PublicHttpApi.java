/*
 * Retrofit endpoints shared across screens: current user, comments, teacher signatures, account
 * linking, face update, shares, unhandled and unread counts, and deleting classes or messages.
 * Each returns a Gson JsonObject in an RxJava Observable.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PublicHttpApi {

    /**
     * POST with no parameters; Retrofit sends an empty body.
     */
    @POST("api/EasyMessage/GetUser")
    Observable<JsonObject> getUserInfo();

    @FormUrlEncoded
    @POST("api/EasyMessage/AddMessageComment")
    Observable<JsonObject> addMessageComment(@Field("type") int type, @Field("messageId") int messageId, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("api/Teacher/GetTeacherSign")
    Observable<JsonObject> getTeacherSign(@Field("schoolId") int schoolId);

    @GET("api/Teacher/UpdateSigns")
    Observable<JsonObject> updateSigns(@Query("schoolId") int schoolId, @Query("sign") String sign);


    @GET("api/EasyN/UpdateUserMoreId")
    Observable<JsonObject> updateUserMoreId(@Query("Type") int type, @Query("mobile") String mobile, @Query("TelOrQQorWeixinCode") String TelOrQQorWeixinCode);

    /**
     * Unlike FaceApi.updateFace, this also sends the user name as the name query parameter.
     */
    @GET("api/EasyMessage/UpdateFace")
    Observable<JsonObject> updateFace(@Query("url") String url, @Query("name") String userName);

    @FormUrlEncoded
    @POST("api/EasyMessage/AddShare")
    Observable<JsonObject> addShare(@Field("messageId") int messageId, @Field("type") int type);

    @GET("api/EasyNoticeGroup/getNoHandelCount")
    Observable<JsonObject> getNoHandelCount();
    //GetNoReadCount
    @GET("api/EasyMessage/GetNoReadCount")
    Observable<JsonObject> getNoReadCount(@Query("schoolId") int schoolId);

    /**
     * ClassId here and id in deleteMessage are primitive ints, so they are always present in the
     * query.
     */
    @GET("api/EasyN/DeleteClassByTeacher")
    Observable<JsonObject> deleteClassByTeacher(@Query("ClassId") int ClassId);
    @GET("api/EasyMessage/DeleteMessage")
    Observable<JsonObject> deleteMessage(@Query("id") int id);


}
