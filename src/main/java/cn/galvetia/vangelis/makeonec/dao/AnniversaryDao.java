/*
 * Maps Anniversary objects to rows of the ANNIVERSARY SQLite table for greenDAO. Each property's
 * ordinal n is its column in createTable, column offset+n when a cursor is read and bind index n+1
 * when a statement is filled. bindValues, both readEntity methods and updateKeyAfterInsert all
 * rest on that numbering, so a field has to be changed in every one of them together.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANNIVERSARY": the love mode's anniversaries (entity {@link Anniversary}, key _id).
 */
public class AnniversaryDao extends AbstractDao<Anniversary, Long> {

    public static final String TABLENAME = "ANNIVERSARY";

    /**
     * Properties of entity Anniversary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only property flagged as primary key, and its column keeps the lower-case
         * name "_id".
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property AID = new Property(1, Long.class, "aID", false, "A_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property TipTime = new Property(4, String.class, "tipTime", false, "TIP_TIME");
        public final static Property AdvanceTime = new Property(5, int.class, "advanceTime", false, "ADVANCE_TIME");
    }

    public AnniversaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is skipped; with false, the
        // CREATE fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used in this table, so the id of
        // a deleted anniversary is not given to a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"ANNIVERSARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"A_ID\" INTEGER ," + // 1: aID
                "\"NAME\" TEXT ," + // 2: name
                "\"DATE\" TEXT ," + // 3: date
                "\"TIP_TIME\" TEXT ," + // 4: tipTime
                "\"ADVANCE_TIME\" INTEGER NOT NULL);"); // 5: advanceTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANNIVERSARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Anniversary entity) {
        // Bindings persist on a statement until cleared, so clearing first makes each null field
        // below go in as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Bind indexes are one-based: ordinal 0 goes to index 1, so name (ordinal 2) lands on
            // 3. A null _id stays unbound, and SQLite chooses the key on insert.
            stmt.bindLong(1, _id);
        }

        Long aID = entity.getAID();
        if (aID != null) {
            stmt.bindLong(2, aID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String tipTime = entity.getTipTime();
        if (tipTime != null) {
            stmt.bindString(5, tipTime);
        }

        // Bound with no null check because advanceTime is a primitive int and its column is NOT
        // NULL.
        stmt.bindLong(6, entity.getAdvanceTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Anniversary entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must change together.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        Long aID = entity.getAID();
        if (aID != null) {
            stmt.bindLong(2, aID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String tipTime = entity.getTipTime();
        if (tipTime != null) {
            stmt.bindString(5, tipTime);
        }

        stmt.bindLong(6, entity.getAdvanceTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 0 the key is
        // column 0, and NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Anniversary readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+5 in property order; with offset 0, for example, DATE
        // comes from column 3. NULL columns become null fields, except advanceTime, which getInt
        // reads.
        Anniversary entity = new Anniversary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // aID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tipTime
            cursor.getInt(offset + 5) // advanceTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Anniversary entity, int offset) {
        // Refills an existing object in place, key included, with the same column-to-field
        // mapping.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTipTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdvanceTime(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Anniversary entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and therefore the rowid, so the returned row id is the
        // key; storing it lets the same object be updated or deleted later.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Anniversary entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Anniversary entity) {
        // False for an entity not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of existing anniversary rows.
        return true;
    }

}
