/*
 * Login screen offering phone, WeChat and QQ sign-in, each gated by the user-agreement checkbox.
 * loginType holds the chosen method (0 phone, 1 WeChat, 2 QQ) and is read again when results come
 * back. Third-party logins go through ShareDialog, which reports to onResult, and both paths then
 * call the presenter's showNameCertificationResult. showNameCertification either opens
 * SelectSchoolActivity for registration or requests certificateUserResult. certificateUser then
 * stores the school data in MyApp, fetches the profile and opens MainActivity.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.activity.BaseMVPCompatActivity;
import com.share.mvpsdk.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import torvonia.com.net.easynotifies.MainActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.WeathernamecertificationConstract;
import torvonia.com.net.easynotifies.presenter.WeathernamecertificationPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.view.ShareDialog;

/**
 * 登录页面
 */
public class LoginActivity extends BaseMVPCompatActivity<WeathernamecertificationConstract.WeathernamecertificationPresenter, WeathernamecertificationConstract.IWeathernamecertificationModel> implements View.OnClickListener, WeathernamecertificationConstract.IWeathernamecertificationView, ShareDialog.ShareLoginResult {

    LinearLayout loginLayout;  //点击登录
    TextView loginButton;     //登录按钮
    TextView registerText;   // 注册
    TextView forgetPasswordText; // 忘记密码
    TextView agreementText;  // 用户协议文本
    TextView tvLine;   //  底部登录文本
    ImageView eyeImage;  // 密码是否可见的眼睛图片
    EditText passwordEdit;  // 密码输入框
    EditText phoneEdit;  // 电话输入框
    TextView phoneLanding;  // 手机登录文本
    TextView qqLanding;  //QQ登录文本
    TextView weixinLanding;  // 微信登录文本

    LinearLayout phoneLayout;   //  手机输入框布局
    LinearLayout qqLayout;   // QQ登录布局
    ImageView landLogo;  //登录logo图片

    CheckBox agreeCheckBox; //同意用户协议

    /**
     * Raw result of the last successful third-party login. It stays null until onResult receives
     * one, and it is passed to SelectSchoolActivity on registration.
     */
    String shareResult;  //第三方登录数据
    boolean passwordVisible = false; // 密码是否可见
    boolean fromLogin = false;

