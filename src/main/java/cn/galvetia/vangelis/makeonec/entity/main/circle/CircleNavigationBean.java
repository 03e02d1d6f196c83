/*
 * Holds one channel's display name, icon and target URL. It is read-only, and its getters return
 * whatever the parsed reply supplied, which may be null.
 */
package cn.galvetia.vangelis.makeonec.entity.main.circle;

/**
 * One channel of /v2/lostfound/get_index_type.
 */
public class CircleNavigationBean {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
