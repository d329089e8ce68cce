package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

/**
 * 天气实名制验证
 */
public interface WeathernamecertificationConstract {
    /**
     * Both callbacks take a raw JsonObject, with the same signatures as showNameCertification in
     * PhoneNumberContract and certificateUser in CheckInfoContract.
     */
    interface IWeathernamecertificationView extends IBaseView
    {
        /*
         *显示用户实名制验证结果
         */

        void showNameCertification(JsonObject jsonObject);

        /**
         * 认证用户
         * @param result 返回的结果
         */
        void certificateUser(JsonObject result);
    }

    /**
     * These signatures match PhoneNumberContract's getNameCertificationResult and CheckInfoModel's
     * certificateUser and getCurrUser, one for one.
     */
    interface IWeathernamecertificationModel extends IBaseModel
    {
        /*
         * 执行根据姓名以及身份证获取用户认证信息
         */
        Observable<JsonObject> getNameCertificationResult(int userId,String type);

        /**
         * 获取用户验证码结果
         *
         * @param name     用户姓名
         * @param identity 用户身份
         * @return 用户验证码结果
         */
         Observable<JsonObject> certificateUser(String name, String identity);

        /**
         * 获取当前用户信息
         *
         * @return 用户信息
         */
         Observable<JsonObject> getCurrUser();
    }

    /**
     * Each method takes the same arguments as its model call. showNameCertificationResult feeds
     * showNameCertification, and certificateUserResult feeds certificateUser.
     */
    abstract class WeathernamecertificationPresenter extends BasePresenter<IWeathernamecertificationModel,IWeathernamecertificationView>{
        /*
         * 显示根据姓名以及身份证获取用户认证信息
         */
        public abstract void showNameCertificationResult(int userId,String type);

        /**
         * 显示认证用户结果
         *
         * @param name     用户姓名
         * @param identity 用户身份证
         */
       public abstract void certificateUserResult(String name, String identity);

        /**
         * 获取当前用户
         */
       public abstract void getCurrUser();
    }

}
