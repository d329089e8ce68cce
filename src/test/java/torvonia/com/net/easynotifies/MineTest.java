/*
 * Robolectric tests of the mine tab and of events that reach the device from outside: profile
 * editing, logout, cache clearing, text size, pushes with notifications and badges, forced
 * sign-out, the update check and the contact links. The helper mine logs in and switches to that
 * tab. call acts as another device by sending plain HTTP requests to MyApp.BaseUrl, after which
 * tests poll with waitUntil or waitForText until the app has reacted. Notifications are read back
 * from Robolectric's shadow NotificationManager.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.MessageCenterActivity;
import torvonia.com.net.easynotifies.activity.SettingsActivity;
import torvonia.com.net.easynotifies.activity.TextSizeActivity;
import torvonia.com.net.easynotifies.activity.UserInfoActivity;
import torvonia.com.net.easynotifies.activity.group.AddTeamsToGroupActivity;
import torvonia.com.net.easynotifies.model.XSTMessage;

public class MineTest extends AppTest {

    /**
     * Every caller uses password 123456; the returned MainActivity already has the mine tab
     * clicked.
     */
    private MainActivity mine(String mobile) {
        MainActivity main = loginAs(mobile, "123456");
        click(main, R.id.tab_mine);
        return main;
    }

    /** What another device does over HTTP: a request to the server, answered with its body. */
    private static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MyApp.BaseUrl + path).openConnection();
        c.setRequestMethod(method);
        // A null form sends no body, as the GET calls do; otherwise the form, already URL-encoded
        // by the caller, goes out as UTF-8 bytes.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole body
        // and an empty body gives ""; HttpURLConnection.getInputStream throws IOException on an
        // error status, which fails the test.
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Every notification posted so far through the application's NotificationManager, as recorded
     * by its Robolectric shadow.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The posted notification whose open intent carries this application kind (their order is not fixed). */
    private static Notification notificationOfKind(int type) {
        for (Notification n : notifications()) {
            // A notification whose intent has no type extra reads as 0 here.
            if (shadowOf(n.contentIntent).getSavedIntent().getIntExtra("type", 0) == type) return n;
        }
        // Fails the test when no posted notification matches the kind.
        throw new AssertionError("no notification of kind " + type);
    }

    @Test
    public void theProfileSavesANewAvatarAndNameAndDropsAClass() throws Exception {
        MainActivity main = mine("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.user_photo);
        UserInfoActivity info = open(UserInfoActivity.class, nextStarted(main, UserInfoActivity.class));
        // The teacher's class list must have loaded before the first row's swipe menu is opened.
        waitForText(info, "一年级1班");
        assertEquals("教师", ((TextView) info.findViewById(R.id.tv_shenfen)).getText().toString());

        ((com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) info.findViewById(R.id.recycler)).smoothOpenRightMenu(0, 0);
        // Lets the opening swipe run for 100 ms of looper time before the row is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View classRow = rowOf(findText(info.getWindow().getDecorView(), "一年级1班"));
        // Steps the row's pending scroll, after the looper time above, before its delete item is
        // tapped.
        classRow.computeScroll();
        tap(findText(classRow, "删除"));
        waitUntil("the class removed", () -> findText(info.getWindow().getDecorView(), "一年级1班") == null);
        // The delete must reach the server: no teacherClasses entry for teacher 1001 may remain.
        assertTrue(server.state.teacherClasses.stream().noneMatch(tc -> tc.teacherId == 1001));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.head_img);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_camera));
        // The camera request is answered with RESULT_CANCELED and no data; the loop then drains
        // every later started-for-result intent and checks that none asks for a crop.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (ShadowActivity.IntentForResult next; (next = shadowOf(info).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("a cancelled photo is not cropped", "com.android.camera.action.CROP", next.intent.getAction());
        }
        click(info, R.id.head_img);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file Uri to an 8 by 8 PNG written to the cache directory.
        File photo = new File(info.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop request names its output with EXTRA_OUTPUT; the test writes the picture to that
        // path itself before reporting RESULT_OK, because Robolectric runs no other app to do it.
        java.nio.file.Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done once the private faceUrl field ends with Crop.jpg; only then are the
        // name set and the profile saved through the action_ok menu item.
        waitForField(info, "faceUrl", url -> String.valueOf(url).endsWith("Crop.jpg"));
        ((TextView) info.findViewById(R.id.tv_name)).setText("张老师");
        menu(info, R.id.action_ok);
        waitUntil("the saved profile", info::isFinishing);
        // The face stored on the server and the one MyApp holds must be the same uploaded Crop.jpg
        // path.
        assertTrue(server.state.user(1001).face.endsWith("Crop.jpg"));
        assertEquals(server.state.user(1001).face, MyApp.instance.getface());
    }

    @Test
    public void loggingOutShowsTheLoginAtTheNextStart() {
        MainActivity main = mine("13800000001");
        click(main, R.id.setting);
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.tv_exit);
        nextStarted(settings, LoginActivity.class);
        // Logging out leaves an empty mobile in MyApp, and launchToLogin then checks that a fresh
        // launch stops at the login screen.
        assertEquals("", MyApp.instance.getMobile());
        launchToLogin();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        MainActivity main = mine("13800000001");
        // 4096 zero bytes in the cache directory make sure the label does not read 0.00 KB before
        // clearing.
        try (OutputStream out = new FileOutputStream(new File(main.getCacheDir(), "big.bin"))) {
            out.write(new byte[4096]);
        }
        click(main, R.id.setting);
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        String before = ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString();
        assertFalse(before, before.endsWith("：0.00 KB"));
        click(settings, R.id.tv_cache);
        // Confirms the clear dialog; a second of looper time then lets the size label refresh.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("应用缓存：0.00 KB", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
        // After clearing, the cache directory must hold no files at all, the test's big.bin
        // included.
        assertEquals(0, settings.getCacheDir().listFiles().length);
    }

    @Test
    public void theChosenTextSizeShowsAfterTheRestart() {
        MainActivity main = mine("13800000001");
        // Text size in pixels of a mine-tab label before the change, the base of the ratio
        // asserted at the end.
        float before = ((TextView) main.findViewById(R.id.tv_huifu)).getTextSize();
        click(main, R.id.setting);
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.tv_textsize);
        TextSizeActivity sizes = open(TextSizeActivity.class, nextStarted(settings, TextSizeActivity.class));
        View slider = sizes.findViewById(R.id.textsize);
        // A touch at 80% of the slider's width must land on position 4, stored under key position
        // in the pos preferences; getInt's fallback 1 is the default position.
        float x = slider.getWidth() * 0.8f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(4, sizes.getSharedPreferences("pos", Context.MODE_PRIVATE).getInt("position", 1));
        // Leaving the size screen asks to apply the change; confirming it starts MainActivity
        // anew, which is then created from the started intent.
        sizes.onBackPressed();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent relaunch = nextStarted(sizes, MainActivity.class);
        MainActivity again = open(MainActivity.class, relaunch);
        click(again, R.id.tab_mine);
        // Worked through: a label of 22 px at the default scale gives 22 / 1.1 * 1.4 = 28 px, and
        // the assert allows 0.5 px either way.
        float after = ((TextView) again.findViewById(R.id.tv_huifu)).getTextSize();
        // position 1 (the default) scales text by 1.1, position 4 by 1.4
        assertEquals(before / 1.1f * 1.4f, after, 0.5f);
    }

    @Test
    public void pushesAreStoredNotifiedAndBadged() throws Exception {
        MainActivity main = mine("13800000001");
        TextView badge = (TextView) main.findViewById(R.id.unRead);
        // Two outside requests for group 201, a join request and an authorize request for message
        // 320, each carrying a form-encoded name and mobile.
        call("POST", "Web/Skin/EasyNotice/Modules/EMWap/join.html?groupid=201&type=0", "name=%E5%AD%99%E8%80%81%E5%B8%88&mobile=13700000005");
        call("POST", "Web/Skin/EasyNotice/Modules/EMWap/authorize.html?messageid=320&groupid=201", "name=%E9%92%B1%E8%80%81%E5%B8%88&mobile=13700000006");
        // Both pushes must be stored locally as unread of kind 7 before the notifications are
        // checked.
        waitUntil("two join pushes", () -> XSTMessage.findUnreadNotificationNum(7) == 2);
        Notification join = notificationOfKind(AddTeamsToGroupActivity.GROUP_APPLY);
        assertEquals("加群认证", join.extras.getString(Notification.EXTRA_TITLE));
        // DEFAULT_ALL asks for the default sound, vibration and lights together.
        assertEquals(Notification.DEFAULT_ALL, join.defaults);
        Intent open = shadowOf(join.contentIntent).getSavedIntent();
        assertEquals(AddTeamsToGroupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AddTeamsToGroupActivity.GROUP_APPLY, open.getIntExtra("type", 0));
        // the notice application's notification leaves the group one's kind as it was
        assertEquals(AddTeamsToGroupActivity.NOTICE_APPLY, shadowOf(notificationOfKind(AddTeamsToGroupActivity.NOTICE_APPLY).contentIntent).getSavedIntent().getIntExtra("type", 0));

        // Switching to the message tab and back makes the mine tab read the unread count again, so
        // the badge shows 2.
        click(main, R.id.tab_message);
        click(main, R.id.tab_mine);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(main, R.id.layout_message);
        MessageCenterActivity centre = open(MessageCenterActivity.class, nextStarted(main, MessageCenterActivity.class));
        // The expected row text is the applicant line plus the date of the stored system message
        // at index 1, formatted to minutes, so it matches whenever the test runs.
        waitForText(centre, "孙老师申请加入骨干教师\n" + com.share.mvpsdk.utils.DateUtils.date2str(
                new java.util.Date(XSTMessage.findAllSystemMessage().get(1).date), "yyyy-MM-dd HH:mm"));
        click(main, R.id.tab_message);
        click(main, R.id.tab_mine);
        // Opening the message centre has read both, so after the next tab switch the badge is
        // hidden.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aNewNoticeRingsAsStoredAndRefreshesTheUnreadCount() throws Exception {
        MainActivity main = loginAs("13900000001", "123456");
        // This account starts with 12 unread notices; the ring preference is then turned off with
        // commit so it is written before the push arrives.
        waitForText(main, "未读通知：12");
        MyApp.instance.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("ring", false).commit();
        // A token for the sending teacher 13800000001 comes from the password grant at Token; the
        // notice is then posted with it as a Bearer header, as that teacher's device would.
        String token = new org.json.JSONObject(call("POST", "Token", "grant_type=password&username=13800000001&password=123456"))
                .getString("access_token");
        HttpURLConnection send = (HttpURLConnection) new URL(MyApp.BaseUrl + "api/EasyMessage/AddEasyMessage").openConnection();
        send.setRequestMethod("POST");
        send.setDoOutput(true);
        send.setRequestProperty("Authorization", "Bearer " + token);
        send.getOutputStream().write("type=0&schoolId=12&groupType=1&groups=102&content=%E6%98%8E%E5%A4%A9%E6%94%BE%E5%81%87".getBytes("UTF-8"));
        assertEquals(200, send.getResponseCode());
        // The unread count rises from 12 to 13 once the new notice's push has been handled.
        waitForText(main, "未读通知：13");
        Notification notice = notifications().get(0);
        // With ring off the notification only vibrates: DEFAULT_VIBRATE, not DEFAULT_ALL as for
        // the join pushes.
        assertEquals(Notification.DEFAULT_VIBRATE, notice.defaults);
        assertEquals(1, XSTMessage.findUnreadNotificationNum(17));
    }

    @Test
    public void anAttendancePushIsListedUnderAttendance() throws Exception {
        MainActivity main = mine("13900000001");
        // Triggers an attendance event for student 3001 on the server, which pushes it to this
        // parent's device.
        call("GET", "device/attendance?studentId=3001", null);
        waitUntil("the attendance message", () -> XSTMessage.findAllKaoqinMessage().size() == 1);
        assertTrue(XSTMessage.findAllKaoqinMessage().get(0).messageText.startsWith("王小明已到校"));
        // The launcher here shows no badge number, so the badge goes out with the notification.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(torvonia.com.net.easynotifies.service.BadgeIntentService.class.getName(), badge.getComponent().getClassName());
        // Robolectric only records the started service; the test builds BadgeIntentService from
        // that intent and runs handleIntent itself so the notification gets posted.
        org.robolectric.Robolectric.buildIntentService(torvonia.com.net.easynotifies.service.BadgeIntentService.class, badge).create().handleIntent();
        assertEquals("您有一条新的考勤通知", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        click(main, R.id.layout_message);
        MessageCenterActivity centre = open(MessageCenterActivity.class, nextStarted(main, MessageCenterActivity.class));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) centre.findViewById(R.id.viewpager_message);
        // Page 1 of the message centre's pager lists attendance messages; idling the looper lets
        // it bind.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(pager, XSTMessage.findAllKaoqinMessage().get(0).messageText));
    }

    @Test
    public void signingInElsewhereKicksThisDeviceOut() throws Exception {
        loginAs("13800000001", "123456");
        // Waits for the server to hold an IM session for this mobile before another session signs
        // in with the same account.
        waitUntil("the IM sign-in", () -> server.state.imSessions.containsKey("13800000001"));
        call("GET", "im/poll?account=13800000001&session=other-device&event=login", null);
        waitUntil("the kick-out", () -> {
            // Each poll takes one intent off the application's started list, so any other started
            // screen is discarded until a LoginActivity intent turns up.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void theUpdateCheckComparesVersions() {
        MainActivity main = mine("13800000001");
        // The first check must find nothing newer; raising the server's verNo to 1.1.0 then makes
        // the second check offer an update.
        assertEquals("（V1.0.0）", ((TextView) main.findViewById(R.id.tv_verson)).getText().toString());
        click(main, R.id.update);
        waitForToast("当前已是最新版本！");
        server.state.appVersion.verNo = "1.1.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.update);
        // Package installs are allowed before the dialog is accepted, and a confirmed update must
        // queue exactly one DownloadManager request.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        android.app.DownloadManager downloads = (android.app.DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void customerServiceLinks() {
        MainActivity main = mine("13800000001");
        click(main, R.id.tv_kefu);
        // The first contact item only toasts here, as the app it needs is absent; the phone item
        // opens the dialer with the service number, and ACTION_DIAL places no call.
        waitForToast("尚未安装qq，请先安装软件");
        click(main, R.id.tv_phone);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
