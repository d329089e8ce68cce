/*
 * Fetches one page of the user's shares from MyShareApi and returns the raw JsonObject reply as an
 * RxJava Observable.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.MyShareApi;
import torvonia.com.net.easynotifies.contract.MyShareContract;

public class MyShareModel  extends BaseModel
        implements MyShareContract.IMyShareModel {

    /**
     * page and pageSize reach MyShareApi.getMyShare unchanged, and the request is composed with
     * RxHelper.rxSchedulerHelper.
     */
    @Override
    public Observable<JsonObject> getMyShare(int page, int pageSize) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(MyShareApi.class, MyShareApi.url)
                .getMyShare(page,pageSize)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Plain factory; the model keeps no state between calls.
     */
    public static MyShareModel newInstance() {
        return new MyShareModel();
    }
}
