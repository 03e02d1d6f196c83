/*
 * Sends profile edits and logout to the retrofit service. Each edit wraps one field in a
 * single-entry map, "figureurl" for the avatar URL and "nickname" for the name, and passes the
 * request through justFilterStatus. The logout observable is returned unwrapped.
 */
package cn.galvetia.vangelis.makeonec.model.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.mine.AccountInformationContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 个人主页的model
 */
public class AccountInformationModel extends BaseModel implements AccountInformationContract.Model {
    @Override
    public Observable<ResponseEntity<UserInfoEnity>> changeHeadImage(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("figureurl",url);
        return justFilterStatus(retrofitService.modifyUserInfo(map));
    }

    @Override
    public Observable<ResponseEntity<UserInfoEnity>> updataUserName(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", name);
        return justFilterStatus(retrofitService.modifyUserInfoUserName(map));
    }

    @Override
    public Observable<ResponseEntity> outLogin() {
        // Unlike the two edits, this response skips justFilterStatus, so the caller sees it
        // exactly as the service returns it.
        return retrofitService.outLogin();
    }
}
