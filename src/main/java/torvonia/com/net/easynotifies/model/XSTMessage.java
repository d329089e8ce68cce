/*
 * Defines one stored message as an ActiveAndroid row in table xstmessage, along with static
 * queries, updates and deletes over that table. Most queries filter on owner equal to
 * MyApp.instance.currAccount, read at call time. New instances take that same account, and the
 * current time, when they are constructed, so rows are partitioned by logged-in account.
 * Recipients are held as a JSON array string in membersInfo, which the setup methods keep in step
 * with receiverCount. exValue serves both as raw link id text and as a JSON object of extra keys;
 * the put/get helpers parse it once into a cached JSONObject.
 */
package torvonia.com.net.easynotifies.model;

import android.support.annotation.Nullable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;

@Table(name = "xstmessage")
public class XSTMessage extends Model {

    /**
     * sendState holds one of these three values; a freshly constructed message has 0, which
     * matches none of them.
     */
    public static final int SEND_STATE_SUCCESS = 1;
    public static final int SEND_STATE_FAIL = 2;
    public static final int SEND_STATE_SEND = 3;
    /**
     * Values for messageType. TYPE_SYSTEM is 1000000000 and the others count up from it.
     * findByFileMessage matches TYPE_IMAGE and TYPE_FILE, while the Yunpan queries match TYPE_FILE
     * only.
     */
    public static final int TYPE_TEXT = 1000000001;
    public static final int TYPE_IMAGE = 1000000002;
    public static final int TYPE_AUDIO = 1000000003;
    public static final int TYPE_FILE = 1000000004;
    public static final int TYPE_VIDEO = 1000000005;
    public static final int TYPE_LOCAL_FILE = 1000000006;
    public static final int TYPE_SYSTEM = 1000000000;

    public static final int RemainType_MSG = 0;
    public static final int RemainType_NOTI = 1;
    public static final int RemainType_WORK = 2;

    /**
     * Captured from the current account when the object is constructed. A message built before an
     * account switch keeps the old owner and is not returned by owner-filtered queries made after
     * the switch.
     */
    @Column(name = "owner", index = true)
    public String owner = MyApp.instance.currAccount;
    @Column(name = "uuid", index = true)
    public String uuid;
    @Column(name = "xstSession", index = true)
    public long xstSessionId;
    @Column(name = "sessionId")
    public String sessionId;
    /**
     * Epoch milliseconds at construction; every ordering and range query in this class sorts or
     * compares on this column.
     */
    @Column(name = "date")
    public long date = System.currentTimeMillis();
    @Column(name = "fromUser")
    public String fromUser;
    @Column(name = "fileUrl")
    public String fileUrl;
    @Column(name = "filePath")
    public String filePath;
    @Column(name = "messageText")
    public String messageText;
    @Column(name = "messageTitle")
    public String messageTitle;
    @Column(name = "commentText")
    public String commentText;
    @Column(name = "isRead")
    public boolean isRead;
    @Column(name = "receiverCount")
    public int receiverCount;
    @Column(name = "readCount")
    public int readCount;
    /**
     * Counted by unreadMessageCount while false; it is kept separately from isRead.
     */
    @Column(name = "isSendReadNotification")
    public boolean isSendReadNotification = false;
    @Column(name = "commentCount")
    public int commentCount;

    @Column(name = "sessionType")
    public int sessionType;
    @Column(name = "receiveType")
    public int receiveType;
    @Column(name = "roleId")
    public int roleId;
    @Column(name = "classId")
    public String classId;
    @Column(name = "groupId")
    public String groupId;

