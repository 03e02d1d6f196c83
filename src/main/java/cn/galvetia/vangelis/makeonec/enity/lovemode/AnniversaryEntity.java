/*
 * A reply item read from JSON: every field is a String, remind_time included, so a caller converts
 * those seconds before using them as a time.
 */
package cn.galvetia.vangelis.makeonec.enity.lovemode;

/**
 * 纪念日 (/anniversary): its id, title, remarks and remind_time (seconds).
 */
public class AnniversaryEntity {

    private String id;
    private String title;
    private String remarks;
    private String remind_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRemind_time() {
        return remind_time;
    }
}
