/*
 * A Retrofit form POST that fetches one page of messages of a given type for a school, selected by
 * pageIndex and parsed as a JsonObject.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyMessageListApi {
    @FormUrlEncoded
    @POST("api/EasyMessage/GetMessageList")
    Observable<JsonObject> getMessageList(@Field("type") int type, @Field("schoolId") int schoolId, @Field("pageIndex") int pageIndex);

}
