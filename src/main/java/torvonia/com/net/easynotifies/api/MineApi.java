/*
 * A Retrofit form POST that searches schools by area name and keyword, returning a JsonObject.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import torvonia.com.net.easynotifies.MyApp;

public interface MineApi {
    /**
     * Implicitly public static final. It does not set where calls go; that comes from the Retrofit
     * builder.
     */
    String url = MyApp.BaseUrl;

    /**
     * The leading slash resolves the path from the host root, dropping any path segment in the
     * base URL.
     */
    @FormUrlEncoded
    @POST("/api/ParentHelper/GetAreaSchool")
    Observable<JsonObject> getSchoolListResult(@Field("areaName") String areaName, @Field("Keyword") String Keyword);

}
