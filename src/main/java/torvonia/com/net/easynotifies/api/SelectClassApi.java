/*
 * Retrofit form POSTs that list a school's classrooms with their devices, and share a message to
 * the given ids until an end time.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SelectClassApi {
    @FormUrlEncoded
    @POST("api/XAWebCommon/GetList_ClassRoomDevice")
    Observable<JsonObject> getClassAndDevice(@Field("schoolId") int schoolId);


    /**
     * ids travels as one String field, so any list must be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("api/EasyMessage/ShareToYunCloud")
    Observable<JsonObject> shareToYunCLoud(@Field("ids") String ids, @Field("endTime") String endTime, @Field("messageId") int messageId);
}
