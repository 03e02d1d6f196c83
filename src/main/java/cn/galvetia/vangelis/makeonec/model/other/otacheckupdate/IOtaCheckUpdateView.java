/*
 * Callbacks for an OTA update check, which returns its entity or a message, and for writing the
 * resulting file.
 */
package cn.galvetia.vangelis.makeonec.model.other.otacheckupdate;

import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;

public interface IOtaCheckUpdateView {
    void otacheckUpdateSuccess(OtaCheckUpdateEnity otaCheckUpdateEnity);

    void otacheckUpdateError(String message);

    void writeFileSuccess();

    void writeFileError(String message);

}
