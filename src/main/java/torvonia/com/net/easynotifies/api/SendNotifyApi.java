/*
 * Retrofit endpoints that send a message and list the message templates of a type for a school.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SendNotifyApi {
    /**
     * Form POST with thirteen fields. groups and userIds each expand to one field per element, and
     * null String fields such as str or signature are omitted.
     */
    @FormUrlEncoded
    @POST("api/EasyMessage/AddEasyMessage")
    Observable<JsonObject> sendNotify(@Field("type") int type, @Field("schoolId") int schoolId, @Field("isRemind") int isRemind, @Field("templateId") int templateId, @Field("sendType") int sendType, @Field("isZuZhiJiaGou") int isZuZhiJiaGou, @Field("isXingZhengBanJi") int isXingZhengBanJi, @Field("groups") String[] groups, @Field("userIds") String[] userIds, @Field("str") String str, @Field("content") String content, @Field("signature") String signature, @Field("groupType") int groupType);

    @GET("api/EasyMessage/GetTemplateList")
    Observable<JsonObject> getTemplateList(@Query("type") int type, @Query("schoolid") int schoolid);
}
