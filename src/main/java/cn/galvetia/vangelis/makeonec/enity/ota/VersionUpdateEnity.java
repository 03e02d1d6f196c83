package cn.galvetia.vangelis.makeonec.enity.ota;

/**
 * 应用版本 (/app/checkupdate): the latest version number, compared with the app's versionCode.
 */
public class VersionUpdateEnity {

    private String version;

    public String getVersion() {
        return version;
    }
}
