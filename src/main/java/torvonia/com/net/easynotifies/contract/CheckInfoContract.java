package torvonia.com.net.easynotifies.contract;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;

import io.reactivex.Observable;

/**
 * 检验信息契约
 */

public interface CheckInfoContract {
/**
 * registerInfo takes four String parameters in a row after schoolId. The compiler cannot catch a
 * swap among them, so callers must keep the declared order exactly.
 */
public interface CheckInfoModel extends IBaseModel{
    /**
     * 获取用户验证码结果
     *
     * @param name     用户姓名
     * @param identity 用户身份
     * @return 用户验证码结果
     */
    Observable<JsonObject> certificateUser(String name, String identity);
    /**
     * 获取用户信息
     *
     * @param phoneNumber 用户手机号
     * @param userType    用户类型
     * @param userId   学校id
     * @return 返回用户信息
     */
    Observable<JsonObject> getUserInfo(String phoneNumber, int userType, int userId);
    /**
     * 获取当前用户信息
     *
     * @return 用户信息
     */
    Observable<JsonObject> getCurrUser();
    /**
     * 完善注册信息方法
     *
     * @param userType 用户类型
     * @return 注册结果
     */
    Observable<JsonObject>  registerInfo(int userType, String userName, int sex, int schoolId, String studentIdentity, String orgIdentity, String guardianIdentity, String phone);


}
/**
 * Both callbacks receive a raw JsonObject, so any parsing happens in the view.
 */
public interface CheckInfoView extends IBaseActivity {


    /**
     * 认证用户
     *
     * @param result 返回的结果
     */
    void certificateUser(JsonObject result);


    /**
     * 显示个人信息
     *
     * @param arg0 信息结果
     */
    void showInfo(JsonObject arg0);
}
/**
 * Each method takes the same arguments as its model call but returns nothing. Results reach the
 * view only through its callbacks.
 */
public abstract class CheckInfoPresenter extends BasePresenter<CheckInfoModel,CheckInfoView> {
    /**
     * 显示认证用户结果
     *
     * @param name     用户姓名
     * @param identity 用户身份证
     */
    public abstract void certificateUserResult(String name, String identity);


    /**
     * 获取用户信息
     *
     * @param phoneNumber 用户手机号
     * @param userType    用户类型
     * @param userId   学校id
     */
    public abstract void getUserInfo(String phoneNumber, int userType, int userId);
    /**
     * 获取当前用户信息
     */
    public abstract void getCurrUser();
    /**
     * 调用完善信息接口
     *
     * @param userType 用户类型
     */
    public abstract void registerInfo(int userType, String userName, int sex, int schoolId, String studentIdentity, String orgIdentity, String guardianIdentity, String phone);
}
}
