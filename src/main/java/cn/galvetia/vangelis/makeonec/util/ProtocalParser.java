/*
 * Collects device response fragments in one buffer and splits the combined text into fields. glue
 * appends a fragment only if the buffer does not already contain it and the raw response contains
 * the fragment's text before its first comma. parseResultCeb and parseResultCe1 strip fixed marker
 * prefixes, split on commas and then reset the buffer through clearGlue, so each parse uses up
 * whatever was glued since the previous one. parseBatteryValue parses a single response string and
 * leaves the buffer alone.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

public class ProtocalParser {
    public static final String TAG = "ProtocalParser";
    private static ProtocalParser instance;
    /**
     * Shared by glue, getGlue and clearGlue; clearGlue swaps in a new buffer rather than emptying
     * the old one.
     */
    private StringBuffer sb = new StringBuffer();

    public ProtocalParser() {

    }

    public static ProtocalParser getInstance() {
        if (instance == null) {
            synchronized (ProtocalParser.class) {
                if (instance == null) {
                    instance = new ProtocalParser();
                }
            }
        }
        return instance;
    }

    public void clearGlue() {
        sb = new StringBuffer();
        Log.e("new StringBuffer", sb + "");
    }

    /**
     * 粘合解析结果
     */
    public void glue(String splitStr, String response) {
        // splitStr must contain a comma, because otherwise indexOf returns -1 and substring
        // throws. For example, "A=3,85" gives the prefix "A=3".
        String substring = splitStr.substring(0, splitStr.indexOf(","));
        System.out.print(substring);
        // A fragment that is already in the buffer is skipped, so repeated deliveries of the same
        // text are glued only once.
        if (!sb.toString().contains(splitStr) && response.contains(substring)) {
            sb.append(splitStr);

            Log.e("respose StringBuffer", sb + "");
        }
    }

    public String getGlue() {
        LogUtils.e(TAG, "glue is :" + sb.toString());
        Log.e("StringBuffer toString", sb.toString());

        return sb.toString();
    }

    //解析信号结果

    /**
     * 解析粘合后的结果
     */
    public String[] parseResultCeb() {
        String s = getGlue();
        Log.e("glueResult", s);

        // Every occurrence of each marker is removed, not only a leading one, and then a single
        // leading comma is dropped. For example, "A=3,5,6" becomes "5,6" and splits into
        // {"5","6"}.
        s = s.replace("A=3", "");
        s = s.replace("A=c", "");
        s = s.replace("A=d", "");
        if (s.startsWith(",")) {
            s = s.substring(1);
        }

        // The finally block clears the buffer after the split result is computed, and also when
        // split throws.
        try {
            return s.split(",");
        } finally {
            //重置缓存
            clearGlue();
        }

    }

    /**
     * 解析粘合后的结果
     */
    public String[] parseResultCe1() {
        String s = getGlue();

        if (s.contains("A=1,0")) {
            // This removes the marker only when a carriage return follows it. A bare "A=1,0" falls
            // to the "A=1" replace below, which leaves ",0".
            s = s.replace("A=1,0\r", "");
        }
        s = s.replace("A=1", "");
        s = s.replace("A=3", "");
        s = s.replace("A=6", "");
        s = s.replace("A=2,1", "");
        s = s.replace("A=2,2,", "");
        s = s.replace("A=8", "");

        if (s.startsWith(",")) {
            s = s.substring(1);
        }

        String[] split = null;
        try {
            split = s.split(",");
            // A field count other than 7 is only logged, and the array is still returned.
            if (split.length != 7) {
                LogUtils.e(s);
                LogUtils.e("error occured device c2 bind result must be 7 length");

            }
        } finally {
            //重置缓存
            clearGlue();
        }

        return split;

    }

    public String[] parseBatteryValue(String result) {
        // For a "B=" response only info[0] is filled, so "B=85" gives {"85", null, null}.
        String[] info = new String[3];
        // A response that starts with neither prefix throws IllegalArgumentException.
        if (!result.startsWith("B=") && !result.startsWith("A=3")) {
            throw new IllegalArgumentException(result + " is illegal");
        }

        if (result.startsWith("B=")) {
            info[0] = result.replace("B=", "");
        }

        if(result.startsWith("A=3")){
            // For "A=3" responses the split array replaces info, so the array's length follows the
            // number of fields. For example, "A=3,1,2\r\n" gives {"1","2"}.
            result=result.replace("A=3,","");
            // Both backslash followed by r or n and real carriage return or newline
            // characters are removed.
            result=result.replace("\\r","");
            result=result.replace("\\n","");
            result=result.replace("\r","");
            result=result.replace("\n","");
            String [] splits=result.split(",");
            info=splits;

        }
        return info;
    }

}
