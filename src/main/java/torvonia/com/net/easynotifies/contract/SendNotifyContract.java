package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

import java.util.List;

import torvonia.com.net.easynotifies.bean.ModelListBean;

public interface SendNotifyContract {
    /**
     * sendNotify has thirteen positional parameters, with adjacent String[] (receiverId, teamId)
     * and String (title, context, urls) groups. A swap within a group still compiles.
     */
    interface ISendNotifyModel extends IBaseModel {
        //传递发送的消息

        /**
         * 引用发送消息接口
         *
         * @param sendType   发送方式
         * @param noticeType 发送类型
         * @param scope      范围
         * @param organId    学校、企业id
         * @param classId    学校id
         * @param userId     用户id
         * @param sourceId   模板推荐id
         * @param receiverId 接收者id
         * @param teamId     群组发送
         * @param title      标题
         * @param context    内容
         * @param urls       附加地址
         * @param delayTime  延时时间
         * @return 发送结果
         */
        Observable<JsonObject> sendNotify(int sendType, int noticeType, int scope, int organId, int classId, int userId, int sourceId, String[] receiverId, String[] teamId, String title, String context, String urls, int delayTime);

        /**
         * The paging argument is named films here and film in the presenter.
         */
        Observable<JsonObject> getTempLateList(int page, int films);
    }

    interface ISendNotifyView extends IBaseView {
        //发送消息到群或者通知方法

        /**
         * 选择模板成功
         */
        void selectModel(List<ModelListBean> templateList);

        /**
         * Reports the send outcome as an int rather than a boolean.
         */
        void showShare(int sucess);


    }

    /**
     * uploadFile has no model counterpart in this contract.
     */
    abstract class SendNotifyPresenter extends BasePresenter<ISendNotifyModel, ISendNotifyView> {

        /**
         * Must keep the same order as the model's sendNotify. Change both together when adding a
         * parameter.
         */
        public abstract void sendNotify(int sendType, int noticeType, int scope, int organId, int classId, int userId, int sourceId, String[] receiverId, String[] teamId, String title, String context, String urls, int delayTime);

        /*
         *选择模板
         */
        public abstract void getTemplateList(int page, int film);

        //上传文件
        public abstract void uploadFile(String filePath);


    }


}
