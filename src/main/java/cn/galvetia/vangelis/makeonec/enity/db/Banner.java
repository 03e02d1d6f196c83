package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Banner.java首页Banner数据库实体类
 * One banner of the home page: its image and the page it opens.
 */
public class Banner {

    private Long _id;

    private String url;             // 点击打开的网页地址

    private String imageUrl;        // 图片地址

    public Banner(Long _id, String url, String imageUrl) {
        this._id = _id;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