    /**
     * True for incoming rows; send-side lookups such as findSendByUUID match false.
     */
    @Column(name = "isReceive")
    public boolean isReceive = true;
    @Column(name = "sendState")
    public int sendState;
    /**
     * JSON array of recipient strings. The setup methods set receiverCount from its length, but
     * assigning this field directly leaves the count unchanged.
     */
    @Column(name = "membersInfo")
    public String membersInfo = "[]";
    /**
     * Used in two ways: setLinkMsgid and getLinkMsgid store raw text here, while the put/get
     * helpers store a serialized JSON object, so writing through one overwrites the other.
     */
    @Column(name = "exValue")
    public String exValue;
    @Column(name = "messageType")
    public int messageType;
    @Column(name = "audioLength")
    public long audioLength = 0;

    @Column(name = "thumbnail")
    public String thumbnail;
    @Column(name = "imageHeight")
    public int imageHeight;
    @Column(name = "imageWidth")
    public int imageWidth;
    /**
     * Stays -1 until set through setSMSType.
     */
    @Column(name = "smstype")
    public int smsType = -1;

    @Column(name = "enablefeedback")
    public boolean enableFeedBack;


    @Column(name="filesize")
    public long fileSize = 0;

    @Column(name = "filestatus")
    public long fileStatus = 0;
    @Column(name = "cloudfile")
    public String cloudFile;


    @Column(name = "isatme")
    public boolean isAtMe = false;

    /**
     * Set to 1 for task messages; every task query matches only the value 1.
     */
    @Column(name = "istask")
    public int isTask = 0;

    @Column(name = "taskId")
    public String taskId;

    /**
     * Parses before assigning, so text that is not a JSON array is never stored; on failure
     * membersInfo is reset to an empty array and receiverCount to 0. Example: ["a","b"] is stored
     * as given and sets receiverCount to 2.
     */
    public void setupMemberinfo(String membersInfo) {
        try {
            JSONArray jsonArray = new JSONArray(membersInfo);
            this.membersInfo = membersInfo;
            receiverCount = jsonArray.length();
        } catch (Exception e) {
            this.membersInfo = "[]";
            receiverCount = 0;
        }
    }



    /**
     * Builds the JSON text from the list in order and keeps duplicates, so receiverCount equals
     * list.size() including repeats.
     */
    public void setupMemberInfo(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String string : list) {
            jsonArray.put(string);
        }

