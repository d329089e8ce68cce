/*
 * The server replacement's profile, app version, attendance and IM endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Profile {

    private Profile() {
    }

    static void register(StubServer server) {
        final State st = server.state;
        server.route("api/EasyMessage/UpdateFace", r -> {
            State.User u = r.user();
            if (r.param("url") != null && !r.param("url").isEmpty()) {
                u.face = r.param("url");
            }
            if (r.param("name") != null && !r.param("name").isEmpty()) {
                u.name = r.param("name");
            }
            return StubServer.ok(true);
        });
        server.route("api/EasyN/DeleteClassByTeacher", r -> {
            State.User u = r.user();
            int classId = r.intParam("ClassId", 0);
            boolean removed = st.teacherClasses.removeIf(tc -> tc.teacherId == u.id && tc.classId == classId);
            return removed ? StubServer.ok(true) : StubServer.fail("没有该班级", false);
        });
        server.route("api/Common/AppVersion", r -> {
            State.AppVersion v = st.appVersion;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("verNo", v.verNo);
            data.put("inTime", v.inTime);
            data.put("content", v.content);
            return StubServer.ok(data);
        });
        // The school gate's card reader: a student passes, the parents are told.
        server.route("device/attendance", r -> {
            State.User student = st.user(r.intParam("studentId", 0));
            if (student == null || student.usertype != 2) {
                return StubServer.fail("没有该学生", false);
            }
            boolean in = !"out".equals(r.param("direction"));
            JsonObject push = new JsonObject();
            push.addProperty("type", "attend");
            push.addProperty("msgId", st.nextUpload());
            push.addProperty("title", student.name + (in ? "已到校" : "已离校") + " " + State.now().replace('T', ' '));
            for (State.ParentLink link : st.parentLinks) {
                State.User parent = link.studentId == student.id ? st.user(link.parentId) : null;
                if (parent != null && parent.mobile != null) {
                    st.push(parent, "attendance", push);
                }
            }
            return StubServer.ok(true);
        });
        // The IM service's delivery: the newest sign-in of an account gets its queue; an older
        // one is told it was signed in elsewhere.
        server.route("im/poll", r -> {
            String account = r.param("account");
            String session = r.param("session");
            JsonArray out = new JsonArray();
            String current = st.imSessions.get(account);
            if (current == null || "login".equals(r.param("event"))) {
                st.imSessions.put(account, session);
            } else if (!current.equals(session)) {
                JsonObject kicked = new JsonObject();
                kicked.addProperty("status", "KICKOUT");
                out.add(kicked);
                return out;
            }
            List<JsonObject> queued = st.pushes.remove(account);
            if (queued != null) {
                for (JsonObject o : queued) {
                    out.add(o);
                }
            }
            return out;
        });
    }
}
