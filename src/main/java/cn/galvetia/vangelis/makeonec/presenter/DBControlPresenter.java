/*
 * Implements the local database operations for friend requests, notifications, banners,
 * anniversaries, lovers and the bound-lover friend, each through its own DAO taken from the
 * application's shared DaoSession. Inserts that come from the server are de-duplicated by a
 * server-side id (FId, NId or AID) instead of the local primary key _id. Deletes by those ids
 * first look the row up and then delete it by its _id. Read-status helpers count unread rows and
 * mark every row read, so after an update the unread counts drop to 0. Anniversary and lover
 * getters return a new empty object instead of null.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import cn.galvetia.vangelis.makeonec.base.BaseApplication;
import cn.galvetia.vangelis.makeonec.dao.AnniversaryDao;
import cn.galvetia.vangelis.makeonec.dao.BannerDao;
import cn.galvetia.vangelis.makeonec.dao.FriendDao;
import cn.galvetia.vangelis.makeonec.dao.LoverDao;
import cn.galvetia.vangelis.makeonec.dao.NotifyDao;
import cn.galvetia.vangelis.makeonec.dao.RequestFriendDao;
import cn.galvetia.vangelis.makeonec.dao.UserDao;
import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;
import cn.galvetia.vangelis.makeonec.enity.db.Banner;
import cn.galvetia.vangelis.makeonec.enity.db.Friend;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.db.RequestFriend;
import cn.galvetia.vangelis.makeonec.model.db.IDBControlModel;

import java.util.List;

/**
 * {@link IDBControlModel}的实现类
 */
public class DBControlPresenter implements IDBControlModel {
    private static final String TAG = "DBControlPresenterLog";
    private UserDao mUserDao;
    private FriendDao mFriendDao;
    private RequestFriendDao mRequestDao;
    private NotifyDao mNotifyDao;
    private BannerDao mBannerDao;
    private AnniversaryDao mAnniversaryDao;
    private LoverDao mLoverDao;
    /**
     * All DAOs come from BaseApplication's DaoSession, so the application instance and its session
     * must exist before this presenter is constructed.
     */
    public DBControlPresenter() {
        if (mUserDao == null) {
            this.mUserDao = BaseApplication.getInstances().getDaoSession().getUserDao();
        }
        if (mFriendDao == null) {
            this.mFriendDao = BaseApplication.getInstances().getDaoSession().getFriendDao();
        }
        if (mRequestDao == null) {
            this.mRequestDao = BaseApplication.getInstances().getDaoSession().getRequestFriendDao();
        }
        if (mNotifyDao == null) {
            this.mNotifyDao = BaseApplication.getInstances().getDaoSession().getNotifyDao();
        }
        if (mBannerDao == null) {
            this.mBannerDao = BaseApplication.getInstances().getDaoSession().getBannerDao();
        }
        if (mAnniversaryDao == null) {
            this.mAnniversaryDao = BaseApplication.getInstances().getDaoSession().getAnniversaryDao();
        }
        if (mLoverDao == null) {
            this.mLoverDao = BaseApplication.getInstances().getDaoSession().getLoverDao();
        }
    }

    @Override
    public Friend getBindLover(boolean isBindLover) {
        // Returns the single friend whose IsBindLover flag equals the argument, or null when no
        // friend matches.
        return (Friend) mFriendDao.queryBuilder()
                .where(FriendDao.Properties.IsBindLover.eq(isBindLover)).build().unique();
    }

    @Override
    public void addRequestFriend(RequestFriend friend) {
        // The lookup uses the FId carried by the incoming request, so a second request with the
        // same FId is ignored rather than updated.
        RequestFriend mRequest = (RequestFriend) mRequestDao.queryBuilder()
                .where(RequestFriendDao.Properties.FId.eq(friend.getFId())).build().unique();
        //如果本数据库中没有这条好友请求数据信息，就向数据插入这条新的信息
        if (mRequest == null) {
            mRequestDao.insert(friend);
        }
    }

    @Override
    public void addNofity(Notify notify) {
        // Works like addRequestFriend but keys on NId, so an incoming notification whose NId is
        // already stored is dropped.
        Notify mNewsAndAd = (Notify) mNotifyDao.queryBuilder()
                .where(NotifyDao.Properties.NId.eq(notify.getNId())).build().unique();
        //如果本地数据库中不存在该条消息，就向数据库插入该条消息
        if (mNewsAndAd == null) {
            mNotifyDao.insert(notify);
        }
    }

    @Override
    public List<RequestFriend> getRequestFriends() {
        return mRequestDao.loadAll();
    }

    @Override
    public List<Notify> getNotifies() {
        return mNotifyDao.loadAll();
    }

    @Override
    public int fetchIsReadFalseFromRequestFriendDB() {
        // Loads every unread row just to count them. For example, 5 requests with 2 unread give 2,
        // and an empty table gives 0.
        List list = mRequestDao.queryBuilder()
                .where(RequestFriendDao.Properties.IsRead.eq(false)).list();
        return list != null? list.size() : 0;
    }

    @Override
    public int fetchIsReadFalseFromNotifyDB() {
        List list = mNotifyDao.queryBuilder()
                .where(NotifyDao.Properties.IsRead.eq(false)).list();
        return list != null? list.size() : 0;

    }

    @Override
    public void deleteRequestFriendByFID(Long fID) {
        // FId is not the table key, so the row is found first and then removed by its _id. An FId
        // with no match does nothing.
        RequestFriend friend = (RequestFriend) mRequestDao.queryBuilder()
                .where(RequestFriendDao.Properties.FId.eq(fID)).build().unique();
        if (friend != null) {
            mRequestDao.deleteByKey(friend.get_id());
        }
    }

