package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface UserMessageContract {
    /**
     * userId is a String here, unlike the int user ids in the other contracts.
     */
    interface IUserMessageModel extends IBaseModel {
        /**
         * 获取用户消息列表
         *
         * @param userId   用户id
         * @param pageNum  当前页码
         * @param pageSize
         */
        Observable<JsonObject> getUserMessageByUser(String userId, int pageNum, int pageSize);
    }

    /**
     * The result reaches the view as a String, not a JsonObject.
     */
    interface IUserMessageView extends IBaseView {
        /**
         * 显示当前用户信息结果
         *
         * @param message
         */
        void showUserMessage(String message);
    }

    /**
     * completedRegister has no model counterpart in this contract.
     */
    abstract class UserMessagePresenter extends BasePresenter<IUserMessageModel, IUserMessageView> {
        /**
         * 获取用户消息结果
         *
         * @param userId   用户id
         * @param pageNum  当前页码
         * @param pageSize
         */
        public abstract void showUserMessageResult(String userId, int pageNum, int pageSize);

        /**
         * 完善注册信息方法
         *
         * @param userName        用户姓名
         * @param sex             用户性别
         * @param phone           用户手机号
         * @param studentIdentity 注册信息
         */
        public abstract void completedRegister(String userName, int sex, String phone, String studentIdentity);
    }
}
