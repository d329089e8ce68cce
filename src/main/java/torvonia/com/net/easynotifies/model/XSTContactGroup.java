/*
 * Stores contact groups in table xstcontactgroup, each found by groupId, schoolId and contactType
 * (the XSTContact type numbers) under the owning account. Groups form a tree through parentId;
 * root groups hold "0", and the root finders call the child finders with that value. As with
 * XSTContact, deleting sets deleteState to 1 and most finders keep only deleteState = 0 rows, but
 * findAndCreateContactGroup and findContactGroup do not filter on it. All image URLs sit in
 * imageUrl as one JSON array string, written by setupImages and read back by optImages.
 */
package torvonia.com.net.easynotifies.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.util.Utils;

/**
 *
 * 联系人的组
 *
 */

@Table(name = "xstcontactgroup")
public class XSTContactGroup extends Model implements Serializable, CustomItem {

    @Column(name = "groupName")
    public String groupName;

    @Column(name = "groupId")
    public String groupId;

    @Column(name = "imageUrl")
    public String imageUrl;

    /**
     * Serialises the list as a JSON array string. For example a.png and an empty string give
     * ["a.png",""], and optImages later returns only a.png, because empty entries are dropped on
     * reading.
     */
    public void setupImages(List<String> images)
    {
        JSONArray jsonArray = new JSONArray();
        for (String image: images)
        {
            jsonArray.put(image);
        }

        this.imageUrl = jsonArray.toString();
    }

