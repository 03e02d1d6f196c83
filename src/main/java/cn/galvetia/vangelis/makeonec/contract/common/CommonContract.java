/*
 * Nests view, presenter and model interfaces in a class. Only Model is public, so code outside
 * this package can reach it but not the other two.
 */
package cn.galvetia.vangelis.makeonec.contract.common;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;

import java.io.File;

import rx.Observable;

public class CommonContract {

    interface View extends BaseView {
    }

    interface Presenter {
    }

    public interface Model {
        /**
         * Uploads one photo File and emits a ResponseEntity carrying an UploadImageBean.
         */
        Observable<ResponseEntity<UploadImageBean>> uploadImage(File photo);
    }
}
