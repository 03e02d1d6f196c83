/*
 * Screen callbacks for an update check, bracketing the request and reporting a new version with
 * its manager or none.
 */
package cn.galvetia.vangelis.makeonec.model.other.updateversion;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

public interface IUpdateVersionView {

    void onRequestBefore();

    void hasNewVersion(UpdateAppBean updateAppBean, UpdateAppManager updateAppManager);

    void noNewApp();

    void onRequestAfter();
    
}
