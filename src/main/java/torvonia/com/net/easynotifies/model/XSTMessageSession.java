/*
 * Defines a conversation row in table xstmessagesession: its type, owner account, latest message
 * summary, unread counters, membership JSON and display flags. findAttendSession looks up the
 * current account's attendance session and can build an unsaved one. getCount picks the unread
 * counter that applies to the session's type.
 */
package torvonia.com.net.easynotifies.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import torvonia.com.net.easynotifies.MyApp;

/**
 * @desc Table 'xstmessagesession' struct
 */

@Table(name = "xstmessagesession")
public class XSTMessageSession extends Model {


    /**
     * Values for sessionType, also stored in XSTMessage.sessionType;
     * XSTMessage.findUnReadNotificationCount lists all sixteen.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CLASS = 2;
    public static final int TYPE_SINGLE = 3;
    public static final int TYPE_ATTEND = 4;
    public static final int TYPE_NOTICE = 5;
    public static final int TYPE_COORDINATION = 6;
    public static final int TYPE_SYSTEM = 7;
    public static final int TYPE_SCORE = 8;
    public static final int TYPE_HOMEWORK = 9;
    public static final int TYPE_FORM = 10;
    public static final int TYPE_EXAMINE = 11;
    public static final int TYPE_LEAVEEXAMINE = 12;
    public static final int TYPE_TASK = 13;
    public static final int TYPE_SUBSTITUTE = 14;
    public static final int TYPE_FILETRANSLATE = 15;
    public static final int TYPE_OFFICIALDOC = 16;

    /**
     * Values for receiveType; new sessions default to RECEIVE_TYPE_TEACHER.
     */
    public static final int RECEIVE_TYPE_TEACHER = 1;
    public static final int RECEIVE_TYPE_PARENTS = 3;
    public static final int RECEIVE_TYPE_STUDENT = 4;

    public static final int RECEIVE_TYPE_NOTIFY = 17;


    @Column(name = "owner", index = true)
    public String owner;
    @Column(name = "sessionId")
    public String sessionId;
    @Column(name = "sessionType")
    public int sessionType;
    @Column(name = "date")
    public long date;
    @Column(name = "messageText")
    public String messageText;
    @Column(name = "fromTitle")
    public String fromTitle = "";
    @Column(name = "receiverCount")
    public int receiverCount;

    @Column(name = "receiveType")
    public int receiveType = RECEIVE_TYPE_TEACHER;
    @Column(name = "images")
    public String images = "";
    @Column(name = "userId")
    public int userId;
    @Column(name = "roleId")
    public int roleId;
    @Column(name = "classId")
    public String classId;
    @Column(name = "groupId")
    public String groupId;
    @Column(name = "isMyGroup")
    public boolean isMyGroup = false;
    @Column(name = "needUpdateMembersInfo")
    public boolean needUpdateMembersInfo = true;
    @Column(name = "needUpdateGroupInfo")
    public boolean needUpdateGroupInfo = true;
    @Column(name = "newMessage")
    public boolean newMessage;
    /**
     * getCount returns this field for every type other than group, single and class.
     */
    @Column(name = "newmsgCount")
    public int newmsgCount;

    @Column(name = "membersInfo")
    public String membersInfo = "[]";
    @Column(name = "lastMessageUUID")
    public String lastMessageUUID;
    @Column(name = "draft")
    public String draft = "";
    @Column(name = "enablefeedback")
    public boolean enableFeedBack = false;
    @Column(name = "istop")
    public boolean isTop = false;
    @Column(name = "issilenced")
    public boolean isSilenced = false;
    @Column(name = "exValue")
    public String exValue;

    @Column(name = "firstnewmsguuid")
    public String firstNewmsguuid = "";
    /**
     * getCount returns this field for group, single and class sessions.
     */
    @Column(name = "msgcount")
    public int msgcount = 0;
    @Column(name="activecount")
    public int activeCount = 0;


    /**
     * Returns the stored attendance session for the current account. If none exists and create is
     * true, it returns a new one with a fixed title, feedback enabled and owner set; that session
     * is not saved, so the caller must call save() to keep it. With create false, a missing
     * session gives null.
     */
    public static XSTMessageSession findAttendSession(boolean create) {
        XSTMessageSession object = new Select()
                .from(XSTMessageSession.class)
                .where("sessionType = ? and owner = ?",
                        XSTMessageSession.TYPE_ATTEND, MyApp.instance.currAccount)
                .executeSingle();
        if (object != null) {
            return object;
        } else if (create) {
            XSTMessageSession session = new XSTMessageSession();
            session.sessionType = XSTMessageSession.TYPE_ATTEND;
            session.fromTitle = "考勤通知";
            session.enableFeedBack = true;
            session.owner = MyApp.instance.currAccount;
            return session;
        }
        return object;
    }


    /**
     * Example: a TYPE_ATTEND session returns newmsgCount, while a TYPE_GROUP session returns
     * msgcount.
     */
    public int getCount(){
        if(sessionType==TYPE_GROUP||sessionType==TYPE_SINGLE||sessionType==TYPE_CLASS)
            return msgcount;
        else
            return newmsgCount;
    }
}
