/*
 * Robolectric tests of the contacts area, run against a fresh test server. After a phone login,
 * the address book sync fills the local XSTContact and XSTContactGroup tables. Each test then
 * drives the contacts tab and the screens it opens, and checks both what is shown and what the
 * server state or local tables hold afterwards. Account 13800000001 sees custom groups 201 (骨干教师,
 * two members) and 202 (一年级家长), four organisation groups and one pending application.
 */
package torvonia.com.net.easynotifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import torvonia.com.net.easynotifies.activity.group.AddTeamsToGroupActivity;
import torvonia.com.net.easynotifies.activity.group.GroupTeamActivity;
import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.activity.group.TeamDetailActivity;
import torvonia.com.net.easynotifies.activity.share.SharerActivity;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;

public class ContactsTest extends AppTest {

    /** Logs in, waits for the address book sync and opens the contacts tab. */
    private MainActivity contactsOf(String mobile) {
        MainActivity main = loginAs(mobile, "123456");
        // Waits until four organisation groups and both members of group 201 are stored, so the
        // tab opens on complete data instead of racing the sync.
        waitUntil("the address book", () -> XSTContactGroup.findByContactType(0).size() == 4
                && XSTContact.getAllGroupTeams("201", 11).size() == 2);
        click(main, R.id.tab_contract);
        return main;
    }

    /**
     * Collects, depth-first, the text of each TextView that is itself visible and non-empty. The
     * result follows view order, so tests compare indexes to check what sits right after what.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Casts the newest dialog to the platform AlertDialog; any other dialog type throws
     * ClassCastException here.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a row on the contacts tab and opens the activity it started, failing if a different
     * screen was started.
     */
    private <T extends android.app.Activity> T openGroupList(MainActivity main, int rowId, Class<T> next) {
        click(main, rowId);
        return open(next, nextStarted(main, next));
    }

    @Test
    public void syncFillsTheLocalTablesForTheAccount() {
        loginAs("13800000001", "123456");
        // Parent group 102 and organisation group 2 should each hold exactly one member. Type 1
        // has three groups, and types 11 and 12 together hold two.
        waitUntil("the sync", () -> XSTContact.getAllGroupTeams("102", 1).size() == 1
                && XSTContact.getAllGroupTeams("2", 0).size() == 1);
        assertEquals("13800000001", MyApp.instance.currAccount);
        assertEquals("王家长", XSTContact.getAllGroupTeams("102", 1).get(0).name);
        assertEquals("李老师", XSTContact.getAllGroupTeams("2", 0).get(0).name);
        assertEquals(3, XSTContactGroup.findByContactType(1).size());
        assertEquals(2, XSTContactGroup.findByContactType(11).size() + XSTContactGroup.findByContactType(12).size());
    }

    @Test
    public void browsingTheOrganisationTreeReachesAPersonsDetails() {
        MainActivity main = contactsOf("13800000001");
        waitForText(main, "实验小学");
        tap(waitForText(main, "组织架构 (4)"));
        OrgeniztionActivity org = open(OrgeniztionActivity.class, nextStarted(main, OrgeniztionActivity.class));
        List<String> shown = texts(org.getWindow().getDecorView());
        // Only top-level groups show at first; the child 一年级语文 is hidden until its parent is
        // tapped.
        assertTrue(shown.contains("语文组") && shown.contains("数学组") && !shown.contains("一年级语文"));
        tap(waitForText(org, "语文组"));
        shown = texts(org.getWindow().getDecorView());
        // Expanding 语文组 inserts its child directly below it.
        assertEquals(shown.indexOf("语文组") + 1, shown.indexOf("一年级语文"));
        tap(waitForText(org, "数学组"));
        // Tapping 数学组 opens its member list instead of expanding it.
        GroupTeamActivity team = open(GroupTeamActivity.class, nextStarted(org, GroupTeamActivity.class));
        tap(waitForText(team, "李老师"));
        TeamDetailActivity detail = open(TeamDetailActivity.class, nextStarted(team, TeamDetailActivity.class));
        waitForText(detail, "电话号码:13800000002");
        waitForText(detail, "姓名:李老师");
    }

    @Test
    public void membersAreIndexedByLetterAndFilteredByName() {
        MainActivity main = contactsOf("13800000001");
        OrgeniztionActivity groups = openGroupList(main, R.id.tv_teacher_group, OrgeniztionActivity.class);
        tap(waitForText(groups, "骨干教师 (2)"));
        GroupTeamActivity team = open(GroupTeamActivity.class, nextStarted(groups, GroupTeamActivity.class));
        waitForText(team, "赵校长");
        List<String> shown = texts(team.findViewById(R.id.indexBar));
        // Each name sits right after its letter header, and the L section comes before Z.
        assertEquals(shown.indexOf("L") + 1, shown.indexOf("李老师"));
        assertEquals(shown.indexOf("Z") + 1, shown.indexOf("赵校长"));
        assertTrue(shown.indexOf("李老师") < shown.indexOf("Z"));
        type(team, R.id.et_search, "赵");
        // Typing 赵 drops 李老师 from the list while 赵校长 stays.
        waitUntil("the filter", () -> findText(team.findViewById(R.id.indexBar), "李老师") == null);
        assertNotNull(findText(team.findViewById(R.id.indexBar), "赵校长"));
    }

