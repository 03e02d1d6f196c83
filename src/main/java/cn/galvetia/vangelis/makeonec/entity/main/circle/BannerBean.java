package cn.galvetia.vangelis.makeonec.entity.main.circle;

/**
 * One banner built from an AdvertiseBean: the image and the page it opens.
 */
public class BannerBean {

    private String bannerUrl;
    private String jumpUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
