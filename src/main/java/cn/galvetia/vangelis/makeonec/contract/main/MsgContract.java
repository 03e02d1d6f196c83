/*
 * Defines view callbacks for a message list. The view gets refreshed and older MessageBean lists
 * as separate calls, plus a delete by int id and an error callback that takes no arguments.
 */
package cn.galvetia.vangelis.makeonec.contract.main;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;

import java.util.ArrayList;

/**
 * 消息contract
 */
public interface MsgContract {
    interface View extends BaseView {
        void refreshedData(ArrayList<MessageBean> newData);

        void loadedMoreData(ArrayList<MessageBean> olderData);

        void delete(int deviceId);

        void onError();
    }

    interface Presenter {

    }

    interface Model {
    }
}
