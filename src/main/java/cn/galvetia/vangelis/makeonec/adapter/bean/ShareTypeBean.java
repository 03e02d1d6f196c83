/*
 * Holds one share option, set once by the constructor and afterwards only read through its three
 * getters, since the fields have no setters.
 */
package cn.galvetia.vangelis.makeonec.adapter.bean;

/**
 * 分享方式：类型编号、名称和图标。
 */
public class ShareTypeBean {
    /** 1 微信，2 朋友圈，3 微信收藏，4 短信，5 复制链接 */
    private int type;
    private String name;
    /** 图标资源 id */
    private int res;

    public ShareTypeBean(int type, String name, int res) {
        this.type = type;
        this.name = name;
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }
}
