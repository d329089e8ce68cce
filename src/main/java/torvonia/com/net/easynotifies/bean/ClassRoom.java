/*
 * Holds one grade with its classes and an expanded flag. getChildren returns the stored list
 * itself, so a change made through it also changes this grade.
 */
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

    public String getName() {
        return name;
    }

    public List<Children> getChildren() {
        return children;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
