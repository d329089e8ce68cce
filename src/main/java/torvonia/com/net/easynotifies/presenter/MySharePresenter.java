/*
 * Requests one page of the user's shares by start and limit, logs the raw JSON and passes it
 * unchanged to the view's showMyShare; failures go to OkHttpExceptionUtil.handThrowable.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.bean.MyShareModel;
import torvonia.com.net.easynotifies.contract.MyShareContract;

public class MySharePresenter extends MyShareContract.MySharePresenter {


    @Override
    public void onStart() {

    }

    @Override
    public MyShareContract.IMyShareModel getModel() {
        return MyShareModel.newInstance();
    }

    @Override
    public void getMyShare(int start, int limit) {
        compositeDisposable.register(mIModel.getMyShare(start, limit).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                Log.d("devtag4",jsonObject.toString());
                // The presenter does not parse the response; reading its fields is left to the
                // view.
                mIView.showMyShare(jsonObject);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }
}
