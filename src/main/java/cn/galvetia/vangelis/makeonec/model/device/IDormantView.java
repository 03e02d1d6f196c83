/*
 * View callbacks for a dormant setting request, giving a DormantEnity on success or an error
 * message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.DormantEnity;

public interface IDormantView {
    void controlDormantSuccess(DormantEnity dormant);

    void controlDormantError(String errorMsg);
}
