/*
 * Holds one request to add a team to a group, as mapped by Gson. Each @SerializedName gives the
 * JSON key that the field is read from or written to. Serializable lets the whole object go
 * through Java serialization.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddTeamsToGroupBean implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("groupName")
    public String groupName;
    @SerializedName("groupType")
    public String groupType;

    @SerializedName("remark")
    public String remark;
    @SerializedName("appleState")
    public String appleState;
    @SerializedName("applyType")
    public String applyType;
    @SerializedName("openId")
    public String openId;
    @SerializedName("messageId")
    public String messageId;
    @SerializedName("groupId")
    public int groupId;

    public int Type_Apply;

    /**
     * Builds a text form of every field except Type_Apply, with groupId wrapped in quotes like the
     * string fields.
     */
    @Override
    public String toString() {
        return "AddTeamsToGroupBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupType='" + groupType + '\'' +
                ", remark='" + remark + '\'' +
                ", appleState='" + appleState + '\'' +
                ", applyType='" + applyType + '\'' +
                ", openId='" + openId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
