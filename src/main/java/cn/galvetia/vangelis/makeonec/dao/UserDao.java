/*
 * Maps User objects to rows of the USER table and back. createTable and dropTable manage the
 * schema, the two bindValues overloads write an entity into a prepared statement, and readKey and
 * the two readEntity forms read a key or entity from a cursor row. Unlike the tables keyed on _id,
 * the key here is uId in column U_ID, and every other column is nullable text. The Properties
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal) all encode one column order and must be changed together.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER": the signed-in user's profile (entity {@link User}, key uId).
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * uId at ordinal 0 is the primary key; it is a Long so null can mark a user without a
         * stored row.
         */
        public final static Property UId = new Property(0, Long.class, "uId", true, "U_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Head = new Property(3, String.class, "head", false, "HEAD");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ClientId = new Property(6, String.class, "clientId", false, "CLIENT_ID");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        /**
         * Ordinal 8 is the last column, giving bind index 9 and cursor position offset plus 8.
         */
        public final static Property PositionSwitch = new Property(8, String.class, "positionSwitch", false, "POSITION_SWITCH");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // U_ID is INTEGER PRIMARY KEY without AUTOINCREMENT: a supplied uId is stored as given,
        // and a null one lets SQLite pick a row id, which may reuse an id freed by a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"U_ID\" INTEGER PRIMARY KEY ," + // 0: uId
                "\"NAME\" TEXT ," + // 1: name
                "\"NICK_NAME\" TEXT ," + // 2: nickName
                "\"HEAD\" TEXT ," + // 3: head
                "\"GENDER\" TEXT ," + // 4: gender
                "\"CREATE_TIME\" TEXT ," + // 5: createTime
                "\"CLIENT_ID\" TEXT ," + // 6: clientId
                "\"STATUS\" TEXT ," + // 7: status
                "\"POSITION_SWITCH\" TEXT);"); // 8: positionSwitch
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Resets all nine parameters to NULL, so each null field skipped below is stored as NULL
        // instead of a value from an earlier bind on this statement.
        stmt.clearBindings();

        Long uId = entity.getUId();
        if (uId != null) {
            // A non-null uId is written as the key; when it is null, index 1 stays NULL and SQLite
            // assigns one.
            stmt.bindLong(1, uId);
        }

        // Each text field is bound only when non-null, at index ordinal plus one.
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

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(7, clientId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }

        // The final parameter is index 9; adding a column means extending this sequence, the other
        // overload, both readers and createTable alike.
        String positionSwitch = entity.getPositionSwitch();
        if (positionSwitch != null) {
            stmt.bindString(9, positionSwitch);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type.
        stmt.clearBindings();

        Long uId = entity.getUId();
        if (uId != null) {
            stmt.bindLong(1, uId);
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

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(7, clientId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }

        String positionSwitch = entity.getPositionSwitch();
        if (positionSwitch != null) {
            stmt.bindString(9, positionSwitch);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, read at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull because none of them is declared NOT NULL; with
        // offset 0, column 6 fills clientId and column 8 positionSwitch.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clientId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // positionSwitch
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites all fields of an existing entity from the same positions as the constructor
        // form, so both must list columns identically.
        entity.setUId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClientId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPositionSwitch(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the row id from the insert as uId; when uId was supplied, the row id equals it,
        // so the value stays the same.
        entity.setUId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getUId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // A null uId means no key has been set or assigned; entity is dereferenced, so it must not
        // be null.
        return entity.getUId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares User entities changeable, matching the setUId and other setters
        // used by this class.
        return true;
    }

}
