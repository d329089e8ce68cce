/*
 * ActiveAndroid table model for kaoqinmessage rows, where each public field maps to the named
 * column. The static helpers run Select and Delete queries on the table, and toString renders one
 * row as JSON text.
 */
package torvonia.com.net.easynotifies.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONObject;

@Table(name = "kaoqinmessage")
public class KaoQinMessageBean extends Model {
    @Column(name = "studentname")
    public String studentName;
    @Column(name = "studentclass")
    public String studentclass;
    @Column(name = "studentid")
    public int studentid;
    @Column(name = "type")
    public int type;
    @Column(name = "time")
    public String time;
    @Column(name = "content")
    public String content;
    @Column(name = "schoolID")
    public int schoolID;

    public static List<KaoQinMessageBean> findAll(){
        // Sorted by schoolID only, so rows that share a schoolID come back in no set order.
        return new Select().from(KaoQinMessageBean.class).orderBy("schoolID").execute();
    }

    public static List<KaoQinMessageBean> findByStudentID(int id){
        // Matches studentid through a bound parameter and applies no ordering.
        return new Select().from(KaoQinMessageBean.class).where("studentid=?",id).execute();
    }

    public static void deleteAll(){
        // Removes every row of the table with no filter.
        new Delete().from(KaoQinMessageBean.class).execute();
    }

    @Override
    public String toString() {
        // JSONObject.quote wraps and escapes each string field, so text that contains quotes still
        // yields valid JSON. The int fields are written bare.
        return "{" +
                "\"type\":" + type +
                ",\"time\":" + JSONObject.quote(time) +
                ",\"content\":" + JSONObject.quote(content) +
                ",\"studentname\":" + JSONObject.quote(studentName) +
                ",\"studentclass\":" + JSONObject.quote(studentclass)  +
                ",\"studentid\":" + studentid +
                ",\"schoolID\":" + schoolID  +
                "}";
    }
}
