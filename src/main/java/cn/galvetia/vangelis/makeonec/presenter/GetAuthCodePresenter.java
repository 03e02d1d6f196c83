/*
 * Asks GetAuthCodeModel for an auth code for a user name after checking that the name is
 * non-empty, and reports success or the error message to the view given at construction.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.other.authcode.GetAuthCodeModel;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeModel;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;

/**
 * 这是获取验证码的Presenter类
 */
public class GetAuthCodePresenter {
    private IGetAuthCodeView mGetAuthCodeView;
    private IGetAuthCodeModel mGetAuthCodeModel;
    /**
     * The view is fixed here for the presenter's lifetime, and the model is created once and
     * reused for every request.
     */
    public GetAuthCodePresenter(IGetAuthCodeView Iview){
        mGetAuthCodeView=Iview;
        mGetAuthCodeModel=new GetAuthCodeModel();
    }
    /**
     * context and type go to the model unchanged. When the user name check fails,
     * authPhoneNumberNull has already been called and no request is made.
     */
    public void getAuthCode(Context context,String userName,String type){
        if(checkResetData(userName)){
            mGetAuthCodeModel.getAuthCode(context, userName, type, new HttpRequestStatusListener<Object>() {
                @Override
                public void success(Object data) {
                    mGetAuthCodeView.getAuthCodeSuccess();
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                    mGetAuthCodeView.getAuthCodeFail(errorMsg);
                }
            });
        }
    }
    private boolean checkResetData(String userName){
        boolean flag=true;
        // null and "" both fail through TextUtils.isEmpty, and any other string passes, even
        // whitespace.
        if(TextUtils.isEmpty(userName)){
            mGetAuthCodeView.authPhoneNumberNull();
            flag=false;
        }
        return flag;
    }
}
