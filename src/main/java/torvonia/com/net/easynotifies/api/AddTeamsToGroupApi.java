/*
 * Retrofit endpoints for listing and handling notice and group applications, each returning the
 * raw body as an RxJava Observable of String.
 */
package torvonia.com.net.easynotifies.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AddTeamsToGroupApi {
    @POST("api/EasyNoticeGroup/GetNoticeApplyList")
    Observable<String> getNoticeApplyList(@Body RequestBody requestBody);
    @POST("api/EasyNoticeGroup/GetGroupApplyList")
    Observable<String> getGroupApplyList(@Body RequestBody requestBody);

    /**
     * Each map entry becomes a query parameter; Retrofit rejects a null key or value when building
     * the call.
     */
    @GET("api/EasyNoticeGroup/HandleNoticeApplyInfo")
    Observable<String> handleNoticeApplyInfo(@QueryMap Map<String,String> params);

    /**
     * The boxed id and type are left out of the URL when null, while the primitive messageId and
     * groupId are always sent.
     */
    @GET("api/EasyNoticeGroup/HandleGroupApplyInfo")
    Observable<String> handleGroupApplyInfo(@Query("ID") Integer id,@Query("type") Integer type,@Query("MessageId") int messageId,@Query("SchoolId") String schoolId,@Query("groupId") int groupId);
}
