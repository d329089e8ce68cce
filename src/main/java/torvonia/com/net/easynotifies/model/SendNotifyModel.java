/*
 * Fetches message templates and submits a notification through SendNotifyApi at MyApp.BaseUrl.
 * Both return JsonObject observables composed with RxHelper's scheduler transformer.
 */
package torvonia.com.net.easynotifies.model;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.SendNotifyApi;
import torvonia.com.net.easynotifies.contract.SendNotifyContract;

/**
 *  SendNotifyModel 逻辑处理类
 */
public class SendNotifyModel implements SendNotifyContract.ISendNotifyModel {

    public static SendNotifyModel newInstance() {
        return new SendNotifyModel();
    }

    @Override
    public Observable<JsonObject> getTempLateList(int id, int msgType) {
        // Passes id and msgType straight through to the API's getTemplateList.
        return RetrofitCreateHelper.getInstance().createApi(SendNotifyApi.class, MyApp.BaseUrl)
                .getTemplateList(id, msgType).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<JsonObject> sendNotify(int senderId, int sendType, int type,int isSender, int passId, int isRead, int isSendSms, String[] receiversId, String[] group, String title, String content, String sendTime, int schoolId) {
        // All thirteen arguments go to the API in the order received, including the receiver and
        // group arrays. Callers must keep that positional order, since many neighboring parameters
        // are ints that would not be caught if swapped.
        return RetrofitCreateHelper.getInstance().createApi(SendNotifyApi.class, MyApp.BaseUrl)
                .sendNotify(senderId,sendType,type,isSender,passId,isRead,isSendSms,receiversId,group,title,content,sendTime,schoolId).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

}
