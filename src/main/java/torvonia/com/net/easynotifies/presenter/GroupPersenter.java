/*
 * Creates custom contact groups on the server and builds, from the locally stored contact groups,
 * the flat node list that the multilevel tree view displays. addCustomGrouping posts a name and
 * type id, then copies the created group into a local XSTContactGroup. createTeams runs on a
 * background thread through ThreadManager. It walks the type-0 groups under "-1" and the type-1
 * groups under "0", and getChilds and getContracts recurse into the shared teamNodeList. The view
 * receives the list in onComplete. getBindingSchool passes the data object of its response to the
 * view.
 */
package torvonia.com.net.easynotifies.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.contract.GroupContractContract;
import torvonia.com.net.easynotifies.manager.ThreadManager;
import torvonia.com.net.easynotifies.model.GroupModel;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.multileveltree.Node;

public class GroupPersenter extends GroupContractContract.MGroupPersent {
    @Override
    public void onStart() {

    }

    @Override
    public GroupContractContract.IGroupMode getModel() {
        return GroupModel.newInstance();
    }

    public static BasePresenter newInstance() {
        return new GroupPersenter();
    }

    @Override
    public void addCustomGrouping(String name, final int type) {
        JsonObject group = new JsonObject();
        group.addProperty("GroupName", name);
        group.addProperty("TypeId", type);
        compositeDisposable.register(mIModel.addCustomGrouping(group.toString()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // Only status 1 is handled. The data field arrives as a JSON string and is parsed
                // again with org.json to read ID and GroupName.
                if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
                    JSONObject created = new JSONObject(jsonObject.get("data").getAsString());
                    int contactType = -1;

                    // Request types 0, 1 and 2 map to the teacher, student and parent custom group
                    // types, and any other type leaves contactType at -1.
                    if (type == 0) {
                        contactType = XSTContact.Type_CustomerTeacherGroup;
                    } else if (type == 1) {
                        contactType = XSTContact.Type_CustomerStudentGroup;
                    } else if (type == 2) {
                        contactType = XSTContact.Type_CustomerParentGroup;
                    }
                    // The local group is found or created from the server ID and the current
                    // school. Creator and name are filled in before save, so the stored record
                    // matches what the server created.
                    XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(created.optString("ID"), MyApp.instance.getSchoolId(), contactType);

                    contactGroup.CreateUserId = MyApp.instance.getUserid();
                    contactGroup.groupName = created.optString("GroupName");
                    contactGroup.save();
                    mIView.showAddGroupIsSuccess(true);
                        ToastUtils.showToast("创建成功");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only logged, and the view is not told.
                Log.d("77777", "addCustomGrouping=" + throwable.toString());
            }
        }));
    }


    /**
     * Filled by createTeams and its helpers, then handed to the view; each createTeams call
     * replaces it with a new list.
     */
    private List<Node> teamNodeList = null;

    @Override
    public void createTeams() {
        // The list is created on the calling thread before the background task fills it.
        teamNodeList = new ArrayList<>();
        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
            @Override
            public void runBackground() {
                List<XSTContactGroup> xstContactGroups =
                        XSTContactGroup
                                .findChildContactGroupByIdAndType("-1", 0);
                for (int i = 0; i < xstContactGroups.size(); i++) {
                    XSTContactGroup contactGroup = xstContactGroups.get(i);
                    // A node id joins groupId and groupName: group "12" named "A" gets "12A", and
                    // that string is the parent id of its child nodes.
                    String id = contactGroup.groupId + contactGroup.groupName;
                    Node node = new Node(id, "-1", contactGroup.groupName);
                    teamNodeList.add(node);
                    getChilds(contactGroup, id, 0);
                }

                List<XSTContactGroup> classGroups =
                        XSTContactGroup
                                .findChildContactGroupByIdAndType("0", 1);
                for (int i = 0; i < classGroups.size(); i++) {
                    XSTContactGroup contactGroup = classGroups.get(i);
                    String id = contactGroup.groupId + contactGroup.groupName;

                    String parentId = contactGroup.parentId;
                    Node node = null;
                    // A class group whose parentId is "0" uses the Node constructor that takes an
                    // int parent 0; any other parent is passed as a string.
                    if (parentId.equals("0")) {
                        node = new Node(id, 0, contactGroup.groupName);
                    } else {
                        node = new Node(id, parentId, contactGroup.groupName);
                    }
                    teamNodeList.add(node);
                    getChilds(contactGroup, id, 1);
                }

            }

            @Override
            public void onComplete() {
                // Runs after the background walk and delivers the filled list to the view.
                mIView.showTeams(teamNodeList);
            }
        });
    }

    @Override
    public void getBindingSchool() {
        compositeDisposable.register(mIModel.getBindingSchool().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                mIView.showSchoolInfo(jsonObject.optJSONObject("data"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Works depth-first: each child group is added, then its contacts, then its own subgroups, so
     * a group's contacts come before its subgroups in the list.
     */
    private void getChilds(XSTContactGroup contactGroup1, String id1, int contactGroupType) {

        List<XSTContactGroup> xstContactGroups = XSTContactGroup
                .findChildContactGroupByIdAndType(contactGroup1.groupId, contactGroupType);

        if (xstContactGroups != null) {
            for (int j = 0; j < xstContactGroups.size(); j++) {

                XSTContactGroup contactGroup = xstContactGroups.get(j);
                String id = contactGroup.groupId + contactGroup.groupName;
                Node node = new Node(id, id1, contactGroup.groupName);
                teamNodeList.add(node);
                getContracts(contactGroup, id, contactGroupType);
                getChilds(contactGroup, id, contactGroupType);
            }
        }
    }


    private void getContracts(XSTContactGroup contactGroup1, String id, int contactGroupType) {
        List<XSTContact> xstContacts = null;
        // Contacts of type-1 groups come from findContacts(groupId, 6), those of type-0 groups
        // from findSingleContacts.
        if (contactGroupType == 1) {
            xstContacts = XSTContact.findContacts(contactGroup1.groupId, 6);
        } else if (contactGroupType == 0) {
            xstContacts = XSTContact.findSingleContacts(contactGroup1.groupId, contactGroupType);
        }

        for (int i = 0; i < xstContacts.size(); i++) {
            XSTContact contact = xstContacts.get(i);
            // A contact node uses userId as its id, carries its XSTContact in bean and gets no
            // children of its own.
            Node node = new Node(contact.userId, id, contact.name);
            node.bean = contact;
            teamNodeList.add(node);
        }
    }

}
