/*
 * Builds the registration flow's requests for the inherited retrofitService. sendVerifyMsg asks
 * for a code tagged "register", and register sends the account fields together with device and
 * push identifiers. Each method returns the service's Observable for the caller to subscribe to.
 */
package cn.galvetia.vangelis.makeonec.model.login;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.login.RegisterContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.RegisterInfoEnity;

import com.blankj.utilcode.util.DeviceUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RegisterModel extends BaseModel implements RegisterContract.Model {
    @Override
    public Observable<ResponseEntity> sendVerifyMsg(String mobile){

            return retrofitService.sendVerifyMsg("register",mobile);
    }

    @Override
    public Observable<ResponseEntity<RegisterInfoEnity>> register(String username, String password, String verifyCode){
        // The client id comes from the PushManager singleton using the application context, rather
        // than from the caller as in LoginModel.login.
        String clientid = PushManager.getInstance().getClientid(MainApplication.getContext());
        String  androidID = DeviceUtils.getAndroidID();
        // Five fields are sent: the three account values, the Android ID as mac, and the push id
        // as clien_id.
        Map<String,String> map = new HashMap<>(5);
        map.put("username",username);
        map.put("password",password);
        map.put("vcode",verifyCode);
        map.put("mac",androidID);
        map.put("clien_id",clientid);
        return retrofitService.register(map);
    }
}
