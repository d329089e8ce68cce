/*
 * The server replacement's address book: the school's group tree, the members of each group,
 * custom groups and the applications to join them.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Contacts {

    private Contacts() {
    }

    static void register(StubServer server) {
        final State st = server.state;
        server.route("api/School/GetAddressListAllModel", r -> {
            State.User u = r.user();
            State.School school = st.school(u.schoolId);
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("id", 0);
            root.put("group_name", school.name);
            root.put("school_id", school.id);
            root.put("pid", -1);
            root.put("children", u.usertype == 3 ? new ArrayList<>() : orgTree(st, school, 0));
            data.put("teacherGroupList", list(root));
            data.put("teacherCusGroupList", list(childs(customTree(st, school, 0))));
            data.put("studentCusGroupList", list(childs(customTree(st, school, 1))));
            data.put("parentCusGroupList", list(childs(customTree(st, school, 2))));
            data.put("deparentMentSchoolGroupClass", classTree(st, u, school));
            data.put("electiveCourseContent", childs(new ArrayList<>()));
            return StubServer.ok(data);
        });
        server.route("api/School/UserTeacherList", r -> {
            State.User u = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Clazz c : st.classesOf(u)) {
                for (State.TeacherClass tc : st.teacherClasses) {
                    State.User t = tc.classId == c.id ? st.user(tc.teacherId) : null;
                    if (t != null) {
                        Map<String, Object> row = teacher(t);
                        row.put("class_id", c.id);
                        row.put("school_id", t.schoolId);
                        row.put("school_name", st.school(t.schoolId).name);
                        row.put("subject_name", tc.subjectName);
                        row.put("userType", "1");
                        rows.add(row);
                    }
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/School/GroupTeacherList", r -> {
            r.user();
            int groupId = r.intParam("GroupId", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.OrgMember m : st.orgMembers) {
                State.User t = m.groupId == groupId ? st.user(m.userId) : null;
                if (t != null) {
                    Map<String, Object> row = teacher(t);
                    row.put("roleName", m.roleName);
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/School/ClassParentList", r -> {
            r.user();
            int classId = r.intParam("ClassId", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.ParentLink link : st.parentLinks) {
                State.User child = st.user(link.studentId);
                State.User parent = st.user(link.parentId);
                if (child != null && parent != null && child.classId == classId) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", parent.id);
                    row.put("name", parent.name);
                    row.put("parent_id", parent.id);
                    row.put("student_id", child.id);
                    row.put("face", parent.face);
                    row.put("parent_mobile", parent.mobile);
                    row.put("loginCount", parent.password == null ? 0 : 1);
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/School/ClassRoomMembersNew", r -> {
            r.user();
            int classId = r.intParam("classId", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User s : st.users) {
                if (s.usertype == 2 && s.classId == classId) {
                    rows.add(student(s));
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/School/ClassRoomMembersByStudent", r -> {
            r.user();
            int classId = r.intParam("classId", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.TeacherClass tc : st.teacherClasses) {
                State.User t = tc.classId == classId ? st.user(tc.teacherId) : null;
                if (t != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", t.id);
                    row.put("type", 1);
                    row.put("name", t.name);
                    row.put("headImage", t.face);
                    row.put("phone", t.mobile);
                    rows.add(row);
                }
            }
            for (State.User s : st.users) {
                if (s.usertype == 2 && s.classId == classId) {
                    Map<String, Object> row = student(s);
                    row.put("type", 2);
                    row.put("headImage", s.face);
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/School/GetCusGroupMemberList", r -> {
            r.user();
            State.CustomGroup g = st.customGroup(r.intParam("GroupId", -1));
            if (g == null) {
                return StubServer.ok(null);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.CustomMember m : st.customMembers) {
                State.User member = m.groupId == g.id ? st.user(m.userId) : null;
                if (member != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("customerId", m.customerId);
                    row.put("userId", member.id);
                    row.put("name", member.name);
                    row.put("face", member.face);
                    row.put("parent_mobile", member.mobile == null ? "" : member.mobile);
                    row.put("loginCount", member.password == null ? 0 : 1);
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/EasyNoticeGroup/getUserInfoByUserId", r -> {
            r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : String.valueOf(r.param("UserId")).split(",")) {
                State.User u = st.user(parse(id));
                if (u != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", u.id);
                    row.put("name", u.name);
                    row.put("mobile", u.mobile == null ? "" : u.mobile);
                    row.put("school_name", st.school(u.schoolId).name);
                    row.put("face", u.face);
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        server.route("api/EasyNoticeGroup/addCustomGroupingEN", r -> {
            State.User u = r.user();
            State.CustomGroup g = new State.CustomGroup();
            g.id = st.nextId(200);
            g.schoolId = u.schoolId;
            g.createUserId = u.id;
            g.name = r.param("GroupName");
            g.typeId = r.intParam("TypeId", 0);
            if (g.name == null || g.name.isEmpty()) {
                return StubServer.fail("分组名称不能为空", "");
            }
            st.customGroups.add(g);
            JsonObject created = new JsonObject();
            created.addProperty("ID", g.id);
            created.addProperty("GroupName", g.name);
            return StubServer.ok(created.toString());
        });
        server.route("api/School/delCustomGrouping", r -> {
            State.User u = r.user();
            int cusGroupId = r.intParam("CusGroupId", 0);
            int id = r.intParam("ID", 0);
            State.CustomGroup g = st.customGroup(cusGroupId == 0 ? id : cusGroupId);
            if (g == null) {
                return StubServer.fail("分组不存在", false);
            }
            if (g.createUserId != u.id) {
                JsonObject refused = StubServer.fail("只能删除自己创建的群组", false);
                refused.addProperty("status", 2);
                return refused;
            }
            if (cusGroupId == 0) {
                st.customGroups.remove(g);
                st.customMembers.removeIf(m -> m.groupId == g.id);
                st.applications.removeIf(a -> a.groupId == g.id);
            } else {
                st.customMembers.removeIf(m -> m.groupId == g.id && m.customerId == id);
            }
            JsonObject done = StubServer.ok(true);
            done.addProperty("message", "删除成功");
            return done;
        });
        server.route("api/EasyNoticeGroup/getNoHandelCount", r -> {
            State.User u = r.user();
            int pending = 0;
            for (State.Application a : st.applications) {
                pending += "0".equals(a.appleState) && handledBy(st, a, u) ? 1 : 0;
            }
            return StubServer.ok(pending);
        });
        server.route("api/EasyNoticeGroup/GetGroupApplyList", r -> applyList(st, r.user(), "group"));
        server.route("api/EasyNoticeGroup/GetNoticeApplyList", r -> applyList(st, r.user(), "notice"));
        server.route("api/EasyNoticeGroup/HandleGroupApplyInfo", r -> handle(st, r.user(), r.intParam("ID", 0),
                r.intParam("type", 0) == 1, r.intParam("type", 0) == 2));
        server.route("api/EasyNoticeGroup/HandleNoticeApplyInfo", r -> handle(st, r.user(), r.intParam("ID", 0),
                r.intParam("isPass", -1) == 0, r.intParam("isPass", -1) == 1));
        server.route("Web/Skin/EasyNotice/Modules/EMWap/join.html", r -> join(st, r));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<Object> list(Object o) {
        List<Object> l = new ArrayList<>();
        l.add(o);
        return l;
    }

    private static Map<String, Object> childs(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("childs", items);
        return m;
    }

    private static List<Map<String, Object>> orgTree(State st, State.School school, int pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.OrgGroup g : st.orgGroups) {
            if (g.schoolId == school.id && g.pid == pid) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("id", g.id);
                node.put("school_id", school.id);
                node.put("pid", g.pid);
                node.put("group_name", g.name);
                node.put("school_name", school.name);
                node.put("sort", g.sort);
                node.put("numtype", -1);
                node.put("children", orgTree(st, school, g.id));
                out.add(node);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> customTree(State st, State.School school, int typeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.CustomGroup g : st.customGroups) {
            if (g.schoolId == school.id && g.typeId == typeId) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("groupId", g.id);
                node.put("schoolId", school.id);
                node.put("typeId", g.typeId);
                node.put("groupName", g.name);
                node.put("schoolName", school.name);
                node.put("parentId", "0");
                node.put("sort", g.sort);
                node.put("createUserId", g.createUserId);
                node.put("numtype", -1);
                node.put("childs", new ArrayList<>());
                out.add(node);
            }
        }
        return out;
    }

    /** Grades holding the classes the user sees, each class under its grade. */
    private static List<Map<String, Object>> classTree(State st, State.User u, State.School school) {
        List<State.Clazz> visible = st.classesOf(u);
        List<Map<String, Object>> grades = new ArrayList<>();
        for (State.Clazz grade : st.classes) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (State.Clazz c : visible) {
                if (c.pid == grade.id) {
                    children.add(classNode(c, school, new ArrayList<>()));
                }
            }
            if (grade.pid == 0 && grade.schoolId == school.id && !children.isEmpty()) {
                grades.add(classNode(grade, school, children));
            }
        }
        return grades;
    }

    private static Map<String, Object> classNode(State.Clazz c, State.School school, List<Map<String, Object>> childs) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", c.id);
        node.put("schoolId", school.id);
        node.put("text", c.name);
        node.put("schoolName", school.name);
        node.put("sort", String.valueOf(c.id));
        node.put("pid", String.valueOf(c.pid));
        node.put("numtype", -1);
        node.put("childs", childs);
        return node;
    }

    private static Map<String, Object> teacher(State.User t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", t.id);
        row.put("name", t.name);
        row.put("teacher_id", t.id);
        row.put("face", t.face);
        row.put("teacher_mobile", t.mobile == null ? "" : t.mobile);
        row.put("loginCount", t.password == null ? 0 : 1);
        row.put("roleName", "");
        row.put("orderId", t.id);
        return row;
    }

    private static Map<String, Object> student(State.User s) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", s.id);
        row.put("name", s.name);
        row.put("customerId", s.id);
        row.put("photo", s.face);
        row.put("phone", "");
        row.put("loginCount", 0);
        return row;
    }

    /** Group applications go to the group's creator; notice applications to the notice's sender. */
    static boolean handledBy(State st, State.Application a, State.User u) {
        if ("group".equals(a.kind)) {
            State.CustomGroup g = st.customGroup(a.groupId);
            return g != null && g.createUserId == u.id;
        }
        return Notices.senderOf(st, parse(a.messageId)) == u.id;
    }

    private static JsonObject applyList(State st, State.User u, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Application a : st.applications) {
            if (kind.equals(a.kind) && "0".equals(a.appleState) && handledBy(st, a, u)) {
                State.CustomGroup g = st.customGroup(a.groupId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", a.id);
                row.put("name", a.name);
                row.put("groupName", g == null ? "" : g.name);
                row.put("groupType", g == null ? "" : String.valueOf(g.typeId));
                row.put("remark", a.remark);
                row.put("appleState", a.appleState);
                row.put("applyType", a.applyType);
                row.put("openId", a.openId);
                row.put("messageId", a.messageId);
                row.put("groupId", a.groupId);
                rows.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", rows);
        data.put("total", rows.size());
        return StubServer.ok(data);
    }

    private static JsonObject handle(State st, State.User u, int id, boolean agree, boolean reject) {
        State.Application a = st.application(id);
        if (a == null || !handledBy(st, a, u) || !"0".equals(a.appleState) || agree == reject) {
            return StubServer.fail("该申请已处理或不存在", false);
        }
        a.appleState = agree ? "1" : "2";
        if (agree) {
            State.User applicant = a.mobile == null ? null : st.userByMobile(a.mobile);
            if (applicant == null) {
                applicant = new State.User();
                applicant.id = st.nextId(1000);
                applicant.mobile = a.mobile;
                applicant.name = a.name;
                applicant.schoolId = u.schoolId;
                State.CustomGroup g = st.customGroup(a.groupId);
                applicant.usertype = g == null || g.typeId == 0 ? 1 : g.typeId == 1 ? 2 : 3;
                st.users.add(applicant);
            }
            if (st.customGroup(a.groupId) != null) {
                State.CustomMember m = new State.CustomMember();
                m.customerId = st.nextId(500);
                m.groupId = a.groupId;
                m.userId = applicant.id;
                st.customMembers.add(m);
            }
            if ("notice".equals(a.kind)) {
                Notices.addReceiver(st, parse(a.messageId), applicant);
            }
        }
        return StubServer.ok(true);
    }

    /** The invitation page: GET shows the form, POST files the application to join the group. */
    private static Object join(State st, StubServer.Request r) throws StubServer.HttpError {
        State.CustomGroup g = st.customGroup(r.intParam("groupid", -1));
        if (g == null) {
            throw new StubServer.HttpError(404, State.GSON.toJsonTree("no such group"));
        }
        String page;
        if ("POST".equals(r.exchange.getRequestMethod()) && r.param("name") != null && !r.param("name").isEmpty()) {
            State.Application a = new State.Application();
            a.id = st.nextId(1);
            a.kind = "group";
            a.groupId = g.id;
            a.name = r.param("name");
            a.mobile = r.param("mobile");
            a.remark = r.param("remark") == null ? "" : r.param("remark");
            a.applyType = "1".equals(r.param("type")) ? "QQ邀请" : "微信邀请";
            st.applications.add(a);
            JsonObject push = new JsonObject();
            push.addProperty("type", "group");
            push.addProperty("content", a.name + "申请加入" + g.name);
            st.push(st.user(g.createUserId), "system", push);
            page = "<p>已提交申请，请等待" + esc(st.user(g.createUserId).name) + "审核。</p>";
        } else {
            page = "<form method='post'><p>申请加入：" + esc(g.name) + "</p>"
                    + "<input name='name' placeholder='姓名'><input name='mobile' placeholder='手机号'>"
                    + "<input name='remark' placeholder='备注'><button>申请</button></form>";
        }
        return new StubServer.Raw("text/html; charset=utf-8",
                ("<html><head><meta charset='utf-8'></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
