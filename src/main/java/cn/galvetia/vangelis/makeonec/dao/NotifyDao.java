/*
 * Maps Notify objects to rows of the NOTIFY table and back. createTable and dropTable manage the
 * schema, the two bindValues overloads write an entity into an insert or update statement, and
 * readKey and the two readEntity forms rebuild the key or the entity from a cursor row. The ten
 * columns are addressed only by position, so the Properties ordinals, the CREATE TABLE order, the
 * bind indexes and the cursor offsets must always agree. Seven columns may be NULL, while IS_READ
 * and TYPE are NOT NULL because they back primitives.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.Notify;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFY": the news and advert notices received by push (entity {@link Notify}, key _id).
 */
public class NotifyDao extends AbstractDao<Notify, Long> {

    public static final String TABLENAME = "NOTIFY";

    /**
     * Properties of entity Notify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; the ordinals up to 9 fix each column's position for binding
         * (ordinal plus one) and reading (offset plus ordinal).
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * nId and notifactionID are nullable Longs stored in plain INTEGER columns, so a missing
         * value is kept as NULL rather than as 0.
         */
        public final static Property NId = new Property(1, Long.class, "nId", false, "N_ID");
        public final static Property NotifactionID = new Property(2, Long.class, "notifactionID", false, "NOTIFACTION_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Introduction = new Property(4, String.class, "introduction", false, "INTRODUCTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Href = new Property(6, String.class, "href", false, "HREF");
        /**
         * isRead is a primitive boolean stored as an integer 1 or 0.
         */
        public final static Property IsRead = new Property(7, boolean.class, "isRead", false, "IS_READ");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        /**
         * creatTime is the last column and comes after the two primitive columns, so its bind
         * index is 10 and its cursor position is offset plus 9.
         */
        public final static Property CreatTime = new Property(9, String.class, "creatTime", false, "CREAT_TIME");
    }

    public NotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_READ and TYPE are the only NOT NULL columns besides the key; the others accept NULL
        // because their fields are objects that may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"N_ID\" INTEGER ," + // 1: nId
                "\"NOTIFACTION_ID\" INTEGER ," + // 2: notifactionID
                "\"TITLE\" TEXT ," + // 3: title
                "\"INTRODUCTION\" TEXT ," + // 4: introduction
                "\"LOGO_URL\" TEXT ," + // 5: logoUrl
                "\"HREF\" TEXT ," + // 6: href
                "\"IS_READ\" INTEGER NOT NULL ," + // 7: isRead
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"CREAT_TIME\" TEXT);"); // 9: creatTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notify entity) {
        // Resets all ten parameters to NULL so that fields skipped below are stored as NULL and
        // not as values left from a previous entity on this statement.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // A null key is left unbound, letting AUTOINCREMENT assign the next id during insert.
            stmt.bindLong(1, _id);
        }

        // The nullable Longs are bound only when present; otherwise their parameters stay NULL.
        Long nId = entity.getNId();
        if (nId != null) {
            stmt.bindLong(2, nId);
        }

        Long notifactionID = entity.getNotifactionID();
        if (notifactionID != null) {
            stmt.bindLong(3, notifactionID);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(5, introduction);
        }

        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }

        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(7, href);
        }

        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);

        // type is a primitive and always bound, so the NOT NULL constraint on TYPE is met for
        // every entity.
        stmt.bindLong(9, entity.getType());

        // Unlike the primitives just before it, creatTime can be null and is then left as NULL at
        // index 10.
        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(10, creatTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notify entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type; both
        // bodies must change together.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        Long nId = entity.getNId();
        if (nId != null) {
            stmt.bindLong(2, nId);
        }

        Long notifactionID = entity.getNotifactionID();
        if (notifactionID != null) {
            stmt.bindLong(3, notifactionID);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(5, introduction);
        }

        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }

        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(7, href);
        }

        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);

        stmt.bindLong(9, entity.getType());

        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(10, creatTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, found at offset itself; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notify readEntity(Cursor cursor, int offset) {
        // Each value comes from offset plus its ordinal: with offset 0, isRead is column 7, type
        // column 8 and creatTime column 9. Nullable columns become null through isNull checks,
        // while isRead and type are read directly because their columns are NOT NULL.
        Notify entity = new Notify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // nId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // notifactionID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // introduction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // href
            cursor.getShort(offset + 7) != 0, // isRead
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // creatTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notify entity, int offset) {
        // Overwrites every field of an existing entity from the same positions as the constructor
        // form, so the two readers must list columns identically.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNotifactionID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntroduction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHref(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A stored 0 becomes false and any other value true, mirroring the 1 or 0 written by
        // bindValues.
        entity.setIsRead(cursor.getShort(offset + 7) != 0);
        entity.setType(cursor.getInt(offset + 8));
        entity.setCreatTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notify entity, long rowId) {
        // Copies the row id from the insert into the entity, e.g. a row id of 5 sets _id to 5 and
        // is returned as the key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notify entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notify entity) {
        // A null _id means the entity has not been inserted yet; entity itself is dereferenced, so
        // it must not be null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares these entities changeable, matching the setters used by
        // readEntity and updateKeyAfterInsert.
        return true;
    }

}
