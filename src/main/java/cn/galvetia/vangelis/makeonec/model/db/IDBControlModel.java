/*
 * Local database operations for messages and profile data. They cover unread counts and
 * mark-all-read for friend requests and notifications, banner storage read back as URL and
 * image-URL arrays, and deleting notifications or friend requests by id. They also cover lover and
 * anniversary records, keyed by user id or by anniversary type.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;
import cn.galvetia.vangelis.makeonec.enity.db.Banner;
import cn.galvetia.vangelis.makeonec.enity.db.Friend;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.db.RequestFriend;

import java.util.List;

/**
 * Anniversary lookups take a boxed Long type and lover lookups a boxed Long UID, so null is a
 * legal argument at the type level. getBindLover's boolean selects which of the two bound
 * relations is returned.
 */
public interface IDBControlModel {
    //获取未读的好友请求消息数量
    int fetchIsReadFalseFromRequestFriendDB();

    //获取通知信息中未读的消息数量
    int fetchIsReadFalseFromNotifyDB();

    //加入在数据库请求好友的消息
    void addRequestFriend(RequestFriend requestFriend);

    //加入新的通知信息
    void addNofity(Notify notify);

    //添加首页banner信息
    void addBanner(Banner banner);

    //将所有好友请求信息值为isRead 为true （已读）
    void updateRequestFriendIsReadToTrue();

    //将所有通知信息值为isRead 为true （已读）
    void updateNotifyIsReadToTrue();

    //获取所有的BannerUrl
    String[] getAllBannerUrl();

    //获取所有的BannerImageUrl
    String[] getAllBannerImageUrl();

    //删除数据库中所有的Banner图片
    void deleteAllBanner();

    //获取所有的通知信息
    List<Notify> getNotifies();

    //获取所有的好友请求信息列表
    List<RequestFriend> getRequestFriends();

    //通过DID删除通知信息
    void deleteNotifyByDID(Long Did);

    //通过FID删除请求结伴消息
    void deleteRequestFriendByFID(Long Fid);

    //获取绑定的好友或恋人信息
    Friend getBindLover(boolean isLover);

    //加入专属的伴侣信息
    void addLover(Lover lover);

    //获取伴侣信息
    Lover getLoverProfile(Long UID);

    //删除伴侣专属信息
    void deleteLover(Long UID);

    //当前数据库是否有纪念日，根据type区别是什么纪念日
    boolean isHaveAnniversary(Long type);

    //获取该纪念日信息
    Anniversary getAnniversary(Long type);

    //添加纪念日到数据库
    void addAnniversary(Anniversary anniversary);

    //删除该纪念日信息
    void deleteAnniversary(Long type);

    //获取所有该用户已存在的纪念日信息
    List<Anniversary> getAllAnniversary();
    
}
