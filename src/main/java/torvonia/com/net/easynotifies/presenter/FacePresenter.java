/*
 * Uploads a new avatar image, passed as a string, through the model and hands the raw JSON
 * response to the view's showUpdateFaceResult; failures go to OkHttpExceptionUtil.handThrowable.
 */
package torvonia.com.net.easynotifies.presenter;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.bean.FaceModel;
import torvonia.com.net.easynotifies.contract.FaceContract;

/***
 *  描述：头像管理Presenter
 */
public class FacePresenter extends FaceContract.FacePresenter {
    @Override
    public void onStart() {

    }

    @Override
    public void updateFace(String  img) {
        compositeDisposable.register(mIModel.updateFace(img).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // The response is not inspected here, so deciding whether the update worked is
                // left to the view.
                mIView.showUpdateFaceResult(jsonObject);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }

    @Override
    public FaceContract.IFaceModel getModel() {
        return FaceModel.newInstance();
    }
}
