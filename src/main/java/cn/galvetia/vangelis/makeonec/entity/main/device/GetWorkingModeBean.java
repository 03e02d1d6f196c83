/*
 * Holds the one text field of a set-mode reply, read through its getter.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * Reply of /v2/device/set_mode.
 */
public class GetWorkingModeBean {

    private String set_over_time;

    public String getSet_over_time() {
        return set_over_time;
    }
}