        membersInfo = jsonArray.toString();
        receiverCount = list.size();
    }

    /**
     * Returns a new list. If parsing fails, the result holds only the entries read before the
     * failure, which is usually none.
     */
    public List<String> optReceiver() {
        List<String> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(membersInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Selects rows strictly newer than date, sorted newest first, so the limit keeps the newest
     * ones. Example: with 50 newer rows and limit 20 it returns the 20 latest, not the 20 just
     * after date.
     */
    public static List<XSTMessage> findByXSTSessionIdAfter(long xstSessionId,
                                                           long date, int limit) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and xstSession = ? and date > ?",
                        MyApp.instance.currAccount,
                        xstSessionId, date)
                .orderBy("date DESC")
                .limit(limit).execute();

    }

    /**
     * Pages backward: it returns up to limit rows strictly older than date, newest first. Passing
     * the oldest date of the previous page gets the next older page; a row whose date equals the
     * boundary falls in neither page.
     */
    public static List<XSTMessage> findByXSTSessionIdBefor(long xstSessionId,
                                                           long date, int limit) {

        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and xstSession = ? and date < ?",
                        MyApp.instance.currAccount,
                        xstSessionId, date)
                .orderBy("date DESC")
                .limit(limit)
                .execute();

    }

    /**
     * The window runs from today's local midnight to the next one. With midnight T it matches
     * dates greater than T and less than T + 86,400,000, so a message stamped exactly at midnight
     * is left out.
     */
    public static List<XSTMessage> findTaskMessage(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long time=calendar.getTime().getTime();
        return new Select().from(XSTMessage.class)
                .where("owner = ? and  isTask = ? and date < ? and date > ?",
                        MyApp.instance.currAccount,
                        1,time+1000*60*60*24,time)
                .orderBy("date DESC")
                .execute();
    }

    /**
     * Same filter as findTaskMessage(int, String), with type fixed to TYPE_EXAMINE.
     */
    public static List<XSTMessage> findExamineTaskMessage(String examine){
        return new Select().from(XSTMessage.class)
                .where("owner = ? and sessionType = ? and isTask = ? and taskId = ?",
                        MyApp.instance.currAccount,
                        XSTMessageSession.TYPE_EXAMINE,1,examine)
                .orderBy("date DESC")
                .execute();
    }

    public static List<XSTMessage> findTaskMessage(int type,String taskId){
        return new Select().from(XSTMessage.class)
                .where("owner = ? and sessionType = ? and isTask = ? and taskId = ?",
                        MyApp.instance.currAccount,
                        type,1,taskId)
                .orderBy("date DESC")
                .execute();
    }

    /**
     * Removes the same rows that findTaskMessage(type, taskId) would return for the current
     * account.
     */
    public static List<XSTMessage> deleteTaskMessage(int type,String taskId){
        return new Delete().from(XSTMessage.class)
                .where("owner = ? and sessionType = ? and isTask = ? and taskId = ?",
                        MyApp.instance.currAccount,
                        type, 1,taskId)
                .execute();
    }


    /**
     * Returns the session's messages oldest first.
     */
    public static List<XSTMessage> findByXSTSessionId(long xstSessionId) {
        return findByXSTSessionId(xstSessionId, true);
    }

    public static List<XSTMessage> findByXSTSessionId(long xstSessionId,
                                                      boolean asc) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and xstSession = ?",
                        MyApp.instance.currAccount, xstSessionId)
                .orderBy(asc ? "date ASC" : "date DESC")
                .execute();
    }

    /**
     * isReceive false selects sent messages and true selects received ones.
     */
    public static List<XSTMessage> findByXSTSessionId(long xstSessionId,
                                                      boolean isReceive, boolean asc) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and xstSession = ? and isReceive = ?",
                        MyApp.instance.currAccount, xstSessionId, isReceive)
                .orderBy(asc ? "date ASC" : "date DESC")
                .execute();
    }

    /**
     * Exact match on the whole exValue text, as stored by setLinkMsgid; a JSON-valued exValue
     * matches only identical text.
     */
    public static List<XSTMessage> findByExValue(String exvalue) {
        return new Select().from(XSTMessage.class)
                .where("owner = ? and exValue = ?",
                        MyApp.instance.currAccount, exvalue)
                .execute();
    }

    public static List<XSTMessage> findByMessageType(long xstSessionId,
                                                     int messageType) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and messageType = ? and xstSession = ?",
                        MyApp.instance.currAccount, messageType, xstSessionId)
                .orderBy("date ASC")
                .execute();
    }

    /**
     * Returns images and files together, newest first.
     */
    public static List<XSTMessage> findByFileMessage(long xstSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and ( messageType = ? or  messageType = ? ) and xstSession = ?",

                        MyApp.instance.currAccount, TYPE_IMAGE, TYPE_FILE,
                        xstSessionId).orderBy("date DESC").execute();
    }

    /**
     * Counts rows whose isRead is true across all sixteen session types that XSTMessageSession
     * defines. The type list is built into the SQL text, while the account and the flag are bound
     * parameters.
     */
    public static int findUnReadNotificationCount() {
        return new Select().from(XSTMessage.class)
                .where("owner = ?  and isRead = ? and " +
                        "(sessionType=" + XSTMessageSession.TYPE_TASK + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_SYSTEM + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_ATTEND + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_OFFICIALDOC + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_CLASS + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_COORDINATION + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_EXAMINE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_FORM + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_HOMEWORK + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_LEAVEEXAMINE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_SCORE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_GROUP + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_SINGLE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_NOTICE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_SUBSTITUTE + " or " +
                        "sessionType=" + XSTMessageSession.TYPE_FILETRANSLATE + ")",
                MyApp.instance.currAccount, true).count();
    }



    /**
     * Loads the matching rows and returns their size instead of using count().
     */
    public static int findUnreadNotificationNum(int Type) {
        List<XSTMessage> messages = new Select().from(XSTMessage.class)
                .where("isRead = ?  and owner = ? and sessionType = ?", false,
                        MyApp.instance.currAccount, Type).execute();
        return messages.size();
    }

    /**
     * Reads no messages. It returns the attendance session's getCount(), which for that type is
     * newmsgCount, or 0 when the account has no attendance session; passing false means no session
     * is created.
     */
    public static int findUnreadNotificationCount() {
        int count = 0;
        XSTMessageSession session = XSTMessageSession.findAttendSession(false);
        if (session != null) {
            count = session.getCount();
        }
        return count;
    }

    public static List<XSTMessage> findYunpanFileMessage(long xstSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and messageType = ? and xstSession = ?",
                        MyApp.instance.currAccount, TYPE_FILE, xstSessionId)
                .orderBy("date DESC").execute();
    }

    /**
     * Returns the newest TYPE_FILE row of the session, or null.
     */
    public static XSTMessage findLastYunpanFileMessage(long xstSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and messageType = ? and xstSession = ?",
                        MyApp.instance.currAccount, TYPE_FILE, xstSessionId)
                .orderBy("date DESC").executeSingle();
    }

    /**
     * Same as findLastYunpanFileMessage, but the row must also be unread and received.
     */
    public static XSTMessage findLastUnreadYunpanFileMessage(long xstSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and messageType = ? and xstSession = ? and isRead = ? and isReceive = ?",
                        MyApp.instance.currAccount, TYPE_FILE, xstSessionId, false, true)
                .orderBy("date DESC").executeSingle();
    }

    /**
     * Rows whose fileUrl is null don't match, because a SQL comparison with NULL is never true.
     */
    public static List<XSTMessage> findImageNotification(long xstSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("owner = ? and xstSession = ? and fileUrl != \"\"",
                        MyApp.instance.currAccount, xstSessionId)
                .orderBy("date ASC").execute();
    }

    /**
     * Matches only sent rows (isReceive false). The same uuid can exist once as sent and once as
     * received, so the direction flag is part of the key.
     */
    public static XSTMessage findSendByUUID(String uuid) {
        return new Select().from(XSTMessage.class)
                .where("uuid = ? and owner = ? and isReceive = ?",
                        uuid, MyApp.instance.currAccount, false)
                .executeSingle();
    }

    public static XSTMessage findByUUID(String uuid, boolean isReceive) {
        return new Select().from(XSTMessage.class)
                .where("uuid = ? and owner = ? and isReceive = ?",
                        uuid, MyApp.instance.currAccount, isReceive)
                .executeSingle();
    }

    /**
     * Without the direction flag, if a sent and a received row share the uuid, executeSingle
     * returns one of them in no defined order.
     */
    public static XSTMessage findByUUID(String uuid) {
        return new Select().from(XSTMessage.class)
                .where("uuid = ? and owner = ?",
                        uuid, MyApp.instance.currAccount)
                .executeSingle();
    }

    /**
     * Not filtered by owner, so it can return another account's row. It matches either the remote
     * url or the local path.
     */
    public static XSTMessage findByFile(String downloadUrl) {
        return new Select().from(XSTMessage.class)
                .where("fileUrl = ? or filePath = ?", downloadUrl, downloadUrl).executeSingle();
    }

    /**
     * Counts received rows whose read notification has not been sent yet, regardless of their
     * isRead value.
     */
    public static int unreadMessageCount(long xstMessageSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("xstSession = ?" +
                                " and isSendReadNotification = ?"
                                + " and isReceive = ? and owner = ?",


                        xstMessageSessionId, false, true, MyApp.instance.currAccount
                )
                .count();
    }

    /**
     * Looks up by row id across all accounts; returns null if the row is absent.
     */
    @Nullable
    public static XSTMessage findById(long id) {
        return new Select().from(XSTMessage.class)
                .where("id = ?", id)
                .executeSingle();
    }


    // 未读个数(已读消息 包含 未读消息)
    public static int undisplayMessageCount(long xstMessageSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("xstSession = ?" +
                                " and isRead = ?"
                                + " and isReceive = ? and owner = ?",
                        xstMessageSessionId,
                        false,
                        true, MyApp.instance.currAccount)
                .count();
    }


    // 未显示的第一个消息(已读消息 包含 未读消息)
    @Nullable
    public static XSTMessage findFirstUndisplayMessage(long xstMessageSessionId) {
        // Returns the oldest (by date) received row that is still unread.
        return new Select()
                .from(XSTMessage.class)
                .where("xstSession = ?" + " and isRead = ?"
                                + " and isReceive = ? and owner = ?",
                        xstMessageSessionId, false, true, MyApp.instance.currAccount)
                .orderBy("date ASC").executeSingle();
    }


    /**
     * Sorted date DESC, so it returns the most recent message of the session, or null when the
     * session is empty.
     */
    @Nullable
    public static XSTMessage findFirstMessage(long xstMessageSessionId) {
        return new Select()
                .from(XSTMessage.class)
                .where("xstSession = ? and owner = ?",
                        xstMessageSessionId, MyApp.instance.currAccount)
                .orderBy("date DESC").executeSingle();
    }

    /**
     * Marks every system-session message of the current account as read in one statement.
     */
    public static void setAllDisplay() {
        new Update(XSTMessage.class)
                .set(" isRead = ? ", true)
                .where(" owner = ?   and sessionType = ? ", MyApp.instance.currAccount, XSTMessageSession.TYPE_SYSTEM)
                .execute();
    }

    /**
     * Targets the row whose myMsgId column equals msgId within system sessions.
     */
    public static void setOneMessageDisplay(int msgId) {
        new Update(XSTMessage.class)
                .set(" isRead = ? ", true)
                .where(" owner = ?   and sessionType = ? and myMsgId = ?", MyApp.instance.currAccount,
                        XSTMessageSession.TYPE_SYSTEM,
                        msgId)
                .execute();
    }

    public static void deleteByXSTSessionId(long xstSessionId) {
        new Delete().from(XSTMessage.class)
                .where("owner = ? and xstSession = ?", MyApp.instance.currAccount,
                        xstSessionId).execute();
    }

    /**
     * Clears the table for all accounts, not just the current one.
     */
    public static void deleteAll() {
        new Delete().from(XSTMessage.class).execute();
    }

    /**
     * Cache of exValue parsed as JSON; it is not a column. getExJson builds it lazily, and it is
     * not rebuilt when exValue is assigned directly, for example by setLinkMsgid, so later helper
     * calls still see the old parsed object.
     */
    private JSONObject mExJson;

    /**
     * If exValue is not JSON, this yields an empty object, and the next put writes that object
     * back, replacing the previous text.
     */
    private JSONObject getExJson() {
        if (mExJson == null) {
            try {
                mExJson = new JSONObject(exValue);
            } catch (Exception e) {
                mExJson = new JSONObject();

            }
        }
        return mExJson;
    }

    public void setLinkMsgid(String msgid) {
        exValue = msgid;
    }

    /**
     * Stores the value under key lust and re-serializes the whole object into exValue; save() is
     * still needed to persist the change.
     */
    public void setLastUnreadSMSTime(long l) {
        try {
            getExJson().put("lust", l);
            exValue = mExJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLong(String key, long l) {

        try {
            getExJson().put(key, l);
            exValue = mExJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the key is missing or not numeric.
     */
    public long getLong(String key) {
        return getExJson().optLong(key, 0);
    }

    public void putString(String key, String l) {
        try {
            getExJson().put(key, l);
            exValue = mExJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns an empty string when the key is missing.
     */
    public String getString(String key) {
        return getExJson().optString(key);
    }

    /**
     * Stores the value under key lunt, re-serializing the object as setLastUnreadSMSTime does.
     */
    public void setLastUnreadNotiTime(long l) {
        try {
            getExJson().put("lunt", l);
            exValue = mExJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the names as a JSON array under key ua, replacing any earlier array.
     */
    public void setUnregisterAccount(List<String> list) {
        try {
            JSONArray arr = new JSONArray();
            for (String name : list) {
                arr.put(name);
            }
            getExJson().put("ua", arr);
            exValue = mExJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When ua is absent, optJSONArray returns null, the loop throws, and the catch returns an
     * empty list.
     */
    public List<String> getUnregisterAccount() {
        try {
            List<String> list = new ArrayList<String>();
            JSONArray arr = getExJson().optJSONArray("ua");
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    public long getLastUnreadNotiTime() {
        return getExJson().optLong("lunt", 0);
    }

    public long getLastUnreadSMSTime() {
        return getExJson().optLong("lust", 0);
    }

    /**
     * Returns the raw exValue, which is JSON text if any put helper has run.
     */
    public String getLinkMsgid() {
        return exValue;
    }

    public void setSMSType(int smstype) {
        smsType = smstype;
    }

    public int getSMSType() {
        return smsType;
    }

    /**
     * Returns the current account's attendance-session messages, newest first.
     */
    public static List<XSTMessage> findAllKaoqinMessage() {
        return new Select().from(XSTMessage.class).where("owner= ? and sessionType = ? ",
                MyApp.instance.currAccount, XSTMessageSession.TYPE_ATTEND).orderBy("date DESC").execute();
    }

    public static List<XSTMessage> findAllSystemMessage() {
        return new Select().from(XSTMessage.class).where(" owner = ?  and sessionType = ? ", MyApp.instance.currAccount, XSTMessageSession.TYPE_SYSTEM).orderBy("date DESC").execute();
    }


    /**
     * Also prints the cached mExJson, which stays null until a helper has parsed exValue.
     */
    @Override
    public String toString() {
        return "XSTMessage{" +
                "owner='" + owner + '\'' +
                ", uuid='" + uuid + '\'' +
                ", xstSessionId=" + xstSessionId +
                ", sessionId='" + sessionId + '\'' +
                ", date=" + date +
                ", fromUser='" + fromUser + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", messageText='" + messageText + '\'' +
                ", messageTitle='" + messageTitle + '\'' +
                ", commentText='" + commentText + '\'' +
                ", isRead=" + isRead +
                ", receiverCount=" + receiverCount +
                ", readCount=" + readCount +
                ", isSendReadNotification=" + isSendReadNotification +
                ", commentCount=" + commentCount +
                ", sessionType=" + sessionType +
                ", receiveType=" + receiveType +
                ", roleId=" + roleId +
                ", classId='" + classId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isReceive=" + isReceive +
                ", sendState=" + sendState +
                ", membersInfo='" + membersInfo + '\'' +
                ", exValue='" + exValue + '\'' +
                ", messageType=" + messageType +
                ", audioLength=" + audioLength +
                ", thumbnail='" + thumbnail + '\'' +
                ", imageHeight=" + imageHeight +
                ", imageWidth=" + imageWidth +
                ", smsType=" + smsType +
                ", enableFeedBack=" + enableFeedBack +
                ", fileSize=" + fileSize +
                ", fileStatus=" + fileStatus +
                ", cloudFile='" + cloudFile + '\'' +
                ", isAtMe=" + isAtMe +
                ", isTask=" + isTask +
                ", taskId='" + taskId + '\'' +
                ", mExJson=" + mExJson +
                '\'' + ", myMsgId=" +
                myMsgId +
                '}';
    }

    /**
     * The column matched by setOneMessageDisplay.
     */
    @Column(name="myMsgId")
    public int myMsgId;
}
