/*
 * Builds one greenDAO session over a database by giving each of eight entity tables its own DAO,
 * and keeps those DAOs for callers to fetch. The constructor copies each shared table config,
 * attaches an identity scope of the requested type, builds the DAO on that copy and registers it
 * under its entity class, so the base session's generic entity calls can find it. clear() empties
 * every copied config's identity scope, and the getters hand out the same DAO instances on every
 * call.
 */
package cn.galvetia.vangelis.makeonec.dao;

import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;
import cn.galvetia.vangelis.makeonec.enity.db.Banner;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.db.Friend;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.db.RequestFriend;
import cn.galvetia.vangelis.makeonec.enity.db.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the table configs; each one holds this session's identity scope, which
     * is why clear() works through these configs rather than through the DAOs.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig anniversaryDaoConfig;
    private final DaoConfig notifyDaoConfig;
    private final DaoConfig requestFriendDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig loverDaoConfig;

    private final UserDao userDao;
    private final FriendDao friendDao;
    private final AnniversaryDao anniversaryDao;
    private final NotifyDao notifyDao;
    private final RequestFriendDao requestFriendDao;
    private final DeviceDao deviceDao;
    private final BannerDao bannerDao;
    private final LoverDao loverDao;

    /**
     * The map must hold an entry for each of the eight DAO classes; a missing one makes get return
     * null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means the identity scope set up on the next line belongs to this copy, not to
        // the config in the map, so sessions built from the same map do not share cached entities.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        anniversaryDaoConfig = daoConfigMap.get(AnniversaryDao.class).clone();
        anniversaryDaoConfig.initIdentityScope(type);

        notifyDaoConfig = daoConfigMap.get(NotifyDao.class).clone();
        notifyDaoConfig.initIdentityScope(type);

        requestFriendDaoConfig = daoConfigMap.get(RequestFriendDao.class).clone();
        requestFriendDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        loverDaoConfig = daoConfigMap.get(LoverDao.class).clone();
        loverDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its scope from the config it receives.
        userDao = new UserDao(userDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        anniversaryDao = new AnniversaryDao(anniversaryDaoConfig, this);
        notifyDao = new NotifyDao(notifyDaoConfig, this);
        requestFriendDao = new RequestFriendDao(requestFriendDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        loverDao = new LoverDao(loverDaoConfig, this);

        // Registering by entity class lets the inherited entity-level calls, such as insert or
        // delete on a User, route to the matching DAO.
        registerDao(User.class, userDao);
        registerDao(Friend.class, friendDao);
        registerDao(Anniversary.class, anniversaryDao);
        registerDao(Notify.class, notifyDao);
        registerDao(RequestFriend.class, requestFriendDao);
        registerDao(Device.class, deviceDao);
        registerDao(Banner.class, bannerDao);
        registerDao(Lover.class, loverDao);
    }

    /**
     * Drops the cached entities in all eight identity scopes, so later loads read from the
     * database again; the DAOs themselves stay usable.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        friendDaoConfig.clearIdentityScope();
        anniversaryDaoConfig.clearIdentityScope();
        notifyDaoConfig.clearIdentityScope();
        requestFriendDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        bannerDaoConfig.clearIdentityScope();
        loverDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public AnniversaryDao getAnniversaryDao() {
        return anniversaryDao;
    }

    public NotifyDao getNotifyDao() {
        return notifyDao;
    }

    public RequestFriendDao getRequestFriendDao() {
        return requestFriendDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public LoverDao getLoverDao() {
        return loverDao;
    }

}
