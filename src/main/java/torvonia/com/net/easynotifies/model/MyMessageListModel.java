/*
 * Fetches the message list for a type, school and user from MyMessageListApi at MyApp.BaseUrl. It
 * passes the arguments through unchanged and returns a JsonObject observable composed with
 * RxHelper's scheduler transformer.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.MyMessageListApi;
import torvonia.com.net.easynotifies.contract.MyMessageListContract;

public class MyMessageListModel implements MyMessageListContract.IMyMessageListModel{

    public static MyMessageListModel newInstance(){
        return new MyMessageListModel();
    }

    @Override
    public Observable<JsonObject> getMessageList(int type, int shcoolId, int userId) {
        return RetrofitCreateHelper.getInstance().createApi(MyMessageListApi.class, MyApp.BaseUrl)
                .getMessageList(type,shcoolId,userId).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }
}
