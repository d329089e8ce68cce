/*
 * Holds one notice template: id, title, content, two image or page links and an integer free flag.
 * It is Serializable, so it can be put into an Intent or stream as a whole.
 */
package torvonia.com.net.easynotifies.bean;

import java.io.Serializable;

/**
 * 通知模板，select 为界面上的选中状态
 */
public class ModelBean implements Serializable {
    int id;
    String title;
    String url;
    String titleUrl;
    String content;
    int isFree;
    /**
     * Because this field is transient, Java serialization skips it, so a deserialized ModelBean
     * always comes back with select false.
     */
    transient boolean select;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getContent() {
        return content;
    }

    public int getIsFree() {
        return isFree;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
