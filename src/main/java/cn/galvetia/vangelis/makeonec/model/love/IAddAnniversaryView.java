package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;

/**
 * Failure gets only a message here, so views cannot branch on an error code.
 */
public interface IAddAnniversaryView {
    /**
     * 添加纪念日成功
     *
     * @param anniversaryEntity 纪念日信息
     */
    void addAnniversarySuccess(AnniversaryEntity anniversaryEntity);

    /**
     * 添加纪念日失败
     *
     * @param errorMessage 错误信息
     */
    void addAnniversaryError(String errorMessage);
}
