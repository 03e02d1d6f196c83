/*
 * Owns the single SQLiteOpenHelper for the "makeonec" database and defines the device_info table
 * as one concatenated CREATE statement. Callers reach it through getInstance. SQLiteOpenHelper
 * runs onCreate when the database does not exist yet, and onUpgrade or onDowngrade when the stored
 * version differs from DATABASE_VERSION. Both version paths drop the table and recreate it empty.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.galvetia.vangelis.makeonec.BuildConfig;

public class DbHelper extends SQLiteOpenHelper {
  /**
   * Taken from the build configuration; any change, up or down, makes the next open drop and
   * recreate device_info, losing its rows.
   */
  public static final int DATABASE_VERSION = BuildConfig.DATA_BASE_VERSION;
  public static final String DATABASE_NAME = "makeonec";
  /**
   * Type fragments start with a space so that "name" + TEXT_TYPE yields "name TEXT".
   */
  public static final String TEXT_TYPE = " TEXT";
  public static final String INTEGER_TYPE = " INTEGER";
  public static final String LONG_TYPE = " LONG";
  public static final String BOOLEAN_TYPE = " BOOLEAN";
  public static final String COMMA_SEP = ",";
  public static final String AUTO_INCREMENT = " AUTOINCREMENT";
  public static final String ACTION_CREATE_TABLE = "CREATE TABLE ";
  public static final String ACTION_INSERT = "INSERT ";
  public static final String ACTION_UPDATE = "UPDATE ";
  public static final String ACTION_SET=" SET ";
  /**
   * Builds "CREATE TABLE device_info (id INTEGER UNIQUE,head_img TEXT,...,sequence INTEGER PRIMARY
   * KEY AUTOINCREMENT,template_id TEXT)"; sequence is the row key and SQLite fills it when an
   * insert omits it, while id only has to be unique. Every column but the last ends in COMMA_SEP,
   * so a column added at the end needs a comma placed before it.
   */
  public static final String SQL_CREATE_DEVICE_INFO =
    "CREATE TABLE " + DBContract.DeviceInfo.TABLE_NAME + " (" +
      DBContract.DeviceInfo.COLUMN_NAME_ID + INTEGER_TYPE + " UNIQUE" + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_MAC + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_CREATE_TIME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_VERSION + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_IS_ONLINE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_BATTERY + BOOLEAN_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_RADIUS + INTEGER_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_SPEED + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_COURSE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_IS_SHARE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_LONGITUDE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_LATITUDE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_ADDRESS + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_LAST_TIME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_IS_EMERGENCY + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_M_ID + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_SPU_NAME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_SPU_IMG + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_SPU_ID + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_URL + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_ID + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_NAME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_COLOR + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_LAOUT_ID + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_LAOUT_NAME + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_MODE + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_MODE_STATUS + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_POWER_STATUS + TEXT_TYPE + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_SEQUENCE + INTEGER_TYPE + " PRIMARY KEY" + AUTO_INCREMENT + COMMA_SEP +
      DBContract.DeviceInfo.COLUMN_NAME_TEMPLATE_ID + TEXT_TYPE
      + ")";
  public static final String SQL_DELETE_DEVICE_INFO =
    "DROP TABLE IF EXISTS " + DBContract.DeviceInfo.TABLE_NAME;

  private DbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  private static DbHelper instance;

  /**
   * Creates the helper on the first call and keeps it in the static field for the process; the
   * context passed on that first call is the one the helper keeps, and contexts passed later are
   * not used.
   */
  public static DbHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DbHelper(context);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(SQL_CREATE_DEVICE_INFO);
  }

  /**
   * Drops device_info if present and rebuilds it through onCreate, so every stored device row is
   * discarded rather than migrated.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL(SQL_DELETE_DEVICE_INFO);
    onCreate(db);
  }

  /**
   * A downgrade takes the same drop-and-recreate path; without this override SQLiteOpenHelper
   * throws when the stored version is newer.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    onUpgrade(db, oldVersion, newVersion);
  }
}
