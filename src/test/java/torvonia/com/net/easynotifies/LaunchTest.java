/*
 * Robolectric tests of what the app shows first. With nobody logged in, the launcher leads to
 * LoginActivity. A login with the agreement unticked is refused by toast, and the agreement link
 * starts UserAgreementActivity showing the user_agreement string.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.UserAgreementActivity;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() {
        launchToLogin();
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        // Built directly rather than through launchToLogin; phone_landing is clicked before
        // login_layout, and the latest toast must be the agreement prompt.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.phone_landing);
        click(login, R.id.login_layout);
        assertEquals("请同意用户协议后登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAgreementLinkOpensTheUserAgreement() {
        LoginActivity login = launchToLogin();
        click(login, R.id.xieyi);
        UserAgreementActivity agreement = open(UserAgreementActivity.class, nextStarted(login, UserAgreementActivity.class));
        waitForText(agreement, agreement.getString(R.string.user_agreement));
    }
}
