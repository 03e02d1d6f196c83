/*
 * Registration screen callbacks: empty phone, password or code, then success with RegisterEnity or
 * an error message.
 */
package cn.galvetia.vangelis.makeonec.model.user;

import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;

public interface IRegisterView {
    void phoneNumberNull();

    void passwordNull();

    void authCodeNull();

    void registerSuccess(RegisterEnity registerEnity);

    void registerError(String message);
}
