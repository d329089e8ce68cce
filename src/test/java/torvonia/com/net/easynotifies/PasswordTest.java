/*
 * Drives the forgot-password flow from the login screen and checks the result against the test
 * server's records in server.state. A correct captcha lets a new password replace the old one, a
 * wrong captcha leaves the stored password alone, and an unregistered number gets no captcha.
 * forgotPassword leads the first two tests up to the point where a captcha has been requested, and
 * each test then reads the issued code from server.state instead of from an SMS.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.UpdatePasswordActivity;

public class PasswordTest extends AppTest {

    /**
     * Switches to phone login before following the forget-password link. It returns only after the
     * send-success toast, so the request has been answered before a caller reads the captcha from
     * server.state.
     */
    private UpdatePasswordActivity forgotPassword(String mobile) {
        LoginActivity login = launchToLogin();
        click(login, R.id.phone_landing);
        click(login, R.id.forget_password);
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, nextStarted(login, UpdatePasswordActivity.class));
        type(update, R.id.phone_number, mobile);
        click(update, R.id.send_numbercheck);
        waitForToast("发送验证码成功");
        return update;
    }

    @Test
    public void aNewPasswordReplacesTheOldOne() {
        UpdatePasswordActivity update = forgotPassword("13800000001");
        type(update, R.id.check_number, server.state.captchas.get("13800000001").code);
        click(update, R.id.verify);
        // Verification completes asynchronously, so the test polls until the new-password section
        // is shown; a wrong captcha leaves it GONE.
        waitUntil("the new-password form", () -> update.findViewById(R.id.update_layout).getVisibility() == View.VISIBLE);
        type(update, R.id.newpassword, "abc987");
        type(update, R.id.newpasswordagain, "abc987");
        click(update, R.id.sure);
        nextStarted(update, LoginActivity.class);
        // Saving goes back to the login screen with the stored mobile emptied, so the next login
        // starts without a session.
        assertEquals("", MyApp.instance.getMobile());

        // The seeded password 123456 must now be refused, and only abc987 logs in.
        phoneLogin(launchToLogin(), "13800000001", "123456");
        waitForToast("用户名或密码错误");
        loginAs("13800000001", "abc987");
    }

    @Test
    public void aWrongCaptchaKeepsThePassword() {
        UpdatePasswordActivity update = forgotPassword("13900000001");
        type(update, R.id.check_number, "x");
        click(update, R.id.verify);
        waitForToast("验证码不正确，请确认后重新输入");
        assertEquals(View.GONE, update.findViewById(R.id.update_layout).getVisibility());
        // The server still holds the seeded password for this user.
        assertEquals("123456", server.state.userByMobile("13900000001").password);
    }

    @Test
    public void anUnregisteredPhoneGetsNoCaptcha() {
        LoginActivity login = launchToLogin();
        click(login, R.id.phone_landing);
        click(login, R.id.forget_password);
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, nextStarted(login, UpdatePasswordActivity.class));
        type(update, R.id.phone_number, "13800000002");
        click(update, R.id.send_numbercheck);
        waitForToast("验证码发送失败，请重试");
        // The number is unknown to the server, so no captcha record is made for it.
        assertNull(server.state.captchas.get("13800000002"));
    }
}
