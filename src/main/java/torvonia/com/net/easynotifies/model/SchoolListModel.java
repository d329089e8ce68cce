/*
 * Requests the school list for a province and city from MineApi at its own url rather than
 * MyApp.BaseUrl. The result is a JsonObject observable composed with RxHelper's scheduler
 * transformer. It extends BaseModel, unlike the other models here.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BaseModel;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.api.MineApi;
import torvonia.com.net.easynotifies.contract.SchoolListContract;

public class SchoolListModel extends BaseModel implements SchoolListContract.ISchoolListModel {

    public static SchoolListModel newInstance() {
        return new SchoolListModel();
    }

    @Override
    public Observable<JsonObject> getSchoolListResult(String province, String city) {
        return RetrofitCreateHelper.getInstance().createApi(MineApi.class,MineApi.url)
                .getSchoolListResult(province,city).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }
}
