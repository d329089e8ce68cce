/*
 * Stores contacts as ActiveAndroid rows in table xstcontact, one row per membership, so one userId
 * can appear several times under different groupId and contactType values. Most queries add an
 * owner filter read from MyApp.instance.currAccount at call time, which keeps accounts that share
 * the table apart. Removal is mostly soft: the update helpers set deleteState to 1 and most
 * readers keep only deleteState = 0 rows, while deleteByCustomerId and deleteByUserId remove rows
 * outright. Several finders group by userId, which turns a person's repeated memberships into one
 * row.
 */
package torvonia.com.net.easynotifies.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

import torvonia.com.net.easynotifies.MyApp;

/**
 *
 * 单个联系人
 */

@Table(name = "xstcontact")
public class XSTContact extends Model implements Serializable, IndexableEntity, CustomItem {
    @Column(name = "subjectName")  //科目名
    public String subjectName =  "";

    @Column(name = "roleName")  //班级角色名
    public String roleName =  "";

    @Column(index = true, name = "userId")   //用户id
    public String userId;

    @Column(name = "schoolId")   //学校id
    public String schoolId;

    @Column(name = "name")  //联系人名 真实名字
    public String name;

    @Column(name = "nameIndex")  // 这个是姓名索引
    public String nameIndex;

    @Column(name = "isTeacher")  //是否老师
    public boolean isTeacher;

    @Column(name = "phone")  //手机
    public String phone;

    @Column(name = "studentcode")  //学生号码
    public String studentcode;

    @Column(name = "parentname")
    public String parentName;

    @Column(name = "parentmobile")
    public String parentMobile;

    /**
     * findParentsByStudent looks for one studentid inside this list, so each entry must keep the
     * id#name form with entries split by a vertical bar.
     */
    @Column(name = "parentStudent")   //名下学生，studentid1#学生名字1|studentid1#学生名字2
    public String parentStudent;

    @Column(name = "imageUrl")  //头像地址
    public String imageUrl;

    @Column(name = "gender")
    public String gender;

    @Column(name = "virtualNum")
    public String virtualNum;

    @Column(name = "groupId")  //lxcontact id,虚拟出来的，可能是群组，可能是个人
    public String groupId;

    @Column(name = "receiveGroupId")
    public String receiveGroupId;

    @Column(name = "contactType")  //联系人类型，取值见下面的Type_常量
    public int contactType;

    @Column(name = "customerId")   //关联自定义联系人id
    public String customerId;

    /**
     * Defaults to Integer.MAX_VALUE, so in an ascending sort on this column a row with no explicit
     * order comes after every row that has one.
     */
    @Column(name = "orderId")    //排序Id (各种排序)
    public int orderId = Integer.MAX_VALUE;
    //私信排序 最后活跃时间(降序)
    @Column(index = true, name = "lastactive")    //最后活跃时间(降序)
    public long lastActive ;

    //考试排序 最后考试时间(降序)
    @Column(index = true, name = "lastexamine")    //最后考试时间(降序)
    public long lastExamine = 0;

    /**
     * Like lastExamine this starts at 0, and lastActive is also 0 by default, so a contact with no
     * recorded time sorts last in the descending orders these columns serve.
     */
    @Column(index = true, name = "lastchaosong")    //最后收发时间(降序)
    public long lastChaosong = 0;

    @Column(name = "receiveType")
    public int receiveType;

    @Column(name = "loginCount")
    public int loginCount;

    @Column(name = "schoolName")
    public String schoolName;

    @Column(name = "exinfo")
    public String exInfo;

    @Column(name = "exValue")
    public String exValue;

    public boolean isChecked = false;

    /**
     * Set from the current account when the object is constructed; rows loaded from the table take
     * the stored value instead. A new contact from findAndCreateContact gets its owner this way.
     */
    @Column(index = true, name = "owner")   //所属帐户
    public String owner = MyApp.instance.currAccount;  //当前用户

    /**
     * Set to 1 by deleteByContectType, deleteContacts and deleteByGroupId.
     */
    @Column(name = "deleteState")
    public int deleteState = 0;   //删除时置为deleteState=1

    /**
     * These numbers are what contactType stores. Every typed query matches on them, and
     * XSTContactGroup writes 1, 10 and 12 as literals in one count.
     */
    public static final int Type_TeacherGroup = 0; //联系人个人
    public static final int Type_ClassGroup = 1;  //班级群
    public static final int Type_CustomGroup = 2;   //自定义群
    public static final int Type_AllMyTeacherGroup = 3;
    public static final int Type_StudentGroup = 4;
    public static final int Type_StudentClassRoomMember = 5; //授课班级成员
    public static final int Type_TeacherClassStudent = 6; //老师的学生
    public static final int Type_StudentClassRoomManager = 7; //班级班主任类型的人

    public static final int Type_StudentClassRoomTeacher = 8; //课堂老师

