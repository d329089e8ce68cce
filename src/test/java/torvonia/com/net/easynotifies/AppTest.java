package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.share.mvpsdk.helper.RetrofitCreateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import torvonia.com.net.easynotifies.activity.LoginActivity;

/**
 * Runs each test against a freshly seeded server replacement, and drives the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        RetrofitCreateHelper.getInstance().setAuthorization("");
        RetrofitCreateHelper.realToken = "";
        RetrofitCreateHelper.token = "";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The IM SDK stand-in keeps its observers and sign-in for the process; the next test's app
        // registers anew.
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).logout();
        for (String name : new String[]{"NOTIFICATION_OBSERVERS", "STATUS_OBSERVERS"}) {
            java.lang.reflect.Field f = com.netease.nimlib.sdk.NIMClient.class.getDeclaredField(name);
            f.setAccessible(true);
            ((java.util.List<?>) f.get(null)).clear();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (java.util.ConcurrentModificationException e) {
                // the server changed the state being read: read again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the screen's own field (state the user sees only later) holds this. */
    protected static void waitForField(Object screen, String field, java.util.function.Predicate<Object> holds) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            waitUntil(field, () -> {
                try {
                    return holds.test(f.get(screen));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start the next screen and checks which one it is. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitUntil(expected == null ? "an intent" : expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (expected != null) {
            assertEquals(expected.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a menu item of the activity's toolbar. */
    protected static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing this text, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows this text, and returns the view. */
    protected static View waitForText(Activity activity, String text) {
        View[] found = new View[1];
        waitUntil("\"" + text + "\"", () -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Taps the view, or the nearest view around it that listens for taps, as a finger would. */
    protected static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (the RecyclerView's child) that holds this view. */
    protected static View rowOf(View view) {
        View v = view;
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest dialog. */
    protected static void pressDialogButton(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which));
    }

    /** The view of the latest popup window. */
    protected static View popup() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        waitUntil("a popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        return app.getLatestPopupWindow().getContentView();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** From the launcher: the login screen it opens. */
    protected static LoginActivity launchToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(LoginActivity.class, nextStarted(main, LoginActivity.class));
    }

    /** Logs in by phone and password on the login screen; returns it. */
    protected static LoginActivity phoneLogin(LoginActivity login, String mobile, String password) {
        click(login, R.id.phone_landing);
        type(login, R.id.phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.check_box).performClick();
        click(login, R.id.login_layout);
        return login;
    }

    /** Logs in from the launcher and opens the main screen it leads to. */
    protected static MainActivity loginAs(String mobile, String password) {
        LoginActivity login = phoneLogin(launchToLogin(), mobile, password);
        return open(MainActivity.class, nextStarted(login, MainActivity.class));
    }
}
