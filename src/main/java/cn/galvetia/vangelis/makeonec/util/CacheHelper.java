/*
 * Thin wrapper over the process-wide default MMKV store, giving typed getters and setters for
 * per-device and global values. Some keys are fixed constants, some are a constant prefix joined
 * to a MAC, and several methods use the raw MAC as the key. Upload data is stored as a JSON string
 * produced by Gson.
 */
package cn.galvetia.vangelis.makeonec.util;

import cn.galvetia.vangelis.makeonec.model.UpLoadDataBean;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class CacheHelper {
    private MMKV mmkv;
    private String TEST = "test";
    public static  String DEVICE_FLAG = "device_flag";
    public static  String DEVICE_FLAG_LONG = "device_flag_long";
    public static  String C1_UPDATA_LOCATION_TIME = "c1_updata_location_time";
    public static  String C2_CHARGE ="c2_charge";
    public static  String LAST_UPLOAD_TIME ="last_upload_time";
    public static  String DEVICE_VOLTAGE ="device_voltage";
    public static  String DISPLAY_DEVICE_VOLTAGE ="display_device_voltage";
    public static  String LAST_UP_LOAD_TIME_DATA ="last_up_load_time_data";
    public static  String ACCIDENTAL_WITHDRAWAL ="accidental_withdrawal";



    public CacheHelper() {
        // Every instance wraps the same default store, so separate CacheHelper objects read and
        // write the same values.
        mmkv = MMKV.defaultMMKV();
    }


    public void clear() {
        // Wipes every key in the default MMKV store, including values written outside this class
        // through that store.
        mmkv.clearAll();
    }

    public void putTest(String test) {
        mmkv.encode(TEST, test);
    }

    public String getTEST() {
        return mmkv.decodeString(TEST);
    }

    /**
     * Returns 1 when nothing is stored; putFlag, putFlagLong, putDeviceVoltage and their getters
     * all use the same raw MAC as key.
     */
    public int getFlag(String mac){
        return mmkv.decodeInt(mac, 1);
    }

    public void putFlag(String mac,int flag){
        mmkv.encode(mac,flag);
    }
    public Long getFlagLong(String mac){
        return mmkv.decodeLong(mac, 0);
    }

    public void putFlagLong(String mac,Long flag){
        mmkv.encode(mac,flag);
    }

    public void putDeviceVoltage(String mac,String  voltage){
        mmkv.encode(mac,voltage);
    }
    public String  getDeviceVoltage(String mac){
        // An unset MAC reads as the empty string.
        return mmkv.decodeString(mac, "");
    }

    public Long getC1UpDataLocationTime(){
        return mmkv.decodeLong(C1_UPDATA_LOCATION_TIME, 0);
    }
    public void putC1UpDataLocationTime(Long time){
        mmkv.encode(C1_UPDATA_LOCATION_TIME,time);
    }
    public String getC2Charge(String mac){
        // The key is the prefix joined to the MAC, so "AA:BB" reads "c2_chargeAA:BB", and an unset
        // value reads as "0".
        return mmkv.decodeString(C2_CHARGE + mac, "0");
    }
    public void putC2Charge(String mac,String value){
        mmkv.encode(C2_CHARGE + mac,value);
    }

    public Long getLastUploadTime(){
        return mmkv.decodeLong(LAST_UPLOAD_TIME, 0);
    }
    public void  putLastUpLoadTime(Long time){
        mmkv.encode(LAST_UPLOAD_TIME,time);
    }
    public void  putLastUpLoadTimeData(UpLoadDataBean bean){
        Gson gson=new Gson();
        // The bean is stored as its Gson JSON text under one fixed key, replacing any earlier
        // upload data.
        mmkv.encode(LAST_UP_LOAD_TIME_DATA,gson.toJson(bean));
    }

    public UpLoadDataBean  getLastUpLoadTimeData(){
        // Nothing stored reads as the empty string, which gives null.
        if(mmkv.decodeString(LAST_UP_LOAD_TIME_DATA, "").equals("")){
            return  null;
        }
        try {
            Gson gson=new Gson();
            UpLoadDataBean event= gson.fromJson(mmkv.decodeString(LAST_UP_LOAD_TIME_DATA, ""), UpLoadDataBean.class);
        } catch (Throwable throwable) {
        }
        return  null;
    }
    public void  putAccidentalWithdrawal(Boolean  value){
        mmkv.encode(ACCIDENTAL_WITHDRAWAL,value);
    }

	public Boolean  getAccidentalWithdrawal(){
        // A missing key reads as false.
        return  mmkv.decodeBool(ACCIDENTAL_WITHDRAWAL);
    }

}
