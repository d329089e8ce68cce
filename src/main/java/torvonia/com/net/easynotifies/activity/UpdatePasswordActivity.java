/*
 * Verifies a phone number by SMS code and then lets the user set a new password for that number.
 * The "activity" intent extra selects the mode: with "Login" the number stays editable, and with
 * "Modify" it is filled from the stored app account and locked. Clicks pass input to the presenter
 * in three steps (request a code, check the code, submit the password), and the presenter answers
 * through the show* callbacks. The update form replaces the verify form only after a successful
 * check.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.UpdatePasswordContract;
import torvonia.com.net.easynotifies.presenter.UpdatePasswordPresenter;
import torvonia.com.net.easynotifies.util.Utils;

/**
 * @desc 短信验证码收取页面，作为不同放入的验证界面，验证成功后进入修改密码页面
 */
public class UpdatePasswordActivity extends CenterTitleActivity<UpdatePasswordContract.UpdatePasswordPresenter, UpdatePasswordContract.IUpdatePasswordModel>
        implements View.OnClickListener, UpdatePasswordContract.IUpdatePasswordView {
    EditText phoneEdit;
    EditText checkNumberEdit;
    EditText newPasswordEdit;
    EditText newPasswordAgainEdit;
    Button verifyButton;
    Button sureButton;
    TextView sendCodeView;
    LinearLayout verifyLayout;
    LinearLayout updateLayout;
    /**
     * Stays null until showVerifyNumberResult succeeds. The password submit sends this value, not
     * the phone field's current text.
     */
    String phoneNumber;//作为修改密码时的账号记录

    @Override
    protected int getLayoutId() {
        return R.layout.updatepassword_verifynumber;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        phoneEdit = (EditText) findViewById(R.id.phone_number);
        // Only "Login" and "Modify" are handled. For any other value the title is not set and the
        // number field stays editable.
        if (getIntent().getStringExtra("activity").equals("Login")) {//忘记密码进入该页面的情况
            setCenterTitle("忘记密码");
        } else if (getIntent().getStringExtra("activity").equals("Modify")) {//修改密码进入该页面的情况
            setCenterTitle("修改密码");
            phoneEdit.setText(MyApp.instance.getMobile());//修改密码时账号自动填充为进入APP时保存在本地数据的账号
            // Making the field non-focusable keeps the user from changing the prefilled account in
            // modify mode.
            phoneEdit.setFocusable(false);
        }
        checkNumberEdit = (EditText) findViewById(R.id.check_number);
        sendCodeView = (TextView) findViewById(R.id.send_numbercheck);
        newPasswordEdit = (EditText) findViewById(R.id.newpassword);
        newPasswordAgainEdit = (EditText) findViewById(R.id.newpasswordagain);
        sureButton = (Button) findViewById(R.id.sure);
        verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
        updateLayout = (LinearLayout) findViewById(R.id.update_layout);
        verifyButton = (Button) findViewById(R.id.verify);
        verifyButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new UpdatePasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify://提交短信验证码进行验证
                Log.e("devtag", "进入点击事件，但未调用presenter");
                // Only emptiness is checked here. Whether the code is correct is decided by the
                // presenter's reply.
                if (!checkNumberEdit.getText().toString().equals("")) {
                    Log.e("devtag", "进入，调用presenter");
                    presenter.verifyNumber(phoneEdit.getText().toString(), checkNumberEdit.getText().toString());
                } else {
                    ToastUtils.showToast("验证码不能为空");
                }
                break;
            case R.id.send_numbercheck://发送短信验证码
                // A code is requested only for numbers that pass Utils.isLegalPhoneNumber. Any
                // other input only shows a toast.
                if (Utils.isLegalPhoneNumber(phoneEdit.getText().toString())) {
                    presenter.getPhoneVerifyNumber(phoneEdit.getText().toString());
                } else {
                    ToastUtils.showToast("请输入有效手机号码");
                }
                break;
            case R.id.sure://提交修改密码
                // Only equality of the two entries is checked before submitting, so two identical
                // entries of any length pass.
                if (newPasswordEdit.getText().toString().equals(newPasswordAgainEdit.getText().toString())) {
                    // Sends the number captured at verification time together with the first
                    // password field.
                    presenter.updatePassword(phoneNumber, newPasswordEdit.getText().toString());
                } else {
                    ToastUtils.showToast("输入密码不一致，请再次检查输入");
                }
        }
    }

    @Override
    public void showGetPhoneVerifyNumberResult(JsonObject jsonObject) {
        // "data" is compared as the string "true". Any other value, "false" included, takes the
        // failure toast branch.
        if ("true".equals(jsonObject.get("data").getAsString())) {
            ToastUtils.showToast("发送验证码成功");
            // Runs 60000 ms with a tick every 1000 ms. A tick at l = 45000 shows "45s" plus the
            // resend text, and onFinish restores the send label.
            CountDownTimer timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    sendCodeView.setText((l / 1000) + "s" + "后可重发");
                    // Clickability is switched off on every tick, so the send label ignores taps
                    // until onFinish turns it back on.
                    sendCodeView.setClickable(false);//设置不可点击
                }

                @Override
                public void onFinish() {
                    sendCodeView.setText("发送验证码");
                    sendCodeView.setClickable(true);//设置可点击
                }
            };
            timer.start();
            // Once sending succeeds, focus moves to the code field so the user can type the
            // received code.
            checkNumberEdit.setFocusable(true);
            checkNumberEdit.setFocusableInTouchMode(true);//设置获取焦点
            checkNumberEdit.requestFocus();
        } else {
            ToastUtils.showToast("验证码发送失败，请重试");
        }
    }

    @Override
    public void showVerifyNumberResult(JsonObject jsonObject) {
        // Unlike the send result, "data" is read as a JSON boolean here.
        if (jsonObject.get("data").getAsBoolean()) {
            // Capturing the number at success time means later edits to the phone field do not
            // change which account gets the new password.
            phoneNumber = phoneEdit.getText().toString();//验证成功后将号码储存
            verifyLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
        } else {
            checkNumberEdit.setText("");
            ToastUtils.showToast("验证码不正确，请确认后重新输入");
        }
    }

    @Override
    public void showUpdatePasswordResult(JsonObject jsonObject) {
        // On success the stored app data is cleared and the login screen opens. A false result
        // shows nothing.
        if (jsonObject.get("data").getAsBoolean()) {
            ToastUtils.showToast("密码更新成功");
            MyApp.instance.clear();
            startActivity(new Intent(UpdatePasswordActivity.this, LoginActivity.class));
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        // Always shows the same not-registered message and does not display msg.
        ToastUtils.showToast("该号码未注册，请先注册");
    }

    @Override
    public void showVerifyErrorMessage(String msg) {
        // Clears the rejected code so the user types a fresh one, the same as the false branch in
        // showVerifyNumberResult.
        checkNumberEdit.setText("");
        ToastUtils.showToast("验证码不正确，请确认后重新输入");
    }
}
