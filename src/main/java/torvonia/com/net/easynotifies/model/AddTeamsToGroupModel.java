/*
 * Builds the network calls for notice and group join applications: listing pending applications
 * and approving or rejecting one. Each method gets the AddTeamsToGroupApi service from
 * RetrofitCreateHelper in string mode at MyApp.BaseUrl, so responses arrive as raw String
 * observables. Each then composes RxHelper's scheduler transformer before returning. The list
 * calls forward a JSON string built by the caller, and the handle calls add the school id read
 * from MyApp.instance.
 */
package torvonia.com.net.easynotifies.model;

import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.AddTeamsToGroupApi;
import torvonia.com.net.easynotifies.contract.AddTeamsToGroupContract;

public class AddTeamsToGroupModel implements AddTeamsToGroupContract.IModel{
    public static AddTeamsToGroupModel newInstance(){
        return  new AddTeamsToGroupModel();
    }
    @Override
    public Observable<String> getNoticeApplyList(String obj) {
        // The caller's string is sent unchanged as a UTF-8 JSON body, so it must already be valid
        // JSON because nothing here parses or checks it.
        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj);
        return  RetrofitCreateHelper.getInstance().createStringApi(AddTeamsToGroupApi.class,MyApp.BaseUrl)
                .getNoticeApplyList(body).compose(RxHelper.<String>rxSchedulerHelper());
    }

    @Override
    public Observable<String> handleNoticeApplyInfo(int ID, int IsPass, int MessageId) {
        // Each int becomes text through +"", so ID 12, IsPass 1 and MessageId 7 are sent as "12",
        // "1" and "7". The IsPass value goes under the key isPass.
        Map params = new HashMap();
        params.put("ID",ID+"");
        params.put("isPass",IsPass+"");
        params.put("MessageId",MessageId+"");
        params.put("SchoolId",MyApp.instance.getSchoolId());

        return RetrofitCreateHelper.getInstance().createStringApi(AddTeamsToGroupApi.class,MyApp.BaseUrl)
                .handleNoticeApplyInfo(params).compose(RxHelper.<String>rxSchedulerHelper());
    }

    @Override
    public Observable<String> getGroupApplyList(String obj) {
        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj);
        return  RetrofitCreateHelper.getInstance().createStringApi(AddTeamsToGroupApi.class,MyApp.BaseUrl)
                .getGroupApplyList(body).compose(RxHelper.<String>rxSchedulerHelper());
    }

    @Override
    public Observable<String> handleGroupApplyInfo(int ID, int IsPass, int MessageId, int Message) {
        // Unlike handleNoticeApplyInfo, the values go to the API as separate positional arguments,
        // with the school id placed between MessageId and Message.
        return RetrofitCreateHelper.getInstance().createStringApi(AddTeamsToGroupApi.class,MyApp.BaseUrl)
                .handleGroupApplyInfo(ID,IsPass,MessageId,MyApp.instance.getSchoolId(),Message).compose(RxHelper.<String>rxSchedulerHelper());
    }

}
