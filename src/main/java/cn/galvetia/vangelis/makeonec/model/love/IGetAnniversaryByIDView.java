package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;

/**
 * Failure gets only a message, not the error code that the model's listener receives.
 */
public interface IGetAnniversaryByIDView {
    /**
     * 获取到纪念日
     *
     * @param anniversaryEntity 获取到的纪念日信息
     */
    void getAnniversarySuccess(AnniversaryEntity anniversaryEntity);

    /**
     * 获取到纪念日失败
     *
     * @param errorMessage 错误信息
     */
    void getAnniversaryFail(String errorMessage);
}
