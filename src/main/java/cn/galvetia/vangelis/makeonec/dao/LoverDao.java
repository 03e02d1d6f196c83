/*
 * Maps Lover objects to rows of the LOVER table and back: createTable and dropTable manage the
 * schema, both bindValues overloads write an entity into a prepared statement, and readKey and the
 * two readEntity forms read one back from a cursor. The nine columns hold an auto-assigned key,
 * seven nullable text fields and one integer, and each method addresses them by position, so the
 * Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets must
 * move together. After an insert, updateKeyAfterInsert stores the new row id in the entity, which
 * is what later makes hasKey true.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.Lover;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOVER": the bound lover's profile (entity {@link Lover}, key _id).
 */
public class LoverDao extends AbstractDao<Lover, Long> {

    public static final String TABLENAME = "LOVER";

    /**
     * Properties of entity Lover.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are column positions: bindValues uses ordinal plus one as the parameter
         * index and readEntity reads offset plus ordinal.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Head = new Property(3, String.class, "head", false, "HEAD");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property LoverName = new Property(7, String.class, "loverName", false, "LOVER_NAME");
        /**
         * birthday is a primitive int, which is why its column is NOT NULL and why it is read
         * without an isNull check.
         */
        public final static Property Birthday = new Property(8, int.class, "birthday", false, "BIRTHDAY");
    }

    public LoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key and BIRTHDAY carry constraints; the seven TEXT columns accept NULL, which
        // is what the null checks in bindValues and readEntity depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"LOVER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NAME\" TEXT ," + // 1: name
                "\"NICK_NAME\" TEXT ," + // 2: nickName
                "\"HEAD\" TEXT ," + // 3: head
                "\"GENDER\" TEXT ," + // 4: gender
                "\"STATUS\" TEXT ," + // 5: status
                "\"CREATE_TIME\" TEXT ," + // 6: createTime
                "\"LOVER_NAME\" TEXT ," + // 7: loverName
                "\"BIRTHDAY\" INTEGER NOT NULL);"); // 8: birthday
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lover entity) {
        // Clearing resets every parameter to NULL, so a null field skipped below is stored as NULL
        // instead of whatever an earlier entity bound on this statement.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Parameter indexes count from 1, so the key at ordinal 0 binds to index 1; a null key
            // is left unbound so AUTOINCREMENT assigns one.
            stmt.bindLong(1, _id);
        }

        // Each string is bound only when non-null; a null one stays NULL after clearBindings and
        // is stored as NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(4, head);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String loverName = entity.getLoverName();
        if (loverName != null) {
            stmt.bindString(8, loverName);
        }

        // No null check is needed since birthday is a primitive; the int widens to the long that
        // bindLong takes.
        stmt.bindLong(9, entity.getBirthday());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lover entity) {
        // Same steps as the DatabaseStatement overload, for the platform statement type; any
        // column change has to be made in both.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(4, head);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String loverName = entity.getLoverName();
        if (loverName != null) {
            stmt.bindString(8, loverName);
        }

        stmt.bindLong(9, entity.getBirthday());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, so it sits at offset itself; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Lover readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, so with offset 2 the name comes from
        // column 3 and birthday from column 10; NULL text becomes null while birthday is read
        // directly because its column is NOT NULL.
        Lover entity = new Lover( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // loverName
            cursor.getInt(offset + 8) // birthday
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lover entity, int offset) {
        // Refills an existing entity in place using the same positions as the constructor form
        // above, so the two readers must list columns identically.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoverName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Lover entity, long rowId) {
        // Stores the row id from the insert as the entity's key, e.g. row 12 sets _id to 12 and
        // returns 12.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lover entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lover entity) {
        // An entity with a null _id has not been inserted; unlike getKey, this dereferences
        // entity, so it must not be null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares entities of this type changeable, matching the setters called by
        // readEntity and updateKeyAfterInsert.
        return true;
    }

}
