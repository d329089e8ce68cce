/*
 * Wraps three server requests: a check of a phone number, a verification of that number with a
 * second string, and a name lookup within a school. The first two go through PhoneNumberCheckApi
 * and the last through WeatherNameCertificationApi. Each is composed with
 * RxHelper.rxSchedulerHelper and returned as an Observable of the raw JSON reply.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.PhoneNumberCheckApi;
import torvonia.com.net.easynotifies.api.WeatherNameCertificationApi;
import torvonia.com.net.easynotifies.contract.PhoneNumberContract;

public class PhoneNumberCheckModel extends BaseModel implements PhoneNumberContract.IPhoneNumberCheckModel {
    public static PhoneNumberCheckModel newInstance() {
        return new PhoneNumberCheckModel();
    }

    /**
     * The number is sent as given; no format check happens here.
     */
    @Override
    public Observable<JsonObject> getPhoneNumberCheck(String phoneNumber) {
        return RetrofitCreateHelper.getInstance().createApi(PhoneNumberCheckApi.class, PhoneNumberCheckApi.url)
                .getPhoneNumberCheck(phoneNumber)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Sends phone and s together to verifyNumber. Neither value is checked by the model, so any
     * validation rests with the API call.
     */
    @Override
    public Observable<JsonObject> verify(String phone, String s) {
        return RetrofitCreateHelper.getInstance().createApi(PhoneNumberCheckApi.class,PhoneNumberCheckApi.url)
                .verifyNumber(phone,s)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());


    }

    /**
     * Builds the same request as WeathernamecertificationModel.getNameCertificationResult, so both
     * models reach the one endpoint.
     */
    @Override
    public Observable<JsonObject> getNameCertificationResult(int schoolId, String name) {
        return  RetrofitCreateHelper.getInstance().createApi(WeatherNameCertificationApi.class, WeatherNameCertificationApi.url)
                .checkNameCertification(schoolId,name)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());

    }
}
