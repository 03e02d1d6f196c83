/*
 * Declares ten friend operations, each taking its request arguments and a
 * HttpRequestStatusListener typed to the expected result. Every method returns void, so results
 * reach callers only through that listener. FriendControlModel implements each one by signing and
 * sending a single request.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.MapFriendEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

import java.util.List;

/**
 * Operations whose result carries no data use HttpRequestStatusListener of Object, and list
 * results use a List of the entity type. FID is an int, while friendIsPass takes its IDs and
 * status as Strings, so callers convert as each signature requires.
 */
public interface IFriendControlModel {
    /**
     * 获取地图上好友列表
     */
    void getMapFriends(String pageNo, String pageSize, HttpRequestStatusListener<List<MapFriendEnity>> listener);

    /**
     * 添加好友
     */
    void addFriend(String phone, HttpRequestStatusListener<FriendAddEnity> listener);

    /**
     * 转让
     */
    void transferLove(HttpRequestStatusListener<Object> listener);

    /**
     * 删除好友
     */
    void deleteFriend(int FID, HttpRequestStatusListener<Object> listener);

    /**
     * 绑定伴侣
     */
    void bindLover(int FID, HttpRequestStatusListener<Object> listener);

    /**
     * 修改好友备注
     */
    void modifyFriendRemark(int FID, String remark, HttpRequestStatusListener<Object> listener);

    /**
     * 是否同意添加好友
     */
    void friendIsPass(String recordID, String friendID, String status, HttpRequestStatusListener<FriendIsPassEnity> listener);


    /**
     * 好友信息查看
     */
    void getMapFriendDetail(int FID, HttpRequestStatusListener<FriendDetailsEnity> listener);

    /**
     * 好友申请列表
     */
    void getRequestFriends(HttpRequestStatusListener<List<FriendAddRequestListEnity>> listener);

    /**
     * 普通好友列表
     */
    void getFriends(String pageNo, String pageSize, HttpRequestStatusListener<List<FriendListEnity>> listener);
}
