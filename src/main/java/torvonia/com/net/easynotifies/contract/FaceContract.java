/*
 * Declares the avatar update for an MVP screen. The model maps a file path to an Observable of a
 * Gson JsonObject, and the view receives a JsonObject. The presenter is typed over both through
 * BasePresenter and takes the same path.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface FaceContract {
    interface IFaceModel extends IBaseModel {
        /**
         * 更新用户头像
         */
        Observable<JsonObject> updateFace(String filePath);
    }

    interface IFaceView extends IBaseView {
        /**
         * 显示头像更新情况
         */
        void showUpdateFaceResult(JsonObject jsonObject);
    }

    abstract class FacePresenter extends BasePresenter<IFaceModel, IFaceView> {
        /**
         * 更新身份信息
         */
        public abstract void updateFace(String filePath);
    }
}
