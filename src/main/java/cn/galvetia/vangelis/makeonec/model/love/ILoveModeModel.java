package cn.galvetia.vangelis.makeonec.model.love;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

import java.util.List;

/**
 * None of these methods return a value. Each result reaches the caller only through the listener
 * passed last, either as success with the entity or as error with a code and a message. The
 * delete, remove-lover and miss calls use Object because their response is passed on untyped.
 * remindTime and birthDay are plain ints sent unchanged. pageNo and pageSize are not range-checked
 * at this level, so callers must pass sensible values.
 */
public interface ILoveModeModel {
    /**
     * 添加纪念日
     *
     * @param title             标题
     * @param remarks           备注
     * @param remindTime        提醒时间
     * @param httpRequestStatus 状态回调
     */
    void addAnniversary(String title, String remarks, int remindTime, HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus);

    /**
     * 获取纪念日
     *
     * @param id                纪念日ID
     * @param httpRequestStatus 状态回调
     */
    void getAnniversaryID(int id, HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus);

    /**
     * 获取所有纪念日
     *
     * @param pageNo                        当前页
     * @param pageSize                      个数
     * @param listHttpRequestStatusListener 状态回调
     */
    void getAllAnniversary(int pageNo, int pageSize, HttpRequestStatusListener<List<AnniversaryEntity>> listHttpRequestStatusListener);

    /**
     * 修改纪念日
     *
     * @param id                纪念日ID
     * @param title             标题
     * @param remarks           备注
     * @param remindTime        提醒时间
     * @param httpRequestStatus 状态回调
     */
    void updateAnniversary(int id, String title, String remarks, int remindTime, HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus);

    /**
     * 删除纪念日
     *
     * @param id                纪念日ID
     * @param httpRequestStatus 状态回调
     */
    void deleteAnniversaryByID(int id, HttpRequestStatusListener<Object> httpRequestStatus);

    /**
     * 发送添加恋人请求
     *
     * @param loverName         恋人昵称
     * @param birthDay          生日
     * @param loverAccount      对方帐号
     * @param httpRequestStatus 状态回调
     */
    void addLover(String loverName, int birthDay, String loverAccount, HttpRequestStatusListener<LoverEntity> httpRequestStatus);

    /**
     * 接受恋人请求
     *
     * @param recordID          请求记录ID
     * @param loverName         恋人昵称
     * @param birthDay          对方生日
     * @param httpRequestStatus 状态回调
     */
    void acceptLoverRequest(int recordID, String loverName, int birthDay, HttpRequestStatusListener<LoverEntity> httpRequestStatus);

    /**
     * 获取恋人资料
     *
     * @param httpRequestStatus 状态回调
     */
    void getLoverProfile(HttpRequestStatusListener<LoverEntity> httpRequestStatus);

    /**
     * 删除恋人关系
     *
     * @param httpRequestStatus 状态回调
     */
    void deleteLover(HttpRequestStatusListener<Object> httpRequestStatus);

    /**
     * 修改恋人资料
     *
     * @param loverName         恋人昵称
     * @param birthDay          恋人生日
     * @param httpRequestStatus 状态回调
     */
    void updateLover(String loverName, int birthDay, HttpRequestStatusListener<LoverEntity> httpRequestStatus);

    /**
     * 发送想念消息给恋人
     *
     * @param httpRequestStatus 状态回调
     */
    void sendMissToLover(HttpRequestStatusListener<Object> httpRequestStatus);
}
