/*
 * Builds a school entry from a JSONObject, copying four string fields.
 */
package torvonia.com.net.easynotifies.bean;

import org.json.JSONObject;

public class SchoolBean {
    public String school_name;
    public String school_area;//	区域
    public String school_id;
    public String isNew;

    /**
     * optString yields an empty string for a missing key instead of throwing, so every field is
     * non-null afterwards. A null jsonObject throws NullPointerException.
     */
    public SchoolBean(JSONObject jsonObject){
        school_name = jsonObject.optString("school_name");
        school_area = jsonObject.optString("school_area");
        school_id = jsonObject.optString("school_id");
        isNew = jsonObject.optString("isNew");
    }
}
