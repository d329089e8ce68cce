/*
 * Base record for a notice entry: author name and avatar, time, content type, links, and forward
 * and comment counts. Every value except id is kept as text. The fields are package-private, so
 * subclasses in this package, such as MyShare and MessageModel, read them directly.
 */
package torvonia.com.net.easynotifies.bean;

/**
 * 回复我的通知；我的分享与通知列表的条目在此基础上增加字段
 */
public class MyReply {
    int id;
    String title;
    String content;
    String type;
    String name;
    String face;
    /**
     * The message list replaces the 'T' in this text with a space and then parses it as yyyy-MM-dd
     * HH:mm:ss, so it has to arrive in that shape.
     */
    String inTime;
    String url;
    String titleUrl;
    /**
     * The count is kept as text. The message list parses it with Integer.parseInt before it opens
     * a notice.
     */
    String forwards;
    String comments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getInTime() {
        return inTime;
    }

    public String getUrl() {
        return url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getforwards() {
        return forwards;
    }

    public String getComments() {
        return comments;
    }
}
