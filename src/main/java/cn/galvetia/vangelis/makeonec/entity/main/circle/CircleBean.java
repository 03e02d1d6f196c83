package cn.galvetia.vangelis.makeonec.entity.main.circle;

import java.util.List;

/**
 * One post of the lost-and-found list (v2/lostfound/get_list).
 */
public class CircleBean {

    private int id;
    /**
     * The page where the author edits the post.
     */
    private String editUrl;
    private String title;
    private String intro;
    /**
     * "寻人", "寻物", "寻宠" or another find-owner type.
     */
    private String typeName;
    /**
     * Non-zero for an advertisement entry.
     */
    private int isAdv;
    private List<String> imgArr;
    private String createTime;
    private String address;
    private String url;

    public int getId() {
        return id;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getIsAdv() {
        return isAdv;
    }

    public List<String> getImgArr() {
        return imgArr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
