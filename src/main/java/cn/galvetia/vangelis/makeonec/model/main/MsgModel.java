/*
 * Pages through messages and deletes them by id via the inherited retrofitService, turning int
 * arguments into strings first.
 */
package cn.galvetia.vangelis.makeonec.model.main;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.MsgContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class MsgModel extends BaseModel implements MsgContract.Model {
    public Observable<ResponseEntity<ArrayList<MessageBean>>> listMsg(int pageNo) {
        Map map = new HashMap();
        // The page size is fixed at 10; for example, pageNo 3 is sent as "3" with pageSize "10".
        map.put("pageNo", pageNo+"");
        map.put("pageSize", "10");
        return retrofitService.listMsg(map);
    }


    public Observable<ResponseEntity> MsgDelete(int messageId) {
        // The int id is sent as its decimal string; for example, 42 becomes "42".
        return retrofitService.deleteMessage(messageId+"");
    }
}
