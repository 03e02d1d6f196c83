/*
 * Integer codes 1 to 4, one for each device type, with no two sharing a value.
 */
package cn.galvetia.vangelis.makeonec.common;

public class DeviceTypeCode {
    public static final int TYPE_OLD_PEOPLE = 1;

    public static final int TYPE_CHILDREN = 2;

    public static final int TYPE_LOVE = 3;

    public static final int TYPE_THREE_LOST = 4;
}
