/*
 * View callbacks for editing the lover profile: the updated LoverEntity, or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;

public interface IUpdateLoverView {
    void updateLoverSuccess(LoverEntity loverEntity);

    void updateLoverFail(String errorMessage);
}
