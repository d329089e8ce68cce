/*
 * Shows the contacts screen either as a menu of group categories with counts from XSTContactGroup,
 * or as one category's list: a tree loaded through OrgPresenter into TeamAdapter, or a flat list
 * of stored groups in GroupAdapter. The category buttons set indexOrgType and roleType, and these
 * later decide how the submit dialog gathers the selected group ids and where it sends them. When
 * forwardFlag is 0 the ids go back to the caller as result 1. Otherwise they go to
 * mPresenter.transmit, whose callback transmit(int) closes the screen. Tapping an item opens
 * GroupTeamActivity, and onActivityResult passes its answer up or closes. initOrg must run before
 * showTeams, because showTeams adds nodes to the teamAdapter that initOrg creates.
 */
package torvonia.com.net.easynotifies.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.activity.BaseMVPCompatActivity;
import com.share.mvpsdk.base.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.adapter.GroupAdapter;
import torvonia.com.net.easynotifies.adapter.TeamAdapter;
import torvonia.com.net.easynotifies.contract.OrgeniztionContract;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.multileveltree.Node;
import torvonia.com.net.easynotifies.multileveltree.OnTreeNodeClickListener;
import torvonia.com.net.easynotifies.presenter.OrgPresenter;
import torvonia.com.net.easynotifies.presenter.OrgenizitionPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

public class OrgeniztionActivity extends BaseMVPCompatActivity<OrgeniztionContract.OrgeniztionPresent,OrgeniztionContract.IOrgenizitionModel> implements View.OnClickListener, OrgeniztionContract.IOrgenizitionView, OrgPresenter.ShowTeams {
    /**
     * Read from the "iszhuanfa" extra. 0 makes submit return the selection to the caller; any
     * other value sends it through mPresenter.transmit instead.
     */
    int forwardFlag;
    /**
     * Read from the "id" extra and passed on to transmit, GroupTeamActivity and
     * PublicHttpUtils.addShare.
     */
    int targetId;
    private LinearLayout layout_team;
    private RecyclerView recyclerview_contractgroup;
    private TextView tv_back;
    /**
     * 0 opens the category menu first; any other value goes straight to a list. backView closes
     * the screen from a list only when this is 1.
     */
    private int isTop;
    private TextView tv_student;
    private TextView tv_parent;
    private LinearLayout layout_new_person;
    private TextView tv_class;
    private TextView tv_org;
    private TextView tv_submit;
    private TextView tv_teacher;
    private List<Node> nodeList=null;
    private OrgPresenter orgPresenter=null;
    private TeamAdapter teamAdapter;
    private GroupAdapter groupAdapter=null;
    /**
     * Used only when isTop is not 0: 1 loads the flat list of groupType, and any other value is
     * handed to initOrg as the tree type.
     */
    private int isOrg;
    /**
     * Compared with SELECT_CONTRACT_TYPE: a match keeps the submit button and hides the student
     * button, while any other value hides submit after setup.
     */
    private int isSelect;
    public final static int SELECT_CONTRACT_TYPE=291;
    public final static int LOOK_CONTRACT_TYPE=292;
    /**
     * Last contact type loaded by initXstContract, so delSuccess can reload the same list.
     */
    private int contactType=0;
    /**
     * 0 and 1 make submit read the tree adapter; any other value makes it read groupAdapter.
     */
    private int indexOrgType;
    private int groupType;
    private int roleType;

