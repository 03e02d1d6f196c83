/*
 * Fetches circle categories and paged circle lists. Each retrofitService call passes through the
 * inherited filterStatus, so callers get an Observable of the bare list instead of a response
 * wrapper.
 */
package cn.galvetia.vangelis.makeonec.model.main.circle;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.circle.CircleContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleNavigationBean;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class CircleModel extends BaseModel implements CircleContract.Model {
    @Override
    public Observable<ArrayList<CircleNavigationBean>> fetchCircleType() {
        return filterStatus(retrofitService.fetchCircleType());
    }

    public Observable<ArrayList<CircleBean>> listCircle(String pageNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // The page size is fixed at 10. pageNo is already a string and is sent unchanged, whereas
        // MsgModel converts an int.
        map.put("pageSize", "10");
        return filterStatus(retrofitService.listCircle(map));
    }
}
