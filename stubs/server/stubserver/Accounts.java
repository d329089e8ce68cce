/*
 * The server replacement's sign-in, registration and password endpoints.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {

    private static final int TYPE_PHONE = 0;
    private static final int TYPE_WECHAT = 1;
    private static final int TYPE_QQ = 2;
    private static final int ROLE_PARENT = 3;

    private Accounts() {
    }

    static void register(StubServer server) {
        final State st = server.state;
        server.route("Token", r -> {
            State.User u = st.userByMobile(r.param("username"));
            if (!"password".equals(r.param("grant_type")) || u == null || u.password == null || !u.password.equals(r.param("password"))) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_grant");
                err.addProperty("error_description", "用户名或密码错误");
                throw new StubServer.HttpError(400, err);
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_token", st.newToken(u));
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", 1209599);
            o.addProperty("userName", u.mobile);
            return o;
        });
        server.route("api/EasyN/CheckUserIsRegister", r -> {
            State.User u = byLogin(st, r.intParam("Type", TYPE_PHONE), r.param("TelOrQQorWeixinCode"));
            return StubServer.ok(u == null || u.password == null ? null : credentials(u));
        });
        server.route("api/EasyMessage/GetBindingSchool", r -> {
            State.School s = st.school(r.user().schoolId);
            if (s == null) {
                return StubServer.ok(null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("school_id", s.id);
            data.put("school_name", s.name);
            data.put("isFree", s.isFree);
            return StubServer.ok(data);
        });
        server.route("api/EasyMessage/GetUser", r -> {
            State.User u = r.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", u.id);
            data.put("name", u.name);
            data.put("face", u.face == null ? "" : u.face);
            data.put("usertype", u.usertype);
            data.put("mobile", u.mobile);
            data.put("school_id", u.schoolId);
            return StubServer.ok(data);
        });
        server.route("api/ParentHelper/GetAreaSchool", r -> {
            String area = r.param("areaName");
            boolean known = false;
            for (State.School s : st.schools) {
                known |= s.areaName.equals(area);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.School s : st.schools) {
                if (!known || s.areaName.equals(area)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("school_id", s.id);
                    row.put("school_name", s.name);
                    row.put("school_area", s.areaName);
                    row.put("isNew", s.isNew);
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        });
        server.route("api/Account/ChangePhoneCaptcha", r -> {
            st.newCaptcha(r.param("mobile"));
            return StubServer.ok(true);
        });
        server.route("api/EasyN/CheckCaptchaIsRight", r -> {
            State.Captcha c = st.captchas.get(r.param("mobile"));
            boolean right = c != null && c.code.equals(r.param("captcha"));
            if (right) {
                c.verified = true;
            }
            return StubServer.ok(right);
        });
        server.route("api/EasyN/UpdateUserMoreId", r -> {
            State.User u = st.userByMobile(r.param("mobile"));
            if (u != null) {
                bindOpenId(u, r.intParam("Type", TYPE_PHONE), r.param("TelOrQQorWeixinCode"));
            }
            return StubServer.ok(u != null);
        });
        server.route("api/EasyN/GetUserMessageByUser", r -> rosterInfo(st, st.userByMobile(r.param("Mobile")),
                r.intParam("SchoolId", 0), r.intParam("RoleId", 1)));
        server.route("api/EasyN/CheckUserIsExistByPhoneNew", r -> {
            String mobile = r.param("phoneNumber");
            State.Captcha c = st.captchas.get(mobile);
            if (c == null || !c.verified) {
                return StubServer.fail("请先验证手机号", null);
            }
            int schoolId = r.intParam("schoolId", 0);
            if (schoolId == 0 || st.school(schoolId) == null) {
                State.School school = new State.School();
                school.id = st.nextId(10);
                school.name = r.param("schoolName");
                school.areaCode = r.param("school_area") == null ? "" : r.param("school_area");
                school.areaName = "";
                school.isNew = "1";
                st.schools.add(school);
                schoolId = school.id;
            }
            State.User u = st.userByMobile(mobile);
            if (u == null) {
                u = new State.User();
                u.id = st.nextId(1000);
                u.mobile = mobile;
                st.users.add(u);
            }
            if (u.password == null) {
                u.password = State.digits(6);
            }
            if (u.name == null || u.name.isEmpty()) {
                u.name = r.param("name");
            }
            u.schoolId = schoolId;
            u.usertype = r.intParam("roleId", 1);
            bindOpenId(u, r.intParam("type", TYPE_PHONE), r.param("weixinorqqId"));
            c.verified = false;
            Map<String, Object> data = credentials(u);
            return StubServer.ok(data);
        });
        server.route("api/Account/Captcha", r -> {
            State.User u = st.userByMobile(r.param("mobile"));
            if (u == null || u.password == null) {
                return StubServer.fail("该号码未注册，请先注册", false);
            }
            st.newCaptcha(u.mobile);
            return StubServer.ok(true);
        });
        server.route("api/EasyN/UpdatePassword", r -> {
            if (!"POST".equals(r.exchange.getRequestMethod())) {
                throw new StubServer.HttpError(405, State.GSON.toJsonTree("a new password is taken only in a POST body"));
            }
            String mobile = r.param("Mobile");
            State.Captcha c = st.captchas.get(mobile);
            State.User u = st.userByMobile(mobile);
            String newPass = r.param("Newpass");
            if (u == null || c == null || !c.verified || newPass == null || newPass.isEmpty()) {
                return StubServer.fail("验证码未通过", false);
            }
            u.password = newPass;
            st.captchas.remove(mobile);
            st.tokens.values().removeIf(t -> t == u);
            return StubServer.ok(true);
        });
    }

    private static State.User byLogin(State st, int type, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        if (type == TYPE_PHONE) {
            return st.userByMobile(code);
        }
        for (State.User u : st.users) {
            if (code.equals(type == TYPE_WECHAT ? u.wechatOpenId : type == TYPE_QQ ? u.qqOpenId : null)) {
                return u;
            }
        }
        return null;
    }

    private static void bindOpenId(State.User u, int type, String openId) {
        if (openId == null || openId.isEmpty()) {
            return;
        }
        if (type == TYPE_WECHAT) {
            u.wechatOpenId = openId;
        } else if (type == TYPE_QQ) {
            u.qqOpenId = openId;
        }
    }

    private static Map<String, Object> credentials(State.User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", u.mobile);
        data.put("pass", u.password);
        data.put("user_id", u.id);
        data.put("name", u.name);
        return data;
    }

    /** What the school's roster knows of a mobile: a teacher's classes, or a parent's children. */
    static JsonObject rosterInfo(State st, State.User u, int schoolId, int roleId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (u != null && u.schoolId == schoolId) {
            if (roleId == ROLE_PARENT && u.usertype == ROLE_PARENT) {
                for (State.ParentLink link : st.parentLinks) {
                    State.User child = link.parentId == u.id ? st.user(link.studentId) : null;
                    if (child != null) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("name", u.name);
                        row.put("studentName", child.name);
                        State.Clazz c = st.clazz(child.classId);
                        List<String> names = new ArrayList<>();
                        List<Integer> ids = new ArrayList<>();
                        if (c != null) {
                            names.add(c.name);
                            ids.add(c.id);
                        }
                        row.put("className", names);
                        row.put("classId", ids);
                        row.put("realation", link.relation);
                        rows.add(row);
                    }
                }
            } else if (roleId != ROLE_PARENT && (u.usertype == 0 || u.usertype == 1)) {
                List<String> names = new ArrayList<>();
                List<Integer> ids = new ArrayList<>();
                for (State.TeacherClass tc : st.teacherClasses) {
                    State.Clazz c = tc.teacherId == u.id ? st.clazz(tc.classId) : null;
                    if (c != null) {
                        names.add(c.name);
                        ids.add(c.id);
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", u.name);
                row.put("className", names);
                row.put("classId", ids);
                rows.add(row);
            }
        }
        return StubServer.ok(rows);
    }
}
