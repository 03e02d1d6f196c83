/*
 * View callbacks for editing an anniversary: the updated AnniversaryEntity on success, or an error
 * message on failure.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;

public interface IUpdateAnniversary {
    void updateAnniversarySuccess(AnniversaryEntity anniversaryEntity);

    void updateAnniversaryFail(String errorMessage);
}
