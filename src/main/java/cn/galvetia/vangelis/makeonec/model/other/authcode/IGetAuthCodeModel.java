/*
 * Contract for the verification-code request: getAuthCode sends it and reports through the
 * listener, and three pairs of flags set caching, forced refresh and the progress dialog for later
 * calls.
 */
package cn.galvetia.vangelis.makeonec.model.other.authcode;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

public interface IGetAuthCodeModel {

    void getAuthCode(Context context, String userName, String type, HttpRequestStatusListener<Object> listener);

    void setIsSaveCache(boolean isSaveCache);

    void setIsForeRefresh(boolean isForeRefresh);

    void setIsShowDialog(boolean isShowDialog);

    boolean getIsSaveCache();

    boolean getIsShowDialog();

    boolean getIsForeRefresh();

}
