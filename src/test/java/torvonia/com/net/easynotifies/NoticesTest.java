/*
 * Robolectric tests of notices: the list on the main screen, reading, commenting on and sharing a
 * notice in WapActivity, and composing text, picture and voice notices in SendNotifyActivity with
 * receivers picked in OrgeniztionActivity. Further tests cover templates, signatures and the
 * replies list. Each test logs in as the teacher 13800000001 and checks the outcome both on screen
 * and in server.state, the test server's record of messages, comments, shares and signatures.
 * compose, classTree and pickClass chain together to reach a finished receiver choice; the other
 * helpers find lists, dialogs, views and pages.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.State;
import torvonia.com.net.easynotifies.activity.MyReplyActivity;
import torvonia.com.net.easynotifies.activity.MyShareActivity;
import torvonia.com.net.easynotifies.activity.SelectClassByTongzhi;
import torvonia.com.net.easynotifies.activity.SelectNameActivity;
import torvonia.com.net.easynotifies.activity.SendNotifyActivity;
import torvonia.com.net.easynotifies.activity.WapActivity;
import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.util.SelectPictureUtils;

public class NoticesTest extends AppTest {

    /**
     * Unchecked cast: an id whose view is not a RecyclerView throws ClassCastException.
     */
    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last item, then a 1 pixel scroll fires the list's scroll listeners so a
        // paging listener can ask for the next page; idling runs whatever that posts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        // Casts the most recent dialog, so it is only called where that dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View child(View root, Class<?> type, String text) {
        // Depth-first, parent before children, first match wins; a null text matches any view of
        // the type, while a given text needs type to be a TextView kind, since the match is cast
        // to TextView.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = child(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String get(String url) throws Exception {
        // Reads the whole body through the \A delimiter; unlike MineTest's call, an empty body
        // makes next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private WapActivity openNotice(MainActivity main, String text) {
        // The notice row is found by its visible text on the main screen, and the WapActivity it
        // starts is then created from that intent.
        tap(waitForText(main, text));
        return open(WapActivity.class, nextStarted(main, WapActivity.class));
    }

    @Test
    public void theNoticeListPagesShowsTheUnreadCountAndDeletes() {
        MainActivity main = loginAs("13800000001", "123456");
        // The teacher starts with 10 unread notices and a first page of 10 rows; deleting the
        // first one by long click and confirming lowers the count to 9.
        waitForText(main, "未读通知：10");
        RecyclerView notices = list(main, R.id.recycler_message);
        waitUntil("the first page", () -> notices.getAdapter().getItemCount() == 10);
        notices.getChildAt(0).performLongClick();
        tap(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForText(main, "未读通知：9");
        // The list is reloaded from page 1, so paging on skips no notice.
        waitForField(MainActivity.myMessageListFragment, "loading", loading -> !(Boolean) loading);
        scrollToEnd(notices);
        // 11 rows are the reloaded first page plus the next page; the server keeps the deleted
        // notice, hidden for user 1001, the one hidden receiver entry asserted below.
        waitUntil("the second page", () -> notices.getAdapter().getItemCount() == 11);
        assertEquals(1, server.state.messages.stream().filter(m -> m.receivers.containsKey(1001) && m.receivers.get(1001).hidden).count());
    }

    @Test
    public void openingANoticeLoadsItsPageAndMarksItRead() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        WapActivity wap = openNotice(main, "【未读】赵校长：通知");
        String url = shadowOf((WebView) wap.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL carries notice id 312, type 0 and user id 1001.
        assertEquals(MyApp.BaseUrl + "Web/Skin/EasyNotice/modules/EMWap/tong.html?id=312&type=0&userid=1001", url);
        // Fetching the page from the test server shows the notice text and its read and unread
        // lists, with this reader already counted as read; the server's record for 312 agrees.
        String page = get(url);
        assertTrue(page, page.contains("第12条通知：请按时到校。") && page.contains("已读：张老师") && page.contains("未读：王家长"));
        assertTrue(server.state.message(312).receivers.get(1001).isRead);
    }

    @Test
    public void aCommentIsStoredAndAnEmptyOneRefused() {
        MainActivity main = loginAs("13800000001", "123456");
        WapActivity wap = openNotice(main, "【未读】赵校长：通知");
        click(wap, R.id.et_edit);
        // The comment dialog's views are found in its tree by type and button text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        child(dialog, android.widget.Button.class, "发送").performClick();
        // An empty comment is refused with a toast; the same send button then sends the typed
        // text.
        waitForToast("请输入回复内容后发送");
        ((EditText) child(dialog, EditText.class, null)).setText("收到，谢谢");
        child(dialog, android.widget.Button.class, "发送").performClick();
        waitForToast("评论成功");
        State.Comment last = server.state.comments.get(server.state.comments.size() - 1);
        assertEquals(312, last.messageId);
        assertEquals(1001, last.userId);
        assertEquals("收到，谢谢", last.text);
        // After a stored comment the page is told to refresh through a javascript: URL.
        assertEquals("javascript:shuaxin()", shadowOf((WebView) wap.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void sharingToWechatIsRecordedAndListedInMyShares() {
        MainActivity main = loginAs("13800000001", "123456");
        WapActivity wap = openNotice(main, "【未读】赵校长：通知");
        click(wap, R.id.zhuanfa_text);
        // Item 0 of the share dialog starts a chooser whose wrapped intent's text ends with the
        // authorize link for notice 312; the share must also be recorded on the server as type 0
        // for user 1001.
        shadowOf(latestDialog()).clickOnItem(0);
        Intent chooser = nextStarted(wap, null);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("authorize.html?messageid=312"));
        waitUntil("the share record", () -> server.state.shares.stream().anyMatch(s -> s.messageId == 312 && s.type == 0 && s.userId == 1001));

        click(main, R.id.tab_mine);
        click(main, R.id.layout_share);
        MyShareActivity shares = open(MyShareActivity.class, nextStarted(main, MyShareActivity.class));
        waitUntil("my shares", () -> list(shares, R.id.recycler_myshare).getAdapter() != null
                && list(shares, R.id.recycler_myshare).getAdapter().getItemCount() == 1);
        // Tapping the sender's name in the one share row reopens notice 312.
        tap(waitForText(shares, "赵校长"));
        assertEquals(312, nextStarted(shares, WapActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void forwardingToACustomGroupAddsItsMembers() {
        MainActivity main = loginAs("13800000001", "123456");
        // The local address book must hold its one group of contact type 11 before the forward
        // picker can list it.
        waitUntil("the address book", () -> XSTContactGroup.findByContactType(11).size() == 1);
        WapActivity wap = openNotice(main, "【未读】赵校长：通知");
        click(wap, R.id.zhuanfa_text);
        shadowOf(latestDialog()).clickOnItem(3);
        OrgeniztionActivity pick = open(OrgeniztionActivity.class, nextStarted(wap, OrgeniztionActivity.class));
        click(pick, R.id.tv_teacher);
        // Ticks the whole group row, whose label shows 2 members.
        tap(rowOf(waitForText(pick, "骨干教师 (2)")).findViewById(R.id.iv_select));
        click(pick, R.id.tv_submit);
        // The negative button of this confirmation dialog is the one that goes ahead, here and in
        // pickClass.
        tap(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForToast("转发成功");
        // Forwarding adds the group member 1002 as a receiver of 312 and records a share of type
        // 4.
        assertTrue(server.state.message(312).receivers.containsKey(1002));
        waitUntil("the share record", () -> server.state.shares.stream().anyMatch(s -> s.messageId == 312 && s.type == 4));
    }

    @Test
    public void sharingToClassScreensSendsTheTickedClasses() {
        MainActivity main = loginAs("13800000001", "123456");
        WapActivity wap = openNotice(main, "【未读】赵校长：通知");
        click(wap, R.id.zhuanfa_text);
        shadowOf(latestDialog()).clickOnItem(4);
        SelectClassByTongzhi screens = open(SelectClassByTongzhi.class, nextStarted(wap, SelectClassByTongzhi.class));
        // The grade is expanded first so that its class 一年级2班 can be ticked.
        tap(waitForText(screens, "一年级"));
        tap(waitForText(screens, "一年级2班"));
        menu(screens, R.id.action_share);
        waitForToast("分享成功");
        waitUntil("the share record", () -> server.state.shares.stream().anyMatch(s -> s.messageId == 312 && s.type == 3));
        // Besides the type 3 share record, a record of type -3 holds the ticked class id, 103, for
        // notice 312.
        State.Share cloud = server.state.shares.stream().filter(s -> s.type == -3).findFirst().get();
        assertEquals("103", cloud.classIds);
        assertEquals(312, cloud.messageId);
    }

    /** From the main screen's compose entry to the compose screen in this mode. */
    private SendNotifyActivity compose(MainActivity main, int mode) {
        click(main, R.id.tab_send);
        shadowOf(latestDialog()).clickOnItem(mode);
        return open(SendNotifyActivity.class, nextStarted(main, SendNotifyActivity.class));
    }

    /** Opens the receiver picker's class tree. */
    private OrgeniztionActivity classTree(SendNotifyActivity send) {
        // Opens the picker from the receiver field and switches it to the class tree.
        click(send, R.id.select_person);
        OrgeniztionActivity pick = open(OrgeniztionActivity.class, nextStarted(send, OrgeniztionActivity.class));
        click(pick, R.id.tv_class);
        return pick;
    }

    /** Picks the whole class 一年级1班 as receivers. */
    private void pickClass(SendNotifyActivity send) {
        OrgeniztionActivity pick = classTree(send);
        tap(waitForText(pick, "一年级"));
        tap(rowOf(waitForText(pick, "一年级1班")).findViewById(R.id.iv_select));
        click(pick, R.id.tv_submit);
        tap(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Robolectric passes no results between activities, so the picker's result intent is
        // handed to the compose screen's pending request by hand, with result code 1.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, 1, shadowOf(pick).getResultIntent());
    }

    @Test
    public void choosingTheWholeClassTreeMarksOnlyTheClasses() {
        MainActivity main = loginAs("13800000001", "123456");
        // Waits until the address book holds exactly one team for 102 of kind 1 before any picker
        // opens.
        waitUntil("the address book", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1);
        OrgeniztionActivity pick = classTree(compose(main, 0));
        waitForText(pick, "一年级");
        click(pick, R.id.tv_submit);
        click(pick, R.id.tv_submit);
        tap(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // The fallback -1 would show a missing extra; the result marks the class tree as chosen
        // (1) and the organisation tree as not (0).
        assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("isXingZhengBanJi", -1));
        assertEquals(0, shadowOf(pick).getResultIntent().getIntExtra("isZuZhiJiaGou", -1));
    }

    @Test
    public void aTextNoticeReachesTheParentsOfTheChosenClass() {
        MainActivity main = loginAs("13800000001", "123456");
        waitUntil("the address book", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1);
        SendNotifyActivity send = compose(main, 0);
        click(send, R.id.iv_send);
        // Sending is refused first for empty content, then for missing receivers, each by toast.
        waitForToast("请输入通知内容");
        type(send, R.id.edit_text, "明天 放假");
        click(send, R.id.iv_send);
        waitForToast("请选择联系人");
        pickClass(send);
        waitForText(send, "王家长等1人");
        click(send, R.id.iv_send);
        waitForToast("发送成功");
        State.Message sent = server.state.messages.get(server.state.messages.size() - 1);
        // The typed space is gone: 明天 放假 is stored as 明天放假.
        assertEquals("明天放假", sent.content);
        assertEquals("——张老师", sent.signature);
        assertEquals(1001, sent.senderId);
        // Copying the keys into ArrayLists compares them as ordered lists: only parent 2001
        // received the notice.
        assertEquals(new ArrayList<>(java.util.Collections.singletonList(2001)), new ArrayList<>(sent.receivers.keySet()));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        Intent result = shadowOf(send).getResultIntent();
        // The compose screen returns RESULT_OK with the new notice's authorize link, ending in its
        // server id.
        assertTrue(result.getStringExtra("url").endsWith("authorize.html?messageid=" + sent.id));
    }

    @Test
    public void aPictureNoticeCarriesTheUploadedPicture() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        waitUntil("the address book", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1);
        SendNotifyActivity send = compose(main, 1);
        click(send, R.id.img_add);
        // The picture button starts SelectPictureUtils.PickerActivity for a result, which is
        // answered with a select_result list holding one 4-byte file.
        Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureUtils.PickerActivity.class.getName(), picker.getComponent().getClassName());
        java.io.File picture = new java.io.File(send.getCacheDir(), "picked.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The picture counts as uploaded once singlePicUrl is set and not empty.
        waitForField(send, "singlePicUrl", url -> url != null && !String.valueOf(url).isEmpty());
        type(send, R.id.et_first, "运动会照片");
        pickClass(send);
        click(send, R.id.iv_send);
        waitForToast("发送成功");
        State.Message sent = server.state.messages.get(server.state.messages.size() - 1);
        assertEquals(1, sent.type);
        assertTrue(sent.str, sent.str.contains("运动会照片") && sent.str.contains("1_picked.jpg"));
        // The uploaded file keeps its 4 bytes; read back as UTF-8, the bytes 1, 2, 3, 4 are 4
        // characters.
        assertEquals(4, get(MyApp.BaseUrl + "Upload/1_picked.jpg").length());
    }

    @Test
    public void onlyFreeTemplatesAndNoSmsForAFreeSchool() {
        MainActivity main = loginAs("13800000001", "123456");
        waitUntil("the address book", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1);
        SendNotifyActivity send = compose(main, 0);
        click(send, R.id.select_model);
        View templates = popup();
        waitUntil("the templates", () -> findText(templates, "家长会通知") != null);
        // useModel is pressed before and after picking: the paid template 家长会通知 is refused by
        // toast, while the free 开学通知 fills the text box.
        tap(templates.findViewById(R.id.useModel));
        tap(findText(templates, "家长会通知"));
        waitForToast("需要升级为收费版才能使用该模板");
        tap(findText(templates, "开学通知"));
        tap(templates.findViewById(R.id.useModel));
        assertEquals("　　各位家长：新学期将于下周一开学，请提醒孩子按时到校。", ((EditText) send.findViewById(R.id.edit_text)).getText().toString());
        // The SMS box cannot be ticked on this school's plan, so the sent notice has isRemind 0
        // along with template 2.
        click(send, R.id.chekBox);
        waitForToast("需要升级为收费版才能使用");
        assertFalse(((android.widget.CheckBox) send.findViewById(R.id.chekBox)).isChecked());
        pickClass(send);
        click(send, R.id.iv_send);
        waitForToast("发送成功");
        State.Message sent = server.state.messages.get(server.state.messages.size() - 1);
        assertEquals(2, sent.templateId);
        assertEquals("开学通知", sent.title);
        assertEquals(0, sent.isRemind);
    }

    @Test
    public void aVoiceNoticeCarriesTheRecording() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        waitUntil("the address book", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1);
        SendNotifyActivity send = compose(main, 2);
        ViewGroup voices = (ViewGroup) send.findViewById(R.id.voice_linear);
        // The voice screen starts with one voice row, whose button records while it is held.
        waitUntil("a voice row", () -> voices.getChildCount() == 1);
        View button = voices.getChildAt(0).findViewById(R.id.voice_btn);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // mAudioFile is private, so reflection reads the recorder's file between touch down and
        // touch up.
        java.lang.reflect.Field file = SendNotifyActivity.class.getDeclaredField("mAudioFile");
        file.setAccessible(true);
        // The microphone is not here: what it would have recorded goes into the recorder's file.
        java.nio.file.Files.write(((java.io.File) file.get(send)).toPath(), new byte[]{9, 8, 7});
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // One entry in voiceViews means the finished recording was kept; its caption is then
        // typed.
        waitForField(send, "voiceViews", rows -> ((java.util.List<?>) rows).size() == 1);
        ((EditText) voices.getChildAt(0).findViewById(R.id.et_voice)).setText("作业说明");
        pickClass(send);
        click(send, R.id.iv_send);
        waitForToast("发送成功");
        State.Message sent = server.state.messages.get(server.state.messages.size() - 1);
        assertEquals(2, sent.type);
        // The stored notice is of type 2 and lists the caption and an .aac file.
        assertTrue(sent.str, sent.str.contains("作业说明") && sent.str.contains(".aac"));
    }

    @Test
    public void aNewSignatureIsSavedAndChosen() {
        MainActivity main = loginAs("13800000001", "123456");
        SendNotifyActivity send = compose(main, 0);
        // The default signature shows the user's name; a new one added through the list's add menu
        // goes to the server and is returned when tapped.
        waitForText(send, "——张老师");
        click(send, R.id.setName);
        SelectNameActivity names = open(SelectNameActivity.class, nextStarted(send, SelectNameActivity.class));
        waitForText(names, "张老师");
        menu(names, R.id.action_add);
        View popup = popup();
        ((EditText) popup.findViewById(R.id.et_name)).setText("一年级组");
        tap(popup.findViewById(R.id.btn_yes));
        tap(waitForText(names, "一年级组"));
        // The server keeps the new signature after the existing one for user 1001.
        assertEquals(java.util.Arrays.asList("张老师", "一年级组"), server.state.signatures.get(1001));
        assertEquals("一年级组", shadowOf(names).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void repliesToMyNoticesPageOnAndOpenTheNotice() {
        MainActivity main = loginAs("13800000001", "123456");
        click(main, R.id.tab_mine);
        click(main, R.id.layout_huifu);
        MyReplyActivity replies = open(MyReplyActivity.class, nextStarted(main, MyReplyActivity.class));
        RecyclerView rows = list(replies, R.id.recycler_myreply);
        // At least 10 rows make the first page; scrolling to the end must bring the total to 12.
        waitUntil("the replies", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        RecyclerView.Adapter<?> firstPage = rows.getAdapter();
        scrollToEnd(rows);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 12);
        // The second page is appended to the same adapter rather than a new one, so the list keeps
        // its place.
        assertSame("the list stays where it was scrolled", firstPage, rows.getAdapter());
        rows.scrollToPosition(0);
        tap(waitForText(replies, "王家长"));
        Intent open = nextStarted(replies, WapActivity.class);
        // The opened notice is 331, passed with a comments extra of 1.
        assertEquals(331, open.getIntExtra("id", 0));
        assertEquals(1, open.getIntExtra("comments", 0));
    }
}
