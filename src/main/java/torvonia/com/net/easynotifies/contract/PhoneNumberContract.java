package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;

import io.reactivex.Observable;

public interface PhoneNumberContract {
    /**
     * Each call pairs with one view callback: getPhoneNumberCheck with showNumberCheck,
     * getNameCertificationResult with showNameCertification, and verify with showVerifyResult.
     */
    interface IPhoneNumberCheckModel extends IBaseModel {
        /**
         * 执行用户手机号查证操作
         *
         * @param phoneNumber 需要完善的手机号
         * @return 返回用户查证结果
         */
        Observable<JsonObject> getPhoneNumberCheck(String phoneNumber);

        /*
         * 执行根据姓名以及身份证获取用户认证信息
         */
        Observable<JsonObject> getNameCertificationResult(int userId,String type);


        /*
         * 执行手机号验证
         */
        Observable<JsonObject> verify(String phoneNumber,String code);
    }

    /**
     * All three callbacks receive a raw JsonObject, so parsing happens in the view.
     */
    interface IPhoneNumberCheckView extends IBaseActivity {
        /**
         * 显示手机号用户验证结果
         */
        void showNumberCheck(JsonObject jsonObject);

        /*
         *显示用户实名制认证
         */
        void showNameCertification(JsonObject jsonObject);

        /*
        *显示验证结果
         */
        void showVerifyResult(JsonObject jsonObject);

    }

    /**
     * The presenter names differ from the model's (phoneNumberCheck, showNameCertificationResult,
     * verifyNumber), but the arguments are the same and in the same order.
     */
    abstract class PhoneNumberCheckPresenter extends BasePresenter<IPhoneNumberCheckModel, IPhoneNumberCheckView> {
        /**
         * 显示手机号用户验证结果
         *
         * @param phoneNumber 需要完善的手机号
         */
        public abstract void phoneNumberCheck(String phoneNumber);


        /*
         * 显示根据姓名以及身份证获取用户认证信息
         */
        public abstract void showNameCertificationResult(int userId,String type);


        /*
         *根据手机号验证码
         * @param  phoneNumber，code 手机号、验证码
         */
        public abstract void verifyNumber(String phoneNumber,String code);
    }
}