    /**
     * Parses imageUrl back into a list and skips empty strings. If building the JSONArray fails,
     * the catch leaves the list empty.
     */
    public List<String> optImages()
    {
        List<String> images = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(imageUrl);
            for (int i = 0; i < jsonArray.length(); i ++ )
            {
                String image = jsonArray.optString(i);
                if (!Utils.isEmpty(image))
                {
                    images.add(image);
                }
            }

        }
        catch (Exception ex)
        {
            // imageUrl不是合法的JSON数组时返回已解析的部分
        }
        return images;
    }

    @Column(name = "schoolId")
    public String schoolId;

    @Column(name = "schoolName")
    public String schoolName;

    @Column(name = "deleteState")   //是否删除
    public int deleteState;

    @Column(name = "contactType")  //联系人类型
    public int contactType;

    @Column(name = "userFlag")
    public int userFlag;

    @Column(name = "exValue")
    public String exValue;

    private JSONObject mExJson;
    /**
     * Parses exValue on first use and caches the result in mExJson. Later changes to exValue are
     * not seen by this object, and invalid JSON gives an empty object instead of an exception.
     */
    private JSONObject getExJson()
    {
        if (mExJson == null)
        {
            try {
                mExJson = new JSONObject(exValue);
            }catch (Exception e)
            {
                mExJson = new JSONObject();
            }
        }
        return mExJson;
    }

    @Column(name = "sort")
    public String sort;

    @Column(name = "parentid")
    public String parentId;

    @Column(name = "CreateUserId")
    public String CreateUserId;

    /**
     * Holds -1 until setSMSType stores a value or a loaded row supplies one.
     */
    @Column(name = "smstype")
    public int smsType = -1;

    public void setSMSType(int state)
    {
        smsType = state;
    }
    public int getSMSType()
    {
        return smsType;
    }

    /**
     * Set from the current account when the object is built; loaded rows take the stored value.
     */
    @Column(name = "owner")
    public String owner = MyApp.instance.currAccount;
    /**
     * Has no owner filter, so the groups of every account are flagged as deleted.
     */
    public static void deleteAll()
    {
        new Update(XSTContactGroup.class).set("deleteState = 1").execute();
    }

    /**
     * Soft-deletes only the current account's groups of one type.
     */
    public static void deleteByType(int type)
    {
        new Update(XSTContactGroup.class).set("deleteState = 1").where("contactType = ? and owner = ?", type, MyApp.instance.currAccount).execute();
    }

    //查找现在有的联系人组，通过学校ID和联系人类型，如果它数据库里面没有没有，就创建一个新的
    public static XSTContactGroup findAndCreateContactGroup(String groupId, String schoolId, int contactType)
    {
        // Has no deleteState filter, so a deleted group can come back still flagged 1.
        XSTContactGroup contactgroup = new Select().from(XSTContactGroup.class).where("groupId = ? and schoolId = ? and contactType = ? and owner = ?", groupId, schoolId, contactType, MyApp.instance.currAccount).executeSingle();
        if (contactgroup != null)
        {
            return contactgroup;
        }
        else
        {
            // The new group exists only in memory; it is stored when the caller saves it.
            contactgroup = new XSTContactGroup();
            contactgroup.schoolId = schoolId;
            contactgroup.groupId = groupId;
            contactgroup.contactType = contactType;
            contactgroup.owner = MyApp.instance.currAccount;
            contactgroup.deleteState = 0;
            return contactgroup;
        }
    }

    public static XSTContactGroup findContactGroup(String groupId, String schoolId, int contactType)
    {
        return new Select().from(XSTContactGroup.class).where("groupId = ? and schoolId = ? and contactType = ? and owner = ?", groupId, schoolId, contactType, MyApp.instance.currAccount).executeSingle();
    }

    public static List<XSTContactGroup> findAll()
    {
        // Filters only on deleteState, so it returns the groups of every owner, ordered by
        // schoolId.
        return new Select().from(XSTContactGroup.class).where("deleteState = ?", 0).orderBy("schoolId").execute();
    }

    //找这个类型的组
    public static List<XSTContactGroup> findByContactType(int type)
    {
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and contactType=?", MyApp.instance.currAccount, type).orderBy("schoolId").execute();
    }

    //找自定义分组类型的组
    public static List<XSTContactGroup> findByContactTypeGroups()
    {
        // Selects the three custom group types, 11, 12 and 13, for the current account.
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and (contactType= ? or contactType = ? or contactType = ?)"
        , MyApp.instance.currAccount, XSTContact.Type_CustomerTeacherGroup, XSTContact.Type_CustomerParentGroup, XSTContact.Type_CustomerStudentGroup).orderBy("schoolId").execute();
    }




    public static void deleteByGroupId(String groupId)
    {
        new Update(XSTContactGroup.class).set("deleteState = 1").where("groupId = ? and owner = ?", groupId, MyApp.instance.currAccount).execute();
    }


    //找到这个学校下这种类型的组
    public static List<XSTContactGroup> findBySchoolIdAndContactType(String schoolId, int type)
    {
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and contactType=? and schoolId=?", MyApp.instance.currAccount, type, schoolId).orderBy("sort").orderBy("schoolId").orderBy("groupName").execute();
    }

    //得到联系人组的总数
    public static int getSchoolAndTypeContactGroup_Count(String schoolId, int type)
    {
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and contactType=? and schoolId=?", MyApp.instance.currAccount, type, schoolId).count();
    }

    public static int getStudentContactGroup_Count(String schoolId)
    {
        // The literals are Type_ClassGroup, Type_ParentElective and Type_CustomerParentGroup.
        // Changing those constants in XSTContact does not change this query.
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and (contactType=1 or contactType=10 or contactType=12 ) and schoolId=?", MyApp.instance.currAccount, schoolId).count();
    }

    //得到所有的这种类型的联系人组
    public static int getSchoolAndTypeContactGroup_Count(int type)
    {
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and contactType=?", MyApp.instance.currAccount, type).count();
    }

    //得到自定义群下面组,先找到根组0，根组包含多个一级子组
    public static List<XSTContactGroup> findChildContactGroupByIdAndType(String parentId, int type)
    {
        // Returns direct children only, meaning rows whose parentId equals the argument.
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner= ? and parentId= ? and contactType = ?", MyApp.instance.currAccount, parentId, type).execute();
    }

    public static List<XSTContactGroup> findChildContactGroupByIdAndTypeAndSchoolId(String parentId, int type, String schoolId)
    {
        return new Select().from(XSTContactGroup.class).where("deleteState = 0 and owner=? and parentId=? and contactType = ? and schoolId=?", MyApp.instance.currAccount, parentId, type, schoolId).execute();
    }

    //得到根组
    public static List<XSTContactGroup> findRootContactGroupByType(int type)
    {
        return findChildContactGroupByIdAndType("0", type);
    }

    public static List<XSTContactGroup> findRootContactGroupByTypeAndSchoolId(int type, String schoolId)
    {
        return findChildContactGroupByIdAndTypeAndSchoolId("0", type , schoolId);
    }

    public static List<XSTContactGroup> findRootCustomerGroupByType(int type)
    {
        // Runs the same query as findRootContactGroupByType.
        return findChildContactGroupByIdAndType("0", type);
    }

    @Override
    public String toString() {
        return "XSTContactGroup{" +
                "owner='" + owner + '\'' +
                ", contactType=" + contactType +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", deleteState=" + deleteState +
                ", userFlag=" + userFlag +
                ", exValue='" + exValue + '\'' +
                ", sort='" + sort + '\'' +
                ", parentId='" + parentId + '\'' +
                ", smsType=" + smsType +
                ", mExJson=" + mExJson +
                '}';
    }

    public static  XSTContactGroup findByGroupName(String groupName)
    {
        // executeSingle returns a single row even when several live groups of the account share
        // the name.
        return new Select().from(XSTContactGroup.class).where("groupName = ? and deleteState = 0 and owner = ?", groupName, MyApp.instance.currAccount).executeSingle();
    }
}
