/*
 * Maps Friend objects to rows of the FRIEND table and back. createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into a prepared statement, and readEntity and
 * readKey rebuild an entity or its key from a cursor row. Every method depends on one column
 * order: the Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and
 * the cursor offsets (offset plus ordinal) must always change together.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.Friend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND": friends, one of whom may be the bound lover (entity {@link Friend}, key _id).
 */
public class FriendDao extends AbstractDao<Friend, Long> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key column, and it is a Long so that
         * null can mean the entity has not been inserted yet.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property IsBindLover = new Property(1, boolean.class, "isBindLover", false, "IS_BIND_LOVER");
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"IS_BIND_LOVER\" INTEGER NOT NULL);"); // 1: isBindLover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        // Clearing first resets every parameter to NULL, so a null _id is stored as NULL rather
        // than as a value left from an earlier bind on the same statement; AUTOINCREMENT then
        // picks the next id.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // The boolean is stored as 1 or 0 because the column is a NOT NULL integer; readEntity
        // turns any nonzero value back into true.
        stmt.bindLong(2, entity.getIsBindLover() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform statement type,
        // so the two bodies must be kept identical.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        stmt.bindLong(2, entity.getIsBindLover() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the id comes
        // from column 3 and the flag from column 4.
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getShort(offset + 1) != 0 // isBindLover
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsBindLover(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Friend entity, long rowId) {
        // Copies the row id chosen by the insert into the entity, so an entity inserted with a
        // null _id that lands in row 7 ends with _id 7.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Friend entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Friend entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
