/*
 * Stores and reads device records in device_info: a device is saved by matching its MAC address
 * and is inserted when no row matched. Records are read back as DeviceInfo objects by MAC, by id
 * or all at once ordered by id, and can be edited field by field, deleted by MAC or cleared. Each
 * method holds the DeviceTableOperator class lock for its whole body, so calls from any thread or
 * instance run one at a time on the database taken from the shared helper. Rows are copied field
 * by field, so a new column needs changes in the saved values and in all three readers.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

public class DeviceTableOperator extends BaseTableOperator {
  /**
   * Opens the writable database through BaseTableOperator, which gets it from the shared DbHelper
   * instance.
   */
  public DeviceTableOperator(Context context) {
    super(context);
  }

  /**
   * Writes every DeviceInfo field except sequence: rows whose mac matches are updated in place,
   * and only when none match is a new row inserted. Example: a device seen for the first time
   * gives count 0 and an insert; saving it again gives count 1 and no insert.
   */
  public synchronized void updateIfExistsElseInsert(DeviceInfo deviceInfo){
    // The method is also synchronized on the instance, but this class-wide lock is the one shared
    // with the other methods, so saves and queries from different instances cannot interleave.
    synchronized (DeviceTableOperator.class) {
      ContentValues values=new ContentValues();
      // ContentValues is keyed by column name, so the order of these puts does not matter; a null
      // getter result is stored as SQL NULL.
      values.put(DBContract.DeviceInfo.COLUMN_NAME_ID,deviceInfo.getId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG,deviceInfo.getHeadImg());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_MAC,deviceInfo.getMac());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_CREATE_TIME,deviceInfo.getCreateTime());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME,deviceInfo.getAnotherName());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_VERSION,deviceInfo.getVersion());
      // is_online, is_share and is_emergent are TEXT columns, and the readers parse them back with
      // Integer.valueOf, so they must hold whole-number text.
      values.put(DBContract.DeviceInfo.COLUMN_NAME_IS_ONLINE,deviceInfo.getIsOnline());
      // bat goes into a BOOLEAN-declared column, which SQLite gives NUMERIC affinity, so a value
      // like 85 is kept as 85 and read back as "85".
      values.put(DBContract.DeviceInfo.COLUMN_NAME_BATTERY,deviceInfo.getBat());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_RADIUS,deviceInfo.getRadius());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_SPEED,deviceInfo.getSpeed());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_COURSE,deviceInfo.getCourse());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_IS_SHARE,deviceInfo.getIsShare());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_LONGITUDE,deviceInfo.getLongitude());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_LATITUDE,deviceInfo.getLatitude());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_ADDRESS,deviceInfo.getAddress());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_LAST_TIME,deviceInfo.getLastTime());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_IS_EMERGENCY,deviceInfo.getIsEmergent());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_M_ID,deviceInfo.getMId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_SPU_NAME,deviceInfo.getSpuName());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_SPU_IMG,deviceInfo.getSpuImg());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_SPU_ID,deviceInfo.getSpuId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_URL,deviceInfo.getResourcesUrl());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_ID,deviceInfo.getResourcesId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_NAME,deviceInfo.getResourcesName());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_COLOR,deviceInfo.getResourcesColor());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_ID,deviceInfo.getLayoutId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_NAME,deviceInfo.getLayoutName());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_TEMPLATE_ID,deviceInfo.getTemplateId());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_MODE,deviceInfo.getMode());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_MODE_STATUS,deviceInfo.getMode_status());
      values.put(DBContract.DeviceInfo.COLUMN_NAME_POWER_STATUS,deviceInfo.getPower_status());

      // LIKE with the MAC as the pattern matches ASCII letters case-insensitively, so "AA:BB" and
      // "aa:bb" hit the same row, and any % or _ in the argument act as wildcards.
      String selection=DBContract.DeviceInfo.COLUMN_NAME_MAC+" LIKE ?";
      String[] selectionArgs={deviceInfo.getMac()};
      // update returns the number of rows changed, which decides whether an insert follows.
      int count=db.update(DBContract.DeviceInfo.TABLE_NAME,values,selection,selectionArgs);
      LogUtils.d(TAG+".updateIfExist.count",count+"");
      // A count of 0 is the only case that inserts; a count above 1 means several rows matched the
      // MAC pattern and all of them were overwritten.
      if(count<1) {
        // The insert leaves sequence out so SQLite generates it; if the id already belongs to a
        // row with another MAC, the UNIQUE constraint rejects the row and insert returns -1
        // instead of throwing.
        db.insert(DBContract.DeviceInfo.TABLE_NAME, null, values);
      }
    }
  }

  /**
   * Returns every stored device ordered by id, or an empty list when the table has no rows; the
   * cursor is read inside the class lock, so no write from this class can land between the query
   * and the copy.
   */
  public ArrayList<DeviceInfo> queryDevices(){
    synchronized (DeviceTableOperator.class) {
      ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
      // A null selection and null arguments select all rows; sorting by the INTEGER id column
      // orders numerically, so id 9 comes before id 10.
      String selection = null;
      String[] selectionArgs = null;
      String sortOrder = DBContract.DeviceInfo.COLUMN_NAME_ID;
      // A null column list returns every column, including sequence, which is not copied into
      // DeviceInfo.
      Cursor cursor = db.query(
        DBContract.DeviceInfo.TABLE_NAME,
        null,
        selection,
        selectionArgs,
        null,
        null,
        sortOrder
      );
      try {
      // The cursor starts before the first row, so the first moveToNext lands on row one, and the
      // loop ends after the last row, copying nothing for an empty result.
      while (cursor.moveToNext()) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Each value is looked up by column name, so column order in the table does not matter;
        // getString returns integer columns such as id and radius as their decimal text.
        deviceInfo.setId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ID)));
        deviceInfo.setHeadImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG)));
        deviceInfo.setMac(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MAC)));
        deviceInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_CREATE_TIME)));
        deviceInfo.setAnotherName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME)));
        deviceInfo.setVersion(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_VERSION)));
        // Integer.valueOf parses the stored text, for example "1" to 1; a NULL or non-numeric
        // value throws NumberFormatException, which leaves the loop and passes through the finally
        // block; the same holds for bat, is_share and is_emergent.
        deviceInfo.setIsOnline(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_ONLINE))));
        deviceInfo.setBat(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_BATTERY))));
        deviceInfo.setRadius(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RADIUS)));
        deviceInfo.setSpeed(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPEED)));
        deviceInfo.setCourse(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_COURSE)));
        deviceInfo.setIsShare(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_SHARE))));
        deviceInfo.setLongitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LONGITUDE)));
        deviceInfo.setLatitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LATITUDE)));
        deviceInfo.setAddress(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ADDRESS)));
        deviceInfo.setLastTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAST_TIME)));
        deviceInfo.setIsEmergent(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_EMERGENCY))));
        deviceInfo.setMId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_M_ID)));
        deviceInfo.setSpuName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_NAME)));
        deviceInfo.setSpuImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_IMG)));
        deviceInfo.setSpuId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_ID)));
        deviceInfo.setResourcesUrl(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_URL)));
        deviceInfo.setResourcesId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_ID)));
        deviceInfo.setResourcesName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_NAME)));
        deviceInfo.setResourcesColor(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_COLOR)));
        deviceInfo.setLayoutId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_ID)));
        deviceInfo.setLayoutName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_NAME)));
        deviceInfo.setTemplateId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_TEMPLATE_ID)));
        deviceInfo.setMode(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE)));
        deviceInfo.setMode_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE_STATUS)));
        deviceInfo.setPower_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_POWER_STATUS)));
        // Rows are appended in cursor order, so the list keeps the id ordering.
        deviceInfos.add(deviceInfo);
      }
      } finally {
      // The cursor is closed once every row has been copied out, or when reading a row fails.
      cursor.close();
      }
      // The list and its DeviceInfo objects are built fresh here, so rows changed later are not
      // reflected in them.
      return deviceInfos;
    }
  }

  /**
   * Looks up one device by exact MAC equality and returns the lowest-id match, or null when none
   * exists; unlike the LIKE used when saving, = compares case-sensitively.
   */
  public DeviceInfo queryDeviceInfo(String mac){
    synchronized (DeviceTableOperator.class) {
      ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
      String selection = DBContract.DeviceInfo.COLUMN_NAME_MAC+" = ?";
      String[] selectionArgs = {mac};
      String sortOrder = DBContract.DeviceInfo.COLUMN_NAME_ID;
      Cursor cursor = db.query(
        DBContract.DeviceInfo.TABLE_NAME,
        null,
        selection,
        selectionArgs,
        null,
        null,
        sortOrder
      );
      try {
      // Uses the same field mapping as queryDevices, including the Integer.valueOf parses that
      // throw on NULL or non-numeric text.
      while (cursor.moveToNext()) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ID)));
        deviceInfo.setHeadImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG)));
        deviceInfo.setMac(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MAC)));
        deviceInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_CREATE_TIME)));
        deviceInfo.setAnotherName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME)));
        deviceInfo.setVersion(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_VERSION)));
        deviceInfo.setIsOnline(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_ONLINE))));
        deviceInfo.setBat(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_BATTERY))));
        deviceInfo.setRadius(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RADIUS)));
        deviceInfo.setSpeed(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPEED)));
        deviceInfo.setCourse(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_COURSE)));
        deviceInfo.setIsShare(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_SHARE))));
        deviceInfo.setLongitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LONGITUDE)));
        deviceInfo.setLatitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LATITUDE)));
        deviceInfo.setAddress(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ADDRESS)));
        deviceInfo.setLastTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAST_TIME)));
        deviceInfo.setIsEmergent(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_EMERGENCY))));
        deviceInfo.setMId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_M_ID)));
        deviceInfo.setSpuName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_NAME)));
        deviceInfo.setSpuImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_IMG)));
        deviceInfo.setSpuId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_ID)));
        deviceInfo.setResourcesUrl(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_URL)));
        deviceInfo.setResourcesId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_ID)));
        deviceInfo.setResourcesName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_NAME)));
        deviceInfo.setResourcesColor(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_COLOR)));
        deviceInfo.setLayoutId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_ID)));
        deviceInfo.setLayoutName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_NAME)));
        deviceInfo.setTemplateId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_TEMPLATE_ID)));
        deviceInfo.setMode(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE)));
        deviceInfo.setMode_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE_STATUS)));
        deviceInfo.setPower_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_POWER_STATUS)));
        deviceInfos.add(deviceInfo);
      }
      } finally {
      cursor.close();
      }
      // An empty list means no row had this MAC, which callers receive as null and must check for
      // before use.
      if(deviceInfos.isEmpty()){
        return null;
      }else{
        // With several matches, the id sort makes this the one with the smallest id.
        return deviceInfos.get(0);
      }
    }
  }

  /**
   * Looks up the device whose id equals the argument and returns it, or null when none exists; the
   * UNIQUE id column allows at most one match.
   */
  public DeviceInfo queryDeviceInfoById(String id){
    synchronized (DeviceTableOperator.class) {
      ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
      // The id is bound as text, and SQLite applies the column's INTEGER affinity to it before
      // comparing, so "42" matches a stored 42.
      String selection = DBContract.DeviceInfo.COLUMN_NAME_ID+" = ?";
      String[] selectionArgs = {id};
      String sortOrder = DBContract.DeviceInfo.COLUMN_NAME_ID;
      Cursor cursor = db.query(
        DBContract.DeviceInfo.TABLE_NAME,
        null,
        selection,
        selectionArgs,
        null,
        null,
        sortOrder
      );
      try {
      while (cursor.moveToNext()) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ID)));
        deviceInfo.setHeadImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG)));
        deviceInfo.setMac(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MAC)));
        deviceInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_CREATE_TIME)));
        deviceInfo.setAnotherName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME)));
        deviceInfo.setVersion(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_VERSION)));
        deviceInfo.setIsOnline(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_ONLINE))));
        deviceInfo.setBat(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_BATTERY))));
        deviceInfo.setRadius(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RADIUS)));
        deviceInfo.setSpeed(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPEED)));
        deviceInfo.setCourse(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_COURSE)));
        deviceInfo.setIsShare(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_SHARE))));
        deviceInfo.setLongitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LONGITUDE)));
        deviceInfo.setLatitude(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LATITUDE)));
        deviceInfo.setAddress(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_ADDRESS)));
        deviceInfo.setLastTime(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAST_TIME)));
        deviceInfo.setIsEmergent(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_IS_EMERGENCY))));
        deviceInfo.setMId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_M_ID)));
        deviceInfo.setSpuName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_NAME)));
        deviceInfo.setSpuImg(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_IMG)));
        deviceInfo.setSpuId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_SPU_ID)));
        deviceInfo.setResourcesUrl(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_URL)));
        deviceInfo.setResourcesId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_ID)));
        deviceInfo.setResourcesName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_NAME)));
        deviceInfo.setResourcesColor(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_RESOURCE_COLOR)));
        deviceInfo.setLayoutId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_ID)));
        deviceInfo.setLayoutName(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_LAOUT_NAME)));
        deviceInfo.setTemplateId(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_TEMPLATE_ID)));
        deviceInfo.setMode(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE)));
        deviceInfo.setMode_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_MODE_STATUS)));
        deviceInfo.setPower_status(cursor.getString(cursor.getColumnIndex(DBContract.DeviceInfo.COLUMN_NAME_POWER_STATUS)));
        deviceInfos.add(deviceInfo);
      }
      } finally {
      cursor.close();
      }
      if(deviceInfos.isEmpty()){
        return null;
      }else{
        return deviceInfos.get(0);
      }
    }
  }

  /**
   * Deletes every row but keeps the table; AUTOINCREMENT keeps its counter, so rows inserted
   * afterwards get sequence values above any used before. Returns the count that db.delete
   * reports.
   */
  public int clearTable(){
    synchronized (DeviceTableOperator.class) {
      return db.delete(DBContract.DeviceInfo.TABLE_NAME,null,null);
    }
  }

  /**
   * Changes only another_name for the row matching id and reports whether any row matched; false
   * means the device is not stored, and nothing is inserted.
   */
  public boolean updateDeviceAnotherName(String id,String anotherName){
    synchronized (DeviceTableOperator.class) {
      ContentValues values = new ContentValues();
      values.put(DBContract.DeviceInfo.COLUMN_NAME_ANOTHER_NAME, anotherName);
      // LIKE compares the integer id as text, so "42" matches id 42 but not 142, because the
      // pattern has no wildcards.
      String selection = DBContract.DeviceInfo.COLUMN_NAME_ID + " LIKE ?";
      String[] selectionArgs = {id};
      int count = db.update(DBContract.DeviceInfo.TABLE_NAME, values, selection, selectionArgs);
      return count >= 1;
    }
  }

  /**
   * Follows the same pattern as updateDeviceAnotherName but changes only head_img; returns false
   * when no row has this id.
   */
  public boolean updateDeviceHeadImg(String id,String headImg){
    synchronized (DeviceTableOperator.class) {
      ContentValues values = new ContentValues();
      values.put(DBContract.DeviceInfo.COLUMN_NAME_HEAD_IMG, headImg);
      String selection = DBContract.DeviceInfo.COLUMN_NAME_ID + " LIKE ?";
      String[] selectionArgs = {id};
      int count = db.update(DBContract.DeviceInfo.TABLE_NAME, values, selection, selectionArgs);
      return count >= 1;
    }
  }

  /**
   * Deletes every row whose mac matches the argument by LIKE, case-insensitively for ASCII
   * letters, and returns true when at least one row was removed.
   */
  public boolean deleteByMac(String mac){
    synchronized (DeviceTableOperator.class) {
      ContentValues values = new ContentValues();
      values.put(DBContract.DeviceInfo.COLUMN_NAME_MAC, mac);
      String selection = DBContract.DeviceInfo.COLUMN_NAME_MAC + " LIKE ?";
      String[] selectionArgs = {mac};
      // db.delete returns the number of removed rows, which is 0 when no MAC matched.
      int count = db.delete(DBContract.DeviceInfo.TABLE_NAME,  selection, selectionArgs);
      return count >= 1;
    }
  }
}
