/*
 * Runtime exception mapping bind result code 1 or 2 to a fixed message; any other code leaves the
 * message null.
 */
package cn.galvetia.vangelis.makeonec.util;

public class DeviceBindException extends RuntimeException {

    public static final int ERROR_BIND_LENGTH = 1;

    public static final int ERROR = 2;

    public DeviceBindException(int resultCode) {
        super(getErrorDesc(resultCode));
    }

    private static String getErrorDesc(int resultCode) {
        String message = null;
        if (ERROR_BIND_LENGTH == resultCode) {
            message = "绑定设备失败";
        } else if (ERROR == resultCode) {
            message = "綁定设备校验失败";
        }

        return message;
    }

}
