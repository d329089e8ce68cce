/*
 * Fetches one page of messages for a user id from UserMessageApi and returns the raw JsonObject
 * reply as an RxJava Observable.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.UserMessageApi;
import torvonia.com.net.easynotifies.contract.UserMessageContract;

public class UserMessageModel extends BaseModel
        implements UserMessageContract.IUserMessageModel {
    public static UserMessageModel newInstance() {
        return new UserMessageModel();
    }

    /**
     * uid, p and page_size are passed to getUserMessageByUser in that order and unchanged, and the
     * request is composed with RxHelper.rxSchedulerHelper.
     */
    @Override
    public Observable<JsonObject> getUserMessageByUser(String uid, int p, int page_size) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(UserMessageApi.class,UserMessageApi.url)
                .getUserMessageByUser(uid,p,page_size)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }
}
