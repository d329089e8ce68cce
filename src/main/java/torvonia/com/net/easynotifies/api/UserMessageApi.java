/*
 * A Retrofit GET that loads a user's message profile by mobile, school id and role id.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import torvonia.com.net.easynotifies.MyApp;

public interface UserMessageApi {
    /**
     * Constant only; the Retrofit builder supplies the base URL.
     */
    String url = MyApp.BaseUrl;

    @GET("api/EasyN/GetUserMessageByUser")
    Observable<JsonObject> getUserMessageByUser(@Query("Mobile") String mobile, @Query("SchoolId") int schoolId, @Query("RoleId") int roleId);
}
