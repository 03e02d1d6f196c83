/*
 * Defines a paged track query. The presenter and model take the same click type, device id, page
 * number and page size, and the model emits a ResponseEntity of TrackQueryBean. The view gets
 * track positions along with a list of time strings.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.TrackQueryBean;

import java.util.List;

import rx.Observable;

/**
 * Trajectory Contract
 */
public interface TrajectoryContract {
    interface View extends BaseView {
        void showBeans(List<TrackQueryBean.TrackPositionBean> mRows, List<String> times);
    }

    interface Presenter {

        void searchTract(int clickType, String deviceId, int currentPage, int pageSize);
    }

    interface Model {

        /**
         * Takes the same four parameters, in the same order, as the presenter's searchTract.
         */
        Observable<ResponseEntity<TrackQueryBean>> searchTract(int clickType, String deviceId, int currentPage, int pageSize);
    }
}
