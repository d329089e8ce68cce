/*
 * Issues two group requests through GroupApi at MyApp.BaseUrl, each composed with RxHelper's
 * scheduler transformer. The first adds a custom grouping from a JSON string built by the caller
 * and returns a JsonObject. The second fetches the bound school as a raw String.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.GroupApi;
import torvonia.com.net.easynotifies.contract.GroupContractContract;

public class GroupModel implements GroupContractContract.IGroupMode {


    @Override
    public Observable<JsonObject> addCustomGrouping(String obj) {
        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj);
        return  RetrofitCreateHelper.getInstance().createApi(GroupApi.class,MyApp.BaseUrl)
                .addCustomGrouping(body).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<String> getBindingSchool() {
        return RetrofitCreateHelper.getInstance().createStringApi(GroupApi.class,MyApp.BaseUrl)
                .getBindingSchool().compose(RxHelper.<String>rxSchedulerHelper());
    }

    /**
     * Returns the contract interface type, so callers depend only on IGroupMode and not on this
     * class.
     */
    public static GroupContractContract.IGroupMode newInstance(){
        return new  GroupModel();
    }

}