    //增加的时候需要修改
    public static final int Type_StudentElective = 9; //学生选科类型
    public static final int Type_ParentElective = 10; //家长选科类型

    public static final int Type_CustomerTeacherGroup = 11;   //创建的虚拟群家长老师自定义分组
    public static final int Type_CustomerParentGroup = 12;   //创建的虚拟群家长自定义分组
    public static final int Type_CustomerStudentGroup = 13;   //创建的虚拟群学生自定义分组


    /**
     * The indexing library reads and writes its indexed text through name, so setFieldIndexBy
     * overwrites the contact's name.
     */
    @Override
    public String getFieldIndexBy() {
        return this.name;
    }

    @Override
    public void setFieldIndexBy(String indexBy) {
        this.name = indexBy;
    }

    /**
     * Does not store the pinyin the library passes in, so the call changes nothing on the contact.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    @Override
    public String toString() {
        return "XSTContact{" +
                "owner='" + owner + '\'' +
                ", contactType=" + contactType +
                ", customerId='" + customerId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", deleteState=" + deleteState +
                '}';
    }

    /**
     * Soft-deletes every row of one type for the current account and blanks subjectName and
     * roleName. A row later returned again by findAndCreateContact therefore carries no old
     * subject or role.
     */
    public static void deleteByContectType(int contectType)
    {
        new Update(XSTContact.class).set("deleteState = ?, subjectName = ? , roleName = ?", 1, "", "").where("contactType=? and owner = ?", contectType, MyApp.instance.currAccount).execute();
    }

    /**
     * The same soft delete limited to one group and type; subjectName and roleName stay as they
     * were.
     */
    public static void deleteContacts(String groupId, int contactType)
    {
        new Update(XSTContact.class).set("deleteState = 1").where("groupId = ? and contactType=? and owner = ?",groupId, contactType, MyApp.instance.currAccount).execute();
    }

    /**
     * Removes the rows physically and matches customerId alone, so rows of every owner go.
     */
    public static void deleteByCustomerId(String customerId)
    {
        new Delete().from(XSTContact.class).where("customerId = ?", customerId).execute();
    }

    /**
     * Returns one live row of this user for the current account. Because a user has one row per
     * membership, this query does not pick which group's row comes back.
     */
    public static XSTContact findContact(String userId)
    {
        return new Select().from(XSTContact.class).where("userId = ? and deleteState = 0 and owner = ?", userId, MyApp.instance.currAccount).executeSingle();
    }

    /**
     * Matches the full key of one membership without a deleteState filter, so a soft-deleted row
     * is returned as it is. findAndCreateContact uses this lookup.
     */
    public static XSTContact findContact(String userId, String groupId, int contactType)
    {
        return new Select().from(XSTContact.class).where("userId = ? and groupId = ? and contactType=? and owner = ?", userId, groupId, contactType, MyApp.instance.currAccount).executeSingle();
    }

    /**
     * Filters on contactType only, so it returns rows of every owner as well as soft-deleted ones.
     */
    public static List<XSTContact> getAllTeacher(int contactType)
    {
        return new Select().from(XSTContact.class).where("contactType= ? ", contactType).execute();
    }

    //按照用户ID删掉，彻底删掉,这个不带ownerid
    public static void deleteByUserId(String userId)
    {
        new Delete().from(XSTContact.class).where("userId = ?", userId).execute();
    }
    public static List<XSTContact> getAllGroupTeams(String groupId, int contactType)
    {
        // Gives the same rows as findContacts(groupId, contactType).
        return new Select().from(XSTContact.class).where("groupId = ? and contactType = ? and deleteState = 0 and owner = ? ", groupId, contactType, MyApp.instance.currAccount).execute();
    }

    //findAndCreate
    public static XSTContact findAndCreateContact(String userId, String groupId, int contactType)
    {
        // The row found may still have deleteState = 1, since the lookup does not exclude
        // soft-deleted rows.
        XSTContact contact = findContact(userId, groupId, contactType);
        if (contact != null)
        {
            return  contact;
        }
        else
        {
            // The new contact is not saved here; it reaches the table only when the caller calls
            // save().
            contact = new XSTContact();
            contact.userId = userId;
            contact.groupId = groupId;
            contact.contactType = contactType;
            return contact;
        }
    }

    //按ID查询
    public static XSTContact findById(long id)
    {
        // Looks up by ActiveAndroid's primary key alone, with no owner or deleteState filter.
        return new Select().from(XSTContact.class).where("id = ?", id).executeSingle();
    }

    /**
     * Unlike the one-argument findContact, this does not filter out soft-deleted rows.
     */
    public static XSTContact findContact(String userId, int contactType)
    {
        return new Select().from(XSTContact.class).where("userId = ? and contactType= ? and owner = ?", userId, contactType,MyApp.instance.currAccount).executeSingle();
    }

