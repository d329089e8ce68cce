/*
 * Keeps the local address book, a database of contact groups and contacts, in step with the
 * server. updateAllContacts is the entry point. It fetches the group tree through updateGroupsNew
 * and replaces the stored groups by type. When that succeeds, it notifies the load listeners and
 * asks for the members of every stored group. Alongside, it refreshes all teachers and the
 * student's classmates. Each update method sends one Retrofit request and parses the reply inside
 * a thread-manager task. Its handler then clears that group's contacts of the relevant type and
 * refills them from the response in one ActiveAndroid transaction, saving the group record with up
 * to five member avatar URLs.
 */
package torvonia.com.net.easynotifies.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;
import com.share.mvpsdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.api.GroupApi;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.util.CharacterParser;
import torvonia.com.net.easynotifies.util.Utils;

import timber.log.Timber;

/**
 * Each instance holds its own throttle timestamp and listener lists, so refreshes are limited only
 * across calls on the same instance; the Context is used solely to read a string resource when
 * teachers are stored.
 */
public class XSTContactManager {
    private Context mContext;
    /**
     * Millisecond time at which the last refresh started, forced or not; it starts at 0, so the
     * first updateAllContacts call always passes the 30-second check.
     */
    private long lastUpdateTime;
    private String ownUserId;
    /**
     * Public list that callers fill directly; registration is not synchronized and does not check
     * for duplicates.
     */
    public List<XSTContactGroupMembersChangeListener> groupMemberChangeListeners;
    /**
     * Notified in list order each time updateAllContacts sees updateGroupsNew report success,
     * before any member refresh is started.
     */
    public List<XSTContactGroupsLoadCompleteListener> groupsLoadCompleteListeners;

    /**
     * Both listener lists start empty and lastUpdateTime starts at 0; senderId is kept as the
     * owner's user id.
     */
    public XSTContactManager(Context context, String senderId) {
        mContext = context;
        groupMemberChangeListeners = new ArrayList<>();
        groupsLoadCompleteListeners = new ArrayList<>();
        ownUserId = senderId;
    }

    /**
     * Unforced form: it does nothing when the previous refresh began less than 30 seconds ago.
     */
    public void updateAllContacts() {
        updateAllContacts(false);
    }

    /**
     * A forced call skips the throttle but still restamps lastUpdateTime, so it also delays the
     * next unforced call by 30 seconds. The group request, the all-teacher request and the
     * classmate request are all sent from this call without waiting on one another.
     */
    public void updateAllContacts(boolean force) {
        // Unless forced, refresh at most once every 30 seconds
        if (force || System.currentTimeMillis() - lastUpdateTime >= 30000) {
            // The stamp is set before any request is sent, so a second call that comes while the
            // first is still in flight is throttled as well. Example: a stamp at 100000 ms and a
            // call at 125000 give 25000 < 30000, and the call is skipped; a call at 130000 gives
            // exactly 30000 and runs.
            lastUpdateTime = System.currentTimeMillis();
            // The member refreshes below run only from this callback, because they read back the
            // group records that updateGroupsNew has just stored.
            updateGroupsNew(new XSTContactResultCallBack<Void>() {
                @Override
                public void onResult(boolean success, String error, Void value) {
                    // On failure updateGroupsNew has already shown a toast; here nothing more
                    // happens, no listener is told and no member refresh starts.
                    if (success) {
                        for (XSTContactGroupsLoadCompleteListener listener : groupsLoadCompleteListeners) {
                            listener.onGroupsLoadComplete();
                        }
                        // Groups are read from the database, not from the response, so the
                        // dispatch covers every stored group; a type that matches none of the
                        // three tests sends no request.
                        List<XSTContactGroup> allGroups = XSTContactGroup.findAll();
                        for (XSTContactGroup contactGroup : allGroups) {
                            if(contactGroup.contactType==XSTContact.Type_ClassGroup){
                                // The member callbacks passed here are empty, so these refreshes
                                // run side by side and their results are neither collected nor
                                // awaited.
                                updateClassGroupMember(contactGroup.groupId, contactGroup.schoolId, new XSTContactResultCallBack<Void>() {
                                    @Override
                                    public void onResult(boolean success, String error, Void value) {
                                    }
                                });
                            }else if(contactGroup.contactType==XSTContact.Type_TeacherGroup){
                                updateTeacherGroupMember(contactGroup.groupId, contactGroup.schoolId, new XSTContactResultCallBack<Void>() {
                                    @Override
                                    public void onResult(boolean success, String error, Void value) {
                                    }
                                });
                            }else if (contactGroup.contactType == XSTContact.Type_TeacherClassStudent) {
                                updateClassStudent(contactGroup.groupId, contactGroup.schoolId, new XSTContactResultCallBack<Void>() {
                                    @Override
                                    public void onResult(boolean success, String error, Void value) {
                                    }
                                });
                            }
                        }

                        // Each elective course group gets its students and their parents from one
                        // request per course.
                        List<XSTContactGroup> groupEx4 = XSTContactGroup.findByContactType(XSTContact.Type_StudentElective);
                        for (XSTContactGroup contactGroup : groupEx4) {
                            updateMyElectiveStudent(contactGroup.groupId, contactGroup.schoolId, new XSTContactResultCallBack<Void>() {
                                @Override
                                public void onResult(boolean success, String error, Void value) {
                                }
                            });
                        }

                        List<XSTContactGroup> groupEx5 = XSTContactGroup.findByContactType(XSTContact.Type_StudentElective);
                        for (XSTContactGroup contactGroup : groupEx5) {
                            updateMyElectiveStudent(contactGroup.groupId, contactGroup.schoolId, new XSTContactResultCallBack<Void>() {
                                @Override
                                public void onResult(boolean success, String error, Void value) {
                                }
                            });
                        }

                        // Every stored group is handed over, but updateCustomerGroupMember returns
                        // at once unless the type is 11, 12 or 13, so only custom groups lead to a
                        // request.
                        List<XSTContactGroup> allGroups1 = XSTContactGroup.findAll();
                        for (XSTContactGroup contactGroup : allGroups1) {
                            updateCustomerGroupMember(contactGroup.groupId, contactGroup.schoolId, contactGroup.contactType, new XSTContactResultCallBack<Void>() {
                                @Override
                                public void onResult(boolean success, String error, Void value) {
                                }
                            });
                        }


                    }
                }
            });


            // Sent straight after the group request instead of from its callback, so teacher
            // contacts are refreshed whether or not the group tree loads.
            updateAllContactTeacherGroup(new XSTContactResultCallBack<Void>() {
                @Override
                public void onResult(boolean success, String error, Void value) {
                }
            });

            updateClassMate();

        }


    }

