/*
 * Declares a school search for an MVP screen. The model takes a city id and search text and
 * returns an Observable of a Gson JsonObject. The view is handed a typed list of SchoolBean, so
 * the JSON becomes that list somewhere between the two.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;

import io.reactivex.Observable;

import java.util.List;

import torvonia.com.net.easynotifies.bean.SchoolBean;

public interface SchoolListContract {
    /**
     * The city id is taken as a String, not as a number.
     */
    interface ISchoolListModel extends IBaseModel {
        /**
         * 获取学校列表结果
         *
         * @param citysId 城市id
         * @param name    搜索内容
         * @return 学校列表结果
         */
        Observable<JsonObject> getSchoolListResult(String citysId, String name);
    }

    interface ISchoolListView extends IBaseActivity {
        /**
         * 显示学校列表内容
         */
        void showList(List<SchoolBean> list);
    }

    abstract class SchoolListPrasenter extends BasePresenter<ISchoolListModel, ISchoolListView> {
        /**
         * 显示学校列表内容
         *
         * @param citysId 城市id
         * @param name    搜索内容
         */
        public abstract void schoolListResult(String citysId, String name);
    }
}
