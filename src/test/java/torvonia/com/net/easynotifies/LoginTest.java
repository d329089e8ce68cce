/*
 * Robolectric tests of logging in against the test server behind server.state. A phone login fills
 * MyApp with the user's school, name, id and type. A wrong password only toasts, and an unknown
 * phone leads to school selection. A stored login is replayed when MainActivity starts again,
 * unless that user's password has since changed on the server, which sends the user back to
 * LoginActivity.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.SelectSchoolActivity;

public class LoginTest extends AppTest {

    @Test
    public void phoneLoginOpensTheMainScreenWithTheUsersData() {
        // Collects every record logged to the java.util.logging logger named after OkHttpClient
        // while loginAs runs; the handler is removed right after, as the logger is shared by the
        // whole JVM.
        StringBuilder logged = new StringBuilder();
        Logger http = Logger.getLogger(okhttp3.OkHttpClient.class.getName());
        http.setLevel(Level.ALL);
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        http.addHandler(handler);
        loginAs("13800000001", "123456");
        http.removeHandler(handler);
        // The password text 123456 must appear in none of the captured messages; a failing assert
        // reports the whole log.
        assertFalse(logged.toString(), logged.toString().contains("123456"));
        MyApp app = MyApp.instance;
        assertEquals("12", app.getSchoolId());
        assertEquals("张老师", app.getUserName());
        assertEquals("1001", app.getUserid());
        assertEquals(1, app.getUserType());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStays() {
        LoginActivity login = phoneLogin(launchToLogin(), "13800000001", "654321");
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // No screen may have been started by the refused login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownPhoneGoesToRegistration() {
        LoginActivity login = phoneLogin(launchToLogin(), "13700000009", "123456");
        nextStarted(login, SelectSchoolActivity.class);
    }

    @Test
    public void storedLoginLogsInAgainAtTheNextStart() {
        loginAs("13800000001", "123456");
        // The static token from the first login is blanked, so the MainActivity built next has to
        // rely on what the login stored rather than on the token still in memory.
        com.share.mvpsdk.helper.RetrofitCreateHelper.realToken = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the notice tab", () -> main.getSupportFragmentManager().getFragments().size() == 1);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aStoredLoginWhosePasswordChangedElsewhereAsksToLogInAgain() {
        MainActivity first = loginAs("13800000003", "123456");
        com.share.mvpsdk.helper.RetrofitCreateHelper.realToken = "";
        // Changed on the server only, so the stored password no longer matches when the app logs
        // in again.
        server.state.userByMobile("13800000003").password = "654321";
        // Started intents are kept in one list for the whole app: the first screen's permission
        // request goes, so that only what the second start opens is read.
        shadowOf(first).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main, LoginActivity.class);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