    /**
     * Starts the screen for a result with request code 1. No forward extras are sent, so
     * forwardFlag reads 0 and submit returns the selection through setResult.
     */
    public static void getInstance(Activity context,int isTop,int isOrg,int isSelect){
        Intent intent=new Intent(context,OrgeniztionActivity.class);
        intent.putExtra("isTop",isTop);
        intent.putExtra("isOrg",isOrg);
        intent.putExtra("isSelect",isSelect);
        context.startActivityForResult(intent,1);
    }
    /**
     * Starts the screen without asking for a result. It carries forwardFlag and targetId, so a
     * non-zero forwardFlag makes submit call transmit instead of returning ids.
     */
    public static void getInstance(Context context, int forwardFlag, int targetId, int isTop, int isOrg, int isSelect, int groupType){
        Intent intent=new Intent(context,OrgeniztionActivity.class);
        intent.putExtra("isTop",isTop);
        intent.putExtra("isOrg",isOrg);
        intent.putExtra("isSelect",isSelect);
        intent.putExtra("iszhuanfa",forwardFlag);
        intent.putExtra("id",targetId);
        intent.putExtra("groupType",groupType);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Missing extras read as 0, so an intent with no extras opens the menu in view mode.
        forwardFlag = getIntent().getIntExtra("iszhuanfa",0);
        targetId = getIntent().getIntExtra("id",0);
        isTop = getIntent().getIntExtra("isTop", 0);
        isOrg = getIntent().getIntExtra("isOrg", 0);
        isSelect=getIntent().getIntExtra("isSelect",0);
        groupType=getIntent().getIntExtra("groupType", 0);
        tv_submit= (TextView) findViewById(R.id.tv_submit);
        tv_back= (TextView) findViewById(R.id.tv_back);

        tv_org= (TextView) findViewById(R.id.tv_org);
        tv_class= (TextView) findViewById(R.id.tv_class);
        layout_team= (LinearLayout) findViewById(R.id.layout_team);
        recyclerview_contractgroup= (RecyclerView) findViewById(R.id.recyclerview_contractgroup);

        tv_parent= (TextView) findViewById(R.id.tv_parent);
        tv_student= (TextView) findViewById(R.id.tv_student);
        layout_new_person= (LinearLayout) findViewById(R.id.layout_new_person);
        tv_teacher= (TextView) findViewById(R.id.tv_teacher);
        tv_parent.setOnClickListener(this);
        tv_student.setOnClickListener(this);
        tv_teacher.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        tv_back.setOnClickListener(this);
        tv_org.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        // orgPresenter is separate from mPresenter. setShowTeams routes the tree nodes it loads to
        // showTeams.
        orgPresenter=new OrgPresenter();
        orgPresenter.setShowTeams(this);

        // Menu mode: each label shows how many groups are stored for its type; three class groups,
        // for example, give "行政班级 (3)". Role 1 sees all five buttons, role 2 only students, and
        // role 3 classes and parents. Any other role keeps the visibility set by the layout.
        if(isTop==0){
            layout_team.setVisibility(View.VISIBLE);
            recyclerview_contractgroup.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_org.setText("组织架构 ("+XSTContactGroup.findByContactType(XSTContact.Type_TeacherGroup).size()+")");
            tv_class.setText("行政班级 ("+XSTContactGroup.findByContactType(XSTContact.Type_ClassGroup).size()+")");
            tv_parent.setText("家长分组 ("+XSTContactGroup.findByContactType(XSTContact.Type_CustomerParentGroup).size()+")");
            tv_student.setText("学生分组 ("+XSTContactGroup.findByContactType(XSTContact.Type_CustomerStudentGroup).size()+")");
            tv_teacher.setText("教师分组 ("+XSTContactGroup.findByContactType(XSTContact.Type_CustomerTeacherGroup).size()+")");
            if(MyApp.instance.getUserRole()==1) {
                tv_org.setVisibility(View.VISIBLE);
                tv_class.setVisibility(View.VISIBLE);
                tv_parent.setVisibility(View.VISIBLE);
                tv_student.setVisibility(View.VISIBLE);
                tv_teacher.setVisibility(View.VISIBLE);
            }else if(MyApp.instance.getUserRole()==2){
                tv_org.setVisibility(View.GONE);
                tv_class.setVisibility(View.GONE);
                tv_parent.setVisibility(View.GONE);
                tv_student.setVisibility(View.VISIBLE);
                tv_teacher.setVisibility(View.GONE);
            }else if(MyApp.instance.getUserRole()==3){
                tv_org.setVisibility(View.GONE);
                tv_class.setVisibility(View.VISIBLE);
                tv_parent.setVisibility(View.VISIBLE);
                tv_student.setVisibility(View.GONE);
                tv_teacher.setVisibility(View.GONE);
            }
        }else{
            layout_team.setVisibility(View.GONE);
            recyclerview_contractgroup.setVisibility(View.VISIBLE);
            // With isOrg 1, groupType serves as both the flat contact type and indexOrgType.
            // Otherwise indexOrgType stays 0, so submit reads the tree adapter whatever tree type
            // isOrg names.
            if(isOrg==1) {
                indexOrgType=groupType;
                initXstContract(groupType);
            }else {
                initOrg(isOrg);
            }
        }

        // This must run after the branches above, because initXstContract and initOrg make submit
        // visible and only this step hides it again outside select mode.
        if(isSelect==SELECT_CONTRACT_TYPE){
            tv_student.setVisibility(View.GONE);
        }else{
            tv_submit.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orgeniztion;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                backView();
                break;
            case R.id.tv_org:

                // indexOrgType steers submit and is passed on to GroupTeamActivity. roleType is
                // returned in the result intent.
                indexOrgType=0;
                roleType=0;
                layout_team.setVisibility(View.GONE);
                recyclerview_contractgroup.setVisibility(View.VISIBLE);
                // The tree type reaches orgPresenter.getTeams and the node-tap handler in initOrg.
                // The handler treats 0 as the class tree, which looks up children of type 1; this
                // -1 looks them up with type 0.
                initOrg(-1);
                break;
            case R.id.tv_class:
                roleType=1;
                indexOrgType=1;
                layout_team.setVisibility(View.GONE);
                recyclerview_contractgroup.setVisibility(View.VISIBLE);
                initOrg(0);
                break;
            case R.id.tv_parent:
                // Flat categories use one number as both indexOrgType and contact type (parent 12,
                // student 13, teacher 11), so submit reads groupAdapter for all three.
                indexOrgType=12;
                roleType=2;
                initXstContract(12);
                break;
            case R.id.tv_student:
                indexOrgType=13;
                roleType=2;
                initXstContract(13);
                break;
            case R.id.tv_teacher:
                indexOrgType=11;
                roleType=0;
                initXstContract(11);
                break;
            case R.id.tv_submit:
                // Submit has two states. While it reads 全选, the first tap selects every item and
                // switches the text to 确定. After that, taps ask for confirmation. The adapters'
                // selection callbacks move the text between these two states as the selection
                // count changes.
                if(tv_submit.getText().toString().equals("全选")) {
                    tv_submit.setText("确定");
                    switch (indexOrgType) {
                        case 0:
                            teamAdapter.setSelectAll();
                            break;
                        case 1:
                            teamAdapter.setSelectAll();
                            break;
                        default:
                            groupAdapter.selectAll();
                            break;
                    }
                }else {
                    showDialogSubmit();
                }
                break;
        }
    }
    private void showDialogSubmit(){
        // The confirming action sits on the negative button and cancel on the positive one; both
        // close the dialog.
        new AlertDialog.Builder(OrgeniztionActivity.this)
                .setTitle("确定提交?")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface negativeDialog, int which) {
                        String [] selectGroupids=null;
                        // Tree ids come from the XSTContactGroup bean of each selected node, while
                        // groupAdapter already hands back id strings. With no teamAdapter the
                        // array stays null.
                        if( indexOrgType==0||indexOrgType==1) {
                            if(teamAdapter!=null) {
                                List<Node> selectNodes = teamAdapter.getSelectNodes();
                                selectGroupids = new String[selectNodes.size()];
                                for (int i = 0; i < selectNodes.size(); i++) {
                                    XSTContactGroup bean = (XSTContactGroup) selectNodes.get(i).bean;
                                    selectGroupids[i] = bean.groupId;
                                }
                            }
                        }else{
                           selectGroupids = new String[groupAdapter.getSelectNodes().size()];
                            for (int i = 0; i < groupAdapter.getSelectNodes().size(); i++) {
                                String groupId = groupAdapter.getSelectNodes().get(i);
                                selectGroupids[i] = groupId;
                            }
                        }
                        // Return path: userIds is always an empty array, and the caller gets
                        // groupType and Role_Type along with the ids.
                        if (forwardFlag == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("groupids", selectGroupids);
                            intent.putExtra("userIds", new String[0]);
                            intent.putExtra("groupType", indexOrgType);
                            // Each flag is 1 only when the selected count equals every node of its
                            // tree (organisation 0, classes 1): 5 of 5 gives 1, 4 of 5 gives 0. Both
                            // are 0 when no tree adapter exists.
                            intent.putExtra("isZuZhiJiaGou",teamAdapter==null||indexOrgType!=0?0:(selectGroupids.length==teamAdapter.getAllNodes().size()?1:0));
                            intent.putExtra("isXingZhengBanJi",teamAdapter==null||indexOrgType!=1?0:(selectGroupids.length==teamAdapter.getAllNodes().size()?1:0));
                            intent.putExtra("Role_Type",roleType);
                            setResult(1, intent);
                            finish();
                        }else{
                            // Forward path: if the whole tree is selected, the matching flag
                            // becomes 1 and the ids become null. So 3 of 3 sends flag 1 with null,
                            // while 2 of 3 sends flag 0 with two ids. Flat lists always send their
                            // ids with both flags 0.
                            int iszzjg=0,isxz=0;
                            if(indexOrgType==0){
                                if(selectGroupids.length==teamAdapter.getAllNodes().size()){
                                    iszzjg=1;
                                    selectGroupids=null;
                                }
                            }else if(indexOrgType==1){
                                if(selectGroupids.length==teamAdapter.getAllNodes().size()){
                                    isxz=1;
                                    selectGroupids=null;
                                }
                            }
                            // The server answer arrives in transmit(int), which closes the screen.
                            mPresenter.transmit(targetId,iszzjg,isxz,selectGroupids,null);
                        }
                        negativeDialog.dismiss();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Replaces groupAdapter on every call, so calling it again with contactType reloads the list
     * after a deletion.
     */
    private void initXstContract(final int contactType) {
        // Submit is shown here, so callers outside select mode must hide it afterwards (see
        // initView and delSuccess).
        tv_submit.setVisibility(View.VISIBLE);
        this.contactType=contactType;
        layout_team.setVisibility(View.GONE);
        recyclerview_contractgroup.setVisibility(View.VISIBLE);
        // A fresh adapter drops any earlier selection, and each call registers its listeners
        // again.
        groupAdapter = new GroupAdapter(this,forwardFlag,targetId,isSelect);
        recyclerview_contractgroup.setAdapter(groupAdapter);
        List<XSTContactGroup> xstContacts = XSTContactGroup.findByContactType(contactType);
        groupAdapter.addAll(xstContacts);

        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(Object data, int position) {
                XSTContactGroup bean = (XSTContactGroup) data;

                // Opens the group's members. The 1 or 0 flag tells GroupTeamActivity whether this
                // screen is in select mode, and indexOrgType goes along.
                GroupTeamActivity.getInstance(OrgeniztionActivity.this,
                        bean,
                        isSelect==SELECT_CONTRACT_TYPE?1:0,
                        forwardFlag, targetId,indexOrgType);
            }
        });
        groupAdapter.setOnSelectClick(new GroupAdapter.OnSelectClick() {
            @Override
            public void onselectClick() {
                if(groupAdapter.getSelectNodes().size()>0){
                    tv_submit.setText("确定");
                }else{
                    tv_submit.setText("全选");
                }
            }

            @Override
            public void deleteGroup(final XSTContactGroup bean) {
                new AlertDialog.Builder(OrgeniztionActivity.this)
                        .setTitle("确认删除?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Member ids are joined with commas and no trailing comma, so ids
                                // 7, 8 and 9 give "7,8,9". An empty group gives an empty string.
                                List<XSTContact> xstContacts = XSTContact.findContacts(bean.groupId);
                                StringBuilder sb=new StringBuilder();
                                for(int i=0;i<xstContacts.size();i++){
                                    XSTContact xstContact = xstContacts.get(i);
                                    if(i<xstContacts.size()-1){
                                        sb.append(xstContact.userId+",");
                                    }else{
                                        sb.append(xstContact.userId);
                                    }
                                }
                                // Maps the stored contact type to the server's group type: teacher
                                // 0, student 1, parent 2. Any other type stays 0.
                                int groupType=0;
                                if(bean.contactType==XSTContact.Type_CustomerTeacherGroup){//教师
                                    groupType=0;
                                }else if(bean.contactType==XSTContact.Type_CustomerStudentGroup){//学生
                                    groupType=1;
                                }else if(bean.contactType==XSTContact.Type_CustomerParentGroup){//家长
                                    groupType=2;
                                }
                                // Integer.parseInt throws NumberFormatException if groupId is not
                                // a decimal integer. The outcome comes back through delSuccess.
                                mPresenter.delCustomGrouping(0,"0",groupType,Integer.parseInt(bean.groupId),sb.toString());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }
    /**
     * Tree lists start with an empty nodeList. The nodes that getTeams loads reach this adapter
     * through showTeams.
     */
    private void initOrg(final int orgType) {

        tv_submit.setVisibility(View.VISIBLE);
        nodeList = new ArrayList<>();
        teamAdapter=new TeamAdapter(recyclerview_contractgroup,this,nodeList,0,0,0,isSelect);
        recyclerview_contractgroup.setAdapter(teamAdapter);
        orgPresenter.getTeams(orgType);
        teamAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if(node.bean!=null) {
                    // While any node is selected, taps only affect the selection and do not open a
                    // screen.
                    if (teamAdapter.hasSelect()) {
                        return;
                    }
                    int groupType=0;
                    // The class tree (orgType 0) looks for child groups of type 1; every other
                    // tree looks for type 0.
                    if(orgType==0){
                        groupType=1;
                    }else{
                        groupType=0;
                    }
                    List<XSTContactGroup> xstContactGroups = XSTContactGroup.findChildContactGroupByIdAndType(
                            ((XSTContactGroup)node.bean).groupId,groupType);
                    // Only a group with no children of that type opens GroupTeamActivity; tapping
                    // a group that has children does nothing here.
                    if(xstContactGroups==null||(xstContactGroups!=null&&xstContactGroups.size()==0)){
                        GroupTeamActivity.getInstance(OrgeniztionActivity.this,
                                (XSTContactGroup) node.bean,isSelect==SELECT_CONTRACT_TYPE?1:0,
                                forwardFlag,
                                targetId,indexOrgType);
                    }
                }
            }
        });
        teamAdapter.setOnSelectClick(new TeamAdapter.OnSelectClick() {
            @Override
            public void onselectClick() {
                if(teamAdapter.getSelectNodes().size()>0){
                    tv_submit.setText("确定");
                }else{
                    tv_submit.setText("全选");
                }
            }
        });
    }

