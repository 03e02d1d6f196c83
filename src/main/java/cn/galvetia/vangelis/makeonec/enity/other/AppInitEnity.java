package cn.galvetia.vangelis.makeonec.enity.other;

/**
 * APP启动资源 (/init/init): the shop page's address.
 */
public class AppInitEnity {

    private String shop_url;

    public String getShop_url() {
        return shop_url;
    }
}
