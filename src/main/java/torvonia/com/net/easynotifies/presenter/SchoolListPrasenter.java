/*
 * Fetches schools matching a name and city code and gives them to the view as SchoolBean objects.
 * The reply's "data" array is converted element by element with Gson, keeping server order.
 * Failures go to OkHttpExceptionUtil.handThrowable and the view gets no call.
 */
package torvonia.com.net.easynotifies.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.bean.SchoolBean;
import torvonia.com.net.easynotifies.contract.SchoolListContract;
import torvonia.com.net.easynotifies.model.SchoolListModel;

public class SchoolListPrasenter extends SchoolListContract.SchoolListPrasenter {


    @Override
    public void schoolListResult(String schoolName,String cityCode) {
        compositeDisposable.register(mIModel.getSchoolListResult(schoolName,cityCode).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject o) throws Exception {

                List<SchoolBean> schoolBeanList=new ArrayList<>();
                Gson gson=new Gson();
                // Each element is serialised back to a string and re-parsed into a SchoolBean. An
                // empty array yields an empty list, which is still passed to showList.
                for(JsonElement jsonElement:o.getAsJsonArray("data")){

                    SchoolBean schoolBean=gson.fromJson(jsonElement.toString(),SchoolBean.class);
                    schoolBeanList.add(schoolBean);
                }
                mIView.showList(schoolBeanList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }

    @Override
    public SchoolListContract.ISchoolListModel getModel() {
        return SchoolListModel.newInstance();
    }

    @Override
    public void onStart() {

    }
}
