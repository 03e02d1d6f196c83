/*
 * Abstract shape of a server version-check reply; UpdateVersionMgr reads these six values to
 * decide on and fill the update dialog.
 */
package cn.galvetia.vangelis.appdownloadlib;

/**
 * Desc:检查版本，服务器返回的接口请实现这个接口吧。
 */
public abstract class VersionCheckBean {
    public abstract boolean hasNewVersion();
    public abstract boolean getForceUpdateFromServer();
    public abstract String getApkUrl();
    public abstract int getVersionCodeOnServer();
    public abstract String getUpdateContentFromServer();
    public abstract String getVersionNameFromServer();
}
