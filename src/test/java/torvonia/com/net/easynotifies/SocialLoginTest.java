/*
 * Checks login with WeChat and QQ accounts. Each test first sets the account UMShareAPI reports
 * for a platform, ticks the check box and presses a login button. A known WeChat id logs straight
 * into its phone account. An unknown QQ id is sent to registration with the id and type 2 in the
 * intent. An unknown WeChat id is bound to a phone number during registration and can then log in
 * on its own, using RegisterTest's path from the school list to the phone screen.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.PhoneNumberActivity;
import torvonia.com.net.easynotifies.activity.SelectSchoolActivity;

public class SocialLoginTest extends AppTest {

    @Test
    public void aKnownWechatAccountLogsIn() {
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.WEIXIN, "wx-zhang-1001");
        LoginActivity login = launchToLogin();
        // Every test ticks this box before pressing a login button.
        login.findViewById(R.id.check_box).performClick();
        // login_layout signs in with the account set for WEIXIN, as the session's openId shows.
        click(login, R.id.login_layout);
        nextStarted(login, MainActivity.class);
        assertEquals("13800000001", MyApp.instance.getMobile());
        assertEquals("wx-zhang-1001", MyApp.instance.getOpenId());
    }

    @Test
    public void anUnknownQqAccountGoesToRegistrationCarryingIt() {
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.QQ, "qq-new-1");
        LoginActivity login = launchToLogin();
        login.findViewById(R.id.check_box).performClick();
        click(login, R.id.qq_landing);
        Intent next = nextStarted(login, SelectSchoolActivity.class);
        assertEquals("qq-new-1", next.getStringExtra("weixinorqqId"));
        assertEquals(2, next.getIntExtra("type", -1));
        // Back on the login screen, the login button signs in with WeChat.
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.WEIXIN, "wx-zhang-1001");
        click(login, R.id.login_layout);
        nextStarted(login, MainActivity.class);
    }

    @Test
    public void bindingAWechatIdToAPhoneAccountLetsItLogIn() {
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.WEIXIN, "wx-new-2");
        LoginActivity login = launchToLogin();
        login.findViewById(R.id.check_box).performClick();
        click(login, R.id.login_layout);
        SelectSchoolActivity select = open(SelectSchoolActivity.class, nextStarted(login, SelectSchoolActivity.class));
        PhoneNumberActivity phone = RegisterTest.toPhoneScreenFrom(select, "实验小学");
        type(phone, R.id.phone_number, "13800000003");
        // For a number that already has an account, asking for a captcha brings up a popup at
        // once, and by then the server has stored the WeChat id on that user.
        click(phone, R.id.send_numbercheck);
        View popup = popup();
        assertEquals("wx-new-2", server.state.userByMobile("13800000003").wechatOpenId);
        tap(popup.findViewById(R.id.tv_ok));
        nextStarted(phone, MainActivity.class);
        assertEquals("赵校长", MyApp.instance.getUserName());

        // Clearing the session makes the second login depend on the bound WeChat id alone.
        MyApp.instance.clear();
        LoginActivity again = launchToLogin();
        again.findViewById(R.id.check_box).performClick();
        click(again, R.id.login_layout);
        nextStarted(again, MainActivity.class);
    }
}
