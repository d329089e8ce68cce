/*
 * Sends a face value to the server through the FaceApi interface, built with MineApi's url. It
 * returns the JSON reply as an RxJava Observable that the caller subscribes to.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.FaceApi;
import torvonia.com.net.easynotifies.api.MineApi;
import torvonia.com.net.easynotifies.contract.FaceContract;

public class FaceModel extends BaseModel
        implements FaceContract.IFaceModel {
    @Override
    public Observable<JsonObject> updateFace(String face) {
        // The interface comes from createApi with MineApi.url as its base. The request Observable
        // is passed through RxHelper.rxSchedulerHelper before it is returned.
        return RetrofitCreateHelper.getInstance()
                .createApi(FaceApi.class, MineApi.url)
                .updateFace(face)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    /**
     * Plain factory; the model holds no fields of its own.
     */
    public static FaceModel newInstance() {
        return new FaceModel();
    }
}
