package cn.galvetia.vangelis.makeonec.entity.main;

/**
 * One entry of /v2/message/list.
 */
public class MessageBean {

    private String id;
    /**
     * "type|device", split at the first '|' for display.
     */
    private String title;
    private String content;
    /**
     * Creation time in seconds since the epoch, as text.
     */
    private String ctime;
    /**
     * "2" once read.
     */
    private String status;
    private String defaultImgUrl;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public String getUrl() {
        return url;
    }
}
