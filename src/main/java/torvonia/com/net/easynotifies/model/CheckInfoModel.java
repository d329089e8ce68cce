/*
 * Wraps the user lookup, registration and certification requests as JsonObject observables, each
 * composed with RxHelper's scheduler transformer. getUserInfo and registerInfo go to CheckInfoApi
 * at MyApp.BaseUrl, while certificateUser and getCurrUser go to WeatherNameCertificationApi at its
 * own url.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.CheckInfoApi;
import torvonia.com.net.easynotifies.api.WeatherNameCertificationApi;
import torvonia.com.net.easynotifies.contract.CheckInfoContract;

public class CheckInfoModel implements CheckInfoContract.CheckInfoModel{
    @Override
    public Observable<JsonObject> getUserInfo(String username, int page, int pageSize) {
        return RetrofitCreateHelper.getInstance().createApi(CheckInfoApi.class,MyApp.BaseUrl).getUserInfo(username,page,pageSize)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<JsonObject> registerInfo(int schoolId, String phone, int gradeid, int type, String name, String IdNumber, String gardianphone, String validateCode) {
        // Arguments reach the API's register method in exactly the order they are received, so
        // reordering this parameter list would silently mismatch fields.
        return  RetrofitCreateHelper.getInstance().createApi(CheckInfoApi.class,MyApp.BaseUrl)
                .register(schoolId, phone, gradeid, type, name, IdNumber, gardianphone, validateCode).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<JsonObject> certificateUser(String certifitionName, String certifitionpwd) {
        // Built through RetrofitCreateHelper.login instead of createApi, and it always sends the
        // literal "password" ahead of the name and password.
        return  RetrofitCreateHelper.getInstance().login(WeatherNameCertificationApi.class,WeatherNameCertificationApi.url)
                .certificateUser("password",certifitionName,certifitionpwd).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<JsonObject> getCurrUser() {
        // Uses plain createApi on the same url as certificateUser, so it does not go through the
        // login builder.
        return  RetrofitCreateHelper.getInstance().createApi(WeatherNameCertificationApi.class,WeatherNameCertificationApi.url)
                .getCurrUser().compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    public static CheckInfoModel newInstance(){
        return new CheckInfoModel();
    }
}
