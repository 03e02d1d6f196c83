package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * One family member of GET /v2/members.
 */
public class MembersBean {

    private String id;
    private String name;
    private String username;
    /**
     * Avatar; a path without "http" is relative to the API host.
     */
    private String figureurl;
    /**
     * "1" when the member gets SOS alerts.
     */
    private String is_send_sos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getIs_send_sos() {
        return is_send_sos;
    }
}
