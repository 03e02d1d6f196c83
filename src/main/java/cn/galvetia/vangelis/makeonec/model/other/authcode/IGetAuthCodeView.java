/*
 * Callbacks for a verification-code screen: empty phone number, success and failure.
 */
package cn.galvetia.vangelis.makeonec.model.other.authcode;

public interface IGetAuthCodeView {

    void authPhoneNumberNull();

    void getAuthCodeSuccess();

    void getAuthCodeFail(String message);
    
}
