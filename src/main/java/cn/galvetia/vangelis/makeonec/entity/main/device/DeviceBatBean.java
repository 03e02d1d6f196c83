package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * Reply of /v2/devicebat.
 */
public class DeviceBatBean {

    /**
     * Battery level; shown as a whole number.
     */
    private double bat;
    /**
     * 2 while charging.
     */
    private int chg;

    public double getBat() {
        return bat;
    }

    public int getChg() {
        return chg;
    }
}