    @Override
    public void deleteNotifyByDID(Long dID) {
        // Same pattern with NId as the lookup column.
        Notify newsAndAd = (Notify) mNotifyDao.queryBuilder()
                .where(NotifyDao.Properties.NId.eq(dID)).build().unique();
        if (newsAndAd != null) {
            mNotifyDao.deleteByKey(newsAndAd.get_id());
        }
    }

    @Override
    public void addBanner(Banner banner) {
        // Performs a plain insert without a duplicate check, so callers refreshing banners are
        // expected to call deleteAllBanner first.
        mBannerDao.insert(banner);
    }

    @Override
    public void deleteAllBanner() {
        mBannerDao.deleteAll();
    }

    @Override
    public String[] getAllBannerImageUrl() {
        // The array is sized from one loadAll and then filled by calling loadAll again for each
        // index. With 3 banners this gives urls[0..2] in load order, and an empty table gives a
        // zero-length array.
        String[] urls = new String[mBannerDao.loadAll().size()];
        for (int j = 0; j < urls.length; j++) {
            Banner banner = (Banner) mBannerDao.loadAll().get(j);
            urls[j] = banner.getImageUrl();
        }

        return urls;
    }

    @Override
    public String[] getAllBannerUrl() {
        // Same as getAllBannerImageUrl but collects each banner's link URL, so both arrays line up
        // index for index when the table is unchanged between the calls.
        String[] urls = new String[mBannerDao.loadAll().size()];
        for (int j = 0; j < urls.length; j++) {
            Banner banner = (Banner) mBannerDao.loadAll().get(j);
            urls[j] = banner.getUrl();
        }
        return urls;
    }

    @Override
    public void addAnniversary(Anniversary anniversary) {
        // Upserts by AID. For example, if a stored row has AID 7 and _id 3, an incoming
        // anniversary with AID 7 gets _id 3 copied onto it and then updates that row in place.
        Anniversary mAnniversary = (Anniversary) mAnniversaryDao.queryBuilder()
                .where(AnniversaryDao.Properties.AID.eq(anniversary.getAID())).build().unique();
        if (mAnniversary == null) { //如果本地数据库之前没有本条信息的话
            mAnniversaryDao.insert(anniversary);
        } else { //如果本地数据库存在该条消息，则更新
            // Without copying the local _id, update would not target the stored row, because the
            // incoming object carries only the server AID.
            anniversary.set_id(mAnniversary.get_id());
            mAnniversaryDao.update(anniversary);
        }
    }

    @Override
    public void deleteAnniversary(Long id) {
        // The argument is an AID, not the local _id, and an unknown AID leaves the table
        // unchanged.
        Anniversary mAnniversary = (Anniversary) mAnniversaryDao.queryBuilder()
                .where(AnniversaryDao.Properties.AID.eq(id)).build().unique();
        if (mAnniversary != null) {
            mAnniversaryDao.deleteByKey(mAnniversary.get_id());
        }
    }

    @Override
    public Anniversary getAnniversary(Long id) {
        // Looks up by AID and returns a new, empty Anniversary when none is found, so callers
        // never receive null.
        Anniversary anv = (Anniversary) mAnniversaryDao.queryBuilder()
                .where(AnniversaryDao.Properties.AID.eq(id)).build().unique();
        if (anv == null) {
            return new Anniversary();
        } else {
            return anv;
        }
    }

    @Override
    public List<Anniversary> getAllAnniversary() {
        return mAnniversaryDao.loadAll();
    }

    @Override
    public boolean isHaveAnniversary(Long id) {
        // A null id returns false before the DAO is touched.
        if (id == null) return false;
        // Unlike the other anniversary methods, this one loads by primary key (_id) rather than by
        // AID and then asks whether the loaded entity has a key.
        return mAnniversaryDao.hasKey(mAnniversaryDao.load(id));
    }

    @Override
    public void addLover(Lover lover) {
        // The lover comes with its key set (GeTuiIntentService always uses 1), so the row is
        // replaced when it exists and inserted otherwise. No lookup is done here.
        mLoverDao.insertOrReplace(lover);

    }

    @Override
    public void deleteLover(Long id) {
        // This queries the primary-key column and then deletes by that same key, so a missing id
        // deletes nothing.
        Lover mLover = (Lover) mLoverDao.queryBuilder()
                .where(LoverDao.Properties._id.eq(id)).build().unique();
        if (mLover != null) {
            mLoverDao.deleteByKey(mLover.get_id());
        }
    }

    @Override
    public Lover getLoverProfile(Long id) {
        // Reads by primary key and returns an empty Lover instead of null when no row exists.
        Lover mLover = (Lover) mLoverDao.queryBuilder()
                .where(LoverDao.Properties._id.eq(id)).build().unique();
        if (mLover == null) {
            return new Lover();
        } else {
            return mLover;
        }
    }

    @Override
    public void updateRequestFriendIsReadToTrue() {
        // Every request is marked read and written back one row at a time, so
        // fetchIsReadFalseFromRequestFriendDB returns 0 afterwards.
        List<RequestFriend> friendList = mRequestDao.loadAll();
        for (int i = 0; i < friendList.size(); i++) {
            friendList.get(i).setIsRead(true);
            mRequestDao.update(friendList.get(i));
        }
    }

    @Override
    public void updateNotifyIsReadToTrue() {
        // Every notification is marked read and written back one row at a time, so
        // fetchIsReadFalseFromNotifyDB returns 0 afterwards.
        List<Notify> newsAndAdList = mNotifyDao.loadAll();
        for (int i = 0; i < newsAndAdList.size(); i++) {
            newsAndAdList.get(i).setIsRead(true);
            mNotifyDao.update(newsAndAdList.get(i));
        }
    }
}
