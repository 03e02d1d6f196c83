package cn.galvetia.vangelis.makeonec.enity.other;

/**
 * 图片上传返回 (/images/upload): where the picture is served.
 */
public class ImgUploadEnity {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
