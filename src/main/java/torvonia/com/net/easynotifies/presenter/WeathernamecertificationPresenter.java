/*
 * Handles login and real-name certification. certificateUserResult sends the mobile number and
 * password. When the reply carries a non-empty access_token, it installs that token on
 * RetrofitCreateHelper, records login state and credentials on MyApp.instance, and then calls
 * getCurrUser, whose reply goes to certificateUser. showNameCertificationResult forwards its reply
 * unchanged, and every call sends HTTP errors to OkHttpExceptionUtil.handOkHttpException.
 */
package torvonia.com.net.easynotifies.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.bean.WeathernamecertificationModel;
import torvonia.com.net.easynotifies.contract.WeathernamecertificationConstract;

public class WeathernamecertificationPresenter extends WeathernamecertificationConstract.WeathernamecertificationPresenter {
	@Override
	public WeathernamecertificationConstract.IWeathernamecertificationModel getModel() {
		return WeathernamecertificationModel.newInstance();
	}

	@Override
	public void showNameCertificationResult(int mCardType, String mNumberCard) {
		compositeDisposable.register(mIModel.getNameCertificationResult(mCardType,mNumberCard)
				.subscribe(new Consumer<JsonObject>() {
					@Override
					public void accept(JsonObject o) throws Exception {
						Log.d("777777","getNameCertificationResult="+o.toString());
						mIView.showNameCertification(o);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Non-HTTP errors are dropped here, and the view receives no certification
						// result.
						if(throwable instanceof HttpException){
							OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
						}
					}
				}));
	}

	@Override
	public void getCurrUser() {
		this.compositeDisposable.register(mIModel.getCurrUser().subscribe(new Consumer<JsonObject>() {
			@Override
			public void accept(JsonObject jsonObject) throws Exception {
               // A null reply is ignored and the view is not told.
               if(jsonObject!=null){
            	   mIView.certificateUser(jsonObject);
			   }

			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
                if(throwable instanceof HttpException){
                    OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
                }
			}
		}));
	}

	@Override
	public void certificateUserResult(final String mobile, final String password) {
		this.compositeDisposable.register(mIModel.certificateUser(mobile, password)
				.subscribe(new Consumer<JsonObject>() {
					@Override
					public void accept(JsonObject jsonObject) throws Exception {
						Log.d("777777","certificateUserResult received");
						// The token must be present and non-empty before it is installed. A reply
						// without one counts as a failed login, and only a toast is shown.
						if (jsonObject!=null && jsonObject.has("access_token") && !TextUtils.isEmpty(jsonObject.get("access_token")
								.getAsString())){
							// The authorization is stored before getCurrUser runs, so that
							// follow-up request is issued after the token is set.
							RetrofitCreateHelper.getInstance().setAuthorization(jsonObject.get("access_token")
									.getAsString());
							MyApp.instance.setISLOGIN("true");
							MyApp.instance.setMobile(mobile);
							MyApp.instance.setPassword(password);
							// Through this path, certificateUser on the view is reached only after
							// a login that returned a token.
							getCurrUser();
						}else {
							ToastUtils.showToast("登录失败");
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if(throwable instanceof HttpException){
							OkHttpExceptionUtil.handOkHttpException((HttpException) throwable);
						}
						Log.d("777777","certificateUserResult="+throwable.toString());
					}
				}));
	}

	@Override
	public void onStart() {
	}
}
