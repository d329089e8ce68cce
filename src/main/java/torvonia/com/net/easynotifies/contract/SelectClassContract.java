/*
 * Declares class selection for sharing a device. The model fetches a school's classes and shares a
 * device to a class, each as an Observable of a Gson JsonObject. The view gets a typed ClassRoom
 * list for the fetch, and the presenter mirrors both model signatures.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

import java.util.List;

import torvonia.com.net.easynotifies.bean.ClassRoom;

public interface SelectClassContract {
    //选择班级的契约
    interface ISelectClassModel extends IBaseModel {
        /**
         * 共享到班级
         *
         * @param classId    班级id
         * @param deviceId   设备id
         * @param shareState 共享状态
         * @return 共享结果
         */
        Observable<JsonObject> shareWindow(String classId, String deviceId, int shareState);

        /**
         * 获取班级列表
         *
         * @param schoolId
         * @return 班级列表
         */
        Observable<JsonObject> getClassAndDevice(int schoolId);
    }

    /**
     * shareSuccess takes no argument, so the view learns only that sharing succeeded, not the
     * response or the shareState that was sent.
     */
    interface ISelectClassView extends IBaseView {
        /**
         * 分享设备成功回调
         */
        void shareSuccess();

        /**
         * 显示班级列表
         */
        void showClassList(List<ClassRoom> classes);
    }

    /**
     * classId and deviceId are Strings here, while schoolId is an int.
     */
    abstract class SelectClassPresenter extends BasePresenter<ISelectClassModel, ISelectClassView> {
        /**
         * 共享到班级
         */
        public abstract void shareWindow(String classId, String deviceId, int shareState);

        /*
         * 获取班级列表
         */
        public abstract void getClassAndDevice(int schoolId);
    }
}
