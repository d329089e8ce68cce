/*
 * Runs a sign-up and sign-in chain and a separate user info lookup through the model. registerInfo
 * sends the registration fields and feeds the returned data.mobile and data.pass into
 * certificateUserResult. That method stores the access token on RetrofitCreateHelper, records
 * login state, mobile and password on MyApp, and then calls getCurrUser, whose result goes to the
 * view's certificateUser. getUserInfo stands apart and passes its result to showInfo. Errors go to
 * OkHttpExceptionUtil.handThrowable, except in getCurrUser, whose error consumer does nothing.
 */
package torvonia.com.net.easynotifies.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.contract.CheckInfoContract;
import torvonia.com.net.easynotifies.model.CheckInfoModel;

public class CheckInfoPresenter extends CheckInfoContract.CheckInfoPresenter {
    @Override
    public void onStart() {

    }

    @Override
    public void getUserInfo(String roleId,int gradeId,int classId) {

        compositeDisposable.register(mIModel.getUserInfo(roleId,gradeId,classId).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                Log.d("88888","getUserInfo="+jsonObject.toString());
                if(jsonObject!=null){
                    mIView.showInfo(jsonObject);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));

    }

    @Override
    public CheckInfoContract.CheckInfoModel getModel() {
        return CheckInfoModel.newInstance();
    }

    @Override
    public void certificateUserResult(final String user, final String password) {
        compositeDisposable.register(mIModel.certificateUser(user,password).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                    // Login counts as successful only when the response has a non-empty
                    // access_token. The token is stored on RetrofitCreateHelper and the
                    // credentials on MyApp before getCurrUser is called, so they are in place for
                    // that follow-up request. Any other response shows a failure toast.
                    if(jsonObject!=null&&jsonObject.has("access_token")&&!TextUtils.isEmpty(jsonObject.get("access_token").getAsString())) {
                        RetrofitCreateHelper.getInstance().setAuthorization(jsonObject.get("access_token").getAsString());
                        MyApp.instance.setISLOGIN("true");
                        MyApp.instance.setMobile(user);
                        MyApp.instance.setPassword(password);
                        getCurrUser();
                    }else {
                        ToastUtils.showToast("登录失败");
                    }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));

    }

    @Override
    public void getCurrUser() {

        // The result reaches the view only when it is non-null, and errors are dropped because the
        // error consumer is empty.
        compositeDisposable.register(mIModel.getCurrUser().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                if(jsonObject!=null){
                    mIView.certificateUser(jsonObject);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

    }

    @Override
    public void registerInfo(int gender, String mobile, int access, int gradeId, String invitationCode, String imgUrl, String realName,String accessionGrade) {
        compositeDisposable.register(mIModel.registerInfo(gender,mobile,access,gradeId,invitationCode,imgUrl,realName,accessionGrade).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // Expects data.mobile and data.pass in the registration response and signs in with
                // them straight away, so a successful registration ends in the same
                // certificateUser callback as a direct login.
                certificateUserResult(jsonObject.get("data").getAsJsonObject().get("mobile").getAsString(),jsonObject.get("data").getAsJsonObject().get("pass").getAsString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }
}
