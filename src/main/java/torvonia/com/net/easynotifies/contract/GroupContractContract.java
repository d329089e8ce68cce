package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseFragment;
import com.share.mvpsdk.base.IBaseModel;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

import torvonia.com.net.easynotifies.multileveltree.Node;

public interface GroupContractContract {
    /**
     * getBindingSchool returns a raw String, but the view expects an org.json JSONObject, so the
     * presenter must parse it. addCustomGrouping returns a Gson JsonObject instead.
     */
    interface IGroupMode extends IBaseModel {
        /**
         * 获取联系群组
         */
        Observable<String> getBindingSchool();

        /**
         * 添加自定义分组
         */
        Observable<JsonObject> addCustomGrouping(String remark);
    }

    /**
     * Hosted by a fragment, not an activity.
     */
    interface IGroupView extends IBaseFragment {
        void showSchoolInfo(JSONObject jsonObject);//展示集合

        void showAddGroupIsSuccess(boolean isSuccess);//展示添加群组名称是否成功接口

        void showTeams(List<Node> nodes);//展示群组

    }

    /**
     * addCustomGrouping here also takes a type that the model call lacks. createTeams has no model
     * counterpart.
     */
    abstract class MGroupPersent extends BasePresenter<IGroupMode, IGroupView> {
        /**
         * 获取已绑定的学校
         */
        public abstract void getBindingSchool();

        /**
         * 创建群组
         */
        public abstract void createTeams();


        /**
         * 添加自定义分组
         */
        public abstract void addCustomGrouping(String remark, int type);
    }
}
