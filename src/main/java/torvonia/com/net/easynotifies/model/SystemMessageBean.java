/*
 * ActiveAndroid table model for systemmessage rows, with static helpers that select or delete rows
 * by time or schoolID. The time column is a String, so lookups and deletes match it as exact text.
 */
package torvonia.com.net.easynotifies.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "systemmessage")
public class SystemMessageBean extends Model {
    @Column(name = "type")
    public int type;
    @Column(name = "time")
    public String time;
    @Column(name = "content")
    public String content;
    @Column(name = "schoolID")
    public int schoolID;

    public static List<SystemMessageBean> findAll(){
        // Uses the same schoolID ordering as findByTime, so both lists come back grouped by
        // school.
        return new Select().from(SystemMessageBean.class).orderBy("schoolID").execute();
    }

    public static List<SystemMessageBean> findByTime(String nowTime){
        return new Select().from(SystemMessageBean.class).where("time=?",nowTime).orderBy("schoolID").execute();
    }

    public static void deleteByTime(String time){
        // Deletes every row whose time string equals the argument, across all schools.
        new Delete().from(SystemMessageBean.class).where("time=?",time).execute();
    }

    public static void deleteBySchoolID(int schoolID){
        new Delete().from(SystemMessageBean.class).where("schoolID=?",schoolID).execute();
    }

    /**
     * The type field is not included in this output.
     */
    @Override
    public String toString() {
        return "{" +
                "\"time\":" + time +
                ",\"content\":" + content +
                ",\"schoolID\":" + schoolID +
                "}";
    }
}
