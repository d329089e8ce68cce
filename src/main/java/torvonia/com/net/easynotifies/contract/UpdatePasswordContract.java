/*
 * Declares the password change flow: requesting a phone verification code, checking that code, and
 * setting a new password together with its confirmation. Each model call returns an Observable of
 * a Gson JsonObject. The view has one JsonObject callback for each call plus two String error
 * callbacks, and the presenter's methods take the model's parameters.
 */
package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.IBaseView;

import io.reactivex.Observable;

public interface UpdatePasswordContract {
    interface IUpdatePasswordModel extends IBaseModel {
        /**
         * 执行更改密码操作
         *
         * @param password        用户密码
         * @param newPasswordSure 用户密码确认
         * @return 返回更改密码结果
         */
        Observable<JsonObject> updatePassword(String password, String newPasswordSure);

        /**
         * 获取手机验证码
         *
         * @param phoneNumber
         */
        Observable<JsonObject> getPhoneVerifyNumber(String phoneNumber);

        /**
         * 验证验证码
         *
         * @param code 验证码
         */
        Observable<JsonObject> verifyNumber(String phoneNumber, String code);
    }

    interface IUpdatePasswordView extends IBaseView {
        /**
         * 显示更改密码结果
         */
        void showUpdatePasswordResult(JsonObject jsonObject);

        void showGetPhoneVerifyNumberResult(JsonObject jsonObject);

        void showVerifyNumberResult(JsonObject jsonObject);

        /**
         * Besides the three JsonObject callbacks, errors arrive as plain Strings: through this
         * general callback and through showVerifyErrorMessage, which is named for the code check.
         */
        void showErrorMessage(String message);

        void showVerifyErrorMessage(String message);
    }

    /**
     * Both verifyNumber methods take the phone number together with the code, so the number is
     * passed again at the check step.
     */
    abstract class UpdatePasswordPresenter extends BasePresenter<IUpdatePasswordModel, IUpdatePasswordView> {
        /**
         * 显示更改密码结果
         *
         * @param password        用户密码
         * @param newPasswordSure 用户确认密码
         */
        public abstract void updatePassword(String password, String newPasswordSure);

        /**
         * 获取手机验证码
         *
         * @param phoneNumber 手机号
         */
        public abstract void getPhoneVerifyNumber(String phoneNumber);

        /**
         * 验证手机验证码的正确性
         *
         * @param code 验证码
         */
        public abstract void verifyNumber(String phoneNumber, String code);
    }
}
