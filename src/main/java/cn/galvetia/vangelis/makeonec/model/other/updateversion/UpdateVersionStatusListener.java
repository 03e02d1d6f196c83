/*
 * Listener for an update check: before the request, a new version with bean and manager, no new
 * app, and after.
 */
package cn.galvetia.vangelis.makeonec.model.other.updateversion;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

public interface UpdateVersionStatusListener {

    void onRequestBefore();

    void hasNewVersion(UpdateAppBean updateAppBean, UpdateAppManager updateAppManager);

    void noNewApp();

    void onRequestAfter();
}
