package cn.galvetia.vangelis.makeonec.db;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.BaseApplication;
import cn.galvetia.vangelis.makeonec.dao.DaoSession;

import java.util.List;

/**
 * 各个数据表管理类的基类：the greenDAO session of the app's store (opened by BaseApplication) and
 * the generic insert, delete and query calls on it, each finding the table from the entity's class.
 */
public class BaseDao<T> {
    protected DaoSession daoSession;

    BaseDao(Context context) {
        daoSession = ((BaseApplication) context.getApplicationContext()).getDaoSession();
    }

    /**
     * Inserts the object, or replaces the row that has its key.
     */
    public void insertOrReplaceObject(T object) {
        daoSession.insertOrReplace(object);
    }

    public void deleteObject(T object) {
        daoSession.delete(object);
    }

    public void deleteAll(Class<T> clss) {
        daoSession.deleteAll(clss);
    }

    public List<T> queryAll(Class<T> clss) {
        return daoSession.loadAll(clss);
    }

    /**
     * @return null when no row has this key
     */
    public T queryById(long id, Class<T> clss) {
        return daoSession.load(clss, id);
    }
}
