/*
 * Callbacks for an app version check, which returns a VersionUpdateEnity or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.other.updateversion;

import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;

public interface IUpdateAppView {
    void updateAppSuccess(VersionUpdateEnity versionUpdateEnity);

    void updateAppError(String message);

}
