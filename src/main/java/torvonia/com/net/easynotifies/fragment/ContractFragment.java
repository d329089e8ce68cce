/*
 * Builds the contacts screen: an organization tree in one list, plus the custom group entries
 * (parent, student, teacher) with counts read from XSTContactGroup. initUI finds the views, wires
 * the click handlers and runs initTeams and initGroups. onResume calls refresh, which runs both
 * again and fetches the pending count for the noHandler badge. The presenter comes from
 * initPresenter, and results reach the view through the IGroupView methods. showTeams appends
 * nodes to the list the latest initTeams built, showSchoolInfo fills the school name, and
 * showAddGroupIsSuccess re-runs initGroups.
 */
package torvonia.com.net.easynotifies.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.fragment.BaseMVPCompatFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.group.AddTeamsToGroupActivity;
import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.adapter.GroupAdapter;
import torvonia.com.net.easynotifies.adapter.TeamAdapter;
import torvonia.com.net.easynotifies.contract.GroupContractContract;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.multileveltree.Node;
import torvonia.com.net.easynotifies.multileveltree.OnTreeNodeClickListener;
import torvonia.com.net.easynotifies.presenter.GroupPersenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.view.AddGroupDialog;

/**
 * 描述 通讯录的fragment
 */
public class ContractFragment extends BaseMVPCompatFragment<GroupContractContract.MGroupPersent, GroupContractContract.IGroupMode>
        implements GroupContractContract.IGroupView {
    private RecyclerView recyclerview_team;
    private RecyclerView recyclerview_group;
    /**
     * Rebuilt with the two fixed root nodes on each initTeams call and null until then, so
     * showTeams depends on initTeams having run first.
     */
    private List<Node> teamNodeList = null;
    private List<XSTContactGroup> groupBeans = null;
    private GroupAdapter groupAdapter = null;
    /**
     * Replaced together with teamNodeList on every initTeams call, so only the newest adapter is
     * attached to recyclerview_team.
     */
    private TeamAdapter teamAdapter = null;
    private TextView tv_parent_group; //家长分组
    private TextView tv_student_group; //学生分组
    private TextView tv_teacher_group; //教师分组
    private TextView tv_add_group; //增加分组
    private TextView tv_new_person; //新人加入
    private TextView tv_school; //学校
    private LinearLayout layout_new_person;
    private IndexableLayout mIndexBar;
    private TextView noHandler;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads from it.
     */
    public static ContractFragment newInstances() {
        Bundle bundle = new Bundle();
        ContractFragment contractFragment = new ContractFragment();
        contractFragment.setArguments(bundle);
        return contractFragment;
    }


    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
         recyclerview_team = root.findViewById(R.id.recyclerview_team);
         recyclerview_group  = root.findViewById(R.id.recyclerview_group);
         tv_school  = root.findViewById(R.id.tv_school);
         tv_parent_group  = root.findViewById(R.id.tv_parent_group);
         tv_student_group  = root.findViewById(R.id.tv_student_group);
         tv_teacher_group  = root.findViewById(R.id.tv_teacher_group);
         tv_add_group  = root.findViewById(R.id.tv_add_group);
         tv_new_person  = root.findViewById(R.id.tv_new_person);
         noHandler = root.findViewById(R.id.noHandler);
         layout_new_person = root.findViewById(R.id.layout_new_person);
        //初始化分组的列表
        groupAdapter = new GroupAdapter(getActivity());
        // Set once here; initGroups only changes the fixed labels' text and visibility, not this
        // adapter.
        recyclerview_group.setAdapter(groupAdapter);

        //初始化相关的点击事件
        tv_new_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新人加入的东西
                AddTeamsToGroupActivity.getInstance(getActivity(),85);
            }
        });
        tv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroup();
            }
        });
        // The three group labels open the same screen and differ only in the last argument: 12 for
        // parent, 13 for student and 11 for teacher groups.
        tv_parent_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgeniztionActivity.getInstance(getActivity(), 0, 0, 1, 1, OrgeniztionActivity.LOOK_CONTRACT_TYPE, 12);
            }
        });
        tv_student_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgeniztionActivity.getInstance(getActivity(), 0, 0, 1, 1, OrgeniztionActivity.LOOK_CONTRACT_TYPE, 13);
            }
        });
        tv_teacher_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgeniztionActivity.getInstance(getActivity(), 0, 0, 1, 1, OrgeniztionActivity.LOOK_CONTRACT_TYPE, 11);
            }
        });
        // initTeams calls mPresenter, so the presenter must already exist when initUI runs.
        initTeams();//初始化行政班级的
        initGroups();//初始化分组的数据
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 描述 初始化行政班级的数据
     */
    private void initTeams() {
        // The header carries a count, so 5 teacher groups give "组织架构 (5)". This node's ids are
        // strings while the class root's are ints; the click handler turns either into an int
        // through toString and parseInt, so "-1" becomes -1.
        Node rootNode = new Node<>("-1", "0", "组织架构" + " (" + XSTContactGroup.findByContactType(XSTContact.Type_TeacherGroup).size() + ")");
        Node classRootNode = new Node<>(0, 0, "行政班级" + " (" + XSTContactGroup.findByContactType(XSTContact.Type_ClassGroup).size() + ")");

        teamNodeList = new ArrayList<>();
        teamNodeList.add(rootNode);
        teamNodeList.add(classRootNode);
        teamAdapter = new TeamAdapter(recyclerview_team, getContext(), teamNodeList, 0, 0, 0, OrgeniztionActivity.LOOK_CONTRACT_TYPE);
        recyclerview_team.setAdapter(teamAdapter);
        // Asks the presenter for the bound school every time the tree is rebuilt, which happens on
        // each refresh as well.
        mPresenter.getBindingSchool();
        teamAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Opens the organization screen for the tapped node; an id whose text is not a
                // whole number makes parseInt throw NumberFormatException.
                OrgeniztionActivity.getInstance(getActivity(), 1, Integer.parseInt(node.getId().toString()), OrgeniztionActivity.LOOK_CONTRACT_TYPE);
            }
        });
    }

    /**
     * 描述 初始化分组的数据
     */
    private void initGroups() {
        // Counts are queried again on every call, so 3 parent groups give "家长分组 (3)".
        tv_parent_group.setText("家长分组 (" + XSTContactGroup.findByContactType(XSTContact.Type_CustomerParentGroup).size() + ")");
        tv_student_group.setText("学生分组 (" + XSTContactGroup.findByContactType(XSTContact.Type_CustomerStudentGroup).size() + ")");
        tv_teacher_group.setText("教师分组 (" + XSTContactGroup.findByContactType(XSTContact.Type_CustomerTeacherGroup).size() + ")");

        // Role 1 shows every group label and the new-person row, role 2 only the student group,
        // and role 3 only the parent group. Roles 2 and 3 also hide the add-group entry. Role 1
        // never touches tv_add_group, and any other role leaves all visibility as it was.
        if (MyApp.instance.getUserRole() == 1) {
            tv_teacher_group.setVisibility(View.VISIBLE);
            tv_student_group.setVisibility(View.VISIBLE);
            tv_parent_group.setVisibility(View.VISIBLE);
            tv_new_person.setVisibility(View.VISIBLE);
            layout_new_person.setVisibility(View.VISIBLE);
        } else if (MyApp.instance.getUserRole() == 2) {
            tv_teacher_group.setVisibility(View.GONE);
            tv_student_group.setVisibility(View.VISIBLE);
            tv_parent_group.setVisibility(View.GONE);
            layout_new_person.setVisibility(View.GONE);
            tv_add_group.setVisibility(View.GONE);
        } else if (MyApp.instance.getUserRole() == 3) {
            tv_teacher_group.setVisibility(View.GONE);
            tv_student_group.setVisibility(View.GONE);
            tv_parent_group.setVisibility(View.VISIBLE);
            layout_new_person.setVisibility(View.GONE);
            tv_add_group.setVisibility(View.GONE);
        }
    }

    /**
     * 描述 增加分组的数据
     */
    public void addGroup() {
        AddGroupDialog addGroupDialog = new AddGroupDialog(getActivity(), new AddGroupDialog.OnCreateGroup() {
            @Override
            public void createGroup(String groupName, int level) {
                // The dialog hands back the entered name and level, which go straight to the
                // presenter unchanged.
                mPresenter.addCustomGrouping(groupName, level);
            }
        });
        addGroupDialog.show();
    }

    /**
     * 描述 创建presenter的对象
     */
    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return GroupPersenter.newInstance();
    }

    @Override
    public void showAddGroupIsSuccess(boolean flag) {
        // Only a success re-runs initGroups, which reads the group counts again; false leaves the
        // labels as they are.
        if (flag) {
            initGroups();
        }
    }

    @Override
    public void showTeams(List<Node> nodes) {
        // Appends to the current tree list and hands the whole list, fixed roots included, to the
        // adapter.
        teamNodeList.addAll(nodes);
        teamAdapter.addData(teamNodeList);
    }

    @Override
    public void showSchoolInfo(JSONObject obj) {
        // optString does not throw when school_name is absent, unlike getString.
        tv_school.setText(obj.optString("school_name"));
    }

    /**
     * Rebuilds the tree and the group labels, then asks for the pending-item count.
     */
    public void refresh() {
        initTeams();
        initGroups();
        PublicHttpUtils.getNoHandelCount(new PublicHttpUtils.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, String message, JsonObject result, int code) {
                // A data value of 0 hides the badge; any other value, such as 4, shows it with the
                // text "4".
                if (result.get("data").getAsInt() == 0) {
                    noHandler.setVisibility(View.GONE);
                } else {
                    noHandler.setVisibility(View.VISIBLE);
                    noHandler.setText("" + result.get("data").getAsInt());
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contract;
    }
}
