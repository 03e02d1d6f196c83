/*
 * Lists the user's posts page by page and deletes one by id, both through the retrofit service.
 * The list request goes through filterStatus, which yields the bare ArrayList. The delete response
 * is returned as it is.
 */
package cn.galvetia.vangelis.makeonec.model.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MyPushContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

/**
 * 信息推送的Model
 */
public class MyPushModel extends BaseModel implements MyPushContract.Model {
    @Override
    public Observable<ArrayList<CircleBean>> listMyPush(String page, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", page);
        // The page size is fixed at ten, so each page number covers ten items.
        map.put("pageSize", "10");
        map.put("token", token);
        return filterStatus(retrofitService.listCircle(map));
    }

    @Override
    public Observable<ResponseEntity> Delete(int position, String id) {
        // The position is sent as text, so 3 becomes "3".
        return retrofitService.deletePush("" + position, id);
    }
}
