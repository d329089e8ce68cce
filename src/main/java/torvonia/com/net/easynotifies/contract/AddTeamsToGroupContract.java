package torvonia.com.net.easynotifies.contract;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;

import io.reactivex.Observable;

import java.util.List;

import torvonia.com.net.easynotifies.bean.AddTeamsToGroupBean;

//好友和群组添加的契约
public interface AddTeamsToGroupContract {


    /**
     * Friend and group applications get separate list callbacks. The two showhandle...Info methods
     * pass only a boolean, so no error text reaches the view.
     */
    interface iView extends IBaseActivity {
        //展示好友添加群组的列表数据
        void  showNoticeApplyList(List<AddTeamsToGroupBean> results);
        //展示群组添加的列表数据
        void  showGroupApplyList(List<AddTeamsToGroupBean> results);

        /**
         * 展示好友通过的结果
         * @param isSuccess 是否成功
         */
        void showhandleNoticeApplyInfo(boolean isSuccess);

        /**
         * 展示群通过的结果
         * @param isSuccess 是否成功
         */
        void showhandleGroupApplyInfo(boolean isSuccess);
    }

    /**
     * Both list calls return a raw String rather than JsonObject. The presenter must parse it into
     * AddTeamsToGroupBean lists before calling the view.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取通知申请数据
         */
        Observable<String> getNoticeApplyList(String applyStatus);
        /**
         * 获取群组申请数据
         */
        Observable<String>getGroupApplyList(String applyStatus);


        /**
         * 处理通知申请
         * @param applyType 申请类型
         * @param status 申请状态
         * @param fromId 群id
         */

        Observable<String> handleNoticeApplyInfo(int applyType,int status,int fromId);

        /**
         * 处理群通知
         * @param agreeStatus 同意状态
         * @param applyId 申请类型
         * @param groupId 群id
         *  @param userId 用户id
         */
        Observable<String> handleGroupApplyInfo(int agreeStatus,int applyId,int groupId,int userId);

    }
    /**
     * The list methods take no applyStatus, so the presenter supplies the status filter itself.
     * The handle methods take only a bean and a status, so the remaining ids must come from the
     * bean.
     */
    abstract class IPresenter extends BasePresenter<IModel,iView>{
        /**
         * 获取通知申请列表数据
         */
        public abstract void getNoticeApplyList();

        /**
         * 获取群申请列表
         */
        public abstract void getGroupApplyList();



        /**
         * 处理好友申请
         * @param bean 数据实体
         * @param status 处理状态
         */
        public abstract void handleNoticeApplyInfo(AddTeamsToGroupBean bean,int status);

        /**
         *
         * @param bean 数据实体
         * @param status 处理状态
         */
        public abstract void handleGroupApplyInfo(AddTeamsToGroupBean bean,int status);
    }
}
