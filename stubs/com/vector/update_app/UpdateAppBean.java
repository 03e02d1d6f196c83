// Stand-in for the update_app library (com.vector.update_app, not served by any registry): the
// members the app calls, written from its calls.
package com.vector.update_app;

/**
 * What the app makes of the update URL's answer (UpdateCallback.parseJson): whether to update
 * ("Yes" or "No"), the new version, the apk's URL, the update's notes and whether it is forced.
 */
public class UpdateAppBean {

    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private boolean constraint;

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    /** True when the answer says "Yes". */
    public boolean isUpdate() {
        return "Yes".equals(update);
    }
}
