/*
 * Queries classes and devices for a grade order and sends shared content, both through
 * SelectClassApi at MyApp.BaseUrl. Each returns a JsonObject observable composed with RxHelper's
 * scheduler transformer.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.SelectClassApi;
import torvonia.com.net.easynotifies.contract.SelectClassContract;

public class SelectClassModel implements SelectClassContract.ISelectClassModel{

    @Override
    public Observable<JsonObject> getClassAndDevice(int gradeOrder) {
        return RetrofitCreateHelper.getInstance().createApi(SelectClassApi.class, MyApp.BaseUrl)
                .getClassAndDevice(gradeOrder).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<JsonObject> shareWindow(String AppId, String content, int clientId) {
        // shareWindow delegates to the API's shareToYunCLoud and forwards AppId, content and
        // clientId in that order.
        return RetrofitCreateHelper.getInstance().createApi(SelectClassApi.class, MyApp.BaseUrl)
                .shareToYunCLoud(AppId,content,clientId).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    public static SelectClassModel newInstance(){
        return new SelectClassModel();
    }
}