    /**
     * Starts at 1, so the main login area performs a WeChat login until the phone option is
     * chosen.
     */
    int loginType = 1; //登录方式

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new WeathernamecertificationPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        agreeCheckBox = (CheckBox) findViewById(R.id.check_box);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);   //点击登录后
        loginButton = (TextView) findViewById(R.id.login_btn);    //登录按钮
        landLogo = (ImageView) findViewById(R.id.land_logo);   //登录图片
        tvLine = (TextView) findViewById(R.id.tv_line);     //底部线
        phoneEdit = (EditText) findViewById(R.id.phone);   //手机输入框
        passwordEdit = (EditText) findViewById(R.id.et_password);  //密码输入框
        registerText = (TextView) findViewById(R.id.register);   //注册
        forgetPasswordText = (TextView) findViewById(R.id.forget_password);   //忘记密码
        agreementText = (TextView) findViewById(R.id.xieyi);   // 用户协议文本

        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        // INVISIBLE keeps the space for the phone inputs reserved until the phone option reveals
        // them.
        phoneLayout.setVisibility(View.INVISIBLE);

        eyeImage = (ImageView) findViewById(R.id.img_eye);
        eyeImage.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEdit.setOnClickListener(this);

        qqLayout = (LinearLayout) findViewById(R.id.layout_qq);  //qq登录
        qqLayout.setOnClickListener(this);

        phoneLanding = (TextView) findViewById(R.id.phone_landing);  //手机登录
        qqLanding = (TextView) findViewById(R.id.qq_landing);  //qq登录
        weixinLanding = (TextView) findViewById(R.id.weixin_landing);  //微信登录
        phoneLanding = (TextView) findViewById(R.id.phone_landing);  //手机登录
        weixinLanding.setOnClickListener(this);
        qqLanding.setOnClickListener(this);
        phoneLanding.setOnClickListener(this);

        forgetPasswordText.setOnClickListener(this);   //点击忘记密码
        registerText.setOnClickListener(this);  //点击注册账号

        fromLogin = getIntent().getBooleanExtra("islogin", false);
        loginLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == loginLayout) { //点击登录
            if (agreeCheckBox.isChecked()) {
                // Phone login sends only the phone number for the lookup; the password is checked
                // again in showNameCertification.
                if (loginType == 0) {//手机登录
                    String phone = phoneEdit.getText().toString();
                    String passWord = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passWord)) {
                        mPresenter.showNameCertificationResult(loginType, phoneEdit.getText().toString());
                    } else {
                        Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {  //微信登录
                    // Any type other than phone, QQ included, is reset to WeChat here, so after
                    // tapping QQ the main login button still starts a WeChat login.
                    loginType = 1;
                    ShareDialog.getInstance(this).shareLogin(this, SHARE_MEDIA.WEIXIN, this);
                }
            } else {
                ToastUtils.showToast("请同意用户协议后登录");
            }
        } else if (view == eyeImage) {  //点击眼睛
            // Toggles masking by swapping the transformation method, then moves the selection to
            // the end so the cursor stays after the text.
            if (passwordVisible) {
                eyeImage.setImageResource(R.drawable.eyeoclose);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                eyeImage.setImageResource(R.drawable.eye);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (view == qqLanding) { //点击qq
            if (agreeCheckBox.isChecked()) {
                // Third-party logins hide the forgot-password link and the bottom line, which
                // belong to phone login.
                tvLine.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.GONE);
                loginType = 2;
                ShareDialog.getInstance(this).shareLogin(this, SHARE_MEDIA.QQ, this);
            } else {
                ToastUtils.showToast("请同意用户协议后登录");
            }
        } else if (view == weixinLanding) { //点击微信登录
            if (agreeCheckBox.isChecked()) {
                tvLine.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.GONE);
                loginType = 1;
                ShareDialog.getInstance(this).shareLogin(this, SHARE_MEDIA.WEIXIN, this);
            } else {
                ToastUtils.showToast("请同意用户协议后登录");
            }
        } else if (view == phoneLanding) { //点击手机
            // Switches the screen into phone mode: the inputs and both third-party options are
            // shown and the phone option hides itself. loginType becomes 0 for the next tap on
            // loginLayout.
            tvLine.setVisibility(View.VISIBLE);
            forgetPasswordText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            qqLanding.setVisibility(View.VISIBLE);
            weixinLanding.setVisibility(View.VISIBLE);
            phoneLanding.setVisibility(View.GONE);
            landLogo.setImageResource(R.drawable.phone_white);
            loginButton.setText("手机登录");
            loginType = 0;
        } else if (view == forgetPasswordText) {  //点击忘记密码
            Intent intent = new Intent(this, UpdatePasswordActivity.class);
            intent.putExtra("activity", "Login");
            startActivity(intent);
        } else if (view == registerText) { //点击注册
            // Registration passes 1 as the last argument, while showNameCertification passes 0;
            // shareResult may still be null at this point.
            SelectSchoolActivity.getInstance(this, loginType, shareResult, 1);
        } else if (view == agreementText) {  //点击用户协议
            startActivity(new Intent().setClass(this, UserAgreementActivity.class));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which completes the third-party authorization that
        // ShareDialog started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //登录页面屏蔽返回键
    @Override
    public void onBackPressedSupport() {
    }

    // 是否认证了
    // 如果没有认证 跳转到注册界面SelectSchoolActivity
    // 如果已经认证，用手机号和密码进行认证
    @Override
    public void showNameCertification(JsonObject jsonObject) {
        // A JSON null data field serialises as the text "null", meaning no certified account, so
        // the user is sent to register with the current loginType and shareResult.
        if (jsonObject.get("data").toString().equals("null")) {
            SelectSchoolActivity.getInstance(this, loginType, shareResult, 0);
        } else {
            String mobile;
            String pass = "";
            // Phone login uses the typed credentials and stops on an empty password; third-party
            // login uses the mobile and pass returned in data.
            if (loginType == 0) {
                mobile = phoneEdit.getText().toString();
                pass = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                mobile = jsonObject.get("data").getAsJsonObject().get("mobile").getAsString();
                pass = jsonObject.get("data").getAsJsonObject().get("pass").getAsString();
            }
            mPresenter.certificateUserResult(mobile, pass);
        }
    }

    @Override
    public void certificateUser(JsonObject jsonObject) {
        // school_id is stored in its JSON text form and isFree as an int, both before the profile
        // request starts.
        MyApp.instance.setSchoolId(jsonObject.getAsJsonObject("data").get("school_id").toString());
        MyApp.instance.setIsFree(jsonObject.getAsJsonObject("data").get("isFree").getAsInt());

        PublicHttpUtils.getUserInfo(new PublicHttpUtils.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean isok, String msg, JsonObject resultJson, int code) {
                Log.d("888888", "getUserInfo=" + resultJson.toString());

                // The profile fields are copied into MyApp in order, and MainActivity starts only
                // when data is present.
                if (resultJson.get("data") != null) {
                    String username = resultJson.get("data").getAsJsonObject().get("name").getAsString();
                    MyApp.instance.setUserName(username);

                    String usericonurl = resultJson.get("data").getAsJsonObject().get("face").getAsString();
                    MyApp.instance.setface(usericonurl);

                    String userid = resultJson.get("data").getAsJsonObject().get("user_id").getAsString();
                    MyApp.instance.setUserid(userid);

                    String userty=resultJson.get("data").getAsJsonObject().get("usertype").getAsString();
                    MyApp.instance.setUserType(userty);

                    MainActivity.getInstance(LoginActivity.this);
                }
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess, String result) {
        // A failed third-party login is ignored. On success, the result is kept for registration
        // and also serves as the identifier for the certification lookup under the current
        // loginType.
        if (isSuccess) {
            shareResult = result;
            mPresenter.showNameCertificationResult(loginType, shareResult);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