    @Override
    public void showTeams(List<Node> nodes) {
        // Adds the nodes to the adapter made by the latest initOrg call.
        teamAdapter.addData(nodes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SELECT_GROUP_PERSONS_REQUEST with SELECT_GROUP_PERSONS_RESULT passes the child's data up
        // to this screen's caller as result 1 and closes. TRANSMIT_GROUP_PERSONS_RESULT closes with
        // no result. Any other code, or missing data, leaves
        // this screen open.
        if(requestCode==GroupTeamActivity.SELECT_GROUP_PERSONS_REQUEST&&resultCode==GroupTeamActivity.SELECT_GROUP_PERSONS_RESULT&&data!=null){
            setResult(1, data);
            finish();
        }else if(requestCode==GroupTeamActivity.SELECT_GROUP_PERSONS_REQUEST&&resultCode==GroupTeamActivity.TRANSMIT_GROUP_PERSONS_RESULT&&data!=null){
            finish();
        }
    }


    @NonNull
    @Override
    public BasePresenter initPresenter() {
        // Supplies mPresenter, which transmit and delCustomGrouping are called on.
        return new OrgenizitionPresenter();
    }

    @Override
    public void transmit(int b) {
        // A result of 1 records the share through PublicHttpUtils.addShare with targetId and 4.
        // The screen closes on any result.
        if(b==1){
            PublicHttpUtils.addShare(targetId,4);
        }
        finish();
    }

    @Override
    public void delSuccess(boolean isSuccess) {
        // Reloads the same contact type so the deleted group disappears; outside select mode the
        // submit button is hidden again, as in initView(Bundle). A failure changes nothing.
        if(isSuccess){
            initXstContract(contactType);
            if(isSelect!=SELECT_CONTRACT_TYPE){
                tv_submit.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the on-screen back button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            backView();
        }
        return false;
    }

    private void backView() {

        // From the menu, back closes the screen. From a list it closes only when the screen was
        // opened with isTop 1; otherwise it returns to the menu and hides submit.
        if(layout_team.getVisibility()==View.VISIBLE){
            finish();
        }else {
            if(isTop==1) {
                finish();
            }else {
                layout_team.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.GONE);
                recyclerview_contractgroup.setVisibility(View.GONE);
            }
        }
    }

}
