package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.MapCorrectionContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import java.util.HashMap;

import rx.Observable;

/**
 * 地图纠偏的Model
 */
public class MapCorrectionModel extends BaseModel implements MapCorrectionContract.Model {
    /**
     * Sends the corrected position of one location record: MapCorrectionActivity passes the
     * record id (lp_id), then the longitude, then the latitude of the dragged marker.
     */
    @Override
    public Observable<ResponseEntity> uploadMapCorrection(String lp_id, String lon, String lat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lp_id", lp_id);
        params.put("longitude", lon);
        params.put("latitude", lat);
        return retrofitService.uplaodMapCorrection(params);
    }
}
