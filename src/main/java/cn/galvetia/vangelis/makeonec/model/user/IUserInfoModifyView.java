package cn.galvetia.vangelis.makeonec.model.user;

import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;

/**
 * View callbacks for modifying user info: entity on success, message on failure.
 */
public interface IUserInfoModifyView {

    void modifyUserInfoSuccess(UserInfoModifyEnity registerEnity);

    void modifyUserInfoFail(String message);

}
