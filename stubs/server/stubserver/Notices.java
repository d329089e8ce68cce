/*
 * The server replacement's notices: templates and signatures, sending and forwarding, the lists,
 * comments, shares, uploads and the notice page.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Notices {

    private static final int PAGE_SIZE = 10;
    private static final String DEFAULT_TITLE = "通知";

    private Notices() {
    }

    static void register(StubServer server) {
        final State st = server.state;
        server.route("api/Teacher/GetTeacherSign", r -> StubServer.ok(st.signatures.getOrDefault(r.user().id, new ArrayList<>())));
        server.route("api/Teacher/UpdateSigns", r -> {
            List<String> signs = new ArrayList<>();
            for (String s : String.valueOf(r.param("sign")).split(",")) {
                if (!s.trim().isEmpty()) {
                    signs.add(s.trim());
                }
            }
            st.signatures.put(r.user().id, signs);
            return StubServer.ok(true);
        });
        server.route("api/EasyMessage/GetTemplateList", r -> {
            r.user();
            int category = r.intParam("type", 0);
            Map<String, List<State.Template>> byGroup = new LinkedHashMap<>();
            for (State.Template t : st.templates) {
                if (t.category == category) {
                    byGroup.computeIfAbsent(t.groupTitle, k -> new ArrayList<>()).add(t);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<State.Template>> e : byGroup.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("title", e.getKey());
                group.put("templates", e.getValue());
                list.add(group);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("templateList", list);
            return StubServer.ok(data);
        });
        server.route("api/Common/UploadFile", r -> {
            r.user();
            String url = upload(st, r);
            if (url == null) {
                return StubServer.fail("没有文件", new ArrayList<>());
            }
            return StubServer.ok(Arrays.asList(url));
        });
        server.route("api/EasyMessage/AddEasyMessage", r -> {
            State.User u = r.user();
            State.Message m = new State.Message();
            m.id = st.nextId(300);
            m.schoolId = u.schoolId;
            m.senderId = u.id;
            m.type = r.intParam("type", 0);
            m.templateId = r.intParam("templateId", 1);
            m.isRemind = r.intParam("isRemind", 0);
            m.content = r.param("content") == null ? "" : r.param("content");
            m.str = r.param("str") == null || r.param("str").isEmpty() ? "[]" : r.param("str");
            m.signature = r.param("signature") == null ? "" : r.param("signature");
            State.Template t = template(st, m.templateId);
            m.title = t == null || t.title == null || t.title.isEmpty() ? DEFAULT_TITLE : t.title;
            m.createdAt = State.now();
            Set<Integer> to = recipients(st, u, r.intParam("groupType", 0), r.intParam("isZuZhiJiaGou", 0) == 1,
                    r.intParam("isXingZhengBanJi", 0) == 1, r.params("groups"), r.params("userIds"));
            if (to.isEmpty()) {
                return StubServer.fail("没有接收人", 0);
            }
            st.messages.add(m);
            deliver(st, u, m, to);
            JsonObject done = StubServer.ok(m.id);
            done.addProperty("message", "发送成功");
            return done;
        });
        server.route("api/EasyMessage/Transmit", r -> {
            State.User u = r.user();
            State.Message m = st.message(r.intParam("id", 0));
            if (m == null || m.deleted) {
                return StubServer.fail("通知不存在", false);
            }
            Set<Integer> to = new LinkedHashSet<>();
            boolean allOrg = r.intParam("isZuZhiJiaGou", 0) == 1;
            boolean allClasses = r.intParam("isXingZhengBanJi", 0) == 1;
            for (int kind = 0; kind < 3; kind++) {
                to.addAll(recipients(st, u, kind, allOrg, allClasses, r.params("groups"), new ArrayList<>()));
            }
            to.addAll(recipients(st, u, -1, false, false, new ArrayList<>(), r.params("userIds")));
            to.removeAll(m.receivers.keySet());
            to.remove(m.senderId);
            deliver(st, u, m, to);
            return StubServer.ok(true);
        });
        server.route("api/EasyMessage/GetMessageList", r -> {
            State.User u = r.user();
            boolean sent = r.intParam("type", 0) == 1;
            List<State.Message> list = new ArrayList<>();
            for (State.Message m : st.messages) {
                State.Receiver rc = m.receivers.get(u.id);
                if (!m.deleted && m.schoolId == u.schoolId && (sent ? m.senderId == u.id : rc != null && !rc.hidden)) {
                    list.add(0, m);
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.Message m : page(list, r.intParam("pageIndex", 1))) {
                Map<String, Object> item = card(st, m, st.user(m.senderId), m.createdAt);
                State.Receiver rc = m.receivers.get(u.id);
                item.put("isRead", rc == null || rc.isRead);
                item.put("signature", m.signature);
                item.put("str", m.str);
                items.add(item);
            }
            Map<String, Object> data = messageList(items);
            data.put("total", list.size());
            return StubServer.ok(data);
        });
        server.route("api/EasyMessage/GetNoReadCount", r -> {
            State.User u = r.user();
            int unread = 0;
            for (State.Message m : st.messages) {
                State.Receiver rc = m.receivers.get(u.id);
                unread += !m.deleted && m.schoolId == u.schoolId && rc != null && !rc.hidden && !rc.isRead ? 1 : 0;
            }
            return StubServer.ok(unread);
        });
        server.route("api/EasyMessage/DeleteMessage", r -> {
            State.User u = r.user();
            State.Message m = st.message(r.intParam("id", 0));
            if (m == null) {
                return StubServer.fail("通知不存在", false);
            }
            if (m.senderId == u.id) {
                m.deleted = true;
            } else if (m.receivers.containsKey(u.id)) {
                m.receivers.get(u.id).hidden = true;
            } else {
                return StubServer.fail("无权删除", false);
            }
            return StubServer.ok(true);
        });
        server.route("api/EasyMessage/AddMessageComment", r -> {
            State.User u = r.user();
            State.Message m = st.message(r.intParam("messageId", 0));
            String text = r.param("comment");
            if (m == null || text == null || text.trim().isEmpty()) {
                return StubServer.fail("评论内容不能为空", false);
            }
            State.Comment c = new State.Comment();
            c.id = st.nextId(1);
            c.messageId = m.id;
            c.userId = u.id;
            c.type = r.intParam("type", 0);
            c.text = text;
            c.createdAt = State.now();
            st.comments.add(c);
            return StubServer.ok(true);
        });
        server.route("api/EasyMessage/GetMessageComment", r -> {
            State.User u = r.user();
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Comment c : st.comments) {
                State.Message m = st.message(c.messageId);
                if (m != null && !m.deleted && m.senderId == u.id && c.userId != u.id) {
                    all.add(0, card(st, m, st.user(c.userId), c.createdAt));
                }
            }
            return StubServer.ok(messageList(page(all, r.intParam("pageIndex", 1))));
        });
        server.route("api/EasyMessage/AddShare", r -> {
            State.User u = r.user();
            State.Share s = new State.Share();
            s.id = st.nextId(1);
            s.messageId = r.intParam("messageId", 0);
            s.userId = u.id;
            s.type = r.intParam("type", -1);
            s.createdAt = State.now();
            st.shares.add(s);
            return StubServer.ok(true);
        });
        server.route("api/EasyMessage/GetMyShare", r -> {
            State.User u = r.user();
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Share s : st.shares) {
                State.Message m = st.message(s.messageId);
                if (m != null && s.userId == u.id && s.type >= 0) {
                    Map<String, Object> item = card(st, m, st.user(m.senderId), m.createdAt);
                    item.put("shareTime", s.createdAt);
                    item.put("shareType", s.type);
                    all.add(0, item);
                }
            }
            return StubServer.ok(messageList(page(all, r.intParam("pageIndex", 1))));
        });
        server.route("api/XAWebCommon/GetList_ClassRoomDevice", r -> {
            r.user();
            int schoolId = r.intParam("schoolId", 0);
            List<Map<String, Object>> grades = new ArrayList<>();
            for (State.Clazz grade : st.classes) {
                if (grade.schoolId == schoolId && grade.pid == 0) {
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (State.Clazz c : st.classes) {
                        if (c.pid == grade.id) {
                            Map<String, Object> child = new LinkedHashMap<>();
                            child.put("id", c.id);
                            child.put("name", c.name);
                            children.add(child);
                        }
                    }
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("id", grade.id);
                    g.put("name", grade.name);
                    g.put("children", children);
                    grades.add(g);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("classRoom", grades);
            return StubServer.ok(data);
        });
        server.route("api/EasyMessage/ShareToYunCloud", r -> {
            State.User u = r.user();
            State.Message m = st.message(r.intParam("messageId", 0));
            String ids = r.param("ids");
            if (m == null || ids == null || ids.isEmpty()) {
                return StubServer.fail("请选择班级", false);
            }
            State.Share s = new State.Share();
            s.id = st.nextId(1);
            s.messageId = m.id;
            s.userId = u.id;
            s.type = -3;
            s.classIds = ids;
            s.endTime = r.param("endTime");
            s.createdAt = State.now();
            st.shares.add(s);
            return StubServer.ok(true);
        });
        server.route("Web/Skin/EasyNotice/modules/EMWap/tong.html", r -> page(st, r));
        server.route("Web/Skin/EasyNotice/Modules/EMWap/authorize.html", r -> authorize(st, r));
    }

    /** The sender of a notice, or -1. */
    static int senderOf(State st, int messageId) {
        State.Message m = st.message(messageId);
        return m == null ? -1 : m.senderId;
    }

    static void addReceiver(State st, int messageId, State.User user) {
        State.Message m = st.message(messageId);
        if (m != null && !m.receivers.containsKey(user.id)) {
            m.receivers.put(user.id, new State.Receiver());
        }
    }

    private static State.Template template(State st, int id) {
        for (State.Template t : st.templates) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int pageIndex) {
        int from = Math.max(0, (pageIndex - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static Map<String, Object> messageList(List<Map<String, Object>> items) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messageList", items);
        return data;
    }

    /** A notice as the lists show it, under a person's name and a time. */
    private static Map<String, Object> card(State st, State.Message m, State.User who, String time) {
        State.Template t = template(st, m.templateId);
        int forwards = 0;
        for (State.Share s : st.shares) {
            forwards += s.messageId == m.id ? 1 : 0;
        }
        int comments = 0;
        for (State.Comment c : st.comments) {
            comments += c.messageId == m.id ? 1 : 0;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", m.id);
        item.put("type", String.valueOf(m.type));
        item.put("title", m.title);
        item.put("content", m.content);
        item.put("name", who == null ? "" : who.name);
        item.put("face", who == null ? "" : who.face);
        item.put("url", m.type == 1 ? firstUrl(m.str) : "");
        item.put("titleUrl", t == null ? "" : t.titleUrl);
        item.put("forwards", String.valueOf(forwards));
        item.put("comments", String.valueOf(comments));
        item.put("inTime", time);
        return item;
    }

    private static String firstUrl(String str) {
        try {
            for (JsonElement e : new JsonParser().parse(str).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("url") && !o.get("url").getAsString().isEmpty()) {
                    return o.get("url").getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not a media list
        }
        return "";
    }

    /**
     * Who a notice goes to: groupType 0 teacher departments, 1 classes (their parents), 2 custom
     * groups, -1 none; the all-flags take a whole kind; plus the users named one by one.
     */
    static Set<Integer> recipients(State st, State.User from, int groupType, boolean allOrg, boolean allClasses,
                                   List<String> groups, List<String> userIds) {
        Set<Integer> to = new LinkedHashSet<>();
        Set<Integer> ids = new LinkedHashSet<>();
        for (String g : groups) {
            for (String part : g.split(",")) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        if (groupType == 0) {
            for (State.OrgMember om : st.orgMembers) {
                if (allOrg || ids.contains(om.groupId)) {
                    to.add(om.userId);
                }
            }
            if (allOrg) {
                for (State.User u : st.users) {
                    if (u.schoolId == from.schoolId && (u.usertype == 0 || u.usertype == 1) && u.mobile != null) {
                        to.add(u.id);
                    }
                }
            }
        } else if (groupType == 1) {
            for (State.Clazz c : st.classesOf(from)) {
                if (allClasses || ids.contains(c.id) || ids.contains(c.pid)) {
                    for (State.ParentLink link : st.parentLinks) {
                        State.User child = st.user(link.studentId);
                        if (child != null && child.classId == c.id) {
                            to.add(link.parentId);
                        }
                    }
                }
            }
        } else if (groupType == 2) {
            for (State.CustomMember cm : st.customMembers) {
                if (ids.contains(cm.groupId)) {
                    to.add(cm.userId);
                }
            }
        }
        for (String id : userIds) {
            try {
                if (st.user(Integer.parseInt(id.trim())) != null) {
                    to.add(Integer.parseInt(id.trim()));
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        to.remove(from.id);
        return to;
    }

    /** Adds the receivers and pushes the new notice to each. */
    private static void deliver(State st, State.User from, State.Message m, Set<Integer> to) {
        for (int id : to) {
            m.receivers.put(id, new State.Receiver());
            State.User u = st.user(id);
            if (u != null && u.mobile != null) {
                JsonObject push = new JsonObject();
                push.addProperty("type", "easymessage");
                push.addProperty("id", m.id);
                push.addProperty("content", m.title);
                push.addProperty("smsattach", from.name + "：" + (m.content.isEmpty() ? m.title : m.content));
                st.push(u, from.mobile, push);
            }
        }
    }

    /** Stores the file part of a multipart upload; returns its address, or null. */
    private static String upload(State st, StubServer.Request r) {
        String type = r.contentType();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String path = "Upload/" + st.nextUpload() + "_" + fileName;
            String lower = fileName.toLowerCase(Locale.ROOT);
            String mime = lower.endsWith(".png") ? "image/png" : lower.endsWith(".aac") ? "audio/aac"
                    : lower.endsWith(".amr") ? "audio/amr" : "image/jpeg";
            st.files.put(path.toLowerCase(Locale.ROOT), new State.UploadedFile(mime, content.getBytes(StandardCharsets.ISO_8859_1)));
            return StubServer.baseUrl() + path;
        }
        return null;
    }

    /** The notice page: marks it read for the user, shows it with its receivers and comments. */
    private static Object page(State st, StubServer.Request r) throws StubServer.HttpError {
        State.Message m = st.message(r.intParam("id", 0));
        if (m == null || m.deleted) {
            throw new StubServer.HttpError(404, State.GSON.toJsonTree("no such notice"));
        }
        State.Receiver own = m.receivers.get(r.intParam("userid", 0));
        if (own != null) {
            own.isRead = true;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><title>")
                .append(Contacts.esc(m.title)).append("</title><script>")
                .append("function clickthis(){document.getElementById('comments').scrollIntoView();}")
                .append("function shuaxin(){location.reload();}</script></head><body>")
                .append("<h2>").append(Contacts.esc(m.title)).append("</h2>")
                .append("<p>").append(Contacts.esc(m.content)).append("</p>");
        try {
            for (JsonElement e : new JsonParser().parse(m.str).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String url = o.has("url") ? o.get("url").getAsString() : "";
                String title = o.has("title") ? o.get("title").getAsString() : "";
                html.append("<p>").append(Contacts.esc(title)).append("</p>");
                if (!url.isEmpty()) {
                    html.append(m.type == 2 ? "<audio controls src='" : "<img style='max-width:100%' src='")
                            .append(Contacts.esc(url)).append("'>").append(m.type == 2 ? "</audio>" : "");
                }
            }
        } catch (RuntimeException ignored) {
            // no media list
        }
        html.append("<p style='text-align:right'>").append(Contacts.esc(m.signature)).append("<br>")
                .append(m.createdAt.replace('T', ' ')).append("</p>");
        StringBuilder read = new StringBuilder();
        StringBuilder unread = new StringBuilder();
        for (Map.Entry<Integer, State.Receiver> e : m.receivers.entrySet()) {
            State.User u = st.user(e.getKey());
            (e.getValue().isRead ? read : unread).append(u == null ? "" : Contacts.esc(u.name)).append(' ');
        }
        html.append("<p>已读：").append(read).append("</p><p>未读：").append(unread).append("</p><div id='comments'>");
        for (State.Comment c : st.comments) {
            if (c.messageId == m.id) {
                State.User u = st.user(c.userId);
                html.append("<p>").append(u == null ? "" : Contacts.esc(u.name)).append("：").append(Contacts.esc(c.text)).append("</p>");
            }
        }
        html.append("</div></body></html>");
        return new StubServer.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The shared notice's public page: outsiders ask to receive the sender's notices. */
    private static Object authorize(State st, StubServer.Request r) throws StubServer.HttpError {
        State.Message m = st.message(r.intParam("messageid", 0));
        if (m == null || m.deleted) {
            throw new StubServer.HttpError(404, State.GSON.toJsonTree("no such notice"));
        }
        String body;
        State.CustomGroup g = st.customGroup(r.intParam("groupid", -1));
        if ("POST".equals(r.exchange.getRequestMethod()) && g != null && r.param("name") != null && !r.param("name").isEmpty()) {
            State.Application a = new State.Application();
            a.id = st.nextId(1);
            a.kind = "notice";
            a.groupId = g.id;
            a.messageId = String.valueOf(m.id);
            a.name = r.param("name");
            a.mobile = r.param("mobile");
            a.remark = r.param("remark") == null ? "" : r.param("remark");
            a.applyType = "通知分享";
            st.applications.add(a);
            JsonObject push = new JsonObject();
            push.addProperty("type", "notice");
            push.addProperty("content", a.name + "申请接收通知：" + m.title);
            st.push(st.user(m.senderId), "system", push);
            body = "<p>已提交申请，请等待审核。</p>";
        } else {
            StringBuilder options = new StringBuilder();
            for (State.CustomGroup cg : st.customGroups) {
                if (cg.createUserId == m.senderId) {
                    options.append("<option value='").append(cg.id).append("'>").append(Contacts.esc(cg.name)).append("</option>");
                }
            }
            body = "<h2>" + Contacts.esc(m.title) + "</h2><p>" + Contacts.esc(m.content) + "</p>"
                    + "<form method='post'><select name='groupid'>" + options + "</select>"
                    + "<input name='name' placeholder='姓名'><input name='mobile' placeholder='手机号'>"
                    + "<input name='remark' placeholder='备注'><button>申请接收通知</button></form>";
        }
        return new StubServer.Raw("text/html; charset=utf-8",
                ("<html><head><meta charset='utf-8'></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
