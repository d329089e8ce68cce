/*
 * Loads two kinds of pending join requests, notice requests and group requests, from the model and
 * lets the user accept one, then refreshes the matching local contact group. getNoticeApplyList
 * and getGroupApplyList each send a single-page query and turn the "data.result" array into
 * AddTeamsToGroupBean objects tagged with a Type_Apply value. They hand that list to the view, and
 * a failed request hands null. handleNoticeApplyInfo and handleGroupApplyInfo send the user's
 * decision; on status 1 both go on to saveTeamsToContract. That method updates the group's members
 * through XSTContactManager and reports success to the view callback chosen by a type string.
 * Every subscription is registered in the inherited compositeDisposable.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.bean.AddTeamsToGroupBean;
import torvonia.com.net.easynotifies.contract.AddTeamsToGroupContract;
import torvonia.com.net.easynotifies.manager.XSTContactManager;
import torvonia.com.net.easynotifies.model.AddTeamsToGroupModel;
import torvonia.com.net.easynotifies.model.XSTContactGroup;

public class AddTeamsToGroupPresenter extends AddTeamsToGroupContract.IPresenter {

    @Override
    public AddTeamsToGroupContract.IModel getModel() {
        return AddTeamsToGroupModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    public static BasePresenter newInstance() {
        return new AddTeamsToGroupPresenter();
    }

    @Override
    public void getNoticeApplyList() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // Asks for page 1 with a page size of "99999", so the list is fetched in one request
            // rather than page by page.
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageSize", "99999");
            compositeDisposable.register(mIModel.getNoticeApplyList(jsonObject.toString()).subscribe(
                    new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Expects a response shaped as {"data":{"result":[...]}}, and each
                            // array element is turned back into a string and parsed by Gson into a
                            // bean.
                            JSONObject object = (new JSONObject(s)).optJSONObject("data");
                            JSONArray jsonArray = object.optJSONArray("result");
                            List<AddTeamsToGroupBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject applyJson = jsonArray.optJSONObject(i);
                                AddTeamsToGroupBean bean=new Gson().fromJson(applyJson.toString(), AddTeamsToGroupBean.class);
                                // Every notice request is tagged with Type_Apply 68, which sets it
                                // apart from group requests, tagged 51 in getGroupApplyList.
                                bean.Type_Apply=  68;
                                list.add(bean);
                            }
                            mIView.showNoticeApplyList(list);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the view receives null rather than an empty list, so
                            // showNoticeApplyList must cope with both.
                            mIView.showNoticeApplyList(null);
                        }
                    }));
        } catch (JSONException e) {
            // A JSONException here can only come from the put calls above, and in that case no
            // request is sent.
            e.printStackTrace();
        }

    }

    @Override
    public void handleNoticeApplyInfo(final AddTeamsToGroupBean bean,int type ) {
        // bean.messageId is a string parsed to int before the model is called, so a non-numeric
        // value throws NumberFormatException here, before any subscription is registered.
        compositeDisposable.register(mIModel.handleNoticeApplyInfo(bean.id,type,Integer.parseInt(bean.messageId)).subscribe(
                new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only status 1 counts as accepted: the success toast shows, then the
                        // local group is refreshed, and showhandleNoticeApplyInfo(true) arrives
                        // later from saveTeamsToContract's callback. Any other status shows the
                        // server's message, and the view is not called.
                        if (jsonObject.optInt("status") == 1) {
                            ToastUtils.showToast("同意成功");
                            saveTeamsToContract(bean,"notice");
                        }else{
                            ToastUtils.showToast(jsonObject.optString("message"));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // A failed request reports false to the view; HTTP errors then go to the
                        // shared handler.
                        mIView.showhandleNoticeApplyInfo(false);
                        if (throwable instanceof HttpException) {
                            OkHttpExceptionUtil.handOkHttpException((retrofit2.HttpException) throwable);
                        }
                    }
                }));
    }

    /**
     * Finds the local group by the bean's groupName and asks XSTContactManager to update its
     * members for the current school and account. The type string picks the view callback that
     * gets true on success, and a failure only shows the manager's message. A type other than
     * "notice" or "group" leads to no view call.
     */
    private void saveTeamsToContract(AddTeamsToGroupBean bean, final String type) {
        XSTContactGroup contactGroup = XSTContactGroup.findByGroupName(bean.groupName);
        new XSTContactManager(MyApp.instance,
                MyApp.instance.currAccount).updateCustomerGroupMember(contactGroup.groupId, MyApp.instance.getSchoolId(), contactGroup.contactType, new XSTContactManager.XSTContactResultCallBack<Void>() {
            @Override
            public void onResult(boolean isSucceed, String msg, Void item) {
                if (isSucceed) {
                    if("notice".equals(type)){
                        mIView.showhandleNoticeApplyInfo(true);
                    }else  if("group".equals(type)) {
                        mIView.showhandleGroupApplyInfo(true);
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    @Override
    public void getGroupApplyList() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // Sends appleState "0" as a filter, together with the same single-page query used for
            // notice requests.
            jsonObject.put("appleState", "0");
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageSize", "99999");

            compositeDisposable.register(mIModel.getGroupApplyList(jsonObject.toString()).subscribe(
                    new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Parse errors are caught and logged here, so they never reach the
                            // error consumer; the view gets the empty list.
                            try {
                                // A missing data object gives the view an empty list, while a
                                // missing result array leads to no view call at all.
                                JSONObject object = (new JSONObject(s)).optJSONObject("data");
                                if (object != null) {
                                    JSONArray jsonArray = object.optJSONArray("result");
                                    List<AddTeamsToGroupBean> list = new ArrayList<>();
                                    if (jsonArray != null) {

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject applyJson = jsonArray.optJSONObject(i);
                                            AddTeamsToGroupBean bean = new Gson().fromJson(applyJson.toString(), AddTeamsToGroupBean.class);

                                            // Group requests are tagged with Type_Apply 51, as
                                            // opposed to 68 for notice requests.
                                            bean.Type_Apply = 51;
                                            list.add(bean);
                                        }


                                        mIView.showGroupApplyList(list);
                                    }
                                } else {
                                    Log.e("99999999", "999999999");
                                    mIView.showGroupApplyList(new ArrayList<AddTeamsToGroupBean>());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mIView.showGroupApplyList(new ArrayList<AddTeamsToGroupBean>());
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            // Unlike the notice list, the error path of the group list also passes
                            // HTTP errors to the shared handler after telling the view.
                            mIView.showGroupApplyList(null);
                            if (throwable instanceof HttpException) {
                                OkHttpExceptionUtil.handOkHttpException((retrofit2.HttpException) throwable);
                            }
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleGroupApplyInfo(final AddTeamsToGroupBean bean, int type) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageSize", "99999");

            // Sends the request id, the decision type, the numeric messageId and the groupId. As
            // in handleNoticeApplyInfo, a non-numeric messageId throws before anything is
            // subscribed.
            compositeDisposable.register(mIModel.handleGroupApplyInfo(
                    bean.id,
                    type,
                    Integer.parseInt(bean.messageId),
                    bean.groupId).subscribe(
                    new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            JSONObject jsonObject = new JSONObject(s);
                            // Status 1 shows the success toast and refreshes the local group with
                            // type "group", so the view hears true through
                            // showhandleGroupApplyInfo; any other status shows the server's
                            // message only.
                            if (jsonObject.optInt("status") == 1) {
                                ToastUtils.showToast("同意成功");
                                saveTeamsToContract(bean,"group");
                            } else {

                                ToastUtils.showToast(jsonObject.optString("message"));
                            }

                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d("999999999", "showhandleGroupApplyInfo=" + throwable);

                            // A failed request reports false to the view before HTTP errors go to
                            // the shared handler.
                            mIView.showhandleGroupApplyInfo(false);
                            if (throwable instanceof HttpException) {
                                OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);

                            }
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
