/*
 * The state behind the server replacement: the seed (seed.json beside this package) and all that
 * later requests change, in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class State {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class School {
        public int id;
        public String name;
        public String areaName;
        public String areaCode;
        public String isNew = "0";
        public int isFree;
    }

    /** A person of a school; one without a password is on the roster but not registered. */
    public static final class User {
        public int id;
        public String mobile;
        public String password;
        public String name;
        public String face = "";
        /** 0 负责人, 1 teacher, 2 student, 3 parent */
        public int usertype;
        public int schoolId;
        /** a student's class */
        public int classId;
        public String wechatOpenId;
        public String qqOpenId;
    }

    /** A grade (pid 0) or a class (pid = its grade). */
    public static final class Clazz {
        public int id;
        public int schoolId;
        public int pid;
        public String name;
    }

    public static final class TeacherClass {
        public int teacherId;
        public int classId;
        public String subjectName = "";
    }

    public static final class ParentLink {
        public int parentId;
        public int studentId;
        public String relation;
    }

    /** A teacher department; pid 0 = top level. */
    public static final class OrgGroup {
        public int id;
        public int schoolId;
        public int pid;
        public String name;
        public String sort = "";
    }

    public static final class OrgMember {
        public int groupId;
        public int userId;
        public String roleName = "";
    }

    /** typeId 0 teachers, 1 students, 2 parents. */
    public static final class CustomGroup {
        public int id;
        public int schoolId;
        public int typeId;
        public String name;
        public int createUserId;
        public String sort = "";
    }

    public static final class CustomMember {
        public int customerId;
        public int groupId;
        public int userId;
    }

    /** A request to join a custom group ("group") or to receive a notice ("notice"). */
    public static final class Application {
        public int id;
        public String kind;
        public int groupId;
        public String messageId = "0";
        public String name;
        public String mobile;
        public String remark = "";
        public String applyType = "";
        public String openId = "";
        /** 0 pending, 1 agreed, 2 rejected */
        public String appleState = "0";
    }

    /** A notice and, for each receiver, whether it was read or hidden. */
    public static final class Message {
        public int id;
        public int schoolId;
        public int senderId;
        /** 0 text, 1 pictures, 2 voice */
        public int type;
        public int templateId;
        public String title;
        public String content;
        public String str = "[]";
        public String signature = "";
        public int isRemind;
        public String createdAt;
        public boolean deleted;
        public Map<Integer, Receiver> receivers = new java.util.LinkedHashMap<>();
    }

    public static final class Receiver {
        public boolean isRead;
        public boolean hidden;
    }

    public static final class Comment {
        public int id;
        public int messageId;
        public int userId;
        public int type;
        public String text;
        public String createdAt;
    }

    /** A share of a notice: 0 WeChat, 1 Moments, 2 QQ, 3 class screens, 4 contacts. */
    public static final class Share {
        public int id;
        public int messageId;
        public int userId;
        public int type;
        public String createdAt;
        /** class ids and end time, for class screens */
        public String classIds;
        public String endTime;
    }

    /** 0 teachers, 1 parents, 2 common */
    public static final class Template {
        public int id;
        public int category;
        public String groupTitle;
        public String title;
        public String url = "";
        public String titleUrl = "";
        public String content = "";
        public int isFree;
    }

    public static final class UploadedFile {
        public final String contentType;
        public final byte[] bytes;

        UploadedFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final class AppVersion {
        public String verNo;
        public String inTime;
        public String content;
    }

    public static final class Captcha {
        public final String code;
        public boolean verified;

        Captcha(String code) {
            this.code = code;
        }
    }

    public List<School> schools = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    public List<TeacherClass> teacherClasses = new ArrayList<>();
    public List<ParentLink> parentLinks = new ArrayList<>();
    public List<OrgGroup> orgGroups = new ArrayList<>();
    public List<OrgMember> orgMembers = new ArrayList<>();
    public List<CustomGroup> customGroups = new ArrayList<>();
    public List<CustomMember> customMembers = new ArrayList<>();
    public List<Application> applications = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Template> templates = new ArrayList<>();
    /** Each user's signatures. */
    public Map<Integer, List<String>> signatures = new HashMap<>();
    public AppVersion appVersion = new AppVersion();
    /** Uploaded files by path. */
    public transient Map<String, UploadedFile> files = new HashMap<>();
    public transient Map<String, User> tokens = new HashMap<>();
    /** The captcha last made for each mobile. */
    public transient Map<String, Captcha> captchas = new HashMap<>();
    /** Custom notifications and status changes waiting for each IM account. */
    public transient Map<String, List<JsonObject>> pushes = new HashMap<>();
    /** The newest IM sign-in of each account. */
    public transient Map<String, String> imSessions = new HashMap<>();

    static State seeded() {
        State s = GSON.fromJson(new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), State.class);
        s.tokens = new HashMap<>();
        s.captchas = new HashMap<>();
        s.pushes = new HashMap<>();
        s.files = new HashMap<>();
        s.imSessions = new HashMap<>();
        return s;
    }

    int nextId(int floor) {
        int max = floor;
        for (User u : users) {
            max = Math.max(max, u.id);
        }
        for (School sc : schools) {
            max = Math.max(max, sc.id);
        }
        for (Clazz c : classes) {
            max = Math.max(max, c.id);
        }
        for (OrgGroup g : orgGroups) {
            max = Math.max(max, g.id);
        }
        for (CustomGroup g : customGroups) {
            max = Math.max(max, g.id);
        }
        for (CustomMember m : customMembers) {
            max = Math.max(max, m.customerId);
        }
        for (Application a : applications) {
            max = Math.max(max, a.id);
        }
        for (Message m : messages) {
            max = Math.max(max, m.id);
        }
        for (Comment c : comments) {
            max = Math.max(max, c.id);
        }
        for (Share sh : shares) {
            max = Math.max(max, sh.id);
        }
        return max + 1;
    }

    static String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    private int uploads;

    synchronized int nextUpload() {
        return ++uploads;
    }

    String newToken(User user) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, user);
        return token;
    }

    public Captcha newCaptcha(String mobile) {
        Captcha c = new Captcha(digits(4));
        captchas.put(mobile, c);
        return c;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    School school(int id) {
        for (School s : schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public CustomGroup customGroup(int id) {
        for (CustomGroup g : customGroups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public Application application(int id) {
        for (Application a : applications) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** The classes a user sees: all of the school for staff, the children's for a parent. */
    List<Clazz> classesOf(User u) {
        List<Clazz> out = new ArrayList<>();
        for (Clazz c : classes) {
            if (c.schoolId == u.schoolId && c.pid != 0 && (u.usertype != 3 || childrenIn(u, c.id))) {
                out.add(c);
            }
        }
        return out;
    }

    boolean childrenIn(User parent, int classId) {
        for (ParentLink link : parentLinks) {
            User child = link.parentId == parent.id ? user(link.studentId) : null;
            if (child != null && child.classId == classId) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    public Message message(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    Clazz clazz(int id) {
        for (Clazz c : classes) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Queues a custom notification for the IM account of a user. */
    public void push(User to, String fromAccount, JsonObject content) {
        JsonObject n = new JsonObject();
        n.addProperty("fromAccount", fromAccount);
        n.addProperty("time", System.currentTimeMillis());
        n.addProperty("content", content.toString());
        pushes.computeIfAbsent(to.mobile, k -> new ArrayList<>()).add(n);
    }
}
