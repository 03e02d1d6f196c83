/*
 * Integer codes for the types of GeTui push message received: 1000, 1001, 1002 and 1004. No
 * constant uses 1003.
 */
package cn.galvetia.vangelis.makeonec.common;

public class GeTuiReceiveCode {

    public static final int RECEIVE_TYPE_OTHER_LOGIN = 1002;

    public static final int RECEIVE_TYPE_LOVE_ME = 1001;

    public static final int RECEIVE_TYPE_ADD_LOVER = 1000;

    public static final int RECEIVE_TYPE_NEWS = 1004;
}
