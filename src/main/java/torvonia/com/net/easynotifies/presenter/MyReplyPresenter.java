/*
 * Requests one page of the user's replies by start and limit, logs the raw JSON and passes it
 * unchanged to the view's showMyReply; failures go to OkHttpExceptionUtil.handThrowable.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.bean.MyReplyModel;
import torvonia.com.net.easynotifies.contract.MyRelyContract;

public class MyReplyPresenter extends MyRelyContract.MyReplyPresenter {

    @Override
    public void onStart() {

    }

    @Override
    public MyRelyContract.IMyReplyModel getModel() {
        return MyReplyModel.newInstance();
    }

    @Override
    public void getMyReply(int start, int limit) {
        compositeDisposable.register(mIModel.getMyReply(start, limit).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                Log.d("devtag",jsonObject.toString());
                // The presenter does not parse the response; reading its fields is left to the
                // view.
                mIView.showMyReply(jsonObject);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }
}
