/*
 * Fetches one page of the user's replies from MyReplyApi and returns the raw JsonObject reply as
 * an RxJava Observable.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.MyReplyApi;
import torvonia.com.net.easynotifies.contract.MyRelyContract;

public class MyReplyModel extends BaseModel
        implements MyRelyContract.IMyReplyModel {

    /**
     * page and pageSize are passed through unchanged, so paging follows whatever
     * MyReplyApi.getMyReply expects. The request is composed with RxHelper.rxSchedulerHelper.
     */
    @Override
    public Observable<JsonObject> getMyReply(int page, int pageSize) {
        return RetrofitCreateHelper
                .getInstance()
                .createApi(MyReplyApi.class, MyReplyApi.url)
                .getMyReply(page,pageSize)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Plain factory; the model keeps no state between calls.
     */
    public static MyReplyModel newInstance() {
        return new MyReplyModel();
    }
}
