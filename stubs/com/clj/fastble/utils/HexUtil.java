/*
 * Replacement for the FastBle library (not served): hex text to and from bytes.
 */
package com.clj.fastble.utils;

public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two digits a byte, no separator: {0x04} gives "04", {0x41, (byte) 0xAA}
     * gives "41aa". Null gives "".
     */
    public static String formatHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Hex text (either case) to bytes, e.g. "aa" gives {(byte) 0xAA}. An odd last digit is
     * dropped. Null or "" gives null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
