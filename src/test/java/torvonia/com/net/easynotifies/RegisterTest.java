/*
 * Walks the registration path from the school list through the role screen and the phone and
 * captcha screen to the info screen, then checks what the test server stored. toPhoneScreen and
 * toPhoneScreenFrom are static so that SocialLoginTest can follow the same path once a social
 * login lands on the school list. sendCaptcha fills the phone form with the code read from
 * server.state. The tests cover a brand-new teacher, a number already on a roster that is merged
 * into its existing user, a rejected captcha, and picking a school's district through the city
 * picker, which ends by destroying the screen.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import stubserver.State;
import torvonia.com.net.easynotifies.activity.CheckInfoActivity;
import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.PhoneNumberActivity;
import torvonia.com.net.easynotifies.activity.SelectRoloActivity;
import torvonia.com.net.easynotifies.activity.SelectSchoolActivity;

public class RegisterTest extends AppTest {

    /** From the login screen's register link to the phone screen, with this school picked. */
    static PhoneNumberActivity toPhoneScreen(LoginActivity login, String school) {
        click(login, R.id.register);
        return toPhoneScreenFrom(open(SelectSchoolActivity.class, nextStarted(login, SelectSchoolActivity.class)), school);
    }

    /** From the school list to the phone screen, with this school picked. */
    static PhoneNumberActivity toPhoneScreenFrom(SelectSchoolActivity select, String school) {
        // The school list fills in after a load, so the test waits for the school's text before
        // tapping it.
        tap(waitForText(select, school));
        menu(select, R.id.action_next);
        SelectRoloActivity role = open(SelectRoloActivity.class, nextStarted(select, SelectRoloActivity.class));
        // The role screen is passed with whatever role it preselects; the first test expects that
        // role to be stored as usertype 1.
        menu(role, R.id.action_next);
        return open(PhoneNumberActivity.class, nextStarted(role, PhoneNumberActivity.class));
    }

    /** Asks for the captcha of this phone and enters it. */
    void sendCaptcha(PhoneNumberActivity phone, String mobile) {
        type(phone, R.id.phone_number, mobile);
        click(phone, R.id.send_numbercheck);
        waitForToast("发送验证码成功");
        // The code comes from the server's captcha map and not from a message; get(mobile) must
        // find an entry, which is why the toast is awaited first.
        type(phone, R.id.check_number, server.state.captchas.get(mobile).code);
    }

    @Test
    public void registeringATeacherLogsInWithTheNewAccount() {
        PhoneNumberActivity phone = toPhoneScreen(launchToLogin(), "实验小学");
        sendCaptcha(phone, "13700000001");
        menu(phone, R.id.action_next);
        CheckInfoActivity check = open(CheckInfoActivity.class, nextStarted(phone, CheckInfoActivity.class));
        type(check, R.id.name, "孙老师");
        menu(check, R.id.action_complete);
        // Completing registration shows a popup with the account and a generated password, which
        // is compared with the password the server stored.
        View popup = popup();
        State.User user = server.state.userByMobile("13700000001");
        assertEquals("账号：13700000001", ((android.widget.TextView) popup.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("密码：" + user.password, ((android.widget.TextView) popup.findViewById(R.id.tv_password)).getText().toString());
        // The picked school is expected to be stored with id 12.
        assertEquals(12, user.schoolId);
        assertEquals(1, user.usertype);
        popup.findViewById(R.id.tv_ok).performClick();
        nextStarted(check, MainActivity.class);
        assertEquals("孙老师", MyApp.instance.getUserName());
    }

    @Test
    public void aRosterTeacherRegistersIntoTheSameAccount() {
        // Counts the users first, so the last assertion can show that registering added no new
        // user.
        int people = server.state.users.size();
        PhoneNumberActivity phone = toPhoneScreen(launchToLogin(), "实验小学");
        sendCaptcha(phone, "13800000002");
        menu(phone, R.id.action_next);
        CheckInfoActivity check = open(CheckInfoActivity.class, nextStarted(phone, CheckInfoActivity.class));
        // The info screen prefills the class and the name from the roster entry for this number,
        // so the test waits for the class text before it reads the name field.
        waitForText(check, "一年级2班");
        assertEquals("李老师", ((android.widget.EditText) check.findViewById(R.id.name)).getText().toString());
        menu(check, R.id.action_complete);
        tap(popup().findViewById(R.id.tv_ok));
        nextStarted(check, MainActivity.class);
        // The session ends up with the roster user's existing id 1002 and not with a new one.
        assertEquals("1002", MyApp.instance.getUserid());
        assertEquals(people, server.state.users.size());
    }

    @Test
    public void aWrongCaptchaStaysOnThePhoneScreen() {
        PhoneNumberActivity phone = toPhoneScreen(launchToLogin(), "实验小学");
        sendCaptcha(phone, "13700000002");
        // Prefixing the right code with x guarantees that the entered code differs from it.
        type(phone, R.id.check_number, "x" + server.state.captchas.get("13700000002").code);
        menu(phone, R.id.action_next);
        // A rejected captcha is expected to clear the field, and polling for that is how the test
        // knows the check has come back.
        waitUntil("the captcha check", () -> "".equals(((android.widget.EditText) phone.findViewById(R.id.check_number)).getText().toString()));
        assertNull(org.robolectric.Shadows.shadowOf(phone).getNextStartedActivity());
        assertNull(server.state.userByMobile("13700000002"));
    }

    @Test
    public void schoolsOfTheAreaPickedInTheCityPicker() {
        LoginActivity login = launchToLogin();
        click(login, R.id.register);
        // Builds the controller directly instead of calling open, so the test can later pause,
        // stop and destroy this activity itself.
        org.robolectric.android.controller.ActivityController<SelectSchoolActivity> screen =
                org.robolectric.Robolectric.buildActivity(SelectSchoolActivity.class, nextStarted(login, SelectSchoolActivity.class)).setup();
        SelectSchoolActivity select = screen.get();
        // This school belongs to the list shown first; once it disappears after the pick, the list
        // has been reloaded for the new district.
        waitForText(select, "明德中学");
        click(select, R.id.tvLocalAddress);
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // collect gathers the wheels in layout order, so index 2 is the third wheel; value 1 is
        // expected to select the district whose code 110102 is asserted below.
        wheels.get(2).setValue(1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the 西城区 list", () -> findText(select.getWindow().getDecorView(), "明德中学") == null);
        tap(waitForText(select, "北师附小"));
        Intent[] next = new Intent[1];
        // The district code may arrive after the school is tapped, so next is pressed again on
        // each poll until a started intent carries school_area. The one-element array lets the
        // lambda pass that intent out.
        waitUntil("the district code", () -> {
            menu(select, R.id.action_next);
            next[0] = org.robolectric.Shadows.shadowOf(select).getNextStartedActivity();
            return next[0] != null && next[0].getStringExtra("school_area") != null;
        });
        assertEquals("110102", next[0].getStringExtra("school_area"));
        assertEquals(13, next[0].getIntExtra("schoolId", 0));
        screen.pause().stop().destroy();
        // Once the screen is destroyed, the test expects no receiver to remain registered for an
        // intent with action "0".
        assertTrue(org.robolectric.Shadows.shadowOf(select.getApplication()).getReceiversForIntent(new Intent("0")).isEmpty());
    }

    /**
     * Searches the dialog's view tree depth-first and adds each NumberPicker in layout order. A
     * picker's own children are not searched, even though it is itself a ViewGroup.
     */
    private static void collect(View view, java.util.List<android.widget.NumberPicker> out) {
        if (view instanceof android.widget.NumberPicker) {
            out.add((android.widget.NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
