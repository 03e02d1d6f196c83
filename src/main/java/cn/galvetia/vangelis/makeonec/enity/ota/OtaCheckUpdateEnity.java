package cn.galvetia.vangelis.makeonec.enity.ota;

/**
 * 设备固件 (/ota/checkupdate): the latest firmware version number and its file.
 */
public class OtaCheckUpdateEnity {

    private String version;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
