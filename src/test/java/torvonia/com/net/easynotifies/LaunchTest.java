package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import torvonia.com.net.easynotifies.activity.LoginActivity;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() {
        launchToLogin();
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.phone_landing);
        click(login, R.id.login_layout);
        assertEquals("请同意用户协议后登录", ShadowToast.getTextOfLatestToast());
    }
}
