/*
 * View callbacks for fetching the lover profile: a LoverEntity, or an error code and message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;

public interface IGetLoverView {
    void getLoverSuccess(LoverEntity loverEntity);

    void getLoverFail(int code, String errorMsg);
}
