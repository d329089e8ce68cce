/*
 * Loads message templates and sends notifications for the send-notify screen. getTemplateList
 * reads data.templateList, converts each entry into a ModelListBean with Gson and gives the list
 * to selectModel. sendNotify forwards all of its arguments unchanged to the model and passes the
 * integer "data" of the reply to showShare. Subscriptions are registered with compositeDisposable,
 * and newInstance builds a presenter directly.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.bean.ModelListBean;
import torvonia.com.net.easynotifies.contract.SendNotifyContract;
import torvonia.com.net.easynotifies.model.SendNotifyModel;

public class SendNotifyPresenter extends SendNotifyContract.SendNotifyPresenter {

	@Override
	public void getTemplateList(int schoolId, int userId) {
		compositeDisposable.register(mIModel.getTempLateList(schoolId, userId).subscribe(new Consumer<JsonObject>() {
			@Override
			public void accept(JsonObject jsonObject) throws Exception {

			    if(jsonObject!=null){

                    List<ModelListBean> modelListBeanList= new ArrayList<>();
			        JsonArray array=jsonObject.get("data").getAsJsonObject().get("templateList").getAsJsonArray();
                    ModelListBean modelListBean;
			        // Conversion errors are caught once for the whole loop, not per item. If entry
			        // 3 of 5 fails, entries 0 to 2 are kept, the rest are skipped, and the partial
			        // list is still delivered below.
			        try {
			            Gson gson=new Gson();

                        for(int i=0;i<array.size();i++){

                            Log.e("sss+array",array.get(i).getAsJsonObject().toString());
                            modelListBean=gson.fromJson(array.get(i).getAsJsonObject().toString(),ModelListBean.class);
                            Log.e("sss+modelListBean",modelListBean.toString());
                            modelListBeanList.add(modelListBean);
                        }

                    }catch (Exception e){
			            Log.e("sss",e.getMessage());
			            e.printStackTrace();
                    }

                    // This is reached even after a conversion failure, so a non-null reply always
                    // gives the view a list, possibly empty.
                    mIView.selectModel(modelListBeanList);
                }
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {

			}
		}));
	}

    @Override
	public SendNotifyContract.ISendNotifyModel getModel() {

		return SendNotifyModel.newInstance();
	}

	@Override
	public void sendNotify(int channel, int userId,int loginUserId, int frequency,int isSms, int isPersonal, int isToTop, String[] classIds, String[] userIds, String contents, String startTime, String endTime,int expirationdate) {

     compositeDisposable.register(mIModel.sendNotify(channel,userId,loginUserId,frequency,isSms,isPersonal,isToTop,classIds,userIds,contents,startTime,endTime,expirationdate)
				.subscribe(new Consumer<JsonObject>() {
					@Override
					public void accept(JsonObject jsonObject) throws Exception {

                        // The full raw reply is shown as a toast before its "data" value goes to
                        // the view.
                        ToastUtils.showToast(jsonObject.toString());
						mIView.showShare(jsonObject.get("data").getAsInt());

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// On failure, showShare is not called and the shared handler deals with
						// the error.
						OkHttpExceptionUtil.handThrowable(throwable);
					}
				}));
	}

    public static SendNotifyPresenter newInstance() {

		return new SendNotifyPresenter();
	}

	@Override
	public void uploadFile(String file) {
	}

	@Override
	public void onStart() {
	}
}
