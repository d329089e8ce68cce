/*
 * Holds a shared notice: the MyReply fields plus the share time and the channel code. getForwards
 * returns the inherited forwards count under a capitalised getter name.
 */
package torvonia.com.net.easynotifies.bean;

/**
 * 我分享的通知，shareType：0 微信，1 朋友圈，2 QQ，3 云视窗，4 联系人
 */
public class MyShare extends MyReply {
    String shareTime;
    int shareType;

    public String getForwards() {
        return forwards;
    }

    public String getShareTime() {
        return shareTime;
    }

    public int getShareType() {
        return shareType;
    }
}
