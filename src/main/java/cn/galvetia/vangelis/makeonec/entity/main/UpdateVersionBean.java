package cn.galvetia.vangelis.makeonec.entity.main;

import cn.galvetia.vangelis.makeonec.BuildConfig;

/**
 * Reply of /v2/app/checkupdate: the version code of the newest app build, as integer text.
 */
public class UpdateVersionBean {

    private String version;

    /**
     * True when the server's version code is above this build's. A missing or non-numeric version
     * counts as no update.
     */
    public boolean hasNewVersion() {
        try {
            return Integer.parseInt(version) > BuildConfig.VERSION_CODE;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
