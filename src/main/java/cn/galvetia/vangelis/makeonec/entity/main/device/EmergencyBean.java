package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * Reply of PUT /v2/device_location.
 */
public class EmergencyBean {

    /**
     * Integer text.
     */
    private String set_over_time;

    public String getSet_over_time() {
        return set_over_time;
    }
}
