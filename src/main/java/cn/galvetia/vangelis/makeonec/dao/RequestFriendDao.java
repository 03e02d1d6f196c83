/*
 * Maps RequestFriend objects to rows of the REQUEST_FRIEND table and back. createTable and
 * dropTable manage the schema, bindValues copies an entity's key, fId and read flag into a
 * prepared statement, and readKey and readEntity rebuild them from a cursor row. All of these
 * address the three columns by position, so the Properties ordinals, the CREATE TABLE order, the
 * bind indexes and the cursor offsets must change together.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.RequestFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REQUEST_FRIEND": the friend requests received (entity {@link RequestFriend}, key _id).
 */
public class RequestFriendDao extends AbstractDao<RequestFriend, Long> {

    public static final String TABLENAME = "REQUEST_FRIEND";

    /**
     * Properties of entity RequestFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are column positions; binding uses ordinal plus one and reading uses
         * offset plus ordinal.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * fId is a nullable Long in a plain INTEGER column, so a missing value is stored as NULL
         * rather than 0.
         */
        public final static Property FId = new Property(1, Long.class, "fId", false, "F_ID");
        public final static Property IsRead = new Property(2, boolean.class, "isRead", false, "IS_READ");
    }

    public RequestFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only IS_READ is NOT NULL, since it backs a primitive boolean; F_ID accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"F_ID\" INTEGER ," + // 1: fId
                "\"IS_READ\" INTEGER NOT NULL);"); // 2: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestFriend entity) {
        // Clearing resets all parameters to NULL, so a null key or fId skipped below is not taken
        // from an earlier bind on this statement.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Leaving a null key unbound lets AUTOINCREMENT choose the id on insert.
            stmt.bindLong(1, _id);
        }

        Long fId = entity.getFId();
        if (fId != null) {
            stmt.bindLong(2, fId);
        }

        // The flag is written as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(3, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestFriend entity) {
        // Identical bindings for the platform statement type; keep both overloads in step.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        Long fId = entity.getFId();
        if (fId != null) {
            stmt.bindLong(2, fId);
        }

        stmt.bindLong(3, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RequestFriend readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal, so with offset 4 the key is column 4, fId column 5
        // and isRead column 6; NULL key or fId become null.
        RequestFriend entity = new RequestFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fId
            cursor.getShort(offset + 2) != 0 // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RequestFriend entity, int offset) {
        // Refills an existing entity from the same positions as the constructor form above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsRead(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(RequestFriend entity, long rowId) {
        // Stores the row id from the insert as the key, so the entity's key matches its new row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RequestFriend entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RequestFriend entity) {
        // A null _id marks an entity not yet inserted; entity must not be null because it is
        // dereferenced.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares these entities changeable, matching the setters used when
        // reading and after insert.
        return true;
    }

}
