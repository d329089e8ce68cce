/*
 * Covers three password-change requests through UpdatePasswordApi: ask for a code for a phone,
 * verify a code, and set a new password. Each returns an Observable of the raw JSON reply. The
 * model stores nothing between calls, so the caller must carry the phone number from one step to
 * the next.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.UpdatePasswordApi;
import torvonia.com.net.easynotifies.contract.UpdatePasswordContract;

public class UpdatePasswordModel extends BaseModel
        implements UpdatePasswordContract.IUpdatePasswordModel {
    /**
     * Calls the API's certificatePhone for the given number and composes the result with
     * RxHelper.rxSchedulerHelper.
     */
    @Override
    public Observable<JsonObject> getPhoneVerifyNumber(String phone) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(UpdatePasswordApi.class, UpdatePasswordApi.url)
                .certificatePhone(phone)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Sends phone and code together; whether they match is decided by the reply, not here.
     */
    @Override
    public Observable<JsonObject> verifyNumber(String phone, String code) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(UpdatePasswordApi.class, UpdatePasswordApi.url)
                .verifyNumber(phone,code)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Sends newPsw exactly as given; no length or confirmation check is done in this model.
     */
    @Override
    public Observable<JsonObject> updatePassword(String phone, String newPsw) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(UpdatePasswordApi.class, UpdatePasswordApi.url)
                .updatePassword(phone,newPsw)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    public static UpdatePasswordModel  newInstance() {
        return new UpdatePasswordModel();
    }
}
