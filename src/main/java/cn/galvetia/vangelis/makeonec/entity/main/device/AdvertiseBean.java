package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * One advertisement of /v2/adv/get_list: its image and the page it opens.
 */
public class AdvertiseBean {

    private String faceImg;
    private String url;

    public String getFaceImg() {
        return faceImg;
    }

    public String getUrl() {
        return url;
    }
}
