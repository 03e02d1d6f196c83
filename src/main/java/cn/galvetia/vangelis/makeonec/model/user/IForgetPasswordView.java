/*
 * Password-reset screen callbacks: the outcome, plus an empty password, code or phone number.
 */
package cn.galvetia.vangelis.makeonec.model.user;

public interface IForgetPasswordView {
    void resetPasswordSuccess();

    void resetPasswordFail(String message);

    void passwordNull();

    void authCodeNull();

    void phoneNumberNull();
}