    @Test
    public void aNewParentGroupIsStoredWithItsKind() {
        MainActivity main = contactsOf("13800000001");
        waitForText(main, "家长分组 (1)");
        click(main, R.id.tv_add_group);
        AlertDialog dialog = latestDialog();
        View content = dialog.getWindow().getDecorView();
        ((EditText) findInstance(content, EditText.class)).setText("三年级家长");
        ((RadioButton) findText(content, "家长分组")).setChecked(true);
        // The parent radio choice must reach the server as typeId 2, with creator 1001, and the
        // parent count on the tab rises from 1 to 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(main, "家长分组 (2)");
        // The newest server group is the last entry of customGroups.
        State.CustomGroup created = server.state.customGroups.get(server.state.customGroups.size() - 1);
        assertEquals("三年级家长", created.name);
        assertEquals(2, created.typeId);
        assertEquals(1001, created.createUserId);
    }

    /**
     * Depth-first search for the first view of the given type, or null.
     */
    private static View findInstance(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findInstance(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyTheCreatorDeletesAGroup() {
        MainActivity main = contactsOf("13800000001");
        OrgeniztionActivity teachers = openGroupList(main, R.id.tv_teacher_group, OrgeniztionActivity.class);
        // Group 201 was created by this account, so confirming removes it from the server and the
        // list, and tv_submit is hidden afterwards.
        tap(rowOf(waitForText(teachers, "骨干教师 (2)")).findViewById(R.id.tv_del));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertNull(server.state.customGroup(201));
        assertNull(findText(teachers.getWindow().getDecorView(), "骨干教师 (2)"));
        assertEquals(View.GONE, teachers.findViewById(R.id.tv_submit).getVisibility());

        OrgeniztionActivity parents = openGroupList(main, R.id.tv_parent_group, OrgeniztionActivity.class);
        // Group 202 was not created by this account: the tap alone brings the refusal toast, and
        // the server keeps the group.
        tap(rowOf(waitForText(parents, "一年级家长 (1)")).findViewById(R.id.tv_del));
        waitForToast("不能删除不是你创建的群组");
        assertNotNull(server.state.customGroup(202));
    }

    @Test
    public void removingAMemberLeavesTheirOtherGroups() {
        MainActivity main = contactsOf("13800000001");
        // Ensures 李老师's organisation membership is stored before the removal, so the later check
        // on group 2 means something.
        waitUntil("the maths group", () -> XSTContact.getAllGroupTeams("2", 0).size() == 1);
        OrgeniztionActivity groups = openGroupList(main, R.id.tv_teacher_group, OrgeniztionActivity.class);
        tap(waitForText(groups, "骨干教师 (2)"));
        GroupTeamActivity team = open(GroupTeamActivity.class, nextStarted(groups, GroupTeamActivity.class));
        View row = rowOf(waitForText(team, "李老师"));
        tap(row.findViewById(R.id.tv_del_name));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitUntil("the list without 李老师", () -> findText(team.findViewById(R.id.indexBar), "李老师") == null);
        // Removal only touches group 201: the local group drops to one member, 李老师 stays in
        // organisation group 2, and the server keeps one membership row for 201.
        assertEquals(1, XSTContact.getAllGroupTeams("201", 11).size());
        assertEquals("李老师", XSTContact.getAllGroupTeams("2", 0).get(0).name);
        assertEquals(1, server.state.customMembers.stream().filter(m -> m.groupId == 201).count());
    }

    @Test
    public void theInvitationCodeAndLinkCarryTheGroup() throws Exception {
        MainActivity main = contactsOf("13800000001");
        OrgeniztionActivity groups = openGroupList(main, R.id.tv_teacher_group, OrgeniztionActivity.class);
        View row = rowOf(waitForText(groups, "骨干教师 (2)"));
        tap(row.findViewById(R.id.iv_code));
        SharerActivity sharer = open(SharerActivity.class, nextStarted(groups, SharerActivity.class));
        // Reads the QR bitmap's pixels and decodes them with ZXing; the result must be
        // FenXiang_Url filled with 201 and "0".
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) sharer.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))))
                .getText();
        assertEquals(String.format(MyApp.FenXiang_Url, "201", "0"), link);

        tap(row.findViewById(R.id.iv_share));
        AlertDialog board = latestDialog();
        // Item 0 of the share board starts a chooser. Passing null accepts any started intent, and
        // the wrapped intent's shared text must end with the same link.
        org.robolectric.Shadows.shadowOf(board).clickOnItem(0);
        Intent chooser = nextStarted(groups, null);
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith(String.format(MyApp.FenXiang_Url, "201", "0")));
    }

    @Test
    public void anApprovedApplicantJoinsTheGroup() {
        MainActivity main = contactsOf("13800000001");
        TextView badge = (TextView) main.findViewById(R.id.noHandler);
        // The badge shows the one pending application.
        waitUntil("the pending badge", () -> "1".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);
        click(main, R.id.tv_new_person);
        AddTeamsToGroupActivity apply = open(AddTeamsToGroupActivity.class, nextStarted(main, AddTeamsToGroupActivity.class));
        View row = rowOf(waitForText(apply, "姓名:周老师"));
        tap(row.findViewById(R.id.tv_agree));
        waitForToast("同意成功");
        waitUntil("the new member", () -> XSTContact.getAllGroupTeams("201", 11).size() == 3);
        waitUntil("the emptied list", () -> findText(apply.getWindow().getDecorView(), "姓名:周老师") == null);
        // Approving sets the application's appleState to "1" on the server, adds 周老师 as the third
        // local member of 201 and removes the row from the list.
        assertEquals("1", server.state.application(1).appleState);
        assertFalse(XSTContact.getAllGroupTeams("201", 11).stream().noneMatch(c -> "周老师".equals(c.name)));
    }
}
