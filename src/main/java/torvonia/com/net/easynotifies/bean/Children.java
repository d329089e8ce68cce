/*
 * Holds one selectable class. Its id and name can only be read from outside, while the selection
 * flag can be changed through setIscheck.
 */
package torvonia.com.net.easynotifies.bean;

/**
 * 年级下的一个班级，ischeck 为是否选中
 */
public class Children {
    String id;
    String name;
    boolean ischeck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
