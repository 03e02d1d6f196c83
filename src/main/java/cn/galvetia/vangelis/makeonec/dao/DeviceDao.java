/*
 * Maps Device objects to the DEVICE table for greenDAO: a key dId plus fifteen text fields, among
 * them mac, type, status, coordinates, address, and dormant and wifi data. Each property's ordinal
 * n is its column in createTable, column offset+n when a cursor is read and bind index n+1 when a
 * statement is written. bindValues, both readEntity methods and updateKeyAfterInsert depend on
 * that numbering, so adding or moving a field means changing all of them at once. Unlike
 * AnniversaryDao and BannerDao, the key column has no AUTOINCREMENT.
 */
package cn.galvetia.vangelis.makeonec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.galvetia.vangelis.makeonec.enity.db.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE": the user's bound devices (entity {@link Device}, key dId).
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * The same name is written out literally in createTable and dropTable, so a rename must touch
     * all three places.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * dId is the only property flagged as primary key; its column is D_ID.
         */
        public final static Property DId = new Property(0, Long.class, "dId", true, "D_ID");
        public final static Property OtherName = new Property(1, String.class, "otherName", false, "OTHER_NAME");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property DoubleBindStatus = new Property(6, String.class, "doubleBindStatus", false, "DOUBLE_BIND_STATUS");
        public final static Property Head = new Property(7, String.class, "head", false, "HEAD");
        /**
         * Longitude and latitude are kept as text, like every other non-key field here, so any
         * numeric use must parse them and cope with null.
         */
        public final static Property Longitude = new Property(8, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, String.class, "latitude", false, "LATITUDE");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property DormantData = new Property(11, String.class, "dormantData", false, "DORMANT_DATA");
        public final static Property DormantStatus = new Property(12, String.class, "dormantStatus", false, "DORMANT_STATUS");
        public final static Property WifiStatus = new Property(13, String.class, "wifiStatus", false, "WIFI_STATUS");
        public final static Property WifiData = new Property(14, String.class, "wifiData", false, "WIFI_DATA");
        public final static Property LastTime = new Property(15, String.class, "lastTime", false, "LAST_TIME");
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so creating a table that already exists is skipped
        // rather than failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // D_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, which makes it the rowid. An insert
        // with no id gets one more than the largest id present, so after the top row is deleted
        // its id can be handed out again. The other fifteen columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY ," + // 0: dId
                "\"OTHER_NAME\" TEXT ," + // 1: otherName
                "\"MAC\" TEXT ," + // 2: mac
                "\"TYPE\" TEXT ," + // 3: type
                "\"STATUS\" TEXT ," + // 4: status
                "\"CREATE_TIME\" TEXT ," + // 5: createTime
                "\"DOUBLE_BIND_STATUS\" TEXT ," + // 6: doubleBindStatus
                "\"HEAD\" TEXT ," + // 7: head
                "\"LONGITUDE\" TEXT ," + // 8: longitude
                "\"LATITUDE\" TEXT ," + // 9: latitude
                "\"ADDRESS\" TEXT ," + // 10: address
                "\"DORMANT_DATA\" TEXT ," + // 11: dormantData
                "\"DORMANT_STATUS\" TEXT ," + // 12: dormantStatus
                "\"WIFI_STATUS\" TEXT ," + // 13: wifiStatus
                "\"WIFI_DATA\" TEXT ," + // 14: wifiData
                "\"LAST_TIME\" TEXT);"); // 15: lastTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing resets all sixteen parameters to NULL first, so each field skipped below for
        // being null is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        // Parameter 1 carries ordinal 0; each later field is bound at its ordinal plus one.
        Long dId = entity.getDId();
        if (dId != null) {
            stmt.bindLong(1, dId);
        }

        String otherName = entity.getOtherName();
        if (otherName != null) {
            stmt.bindString(2, otherName);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String doubleBindStatus = entity.getDoubleBindStatus();
        if (doubleBindStatus != null) {
            stmt.bindString(7, doubleBindStatus);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(8, head);
        }

        // For example, longitude has ordinal 8 and is bound at index 9, and latitude at 10.
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(9, longitude);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }

        String dormantData = entity.getDormantData();
        if (dormantData != null) {
            stmt.bindString(12, dormantData);
        }

        String dormantStatus = entity.getDormantStatus();
        if (dormantStatus != null) {
            stmt.bindString(13, dormantStatus);
        }

        String wifiStatus = entity.getWifiStatus();
        if (wifiStatus != null) {
            stmt.bindString(14, wifiStatus);
        }

        String wifiData = entity.getWifiData();
        if (wifiData != null) {
            stmt.bindString(15, wifiData);
        }

        // lastTime, the last ordinal (15), lands on index 16. Every column here is nullable, so
        // each binding is simply skipped on null.
        String lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindString(16, lastTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Same mapping as the DatabaseStatement version, for Android's SQLiteStatement; rows would
        // differ by write path if the two drifted apart.
        stmt.clearBindings();

        // A null dId leaves parameter 1 NULL, and SQLite then assigns the rowid on insert.
        Long dId = entity.getDId();
        if (dId != null) {
            stmt.bindLong(1, dId);
        }

        String otherName = entity.getOtherName();
        if (otherName != null) {
            stmt.bindString(2, otherName);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String doubleBindStatus = entity.getDoubleBindStatus();
        if (doubleBindStatus != null) {
            stmt.bindString(7, doubleBindStatus);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(8, head);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(9, longitude);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }

        String dormantData = entity.getDormantData();
        if (dormantData != null) {
            stmt.bindString(12, dormantData);
        }

        String dormantStatus = entity.getDormantStatus();
        if (dormantStatus != null) {
            stmt.bindString(13, dormantStatus);
        }

        String wifiStatus = entity.getWifiStatus();
        if (wifiStatus != null) {
            stmt.bindString(14, wifiStatus);
        }

        String wifiData = entity.getWifiData();
        if (wifiData != null) {
            stmt.bindString(15, wifiData);
        }

        String lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindString(16, lastTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the first of this entity's columns; with offset 0 that is column 0, and a
        // NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds a Device from sixteen columns starting at offset; with offset 0, for example, MAC
        // is column 2 and LAST_TIME column 15. Every NULL column becomes a null field, since no
        // column here is a primitive.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // otherName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // doubleBindStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // head
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dormantData
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dormantStatus
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // wifiStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // wifiData
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // lastTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of an existing object, its key included, using the same column
        // mapping as the constructor call above.
        entity.setDId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOtherName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDoubleBindStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHead(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDormantData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDormantStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWifiStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWifiData(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // LAST_TIME at offset+15 is the last column read, so the cursor row must hold at least
        // offset+16 columns.
        entity.setLastTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Because D_ID is the rowid, the row id returned by the insert is the key; writing it back
        // lets the same object be updated or deleted afterwards.
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // Gives null for a null entity instead of failing.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // False until a key is set on the object or written back after its insert.
        return entity.getDId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of existing device rows.
        return true;
    }

}
