/*
 * Talks to WeatherNameCertificationApi for three requests: a name check within a school, sign-in
 * with a username and password, and fetching the current user. Unlike the other models here it
 * does not extend BaseModel. Each request is composed with RxHelper.rxSchedulerHelper and returned
 * as an Observable of the raw JSON reply.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.WeatherNameCertificationApi;
import torvonia.com.net.easynotifies.contract.WeathernamecertificationConstract;

public class WeathernamecertificationModel implements WeathernamecertificationConstract.IWeathernamecertificationModel {
    /**
     * schoolId and name are sent unchanged to checkNameCertification.
     */
    @Override
    public Observable<JsonObject> getNameCertificationResult(int schoolId, String name) {

        return RetrofitCreateHelper.getInstance().createApi(WeatherNameCertificationApi.class, WeatherNameCertificationApi.url)
                .checkNameCertification(schoolId, name)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());

    }

    /**
     * Builds the interface with login() instead of createApi(), unlike the other two calls here.
     * It passes the fixed string "password" ahead of the username and password.
     */
    @Override
    public Observable<JsonObject> certificateUser(String username, String password) {
        return RetrofitCreateHelper
                .getInstance()
                .login(WeatherNameCertificationApi.class,WeatherNameCertificationApi.url)
                .certificateUser("password",username,password)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());

    }

    /**
     * Takes no arguments, so the request carries no user id from this model.
     */
    @Override
    public Observable<JsonObject> getCurrUser() {
        return RetrofitCreateHelper.getInstance().createApi(WeatherNameCertificationApi.class, WeatherNameCertificationApi.url)
                .getCurrUser()
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Plain factory; the model has no fields.
     */
    public static WeathernamecertificationModel newInstance() {
        return new WeathernamecertificationModel();
    }
}
