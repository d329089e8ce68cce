/*
 * Presenter for phone-number checking, verification-code checking and real-name certification
 * lookup. Each method subscribes to a call on the model from getModel, registers the subscription
 * with compositeDisposable and forwards the outcome to mIView. phoneNumberCheck and verifyNumber
 * pass the whole JsonObject on and leave its meaning to the view, and their errors go to
 * OkHttpExceptionUtil.handThrowable. showNameCertificationResult instead decides success itself
 * and reports failure as null.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.bean.PhoneNumberCheckModel;
import torvonia.com.net.easynotifies.contract.PhoneNumberContract;

public class PhoneNumberCheckPresenter extends PhoneNumberContract.PhoneNumberCheckPresenter {


    @Override
    public void showNameCertificationResult(int cardType, String cardNo) {

        compositeDisposable.register(mIModel.getNameCertificationResult(cardType,cardNo)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject o) throws Exception {

                        // A "status" of 1 passes the reply through. Any other status, and any
                        // error below, delivers null, so the view must treat null as failed
                        // certification.
                        if(o.get("status").getAsInt()==1){
                            mIView.showNameCertification(o);
                        }else {
                            mIView.showNameCertification(null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("2222",throwable.toString());
                        // Errors here are not passed to handThrowable. The view only sees the
                        // null.
                        mIView.showNameCertification(null);
                    }
                }));
    }

    @Override
    public void phoneNumberCheck(String number) {
        compositeDisposable.register(mIModel.getPhoneNumberCheck(number)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject o) throws Exception {

                        Log.e("1111getPhoneNumberCheck",o.toString());
                        // There is no status check, so the view receives the raw reply whatever
                        // its content.
                        mIView.showNumberCheck(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("1111getPhoneNumberCheck",throwable.toString());
                        OkHttpExceptionUtil.handThrowable(throwable);
                    }
                }));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void verifyNumber(String number, String code) {

        compositeDisposable.register(mIModel.verify(number,code)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject o) throws Exception {

                        Log.e("1111verify",o.toString());
                        // The reply is not inspected here either. The view decides whether the
                        // code was accepted.
                        mIView.showVerifyResult(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("1111verify",throwable.toString());
                        OkHttpExceptionUtil.handThrowable(throwable);
                    }
                }));

    }

    @Override
    public PhoneNumberContract.IPhoneNumberCheckModel getModel() {
        return PhoneNumberCheckModel.newInstance();
    }
}
