/*
 * Holds one school row for a picker that is grouped by letter, and every field is kept as text.
 * sortLetters is only set from outside, so whoever builds the list must fill it before the rows
 * are sorted or indexed.
 */
package torvonia.com.net.easynotifies.bean;

/**
 * 选择学校列表中的一所学校，sortLetters 为名称拼音的首字母或 #
 */
public class SortBean {
    String school_name;
    String school_area;
    String school_id;
    /**
     * There is a setter for this field but no getter, so outside code can write isNew but cannot
     * read it back through this class.
     */
    String isNew;
    String sortLetters;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_area() {
        return school_area;
    }

    public void setSchool_area(String school_area) {
        this.school_area = school_area;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
