/*
 * Maps one row of the ActiveAndroid table "groupmodel" and can load all stored groups at once.
 * Serializable lets a group be passed whole through Java serialization.
 */
package torvonia.com.net.easynotifies.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "groupmodel")
public class GroupBean extends Model  implements Serializable{
    @Column(name = "name")
    public String name;
    @Column(name = "schoolId")
    public int schoolId;
    @Column(name = "parentId")
    public int parentId;
    @Column(name = "typeId")
    public int typeId;
    @Column(name = "createUserId")
    public String createUserId;

    /**
     * Shows only name and createUserId.
     */
    @Override
    public String toString() {
        return "GroupBean{" +
                "name='" + name + '\'' +
                ", createUserId=" + createUserId +
                '}';
    }

    /**
     * Selects every row with no filter or order. If execute yields null, an empty ArrayList is
     * returned instead, so callers can iterate without a null check.
     */
    public static List<GroupBean> getAllGroups() {

        List<GroupBean> groupBeanList=new Select().from(GroupBean.class).execute();
       if(groupBeanList!=null){
            return groupBeanList;
        }else{
            return new ArrayList<GroupBean>();
        }
    }
}
