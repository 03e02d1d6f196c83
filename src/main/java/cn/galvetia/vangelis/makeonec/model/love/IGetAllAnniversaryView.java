/*
 * View callbacks for loading the anniversary list: a separate empty() signal with no data, the
 * loaded list, or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;

import java.util.List;

public interface IGetAllAnniversaryView {
    void empty();

    void getAllAnniversarySuccess(List<AnniversaryEntity> anniversaryEntities);

    void getAllAnniversaryFail(String errorMsg);
}
