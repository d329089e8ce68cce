/*
 * Adds a per-user read flag to the MyReply fields. The message list shows a marker on entries that
 * are not read.
 */
package torvonia.com.net.easynotifies.bean;

/**
 * 通知列表中的一条通知，isRead 为当前用户是否已读
 */
public class MessageModel extends MyReply {
    boolean isRead;

    public boolean getIsRead() {
        return isRead;
    }
}
