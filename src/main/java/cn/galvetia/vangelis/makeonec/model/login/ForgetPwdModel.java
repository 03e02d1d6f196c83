/*
 * Builds the password-reset flow's requests and hands them to the retrofitService inherited from
 * BaseModel. Each call's Observable is returned unchanged, so the caller subscribes and handles
 * the ResponseEntity.
 */
package cn.galvetia.vangelis.makeonec.model.login;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.login.ForgetPwdContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ForgetPwdModel extends BaseModel implements ForgetPwdContract.Model {
    @Override
    public Observable<ResponseEntity> sendVerifyMsg(String mobile){

        // RegisterModel passes "register" to this same service call, so the first argument alone
        // tells the two flows apart.
        return retrofitService.sendVerifyMsg("forgotpassword",mobile);
    }
    @Override
    public Observable<ResponseEntity> forgetPassword(String username,String password, String vcode){
        Map<String,String> map = new HashMap<>(3);
        map.put("username",username);
        map.put("password", password);
        map.put("vcode", vcode);
        // The reset sends username, password and vcode as one map.
        return retrofitService.forgetPassword(map);
    }


    public Observable<ResponseEntity> outLogin() {
        return retrofitService.outLogin();
    }
}
