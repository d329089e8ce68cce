/*
 * Presenter for the organization screen that turns two model calls into view updates. Each action
 * subscribes to an observable from the model supplied by getModel, registers the subscription with
 * the inherited compositeDisposable, and answers through mIView from the success or error
 * consumer. transmit reports a 1 or 0 outcome to the view. delCustomGrouping also removes the
 * matching locally stored group or contact, but only once the server confirms.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import retrofit2.HttpException;

import torvonia.com.net.easynotifies.contract.OrgeniztionContract;
import torvonia.com.net.easynotifies.model.OrgenizitionModel;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;

public class OrgenizitionPresenter extends OrgeniztionContract.OrgeniztionPresent {

	@Override
	public void transmit(int channle, int id, int schoolId, String[] userIds, String[] groupIds) {
		compositeDisposable.register(mIModel
				.transmit(channle, id, schoolId, userIds, groupIds)
				.subscribe(new Consumer<JsonObject>() {
					@Override
					public void accept(JsonObject jsonObject) throws Exception {
						// Success needs a non-null reply whose "data" member is true. Any other
						// reply, and any error in the consumer below, shows a toast and reports 0
						// to the view.
						if (jsonObject != null &&
							jsonObject.get("data").getAsBoolean()) {
							ToastUtils.showToast("转发成功");
							mIView.transmit(1);
						} else {
                            ToastUtils.showToast("转发失败");
							mIView.transmit(0);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("转发失败");
						mIView.transmit(0);
					}
				}));
	}

	@Override
	public void onStart() {
	}

    @Override
    public void delCustomGrouping(int schoolId,final String type,int id,final int groupId,final String userId) {
	    this.compositeDisposable.register(mIModel.delCustomGrouping(schoolId,type,id,groupId,userId)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The reply arrives as a raw string and is parsed with org.json. optInt
                        // returns 0 when "status" is missing or not numeric, so such a reply
                        // matches neither branch and nothing is shown.
                        JSONObject reply=new JSONObject(s);
                        if(reply.optInt("status")==1){
                            // type "0" removes a whole group, otherwise one membership (groupId then
                            // holds the member's customerId)
                            if(type.equals("0")){
                                // Local rows are deleted only after status 1, so the local store
                                // does not drop data the server kept.
                                XSTContactGroup.deleteByGroupId(String.valueOf(groupId));
                            }else {
                                XSTContact.deleteByCustomerId(String.valueOf(groupId));
                            }

                            // delSuccess is reached only for status 1. Status 2 shows the server's
                            // "message" instead and leaves local data untouched.
                            mIView.delSuccess(true);
                            ToastUtils.showToast("删除成功");
                        }else if (reply.optInt("status")==2){
                            ToastUtils.showToast(reply.optString("message"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("8888888","CusGroupId="+throwable.toString());
                        // Only HTTP failures go to the shared handler. Other errors, such as a
                        // JSONException from parsing the reply above, are only logged and the view
                        // gets no call.
                        if(throwable instanceof HttpException){
                            OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
                        }
                    }
                }));
    }

    @Override
    public OrgeniztionContract.IOrgenizitionModel getModel() {
        return OrgenizitionModel.newInstance();
    }
}
