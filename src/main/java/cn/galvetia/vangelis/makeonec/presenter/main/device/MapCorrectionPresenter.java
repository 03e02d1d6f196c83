/*
 * Uploads a corrected address for a device. On a success response it posts an updataDeviceLocation
 * MessageEvent on the default EventBus so that subscribers can refresh the location. Errors and
 * non-success replies are ignored.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.MapCorrectionContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.model.main.device.MapCorrectionModel;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class MapCorrectionPresenter extends BasePresenter<MapCorrectionContract.View> implements MapCorrectionContract.Presenter {

    private MapCorrectionModel model = new MapCorrectionModel();

    @Override
    public void upMapCorrection(String eqId, String address, String lon) {
        normalApiCall(model.uploadMapCorrection(eqId, address, lon), new Observer<ResponseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseEntity responseEntity) {
                // The view is not called here. Other screens learn of the change only through the
                // event bus.
                if (responseEntity.success()) {
                    Log.e("mapCorrection","地图信息上传成功");
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceLocation));
                }
            }
        });
    }
}
