/*
 * Declares two organization actions: transmitting to members or to several people, and deleting a
 * custom group. Transmitting returns a Gson JsonObject and deleting returns a raw String. The
 * view's callbacks take only an int type and a boolean, not these responses.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface OrgeniztionContract {
    interface IOrgenizitionModel extends IBaseModel {
        Observable<JsonObject> transmit(int type, int classId, int userId, String[] tagArr, String[] friendArr);

        /**
         * Here friendArr is a single String, unlike the String array that transmit takes.
         */
        Observable<String> delCustomGrouping(int groupId, String groupName, int type, int userId, String friendArr);
    }

    interface IOrgenizitionView extends IBaseView {
        void transmit(int type);

        void delSuccess(boolean isSuccess);


    }

    abstract class OrgeniztionPresent extends BasePresenter<IOrgenizitionModel, IOrgenizitionView> {
        /**
         * @param type      0、成员 1、多人
         * @param classId   班级id
         * @param userId    用户id
         * @param tagArr    标签数组
         * @param friendArr 好友数组
         */
        public abstract void transmit(int type, int classId, int userId, String[] tagArr, String[] friendArr);

        /**
         * 删除分组
         */
        public abstract void delCustomGrouping(int groupId, String groupName, int type, int userId, String friendArr);
    }
}
