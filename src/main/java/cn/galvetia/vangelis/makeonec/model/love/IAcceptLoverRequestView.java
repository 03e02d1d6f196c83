/*
 * View callbacks for accepting a lover request: the resulting LoverEntity, or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;

public interface IAcceptLoverRequestView {
    void acceptSuccess(LoverEntity loverEntity);

    void acceptFail(String errorMessage);
}
