/*
 * Sends forward and delete requests for custom groupings through OrgeniztionApi at MyApp.BaseUrl,
 * each composed with RxHelper's scheduler transformer. Both read the school id from MyApp.instance
 * instead of taking it from a parameter.
 */
package torvonia.com.net.easynotifies.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.OrgeniztionApi;
import torvonia.com.net.easynotifies.contract.OrgeniztionContract;

public class OrgenizitionModel implements OrgeniztionContract.IOrgenizitionModel{
    @Override
    public Observable<JsonObject> transmit(int parentId, int typeId, int groupId, String[] userIds, String[] receiverNames) {
        // Integer.parseInt throws NumberFormatException when the stored school id is not a plain
        // integer. That happens at call time, before any Observable is returned.
        return RetrofitCreateHelper.getInstance().createApi(OrgeniztionApi.class, MyApp.BaseUrl)
                .transmit(Integer.parseInt(MyApp.instance.getSchoolId()),parentId,typeId,groupId,userIds,receiverNames).compose(RxHelper.<JsonObject>rxSchedulerHelper());
    }

    @Override
    public Observable<String> delCustomGrouping(int parentId, String SchoolId, int typeId, int id, String userId) {
        Map map = new HashMap<>();
        map.put("SchoolId", MyApp.instance.getSchoolId());
        // UserId is added only when it is non-empty, so a null or empty userId leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(userId)){
            map.put("UserId", userId);
        }
        map.put("ParentId", parentId+"");
        // The parameter named SchoolId is sent under CusGroupId, while the SchoolId key carries
        // MyApp's value set above.
        map.put("CusGroupId", SchoolId);
        map.put("TypeId", typeId+"");
        map.put("ID", id+"");
        Log.d("99999", "delCustomGrouping=" + map.toString());
        return RetrofitCreateHelper.getInstance().createStringApi(OrgeniztionApi.class, MyApp.BaseUrl)
                .delCustomGrouping(map).compose(RxHelper.<String>rxSchedulerHelper());
    }

    public static OrgenizitionModel newInstance() {
        return new OrgenizitionModel();
    }

}
