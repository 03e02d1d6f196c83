/*
 * Forwards two requests for the main screen to the inherited retrofitService: the unread-message
 * count and the agree-to-add call. Their Observables are returned unchanged.
 */
package cn.galvetia.vangelis.makeonec.model.main;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.MainContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.MessageUreadCountBean;

import rx.Observable;

public class MainModel extends BaseModel implements MainContract.Model {

    /**
     * 获取未读消息数量
     */
    public Observable<ResponseEntity<MessageUreadCountBean>> fetchUnreadMessageCount() {
        return retrofitService.fetchUnreadMessageCount();
    }

    @Override
    public Observable agreeToAdd(String messageId, String typeId) {

        // Both ids go to postMemberToAdd as strings, in order; the raw Observable carries no typed
        // payload.
        return retrofitService.postMemberToAdd(messageId,typeId);
    }


}
