package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

import java.util.List;

import torvonia.com.net.easynotifies.bean.MessageModel;

public interface MyMessageListContract {
    /**
     * pageNumber and pageSize are passed through unchanged. The returned JsonObject must be turned
     * into a MessageModel list before it reaches the view.
     */
    interface IMyMessageListModel extends IBaseModel {
        /**
         * 获取我的提醒信息列表
         *
         * @param pageNumber 页码
         * @param pageSize   每页数据大小
         * @param userType   查询的类型、0接收到的0分享出去的
         * @return 我的信息列表结果
         */
        Observable<JsonObject> getMessageList(int pageNumber, int pageSize, int userType);

    }

    interface IMyMessageListView extends IBaseView {
        /**
         * 显示信息列表结果
         */
        void showList(List<MessageModel> list);
    }

    /**
     * Takes the same three arguments, in the same order, as the model call.
     */
    abstract class MyMessageListPresenter extends BasePresenter<IMyMessageListModel, IMyMessageListView> {
        /**
         * 显示消息列表
         *
         * @param pageNumber 页码
         * @param pageSize   每页数据的大小
         * @param userType   查询的类型、0接收到的0分享出去的
         */
        public abstract void getMessageList(int pageNumber, int pageSize, int userType);
    }
}
