/*
 * Declares a paged "my replies" query. The model takes a page number and a page size and returns
 * an Observable of a Gson JsonObject, and the view receives a JsonObject. The presenter is typed
 * over both and takes the same two ints.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface MyRelyContract {
    interface IMyReplyModel extends IBaseModel {
        /*
         * 我的回复
         */
        Observable<JsonObject> getMyReply(int pageNum, int pageSize);
    }

    interface IMyReplyView extends IBaseView {
        /**
         * 显示回复结果
         */
        void showMyReply(JsonObject jsonObject);
    }

    abstract class MyReplyPresenter extends BasePresenter<IMyReplyModel, IMyReplyView> {
        /*
         * 我的回复
         */
        public abstract void getMyReply(int pageNum, int pageSize);
    }
}
