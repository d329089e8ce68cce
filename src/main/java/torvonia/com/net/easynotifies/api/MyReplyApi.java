/*
 * A Retrofit form POST that fetches one page of message comments for a school, selected by
 * pageIndex.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import torvonia.com.net.easynotifies.MyApp;

public interface MyReplyApi {

    /**
     * Interface constant read once at class initialization; Retrofit ignores it when building
     * calls.
     */
    String url = MyApp.BaseUrl;
    @FormUrlEncoded
    @POST("api/EasyMessage/GetMessageComment")
    Observable<JsonObject> getMyReply(@Field("schoolId") int schoolId, @Field("pageIndex") int pageIndex);

}
