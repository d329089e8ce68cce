/*
 * Declares a paged "my shares" query. The model takes a page number and a page size and returns an
 * Observable of a Gson JsonObject, and the view receives a JsonObject. The presenter is typed over
 * both and takes the same two ints.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface MyShareContract {
    interface IMyShareModel extends IBaseModel {
        /*
         * 我的分享
         */
        Observable<JsonObject> getMyShare(int pageNum, int pageSize);
    }

    interface IMyShareView extends IBaseView {
        /**
         * 显示分享结果
         */
        void showMyShare(JsonObject jsonObject);
    }

    abstract class MySharePresenter extends BasePresenter<IMyShareModel, IMyShareView> {
        /*
         * 我的分享
         */
        public abstract void getMyShare(int pageNum, int pageSize);
    }
}
