/*
 * A single Retrofit GET that sends an image URL as the url query parameter and returns a
 * JsonObject.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FaceApi {
    @GET("api/EasyMessage/UpdateFace")
    Observable<JsonObject> updateFace(@Query("url") String url);
}
