/*
 * Contract for account requests: login, logout, password reset, registration, profile edit,
 * profile fetch and position upload. Each request reports asynchronously through a
 * HttpRequestStatusListener typed to its response entity.
 */
package cn.galvetia.vangelis.makeonec.model.user;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

/**
 *
 * Describe: MVP用户控制接口
 *
 */

public interface IUserControlModel {

    /**
     * Only login takes a Context, which the implementation uses to look up the push client id.
     */
    void login(Context context, String userName, String passWord, HttpRequestStatusListener<LoginEnity> listener);

    /**
     * Takes no user data, because the implementation signs the request from the stored token.
     */
    void logout(HttpRequestStatusListener<Object> listener);

    void resetPassword(String userName, String newPassword, String authCode, HttpRequestStatusListener<Object> listener);

    void register(String phoneNumber, String password, String authCode, String type,
                  HttpRequestStatusListener<RegisterEnity> listener);

    void modifyUserInfo(String phoneNumber, String authCode, String image, String openID,
                        String gender, String nickName,
                        String type, HttpRequestStatusListener<UserInfoModifyEnity> listener);

    void fetchUserInfo(HttpRequestStatusListener<UserInfoEnity> listener);

    void uploadUserPosition(String longitude, String latitude, String address, String flag, HttpRequestStatusListener<Object> listener);
}
