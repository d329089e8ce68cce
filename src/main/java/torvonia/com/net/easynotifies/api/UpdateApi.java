/*
 * Retrofit GET for the server's version record of an app type; the leading slash resolves it from
 * the host root.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateApi {
    @GET("/api/Common/AppVersion")
    Observable<JsonObject> getVersionFromServer(@Query("appType") int appType);
}