    /**
     * Refreshes the classmates of the first class listed under studentMyClass in the stored user
     * info. The class id and school id come from that entry. If the array is missing or empty, or
     * the info cannot be parsed, both stay null and no request is made. A key missing from the
     * entry yields an empty string from optString, which the isEmpty check also rejects.
     */
    public void updateClassMate() {
        String schoolId = null;
        String classid = null;
        try {
            Timber.i("log:%s",MyApp.instance.getUserinfo());
            JSONObject jsonObject = new JSONObject(MyApp.instance.getUserinfo());
            JSONArray classArray = jsonObject.optJSONArray("studentMyClass");
            if (classArray != null && classArray.length() > 0)
            {
                JSONObject classJson = classArray.getJSONObject(0);
                classid = classJson.optString("classId");
                schoolId = classJson.optString("schoolId");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(classid)) {
            // Copied into finals so the anonymous consumer below can capture them.
            final String cid =classid;
            final String sid=schoolId;
            RetrofitCreateHelper.getInstance()
                    .createStringApi(GroupApi.class, MyApp.BaseUrl)
                    .getClassRoomMembersByStudent(classid)
                    .compose(RxHelper.<String>rxSchedulerHelper())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String jsonObject) throws Exception {
                            // Parsed right in the consumer instead of in a thread-manager task; a
                            // reply with no data array makes getJSONArray throw out of accept.
                            JSONObject json = new JSONObject(jsonObject);
                            handeStudentClassRoomMember(cid,sid, json.getJSONArray("data"));
                        }
                    }, new Consumer<Throwable>() {
                        // Request failures are ignored, and the stored classmates stay as they
                        // were.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Rebuilds a student's class list. Members are filed under contact type 7, 8 or 5 according to
     * their type field, and a single type-5 group record is kept for the class. The school name
     * comes from the first studentMyClass entry in the user info, not from the member rows.
     * Because the catch covers every exception, a missing array or bad JSON leaves it empty.
     */
    private void handeStudentClassRoomMember(String groupId, String schoolId, JSONArray jsonArray) {

        Timber.i("handestudentclassroommember:%s", jsonArray.toString());
        String schoolName = "";
        try {
            Timber.i("schoolname:%s",MyApp.instance.getUserinfo());
            JSONObject jsonObject = new JSONObject(MyApp.instance.getUserinfo());
            JSONArray classArray = jsonObject.optJSONArray("studentMyClass");
            if (classArray.length() > 0)
            {
                JSONObject classJson = classArray.getJSONObject(0);
                schoolName = classJson.optString("schoolName");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Timber.i("schoolname:%s",schoolName);
        // The loop can file a member under any of these three types, so all three are cleared for
        // this group before the rebuild.
        XSTContact.deleteContacts(groupId, 5);
        XSTContact.deleteContacts(groupId, 8);
        XSTContact.deleteContacts(groupId, 7);
        // Only a type-5 group record is looked up or created, even though members are saved under
        // types 5, 7 and 8.
        XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 5);
        contactGroup.schoolName=schoolName;
        // The contact saves share one transaction; the group record is saved only after it
        // commits.
        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            String userId = temp.optString("id", "0");
            // A missing type counts as 2. The mapping is 0 to contact type 7, 1 to 8 and 2 to 5,
            // and any other value is skipped with continue, so contact is always set by the time
            // its fields are assigned.
            int type = temp.optInt("type", 2);
            XSTContact contact = null;
            if (type == 0) {
                contact = XSTContact.findAndCreateContact(userId, groupId, 7);
            } else if (type == 1) {
                contact = XSTContact.findAndCreateContact(userId, groupId, 8);
            } else if (type == 2) {
                contact = XSTContact.findAndCreateContact(userId, groupId, 5);
            } else {
                continue;
            }
            contact.receiveGroupId = groupId;
            String name = temp.optString("name", "");
            // nameIndex is rebuilt through CharacterParser only when the name differs from the
            // stored one, so an unchanged member skips the spelling conversion.
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.imageUrl = temp.optString("headImage", "");
            contact.parentStudent = temp.optString("parentStudent", "0");
            contact.virtualNum = temp.optString("virtual_num", "0");
            contact.phone = temp.optString("phone", "");
            contact.schoolName = contactGroup.schoolName;
            contact.schoolId = schoolId;
            contact.loginCount = temp.optInt("loginCount", 0);
            // Every member saved from the response gets deleteState 0.
            contact.deleteState = 0;
            contact.save();
        }


        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        if (contactGroup != null) {
            contactGroup.save();
        }
    }

    /**
     * Fetches every teacher linked to the current user in one request, then passes the data array
     * to handleAllMyTeacher inside a thread-manager background task.
     */
    public void updateAllContactTeacherGroup(final XSTContactResultCallBack<Void> callBack) {
        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getAllContactTeacher()
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    // A reply without a data array throws JSONException here; it
                                    // is logged, and handleAllMyTeacher never runs, so the stored
                                    // teachers are left untouched.
                                    JSONObject json = new JSONObject(jsonObject);
                                    handleAllMyTeacher(json.getJSONArray("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Replaces all type-3 teacher contacts. Records are looked up by user id and class id, so a
     * teacher in several classes gets one record per class. Rows that reach the same record merge
     * their subject and role text rather than overwriting it.
     */
    private void handleAllMyTeacher(JSONArray jsonArray) {
        // This clears by contact type alone, across every group, unlike the per-group clears in
        // the member handlers.
        XSTContact.deleteByContectType(3);
        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("user_id", "0"), temp.optString("class_id", ""), 3);
            // receiveGroupId is fixed at "0", while groupId below takes the row's class id.
            contact.receiveGroupId = "0";
            String name = temp.optString("name", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.customerId = temp.optString("teacher_id", "0");
            contact.imageUrl = temp.optString("face", "");
            contact.virtualNum = temp.optString("virtual_num", "0");
            contact.phone = temp.optString("teacher_mobile", "");
            contact.receiveType = 1;

            contact.schoolId = temp.optString("school_id", "");
            contact.schoolName = temp.optString("school_name", "");
            contact.loginCount = temp.optInt("loginCount", 0);
            contact.groupId = temp.optString("class_id", "");
            String tempEx = temp.optString("teacherExt", "[]");
            if ("null".equals(tempEx)) {
                tempEx = "[]";
            }
            contact.exInfo = tempEx;

            String subjectName = temp.optString("subject_name", "");
            // A row with a class id other than "0" and a userType of "0" (also the default when
            // userType is absent) has its subject replaced by the masterteacher string resource.
            if (!"0".equals(contact.groupId) && "0".equals(temp.optString("userType", "0"))) {
                subjectName = mContext.getResources().getString(R.string.masterteacher);
            }
            // Subjects build up across rows for the same record, joined with 、; a subject already
            // in the text is not added again. Example: stored "Math" and a row with "Physics" give
            // "Math、Physics"; a later "Math" row leaves that unchanged.
            if (TextUtils.isEmpty(contact.subjectName)) {
                contact.subjectName = subjectName;
            } else {
                if (!contact.subjectName.contains(subjectName)) {
                    contact.subjectName = contact.subjectName + "、" + subjectName;
                }
            }
            // A record whose deleteState is 1 has its role text cleared and its orderId raised to
            // Integer.MAX_VALUE, so the first role that follows takes the not-greater branch and
            // starts the text over.
            if (contact.deleteState == 1) {
                contact.roleName = "";
                contact.orderId = Integer.MAX_VALUE;
            }

            // Roles are ordered by orderId. A role whose orderId is higher than the stored one
            // goes after the existing text; otherwise it goes first and its orderId is kept. If
            // the stored text is empty or already contains the role, the text becomes that role
            // alone. Example: stored "A" with orderId 5 and a row "B" with 3 give "B、A" and
            // orderId 3; a row "B" with 7 gives "A、B".
            String roleName = temp.optString("roleName", "");
            if (!TextUtils.isEmpty(roleName)) {
                // When the row has no orderId, the stored value is used; equal is not greater, so
                // the else branch runs.
                int orderId = temp.optInt("orderId", contact.orderId);
                if (orderId > contact.orderId) {
                    if (contact.roleName.contains(roleName) || TextUtils.isEmpty(contact.roleName)) {
                        contact.roleName = roleName;
                    } else {
                        contact.roleName = contact.roleName + "、" + roleName;
                    }
                } else {
                    contact.orderId = orderId;
                    if (contact.roleName.contains(roleName) || TextUtils.isEmpty(contact.roleName)) {
                        contact.roleName = roleName;
                    } else {
                        contact.roleName = roleName + "、" + contact.roleName;
                    }
                }
            }
            // After the merge, orderId is set to the row's value whichever branch ran, or left
            // alone when the row has none; with the row "B", 7 from the example above it ends at
            // 7.
            int orderId = temp.optInt("orderId", contact.orderId);
            contact.orderId = orderId;
            contact.deleteState = 0;
            contact.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Turns the stored group type into the server's type code: 11 to "0", 13 to "1", 12 to "2",
     * the reverse of the mapping in handleCustomerGroups. Any other type returns at once, with no
     * request and no callback. After a reply, callBack gets success from onComplete. A request
     * error is only logged, and callBack is not called.
     */
    public void updateCustomerGroupMember(final String groupId, final String schoolId, final int groupType, final XSTContactResultCallBack<Void> callBack) {
        String typeStr = null;
        if (groupType == 11) {
            typeStr = "0";
        } else if (groupType == 13) {
            typeStr = "1";
        } else if (groupType == 12) {
            typeStr = "2";
        } else {
            return;
        }

        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getCusGroupMemberList(groupId, typeStr)
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    JSONObject json = new JSONObject(jsonObject);
                                    handleCustomerGroupMember(groupId, schoolId, groupType, json.getJSONArray("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                callBack.onResult(true, "", null);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("handleCustomerGroupMemb", throwable.toString());
                    }
                });
    }

    /**
     * Clears and rebuilds one custom group's members under the group's own type, then saves up to
     * five distinct avatar URLs on the group record.
     */
    private void handleCustomerGroupMember(String groupId, String schoolId, int customerGroupType, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        Log.d("handleCustomerGroupMemb", jsonArray.toString());
        XSTContact.deleteContacts(groupId, customerGroupType);

        Set<String> imgUrls = new HashSet<>();
        // Fetched before the loop so that its schoolName can be copied onto each member.
        XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, customerGroupType);

        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("userId", "0"), groupId, customerGroupType);
            contact.receiveGroupId = groupId;
            String name = temp.optString("name", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.customerId = temp.optString("customerId", "0");
            contact.imageUrl = temp.optString("face", "");
            contact.phone = temp.optString("parent_mobile", "");
            contact.schoolName = contactGroup.schoolName;
            // receiveType follows the group type: 12 gives 3, 13 gives 4, 11 gives 1; the caller
            // lets no other type through.
            if (customerGroupType == 12) {
                contact.receiveType = 3;
            }
            if (customerGroupType == 13) {
                contact.receiveType = 4;
            }
            if (customerGroupType == 11) {
                contact.receiveType = 1;
            }
            contact.schoolId = schoolId;
            contact.loginCount = temp.optInt("loginCount", 0);
            contact.deleteState = 0;
            // At most five distinct non-empty URLs are kept: the set ignores repeats, and once it
            // holds five nothing more is added.
            if (!Utils.isEmpty(contact.imageUrl) && imgUrls.size() < 5) {
                imgUrls.add(contact.imageUrl);
            }
            contact.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        // The images are attached after the member transaction commits, in a separate save of the
        // group.
        if (contactGroup != null) {
            List<String> list = new ArrayList<>(imgUrls);
            contactGroup.setupImages(list);
            contactGroup.save();
        }
    }

    /**
     * Posts a JSON body with schoolid, courseid (the group id), pageIndex 1 and pageSize 999, so a
     * single page covers a course of up to 999 students. The data.studentList array of the reply
     * goes to handleElectiveStudentGroupMember inside a background task.
     */
    public void updateMyElectiveStudent(final String groupId, final String schoolId, final XSTContactResultCallBack<Void> callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("schoolid", schoolId);
            object.put("courseid", groupId);
            object.put("pageIndex", "1");
            object.put("pageSize", "999");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getMyStudentCourseResult(body)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    JSONObject json = new JSONObject(jsonObject);
                                    handleElectiveStudentGroupMember(groupId, schoolId, json.getJSONObject("data").getJSONArray("studentList"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Builds two member lists from the same rows: students as type-9 contacts and their parents as
     * type-10 contacts, each with its own group record and avatar set. A null or empty list
     * returns before anything is cleared, so the members already stored for the course stay.
     */
    private void handleElectiveStudentGroupMember(String groupId, String schoolId, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        XSTContact.deleteContacts(groupId, 9);
        XSTContact.deleteContacts(groupId, 10);
        Set<String> imgUrls = new HashSet<>();
        Set<String> imgParent = new HashSet<>();

        XSTContactGroup contactStudentGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 9);

        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("studentUserId", "0"), groupId, 9);
            contact.receiveGroupId = groupId;
            String name = temp.optString("studentName", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.parentMobile = temp.optString("parentMobile", "");
            contact.parentName = temp.optString("parentName", "");
            contact.studentcode = temp.optString("studentcode", "");
            contact.gender = temp.optString("gender", "");
            contact.loginCount = temp.optInt("studentLoginCount", 0);
            contact.customerId = temp.optString("studentId", "0");
            contact.phone = temp.optString("studentMobile", "");
            contact.schoolName = contactStudentGroup.schoolName;
            contact.receiveType = 4;
            contact.schoolId = schoolId;
            contact.deleteState = 0;
            if (!Utils.isEmpty(contact.imageUrl) && imgUrls.size() < 5) {
                imgUrls.add(contact.imageUrl);
            }
            contact.save();
        }

        XSTContactGroup contactParentGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 10);

        // A second pass over the same rows stores the parents; it runs inside the transaction
        // begun before the student pass.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("parentUserId", "0"), groupId, 10);
            contact.receiveGroupId = groupId;
            String name = temp.optString("parentName", "");

            // A row with no parent name is stored under the student's name followed by a fixed
            // suffix.
            if(TextUtils.isEmpty(name)){
                name = temp.optString("studentName") + "  家长";
            }

            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.phone = temp.optString("parentMobile", "");
            contact.customerId = temp.optString("parentId", "");
            contact.loginCount = temp.optInt("parentLoginCount", 0);
            // parentStudent links each parent record to the student id on its row.
            contact.parentStudent = temp.optString("studentId", "0");
            contact.gender = temp.optString("parentGender", "");
            contact.schoolName = contactParentGroup.schoolName;
            contact.receiveType = 3;
            contact.schoolId = schoolId;
            contact.deleteState = 0;
            if (!Utils.isEmpty(contact.imageUrl) && imgParent.size() < 5) {
                imgParent.add(contact.imageUrl);
            }
            contact.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        if (contactStudentGroup != null) {
            List<String> list = new ArrayList<>(imgUrls);
            contactStudentGroup.setupImages(list);
            contactStudentGroup.save();
        }

        if (contactParentGroup != null) {
            List<String> list = new ArrayList<>(imgParent);
            contactParentGroup.setupImages(list);
            contactParentGroup.save();
        }
    }

    /**
     * Requests students only for a class; the flags are sent as the strings "true" and "false".
     * The reply's data array goes to handeClassStudent inside a background task.
     */
    public void updateClassStudent(final String groupId, final String schoolId, final XSTContactResultCallBack<Void> callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("classId", groupId);
            object.put("showTeacher", String.valueOf(false));
            object.put("showParent", String.valueOf(false));
            object.put("showStudent", String.valueOf(true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getClassRoomMembersNew(body)
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    JSONObject json = new JSONObject(jsonObject);
                                    handeClassStudent(groupId, schoolId, json.getJSONArray("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Same clear-and-rebuild pattern as the other member handlers, using contact and group type 6
     * and taking the avatar from the photo field.
     */
    private void handeClassStudent(String groupId, String schoolId, JSONArray jsonArray) {
        XSTContact.deleteContacts(groupId, 6);

        Set<String> imgUrls = new HashSet<>();

        XSTContactGroup contactStudentGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 6);

        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            String userId = temp.optString("id", "0");
            String pid = temp.optString("pid");
            XSTContact contact = XSTContact.findAndCreateContact(userId, groupId, 6);
            contact.receiveGroupId = groupId;
            String name = temp.optString("name", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.customerId = temp.optString("customerId", "0");
            contact.imageUrl = temp.optString("photo", "");
            contact.parentStudent = temp.optString("parentStudent", "0");
            contact.virtualNum = temp.optString("virtual_num", "0");
            contact.phone = temp.optString("phone", "");
            contact.schoolName = contactStudentGroup.schoolName;
            contact.schoolId = schoolId;
            contact.loginCount = temp.optInt("loginCount", 0);
            contact.deleteState = 0;
            if (!Utils.isEmpty(contact.imageUrl) && imgUrls.size() < 5) {
                imgUrls.add(contact.imageUrl);
            }
            contact.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        if (contactStudentGroup != null) {
            List<String> list = new ArrayList<>(imgUrls);
            contactStudentGroup.setupImages(list);
            contactStudentGroup.save();
        }
    }

    /**
     * Fetches a class's parent list and passes its data array to handeClassGroupMember inside a
     * background task.
     */
    public void updateClassGroupMember(final String groupId, final String schoolId, final XSTContactResultCallBack<Void> callBack) {
        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getClassParentList(groupId)
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    JSONObject json = new JSONObject(jsonObject);
                                    handeClassGroupMember(groupId, schoolId, json.getJSONArray("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Unlike the other requests, this one uses createApi and receives a raw ResponseBody. Its
     * bytes are turned into a String with the platform default charset inside the background task.
     * A read failure (IOException) or a JSON error is logged, and the stored members are then left
     * as they were.
     */
    public void updateTeacherGroupMember(final String groid, final String schoid, final XSTContactResultCallBack<Void> callBack) {

        RetrofitCreateHelper.getInstance()
                .createApi(GroupApi.class, MyApp.BaseUrl)
                .getTeacherList(groid, schoid)
                .compose(RxHelper.<ResponseBody>rxSchedulerHelper())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(final ResponseBody jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                        String jsonString = new String(jsonObject.bytes());

                                    JSONObject json = new JSONObject(jsonString);
                                    handeTeacherGroupMember(groid,schoid, json.getJSONArray("data"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Rebuilds the type-0 members of a teacher group and attaches up to five avatar URLs to its
     * record. The group record is saved before the transaction is marked successful, so that save
     * is part of the same transaction as the members.
     */
    private void handeTeacherGroupMember(String groid,String schoid, JSONArray jsonArray) {

        XSTContact.deleteContacts(groid, 0);
        XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groid,schoid, 0);
        ActiveAndroid.beginTransaction();

        Set<String> imgUrls = new HashSet<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("user_id", "0"), groid, 0);
            contact.receiveGroupId = groid;
            String name = temp.optString("name", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }

            contact.schoolName = contactGroup.schoolName;
            contact.customerId = temp.optString("teacher_id", "0");
            contact.imageUrl = temp.optString("face", "");
            contact.virtualNum = temp.optString("virtual_num", "0");
            contact.phone = temp.optString("teacher_mobile", "");
            contact.receiveType = 1;

            contact.schoolId = schoid;
            contact.loginCount = temp.optInt("loginCount", 0);
            // The reset comes before deleteState is set to 0, so the check sees the value the
            // record had when it was looked up.
            if (contact.deleteState == 1) {
                contact.roleName = "";
                contact.orderId = Integer.MAX_VALUE;
            }
            contact.deleteState = 0;
            String tempEx = temp.optString("teacherExt", "[]");

            if ("null".equals(tempEx)) {
                tempEx = "[]";
            }

            contact.exInfo = tempEx;

            // Same ordering rule as in handleAllMyTeacher, except that stored text which already
            // contains the role is left unchanged instead of being replaced. Example: stored "A、B"
            // and a row "B" keep "A、B"; stored "A" with orderId 5 and a row "C" with 2 give "C、A"
            // and orderId 2.
            String roleName = temp.optString("roleName", "");
            if (!TextUtils.isEmpty(roleName)) {
                int orderId = temp.optInt("orderId", contact.orderId);

                if (orderId > contact.orderId) {
                    if (!TextUtils.isEmpty(contact.roleName) && !contact.roleName.contains(roleName)) {
                        contact.roleName = contact.roleName + "、" + roleName;
                    } else if (TextUtils.isEmpty(contact.roleName)) {
                        contact.roleName = roleName;
                    }
                } else {
                    contact.orderId = orderId;
                    if (!TextUtils.isEmpty(contact.roleName) && !contact.roleName.contains(roleName)) {
                        contact.roleName = roleName + "、" + contact.roleName;
                    } else if (TextUtils.isEmpty(contact.roleName)) {
                        contact.roleName = roleName;
                    }
                }
            }
            contact.save();
            if (!Utils.isEmpty(contact.imageUrl) && imgUrls.size() < 5) {
                imgUrls.add(contact.imageUrl);
            }
        }

        if (contactGroup != null) {
            List<String> list = new ArrayList<>(imgUrls);
            contactGroup.setupImages(list);
            contactGroup.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }


    /**
     * Rebuilds a class's parent contacts under type 1 with receiveType 3, linking each to its
     * student through student_id and taking the phone from parent_mobile.
     */
    private void handeClassGroupMember(String groid,String schoid, JSONArray jsonArray) {
        XSTContact.deleteContacts(groid, 1);

        Set<String> imgUrls = new HashSet<>();

        XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groid, schoid, 1);
        ActiveAndroid.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            XSTContact contact = XSTContact.findAndCreateContact(temp.optString("user_id", "0"), groid, 1);
            contact.receiveGroupId = groid;
            String name = temp.optString("name", "");
            if (!name.equals(contact.name)) {
                contact.name = name;
                contact.nameIndex = CharacterParser.getInstance().getSelling(name);
            }
            contact.customerId = temp.optString("parent_id", "0");
            contact.imageUrl = temp.optString("face", "");
            contact.parentStudent = temp.optString("student_id", "0");
            contact.virtualNum = temp.optString("virtual_num", "0");
            contact.phone = temp.optString("parent_mobile", "");
            contact.schoolName = contactGroup.schoolName;
            contact.receiveType = 3;

            contact.schoolId = schoid;
            contact.loginCount = temp.optInt("loginCount", 0);
            contact.deleteState = 0;
            if (!Utils.isEmpty(contact.imageUrl) && imgUrls.size() < 5) {
                imgUrls.add(contact.imageUrl);
            }
            contact.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();


        if (contactGroup != null) {
            List<String> list = new ArrayList<>(imgUrls);
            contactGroup.setupImages(list);
            contactGroup.save();
        }
    }


    /**
     * Fetches the whole address-book tree for the current school and replaces the stored group
     * records. Teacher groups are stored as type 0, custom groups as 11, 12 and 13, class groups
     * as 1 and 6, and elective courses as 9 and 10. A request error shows a toast and reports
     * failure through callBack.
     */
    public void updateGroupsNew(final XSTContactResultCallBack<Void> callBack) {
        RetrofitCreateHelper.getInstance()
                .createStringApi(GroupApi.class, MyApp.BaseUrl)
                .getAddressListAllModel(MyApp.instance.getSchoolId())
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String jsonObject) throws Exception {
                        MyApp.instance.getThreadManager().run(new ThreadManager.BGTask() {
                            @Override
                            public void runBackground() {
                                try {
                                    JSONObject json = new JSONObject(jsonObject);
                                    JSONObject result = json.getJSONObject("data");

                                    // Every type rebuilt below is cleared first; each group that
                                    // is stored again is saved with deleteState 0. Contacts
                                    // themselves and type-5 groups are not touched here.
                                    XSTContactGroup.deleteByType(0);
                                    XSTContactGroup.deleteByType(11);
                                    XSTContactGroup.deleteByType(13);
                                    XSTContactGroup.deleteByType(12);
                                    XSTContactGroup.deleteByType(10);
                                    XSTContactGroup.deleteByType(9);

                                    XSTContactGroup.deleteByType(1);
                                    XSTContactGroup.deleteByType(6);
                                    // One transaction covers the teacher, custom and class groups;
                                    // the elective groups are stored afterwards in their own
                                    // transaction.
                                    ActiveAndroid.beginTransaction();


                                    JSONArray teacherGroupList = result.optJSONArray("teacherGroupList");

                                    // Only the first teacherGroupList entry is read; its children
                                    // array is the top level handed to the recursive handler.
                                    if (null != teacherGroupList && teacherGroupList.length() > 0) {
                                        JSONObject temp = teacherGroupList.optJSONObject(0);
                                        JSONArray array = temp.optJSONArray("children");
                                        handleTeacherGroupsNew(array);
                                    }
                                    JSONArray tempArray = null;
                                    // The teacher, student and parent custom lists share one
                                    // layout, the childs of their first entry; each group's typeId
                                    // decides which type it is stored under.
                                    JSONArray customGroupList = result.optJSONArray("teacherCusGroupList");
                                    if (null != customGroupList && customGroupList.length() > 0) {
                                        tempArray = customGroupList.optJSONObject(0).optJSONArray("childs");
                                        handleCustomerGroups(tempArray);
                                    }

                                    customGroupList = result.optJSONArray("studentCusGroupList");
                                    if (null != customGroupList && customGroupList.length() > 0) {
                                        tempArray = customGroupList.optJSONObject(0).optJSONArray("childs");
                                        handleCustomerGroups(tempArray);
                                    }

                                    customGroupList = result.optJSONArray("parentCusGroupList");
                                    if (null != customGroupList && customGroupList.length() > 0) {
                                        tempArray = customGroupList.optJSONObject(0).optJSONArray("childs");
                                        handleCustomerGroups(tempArray);
                                    }

                                    // A missing deparentMentSchoolGroupClass gives null, which
                                    // handleClassGroupsNew returns on without storing any class
                                    // group.
                                    handleClassGroupsNew(result.optJSONArray("deparentMentSchoolGroupClass"));
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();


                                    // getJSONObject throws if electiveCourseContent is absent; the
                                    // catch then skips the elective groups, while the groups
                                    // stored above are already committed.
                                    JSONArray array = result.getJSONObject("electiveCourseContent").optJSONArray("childs");
                                    if (null != array && array.length() > 0) {
                                        handElectiveGroupsNew(array);
                                    }

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Reports success whenever the task completes; JSON errors are
                                // caught inside runBackground and do not change this result.
                                callBack.onResult(true, "", null);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the request's error consumer shows a toast and reports failure.
                        ToastUtils.showToast(throwable.toString());
                        callBack.onResult(false, throwable.toString(), null);
                    }
                });
    }

    /**
     * Walks the teacher group tree depth first and stores each node as a type-0 group. The
     * recursive call comes before the parent's save, so the children are saved first.
     */
    private void handleTeacherGroupsNew(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            String groupId = temp.optString("id", "0");
            String schoolId = temp.optString("school_id", "0");

            String parentId = temp.optString("pid", "");
            // A pid of "0" is stored as "-1"; any other value, including the empty default for a
            // missing pid, is kept as it is.
            if ("0".equals(parentId)) {
                parentId = "-1";
            }
            XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 0);
            contactGroup.groupName = temp.optString("group_name", "");
            contactGroup.schoolName = temp.optString("school_name", "");
            contactGroup.parentId = parentId;
            contactGroup.sort = temp.optString("sort", "");
            contactGroup.deleteState = 0;
            // Recursion stops at nodes without a children array, since a null array returns at
            // once.
            handleTeacherGroupsNew(temp.optJSONArray("children"));
            int smsType = temp.optInt("numtype", -1);
            contactGroup.setSMSType(smsType);
            contactGroup.save();
        }
    }

    /**
     * Stores custom groups recursively, turning each typeId into a group type: 0 to 11, 1 to 13, 2
     * to 12. An empty or null array returns at once.
     */
    private void handleCustomerGroups(JSONArray customerArray) {
        if (customerArray == null || customerArray.length() == 0) {
            return;
        }
        Timber.i("---==handleCustomerGroups : %s", customerArray);
        for (int i = 0; i < customerArray.length(); i++) {
            JSONObject temp = customerArray.optJSONObject(i);

            int typeId = temp.optInt("typeId", 0);
            int customerGroupType = 0;
            if (typeId == 0) {
                customerGroupType = 11;
            } else if (typeId == 1) {
                customerGroupType = 13;
            } else if (typeId == 2) {
                customerGroupType = 12;
            } else {
                // An unknown typeId skips the whole node, its childs included, because continue
                // comes before the recursion.
                continue;
            }


            XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(temp.optString("groupId", "0"), temp.optString("schoolId", "0"), customerGroupType);
            contactGroup.groupName = temp.optString("groupName", "");
            contactGroup.schoolName = temp.optString("schoolName", "");
            contactGroup.parentId = temp.optString("parentId", "0");
            contactGroup.sort = temp.optString("sort", "");
            contactGroup.CreateUserId = temp.optString("createUserId");

            contactGroup.deleteState = 0;
            int smsType = temp.optInt("numtype", -1);
            contactGroup.setSMSType(smsType);
            contactGroup.save();

            // Here the parent is saved before its childs are walked, the opposite order from the
            // teacher tree.
            JSONArray childArray = temp.optJSONArray("childs");
            if (null != childArray) {
                handleCustomerGroups(childArray);
            }
        }
    }

    /**
     * Each class node produces two group records with the same id and school. Type 1 holds the
     * class's parents and type 6 its students, and both get the node's name, sort, pid and SMS
     * type. Childs are walked recursively after both are saved.
     */
    private void handleClassGroupsNew(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            String groupId = temp.optString("id", "0");
            String schoolId = temp.optString("schoolId", "0");

            XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 1);
            contactGroup.groupName = temp.optString("text", "");
            contactGroup.schoolName = temp.optString("schoolName", "");
            contactGroup.sort = temp.optString("sort", "");
            contactGroup.parentId = temp.optString("pid", "0");
            contactGroup.deleteState = 0;
            int smsType = temp.optInt("numtype", -1);
            contactGroup.setSMSType(smsType);
            contactGroup.save();

            // The type-6 record is what updateClassStudent's handler fills with the class's
            // students.
            XSTContactGroup classStudentsGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 6);
            classStudentsGroup.groupName = temp.optString("text", "");
            classStudentsGroup.schoolName = temp.optString("schoolName", "");
            classStudentsGroup.sort = temp.optString("sort", "");
            classStudentsGroup.parentId = temp.optString("pid", "0");
            classStudentsGroup.deleteState = 0;
            smsType = temp.optInt("numtype", -1);
            classStudentsGroup.setSMSType(smsType);
            classStudentsGroup.save();

            JSONArray childArray = temp.optJSONArray("childs");
            if (null != childArray) {
                handleClassGroupsNew(childArray);
            }

        }
    }

    /**
     * Clears the type-9 and type-10 groups again. Then, in its own transaction, it stores every
     * elective course twice: as a type-9 student group and as a type-10 parent group. Both passes
     * read the same fields. A missing school_id is stored as an empty string, because optString
     * without a default returns one.
     */
    private void handElectiveGroupsNew(JSONArray array) {

        Timber.i("---==handElectiveGroupsNew : %s", array);
        XSTContactGroup.deleteByType(9);
        XSTContactGroup.deleteByType(10);

        ActiveAndroid.beginTransaction();
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            String groupId = temp.optString("id", "0");
            String schoolId = temp.optString("school_id");

            int studentCount = temp.optInt("studentCount", 0);

            XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 9);
            contactGroup.groupName = temp.optString("electiveClassName", "");
            contactGroup.schoolName = temp.optString("school_name", "");
            contactGroup.deleteState = 0;
            // The course's full JSON is kept in exValue, so fields not copied into columns stay
            // available on the record.
            contactGroup.exValue = temp.toString();
            int smsType = temp.optInt("numtype", -1);
            contactGroup.setSMSType(smsType);
            contactGroup.save();
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            String groupId = temp.optString("id", "0");
            String schoolId = temp.optString("school_id");

            int studentCount = temp.optInt("studentCount", 0);

            XSTContactGroup contactGroup = XSTContactGroup.findAndCreateContactGroup(groupId, schoolId, 10);
            contactGroup.groupName = temp.optString("electiveClassName", "");
            contactGroup.schoolName = temp.optString("school_name", "");
            contactGroup.deleteState = 0;
            contactGroup.exValue = temp.toString();
            int smsType = temp.optInt("numtype", -1);
            contactGroup.setSMSType(smsType);
            contactGroup.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }


    /**
     * Result of an asynchronous update: a success flag, error text (empty on success in this
     * class) and a value, always null for the Void callbacks used here.
     */
    public interface XSTContactResultCallBack<T> {
        public void onResult(boolean success, String error, T value);
    }

    /**
     * Carries the id of the changed group and its contact group type.
     */
    public interface XSTContactGroupMembersChangeListener {
        public void onMemberChangeChange(String groupId, int contactGroupType);
    }

    /**
     * Called with no arguments once updateGroupsNew has reported success, before member refreshes
     * begin.
     */
    public interface XSTContactGroupsLoadCompleteListener {
        public void onGroupsLoadComplete();
    }
}
