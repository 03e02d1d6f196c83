package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * Reply of the device edit call: the stored head image.
 */
public class ModifyDeviceBear {

    private String headImg;

    public String getHeadImg() {
        return headImg;
    }
}
