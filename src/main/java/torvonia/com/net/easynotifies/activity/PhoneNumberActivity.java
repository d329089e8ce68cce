/*
 * Binds a phone number to a WeChat or QQ sign-in identity; the screen is opened through
 * getInstance with school, role and identity extras. Tapping the send button checks the number's
 * format and asks the presenter for a lookup by number. showNameCertification then either requests
 * a verification code, when the lookup returns no record, or links the identity to the returned
 * record and shows a popup whose OK button logs in with its mobile and pass, loads the user
 * profile into MyApp and opens MainActivity. On the code path, showNumberCheck starts a 60-second
 * resend countdown, and the Next menu item sends number and code to the presenter;
 * showVerifyResult moves on to CheckInfoActivity when the code is accepted.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.MainActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.PhoneNumberContract;
import torvonia.com.net.easynotifies.presenter.PhoneNumberCheckPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.util.Utils;

public class PhoneNumberActivity extends CenterTitleActivity<PhoneNumberContract.PhoneNumberCheckPresenter, PhoneNumberContract.IPhoneNumberCheckModel>
        implements View.OnClickListener, PhoneNumberContract.IPhoneNumberCheckView {

    /**
     * Filled from the launching intent in initView; each missing int extra defaults to 0.
     */
    int type, schoolId, roleId, registerFlag;
    String weixinOrQqId;//微信或者qq唯一标识
    /**
     * mobile and pass stay null until showNameCertification receives a record; the popup's OK
     * button does nothing while either is empty.
     */
    String schoolName, schoolArea, mobile, pass;

    PopupWindow popupWindow;

    private TextView tv_numberCheck;
    private EditText phoneNumber, check_edit;

    /**
     * @param schoolId   机构id
     * @param schoolName 机构名称
     * @param weixinorqq 微信或者qq唯一标识
     */
    public static void getInstance(Context context, int type, int schoolId, int roleId, String schoolName, String schoolArea, String weixinorqq, int flag) {
        // The extra keys written here, including roloId, school_area, weixinorqqId and zhuce, are
        // the exact keys initView reads, so both sides must change together.
        Intent intent = new Intent(context, PhoneNumberActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("roloId", roleId);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("school_area", schoolArea);
        intent.putExtra("weixinorqqId", weixinorqq);
        intent.putExtra("type", type);
        intent.putExtra("zhuce",flag);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new PhoneNumberCheckPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("绑定手机");

        // Absent int extras become 0 and absent string extras become null.
        schoolId = getIntent().getIntExtra("schoolId", 0);
        roleId = getIntent().getIntExtra("roloId", 0);
        registerFlag=getIntent().getIntExtra("zhuce", 0);
        type = getIntent().getIntExtra("type", 0);
        weixinOrQqId = getIntent().getStringExtra("weixinorqqId");
        schoolName = getIntent().getStringExtra("schoolName");
        schoolArea = getIntent().getStringExtra("school_area");

        tv_numberCheck = (TextView) findViewById(R.id.send_numbercheck);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        check_edit = (EditText) findViewById(R.id.check_number);

        // Only the send button registers this activity as its click listener, so onClick handles
        // just that button.
        tv_numberCheck.setOnClickListener(this);

        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.result_ok_popup,null);
        ((TextView)view.findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The popup is shown only after mobile and pass have been set, and this guard
                // still keeps a tap from logging in with empty credentials.
                if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pass)){
                    return;
                }
                // The profile is requested only after a successful login; a failed login opens
                // LoginActivity and asks the user to log in again.
                PublicHttpUtils.login(mobile,pass, new PublicHttpUtils.XSTHttpResultCallBack() {
                    @Override
                    public void onResult(boolean success, String errorMsg, JsonObject data, int code) {
                        if(success){
                            PublicHttpUtils.getUserInfo(new PublicHttpUtils.XSTHttpResultCallBack() {
                                @Override
                                public void onResult(boolean success, String errorMsg, JsonObject data, int code) {
                                    // The profile's data object must carry name, face, user_id and
                                    // usertype as strings; all four are stored on MyApp before
                                    // MainActivity opens. This data is the callback's own
                                    // parameter, not the login response.
                                    if(success && data.get("data") !=null){
                                        MyApp.instance.setUserName(data.get("data").getAsJsonObject().get("name").getAsString());
                                        MyApp.instance.setface(data.get("data").getAsJsonObject().get("face").getAsString());
                                        String userid = data.get("data").getAsJsonObject().get("user_id").getAsString();
                                        MyApp.instance.setUserid(userid);
                                        String userType = data.get("data").getAsJsonObject().get("usertype").getAsString();
                                        MyApp.instance.setUserType(userType);
                                        MainActivity.getInstance(PhoneNumberActivity.this);
                                    }
                                }
                            });
                        } else{
                            startActivity(new Intent().setClass(PhoneNumberActivity.this, LoginActivity.class));
                            ToastUtils.showToast("请重新登录");
                        }
                    }
                });
            }
        });

        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient));
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View view) {
        // An invalid number clears the field and sends nothing; a valid one first goes to the
        // presenter's lookup, and a code is sent only later if that lookup returns no record.
        if (Utils.isLegalPhoneNumber(phoneNumber.getText().toString())) {//判断是否有效的手机号码
            presenter.showNameCertificationResult(0,phoneNumber.getText().toString());
        } else {
            phoneNumber.setText("");
            Toast.makeText(this, "请输入有效号码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        /**
         * 下一步
         */
        if (item.getItemId() == R.id.action_next) {
            // Sends the typed number and code for checking; the answer arrives in
            // showVerifyResult.
            presenter.verifyNumber(phoneNumber.getText().toString(), check_edit.getText().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    public void showNumberCheck(JsonObject data) {
        //验证码
        if ("true".equals(data.get("data").getAsString())) {
            ToastUtils.showToast("发送验证码成功");
            // The code field gets focus and the resend countdown starts only when the data member
            // reads as "true"; any other value just shows the failure toast.
            check_edit.setFocusable(true);
            check_edit.setFocusableInTouchMode(true);
            check_edit.requestFocus();
            timerStart();
        } else {
            ToastUtils.showToast("验证码发送失败，请重试");
        }
    }

    /**
     * 验证码验证
     */
    @Override
    public void showVerifyResult(JsonObject data) {
        // The data member must be a JSON boolean, or a string Gson reads as one; true forwards the
        // number and every launch extra to CheckInfoActivity, false clears the code field.
        if (data.get("data").getAsBoolean()) {
            CheckInfoActivity.getInstance(this, type, phoneNumber.getText().toString(), schoolId, roleId, schoolName, schoolArea, weixinOrQqId);
        } else {
            check_edit.setText("");
            Toast.makeText(this, "验证码不正确，请确认后重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNameCertification(JsonObject data) {
        // A missing body, a missing data member, a JSON null (whose toString is "null") or an
        // empty value all count as no record, and the flow goes on to send a verification code.
        if (data == null || data.get("data") == null || data.get("data").toString().equals("null") || TextUtils.isEmpty(data.get("data").toString())) {
            presenter.phoneNumberCheck(phoneNumber.getText().toString());

        } else {
            // Otherwise the record must hold mobile and pass strings; they are kept for the
            // popup's login.
            mobile = data.get("data").getAsJsonObject().get("mobile").getAsString();
            pass = data.get("data").getAsJsonObject().get("pass").getAsString();

            // Links the sign-in identity of the given type to the typed number; the popup appears
            // only if that call succeeds. The callback's data parameter hides the outer one.
            PublicHttpUtils.updateUserMoreId(type, phoneNumber.getText().toString(), weixinOrQqId, new PublicHttpUtils.XSTHttpResultCallBack() {
                @Override
                public void onResult(boolean success, String errorMsg, JsonObject data, int code) {
                    if(success) {
                        // tv_numberCheck only supplies the window to attach to; Gravity.CENTER
                        // with zero offsets centres the full-screen popup.
                        popupWindow.showAtLocation(tv_numberCheck, Gravity.CENTER, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * 验证码验证计时工具
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Fires every 1000 ms over a 60000 ms window; timerStart runs only after a click on
        // tv_numberCheck, so the view is already assigned by the first tick.
        @Override
        public void onTick(long millisUntilFinished) {
            tv_numberCheck.setText(formatTime(millisUntilFinished) + "s后可重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that timerStart disabled, so a new code can be requested.
            tv_numberCheck.setClickable(true);
            tv_numberCheck.setText("获取验证码");
        }
    };

    public String formatTime(long paramLong) {
        // Integer division drops the remainder, so 45300 ms becomes "45" and 999 ms becomes "0".
        return "" + (int) (paramLong / 1000L);
    }

    public void timerCancel() {
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the label after the activity is gone.
        timerCancel();
    }

    public void timerStart() {
        // Disabling clicks first prevents a second send while the countdown runs; onFinish turns
        // them back on.
        tv_numberCheck.setClickable(false);
        timer.start();
    }
}
