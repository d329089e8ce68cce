/*
 * Drives a three-step password reset: request a code for a phone number, check the code, then set
 * the new password. Each step is a separate model call whose JsonObject reply is handed unread to
 * a matching mIView method. The view therefore decides whether each step succeeded and when to
 * start the next one. This class keeps no state between steps and registers each subscription with
 * compositeDisposable.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

import torvonia.com.net.easynotifies.bean.UpdatePasswordModel;
import torvonia.com.net.easynotifies.contract.UpdatePasswordContract;

public class UpdatePasswordPresenter extends UpdatePasswordContract.UpdatePasswordPresenter {

    @Override
    public void getPhoneVerifyNumber(String phone) {
        compositeDisposable.register(mIModel.getPhoneVerifyNumber(phone)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {

                        mIView.showGetPhoneVerifyNumberResult(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only HttpException is handed to the shared handler. Other errors are
                        // just logged, and the view gets no result call.
                        if(throwable instanceof HttpException){
                            OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
                        }
                        Log.d("777777","UpdatePasswordPresenter="+throwable.toString());
                    }
                }));
    }

    @Override
    public UpdatePasswordContract.IUpdatePasswordModel getModel() {
        return UpdatePasswordModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void verifyNumber(String phone, String verifyNumber) {
        compositeDisposable.register(mIModel.verifyNumber(phone,verifyNumber)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {

                        Log.e("testuser","verifyNumber="+jsonObject.toString());
                        mIView.showVerifyNumberResult(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Error handling matches the code request: HTTP errors go to the handler,
                        // and every error is logged without notifying the view.
                        if(throwable instanceof HttpException){
                            OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
                        }
                        Log.d("777777","UpdatePasswordPresenter="+throwable.toString());
                    }
                }));
    }

    @Override
    public void updatePassword(String phone, String password) {
        compositeDisposable.register(mIModel.updatePassword(phone,password)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {

                        mIView.showUpdatePasswordResult(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The final step sends every error type to handThrowable, unlike the two
                        // earlier steps, which only handle HttpException.
                        OkHttpExceptionUtil.handThrowable(throwable);
                    }
                }));
    }
}
