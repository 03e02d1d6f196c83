/*
 * Keeps the signed-in user's UserInfoEnity in a static field, backed by a JSON copy in the default
 * SPUtils store, and builds login and user-info requests for the inherited retrofitService.
 * getUserInfoEnity reads the store only while the field is null, so getToken and later callers see
 * the last saved entity after a process restart. saveUerInfoEntity writes both copies, and
 * clearLoginInfo goes through it with null.
 */
package cn.galvetia.vangelis.makeonec.model.login;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.login.LoginContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LoginModel extends BaseModel implements LoginContract.Model {
    // 内存缓存登录实体
    private static UserInfoEnity userInfoEnity;

    /*
     * 保存登录实体
     */
    public static void saveUerInfoEntity(UserInfoEnity infoEnity) {
        userInfoEnity = infoEnity;
        // 保存到默认SP
        String json = new Gson().toJson(infoEnity);
        // Stored under key_login_entity, the same key getUserInfoEnity reads back.
        SPUtils.getInstance().put("key_login_entity", json);
    }
    /**
     * 获得登录实体
     */
    public static UserInfoEnity getUserInfoEnity() {
        // While the field is null, each call rereads the store. When nothing was saved, or the
        // saved value is null, Gson gives back null, so this returns null and getToken returns
        // null too.
        if (userInfoEnity == null) {
            // 从默认SP中获取
            String json = SPUtils.getInstance().getString("key_login_entity");

            userInfoEnity = new Gson().fromJson(json,UserInfoEnity.class);
        }
        return userInfoEnity;
    }

    /*
     * 获得登录 token
     */
    public static String getToken() {

        if (getUserInfoEnity() == null) {
            return null;
        }
        return getUserInfoEnity().getToken();
    }
    /*
     * 清除登录信息
     */
    public static void clearLoginInfo() {
        saveUerInfoEntity(null);
    }


    @Override
    public LoginModel wxLogin(String WxCode){
        return null;
    }
    /**
     * 账号密码登录
     */
    @Override
    public Observable<ResponseEntity<UserInfoEnity>> login(String mobile, String password,String clientId) {
        String  androidID = DeviceUtils.getAndroidID();
        Map<String,String> map = new HashMap<>(2);
        map.put("username", mobile);
        map.put("password", password);
        // A null clientId is sent as an empty string, and the Android ID goes out under mac.
        map.put("clien_id", clientId==null?"":clientId);
        map.put("mac",androidID);
        return retrofitService.login(map);
    }


    public Observable<ResponseEntity<UserInfoEnity>> fetchUserInfo() {
      return   retrofitService.fetchUserInfo();
    }


}
