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
    public transient Map<String, User> tokens = new HashMap<>();
    /** The captcha last made for each mobile. */
    public transient Map<String, Captcha> captchas = new HashMap<>();
    /** Custom notifications and status changes waiting for each IM account. */
    public transient Map<String, List<JsonObject>> pushes = new HashMap<>();

    static State seeded() {
        State s = GSON.fromJson(new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), State.class);
        s.tokens = new HashMap<>();
        s.captchas = new HashMap<>();
        s.pushes = new HashMap<>();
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
        return max + 1;
    }

    static String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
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
