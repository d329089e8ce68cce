package torvonia.com.net.easynotifies.bean;

import java.util.List;

/**
 * 一个年级及其班级，ischeck 为是否展开
 */
public class ClassRoom {
    String id;
    String name;
    List<Children> children;
    boolean ischeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
