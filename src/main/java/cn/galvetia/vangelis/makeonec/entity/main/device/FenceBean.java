/*
 * Plain holder of one fence as the server returns it, read through getters. Every field is text,
 * so callers parse the radius and centre values and compare the type as strings.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * One fence of GET /v2/fence.
 */
public class FenceBean {

    private String id;
    private String name;
    private String des;
    /**
     * Metres, numeric text.
     */
    private String radius;
    private String c_lon;
    private String c_lat;
    /**
     * "1" electronic fence, "2" home fence.
     */
    private String fence_type;
    private String fence_img_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getRadius() {
        return radius;
    }

    public String getC_lon() {
        return c_lon;
    }

    public String getC_lat() {
        return c_lat;
    }

    /**
     * Compare against "1" or "2" as text; the field is not a number.
     */
    public String getFence_type() {
        return fence_type;
    }

    public String getFence_img_url() {
        return fence_img_url;
    }
}
