/*
 * Callbacks for fetching the user profile: a UserInfoEnity on success or a message.
 */
package cn.galvetia.vangelis.makeonec.model.user;

import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;

public interface IFetchUserInfoView {

    void fetchUserInfoSuccess(UserInfoEnity registerEnity);

    void fetchUserInfoFail(String message);

}