    //按学生查询家长
    public static XSTContact findParentsByStudent(String userId)
    {

        // Matches parentStudent against userId with contactType 1: the whole value, or one
        // "studentid#name" entry of its "|" list.
        return new Select().from(XSTContact.class).where("(parentStudent = ? or '|' || parentStudent like ?) and contactType= ? and owner = ?", userId, "%|" + userId + "#%", 1,MyApp.instance.currAccount).executeSingle();
    }

    //产询这个组下的联系人
    public static List<XSTContact> findContacts(String groupId)
    {
        // Returns every live membership in the group, whatever its contactType.
        return new Select().from(XSTContact.class).where("groupId = ? and deleteState = 0 and owner = ? ", groupId, MyApp.instance.currAccount).execute();
    }

    public static List<XSTContact> findContacts(String groupId, int contactType)
    {
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0", groupId, contactType, MyApp.instance.currAccount).execute();
    }

    //按活跃度排序
    public static List<XSTContact> findContactsOrderByLogincount(String groupId, int contactType)
    {
        // Most logins come first. Ties, such as two contacts with loginCount 0, fall back to
        // nameIndex order.
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0", groupId, contactType, MyApp.instance.currAccount)
                .orderBy("loginCount DESC,nameIndex ASC")
                .execute();
    }

    //按名字首字母排序
    public static List<XSTContact> findContactsOrderByNameIndex(String groupId, int contactType)
    {
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0", groupId, contactType, MyApp.instance.currAccount)
                .orderBy("nameIndex ASC")
                .execute();
    }

    /**
     * Binds each id as a parameter. For the ids a and b the parameters become owner, a, b and the
     * clause ends in userId IN(?,?).
     */
    public static List<XSTContact> findByUserIds(List<String> userIds)
    {

        //第一个参数是owner，后面是各个userId
        String[] userIdParams = new String[userIds.size() + 1];
        userIdParams[0] = MyApp.instance.currAccount;
        // Character objects let TextUtils.join, which takes an Object array, join the question
        // marks with commas.
        Character[] ids = new Character[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            userIdParams[i + 1] = userIds.get(i);
            ids[i] = '?';
        }
        String userIdStr = TextUtils.join(",", ids);
        // The cast passes the array itself as the varargs list, so each element binds to one
        // placeholder in order. groupBy keeps one row per userId when a user belongs to several
        // groups.
        return new Select().from(XSTContact.class).where("owner = ? and deleteState = 0 and userId IN("+userIdStr+")", (Object[]) userIdParams)
                .groupBy("userId")
                .execute();
    }

    //按名字首字母排序,单个联系人
    public static List<XSTContact> findSingleContactsOrderByNameIndex(String groupId, int contactType)
    {
        // Grouping by userId gives one row per person even if that person holds several rows in
        // the group, and the result is sorted by nameIndex.
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0", groupId, contactType, MyApp.instance.currAccount)
                .orderBy("nameIndex ASC")
                .groupBy("userId")
                .execute();
    }

    //去掉存在多个的人
    public static List<XSTContact> findSingleContacts(String groupId, int contactType)
    {
        // Has no deleteState filter and no ordering, so soft-deleted members are returned too.
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ?", groupId, contactType, MyApp.instance.currAccount)
                .groupBy("userId")
                .execute();
    }


    //按组ID删掉
    public static void deleteByGroupId(String groupId)
    {
        // Soft-deletes the group's memberships of every contactType for the current account.
        new Update(XSTContact.class).set("deleteState = 1").where("groupId = ? and owner = ?", groupId, MyApp.instance.currAccount).execute();
    }

    //查找这个组里活跃的人的数量
    public static int findActiveCountByGroup(String groupId, int contactType)
    {
        // A live row counts as active when its loginCount is above 0.
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0 and loginCount > 0", groupId, contactType, MyApp.instance.currAccount).count();
    }

    public static int findActiveCountByGroup(String groupId, String schoolId, int contactType)
    {
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and schoolId = ? and owner = ? and deleteState = 0 and loginCount > 0",
                groupId, contactType, schoolId, MyApp.instance.currAccount).count();
    }

    public static int findCountByGroup(String groupId, String schoolId, int contactType)
    {
        // Counts live members whatever their loginCount, so with the same arguments the result is
        // never below findActiveCountByGroup.
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and schoolId = ? and owner = ? and deleteState = 0 ",
                groupId, contactType, schoolId, MyApp.instance.currAccount).count();
    }


    public static int findCountByGroup(String groupId, int contactType)
    {
        return new Select().from(XSTContact.class).where("groupId = ? and contactType=? and owner = ? and deleteState = 0 ",
                groupId, contactType, MyApp.instance.currAccount).count();
    }

    //查找所有联系人(按userId去重)
    public static List<XSTContact> findAllWithSingle()
    {
        // Returns one row per userId across all groups of the current account.
        return new Select().from(XSTContact.class).where("owner = ? and deleteState = 0", MyApp.instance.currAccount).groupBy("userId").execute();
    }
}
