/*
 * Fetches the current user's profile and returns the retrofit service's observable unchanged, with
 * no status filter applied here.
 */
package cn.galvetia.vangelis.makeonec.model.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MineContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;

import rx.Observable;

/**
 * 我的界面的Model
 */
public class MineModel extends BaseModel implements MineContract.Model {
    @Override
    public Observable<ResponseEntity<UserInfoEnity>> fetchUserInfo() {
        return retrofitService.fetchUserInfo();
    }
}
