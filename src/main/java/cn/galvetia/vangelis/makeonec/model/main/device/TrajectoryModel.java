/*
 * Fetches one page of track records by passing the id, type, page number and page size straight to
 * `retrofitService.searchTract`.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.TrajectoryContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.TrackQueryBean;

import rx.Observable;

public class TrajectoryModel  extends BaseModel implements TrajectoryContract.Model {
    @Override
    public Observable<ResponseEntity<TrackQueryBean>> searchTract(int id, String type, int page, int pageSize) {
        // Paging is left to the caller, which chooses the page number and size for each request.
        return retrofitService.searchTract(id,type,page,pageSize);
    }
}
