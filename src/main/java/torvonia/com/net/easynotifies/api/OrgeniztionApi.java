/*
 * Retrofit endpoints that delete a custom grouping through query parameters and transmit a message
 * to groups and users.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface OrgeniztionApi {
    /**
     * Every map entry becomes a query parameter; a null key or value makes Retrofit fail the call.
     */
    @GET("api/School/delCustomGrouping")
    Observable<String> delCustomGrouping(@QueryMap Map<String,String> params);

    /**
     * Each element of groups and userIds is sent as its own form field under the same name; a null
     * array sends no field.
     */
    @FormUrlEncoded
    @POST("api/EasyMessage/Transmit")
    Observable<JsonObject> transmit(@Field("schoolId") int schoolId, @Field("id") int id, @Field("isZuZhiJiaGou") int isZuZhiJiaGou, @Field("isXingZhengBanJi") int isXingZhengBanJi, @Field("groups") String[] groups, @Field("userIds") String[] userIds);

}
