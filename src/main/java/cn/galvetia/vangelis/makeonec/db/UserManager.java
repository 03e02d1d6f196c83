/*
 * Gives access to the user table through the inherited daoSession.
 */
package cn.galvetia.vangelis.makeonec.db;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.galvetia.vangelis.makeonec.enity.db.User;

import java.util.List;

/**
 * Class: 对于user表的管理类
 */

public class UserManager extends BaseDao<User> {
    UserManager(Context context) {
        super(context);
    }

    /**
     * @return 返回值如果是null表示user表中没有用户
     */
    @Nullable
    public User getUserInfo(){
        List<User> userList = daoSession.getUserDao().loadAll();

        User findUser = null;

        // Only the first loaded row is returned, so when there are several users the rest are
        // ignored; an empty table leaves findUser null.
        if (userList.size() > 0){
            findUser = daoSession.getUserDao().loadAll().get(0);
        }

        if (findUser == null){
            return null;
        } else {
            return findUser;
        }
    }
}
