/*
 * Holds the unread message count that the server returns.
 */
package cn.galvetia.vangelis.makeonec.entity.main;

/**
 * Reply of /v2/message/unreadCount.
 */
public class MessageUreadCountBean {

    private int countNum;

    public int getCountNum() {
        return countNum;
    }
}
