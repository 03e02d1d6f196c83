package cn.galvetia.vangelis.makeonec.config;

import cn.galvetia.vangelis.makeonec.enity.base.HttpResult;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.device.WifiListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.MapFriendEnity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.other.AppInitEnity;
import cn.galvetia.vangelis.makeonec.enity.other.ImgUploadEnity;
import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.SignOutEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <pre>
 *  描    述：Retrofit 网络请求接口地址
 * </pre>
 */

public interface MakeOneService {
    //--------------------------------------------其他(OTHER)--------------------------------------------
    //APP启动资源加载初始化
    @POST("/init/init?submit=1")
    Observable<HttpResult<AppInitEnity>> appInitResource(@Header("USER-AGENT") String accessToken);

    //发送短信验证码
    @FormUrlEncoded
    @POST("/msg/sendverif?submit=1")
    Observable<HttpResult> sendVerifyMsg(@Field("type") String type, @Field("username") String phone);

    //图片上传(多张图片|单张图片)
    @Multipart
    @POST("/images/upload?submit=1")
    Observable<HttpResult<ImgUploadEnity>> imgUpload(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                                     @Header("sign") String sign, @Part List<MultipartBody.Part> partList);

    //--------------------------------------------User(用户)--------------------------------------------
    //注册
    @FormUrlEncoded
    @POST("/user/register?submit=1")
    Observable<HttpResult<RegisterEnity>> register(@FieldMap Map<String, String> fieldMap);

    //登录
    @FormUrlEncoded
    @POST("/user/login?submit=1")
    Observable<HttpResult<LoginEnity>> login(@FieldMap Map<String, String> fieldMap);

    //忘记密码
    @FormUrlEncoded
    @POST("/user/forgotpassword?submit=1")
    Observable<HttpResult> forgetPassword(@FieldMap Map<String, String> fieldMap);

    //退出登录操作
    @GET("/user/signout?submit=1")
    Observable<HttpResult<SignOutEnity>> signout(@Header("token") String accessToken, @Header("timestamp") String timestamp, @Header("sign") String sign);

    //个人信息查询
    @GET("/user/get?submit=1")
    Observable<HttpResult<UserInfoEnity>> userInfo(@Header("token") String token, @Header("timestamp") String timestamp, @Header("sign") String sign);

    //修改个人信息
    @POST("/user/edit?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<UserInfoModifyEnity>> userInfoModify(@Header("token") String token, @Header("timestamp") String timestamp, @Header("sign") String sign,
                                                               @Field("figureurl") String FigureUrl, @Field("openid") String openid,
                                                               @Field("gender") String gender, @Field("nickname") String nickname,
                                                               @Field("type") String type);

    //常用位置上传
    @POST("/user/addusersposition?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> uploadUserPosition(@Header("token") String token, @Header("timestamp") String timestamp, @Header("sign") String sign,
                                              @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("address") String address, @Field("dataFlag") String dataFlag);

    //验证原手机是否可以发送短信验证码
    @FormUrlEncoded
    @POST("/user/checkoldphone?submit=1")
    Observable<HttpResult> verifyOldPhone(@Header("token") String token, @Header("timestamp") String timestamp, @Header("sign") String sign,
                                          @Field("phone") String phone, @Field("vcode") String vcode);


    //--------------------------------------------Friend(好友)--------------------------------------------
    //好友列表
    @GET("/friend/list?submit=1")
    Observable<HttpResult<List<FriendListEnity>>> friendList(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                                             @Header("sign") String sign, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    //添加好友请求列表
    @GET("/friend/addlist?submit=1")
    Observable<HttpResult<List<FriendAddRequestListEnity>>> friendAddRequestList(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                                                                 @Header("sign") String sign);

    //好友资料查询
    @GET("/friend/get?submit=1")
    Observable<HttpResult<FriendDetailsEnity>> friendDetails(@Header("token") String accesToken, @Header("timestamp") String timestamp,
                                                             @Header("sign") String sign, @Query("id") int id);

    //好友删除
    @GET("/friend/del?submit=1")
    Observable<HttpResult> friendDelete(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                        @Header("sign") String sign, @Query("id") int id);

    //地图好友列表
    @GET("/friend/listMap?submit=1")
    Observable<HttpResult<List<MapFriendEnity>>> friendListMap(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                                               @Header("sign") String sign, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    //好友添加
    @POST("/friend/add?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<FriendAddEnity>> friendAdd(@Header("token") String token, @Header("timestamp") String timestamp,
                                                     @Header("sign") String sign, @Field("phone") String phone);

    //好友添加请求回复
    @POST("/friend/pass?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<FriendIsPassEnity>> friendRequestResponse(@Header("token") String token, @Header("timestamp") String timestamp,
                                                                    @Header("sign") String sign, @Field("record_id") String recordId, @Field("id") String id,
                                                                    @Field("status") String status);

    //好友备注修改
    @POST("/friend/edit?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> friendRemarkModify(@Header("token") String token, @Header("timestamp") String timestamp, @Header("sign") String sign,
                                              @Field("id") int id, @Field("remarks") String remarks);

    //--------------------------------------------Device(设备)--------------------------------------------
    //设备列表
    @POST("/equipment/list?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<List<BindDeviceEnity>>> deviceList(@Header("token") String token, @Header("timestamp") String timestamp,
                                                             @Header("sign") String sign, @Header("app-type") String app_type,
                                                             @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    //设备删除
    @GET("/equipment/del?submit=1")
    Observable<HttpResult> deviceDelete(@Header("token") String token, @Header("timestamp") String timestamp,
                                        @Header("sign") String sign, @Header("app-type") String app_type, @Query("id") String id);

    //设备解绑 绑定
    @POST("/equipment/doublebinding?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> doubleBound(@Header("token") String token, @Header("timestamp") String timestamp,
                                       @Header("sign") String sign, @Header("app-type") String app_type,
                                       @Field("id") String id, @Field("status") String status);

    //设备添加
    @POST("/equipment/add?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<DeviceBoundEnity>> deviceBound(@Header("token") String token, @Header("timestamp") String timestamp,
                                                         @Header("sign") String sign, @Header("app-type") String app_type,
                                                         @Field("mac") String mac, @Field("another_name") String anotherName,
                                                         @Field("type") String type, @Field("cid") String cid, @Field("head_img") String head_img);

    //设备位置上传
    @POST("/equipment/position?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> devicePositionSubmit(@Header("token") String token, @Header("timestamp") String timestamp,
                                                @Header("sign") String sign, @Header("app-type") String app_type,
                                                @Field("mac") String mac, @Field("longitude") String longitude,
                                                @Field("latitude") String latitude, @Field("address") String address,
                                                @Field("dataFlag") String dataFlag, @Field("id") String id);

    //设备详情
    @GET("/equipment/get?submit=1")
    Observable<HttpResult<DeviceDetailsEnity>> deviceDetails(@Header("token") String token, @Header("timestamp") String timestamp,
                                                             @Header("sign") String sign, @Header("app-type") String app_type, @Query("id") String id);


    //设备信息更改
    @POST("/equipment/edit?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<DeviceDetailsEnity>> deviceInfoModify(@Header("token") String token, @Header("timestamp") String timestamp,
                                                                @Header("sign") String sign, @Header("app-type") String app_type,
                                                                @Field("id") String id, @Field("another_name") String anotherName,
                                                                @Field("head_img") String headImg, @Field("type") String type);

    //获取固件主要用于OTA升级
    @GET("/ota/checkupdate?submit=1")
    Observable<HttpResult<OtaCheckUpdateEnity>> otaCheckUpdate();

    //设备OTA升级使用文件Download
    @GET
    Call<ResponseBody> otaDownload(@Url String url);

    //控制设备端开启或关闭Wifi
    @FormUrlEncoded
    @POST("/set/wifi?submit=1")
    Observable<HttpResult<WifiListEnity>> controlWifi(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                                      @Header("sign") String sign, @Header("app-type") String app_type,
                                                      @Query("type") String type, @Field("wifi") String wifi, @Field("status") String status);

    /**
     * 设置静默模式
     */
    @FormUrlEncoded
    @POST("/set/dormant?submit=1&type=switch")
    Observable<HttpResult> dormant(@Header("token") String accessToken, @Header("timestamp") String timestamp,
                                   @Header("sign") String sign, @Header("app-type") String app_type,
                                   @Query("type") String dependStatus, @Field("dormant") String dormant, @Field("status") String status);

    //--------------------------------------------MyPosition(我的位置)--------------------------------------------
    @FormUrlEncoded
    @POST("/set/postionswitch?submit=1")
    Observable<HttpResult> myPositionSwitch(@Header("token") String token, @Header("timestamp") String timestamp,
                                            @Header("sign") String sign, @Header("app-type") String app_type, @Field("status") String status);

    //--------------------------------------------Version(版本)--------------------------------------------
    @POST("/app/checkupdate?submit=1")
    Observable<HttpResult<VersionUpdateEnity>> versionUpdate();

    //--------------------------------------------Anniversary(纪念日)--------------------------------------------
    //新增纪念日
    @POST("/anniversary?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<AnniversaryEntity>> addAnniversary(@Header("token") String accessToken,
                                                             @Header("timestamp") String timestamp,
                                                             @Header("sign") String sign,
                                                             @Header("app-type") String app_type,
                                                             @Field("title") String title,
                                                             @Field("remarks") String remarks,
                                                             @Field("remind_time") int remind_time);

    //查询某一纪念日
    @GET("/anniversary")
    Observable<HttpResult<AnniversaryEntity>> getAnniversaryByID(@Header("token") String token,
                                                                 @Header("timestamp") String timestamp,
                                                                 @Header("sign") String sign,
                                                                 @Header("app-type") String app_type,
                                                                 @QueryMap Map<String, Integer> options);

    //修改某一纪念日
    @PUT("/anniversary")
    @FormUrlEncoded
    Observable<HttpResult<AnniversaryEntity>> updateAnniversary(@Header("token") String accessToken,
                                                                @Header("timestamp") String timestamp,
                                                                @Header("sign") String sign,
                                                                @Header("app-type") String app_type,
                                                                @QueryMap Map<String, Integer> options,
                                                                @Field("title") String title,
                                                                @Field("remarks") String remarks,
                                                                @Field("remind_time") int remind_time);

    //删除某一纪念日
    @DELETE("/anniversary")
    Observable<HttpResult<List<AnniversaryEntity>>> deleteAnniversaryByID(@Header("token") String token,
                                                                          @Header("timestamp") String timestamp,
                                                                          @Header("sign") String sign,
                                                                          @Header("app-type") String app_type,
                                                                          @QueryMap Map<String, Integer> options);

    //查询所有纪念日
    @GET("/anniversary")
    Observable<HttpResult<List<AnniversaryEntity>>> getAllAnniversary(@Header("token") String token,
                                                                      @Header("timestamp") String timestamp,
                                                                      @Header("sign") String sign,
                                                                      @Header("app-type") String app_type,
                                                                      @QueryMap Map<String, Integer> options);

    //--------------------------------------------Lover(情侣模式)--------------------------------------------
    //获取情侣资料
    @GET("/lover?submit=1")
    Observable<HttpResult<LoverEntity>> getLoverProfile(@Header("token") String token,
                                                        @Header("timestamp") String timestamp,
                                                        @Header("sign") String sign,
                                                        @Header("app-type") String app_type);

    //更改情侣资料
    @PUT("/lover?submit=1")
    @FormUrlEncoded
    Observable<HttpResult<LoverEntity>> updateLover(@Header("token") String accessToken,
                                                    @Header("timestamp") String timestamp,
                                                    @Header("sign") String sign,
                                                    @Header("app-type") String app_type,
                                                    @Field("lover_name") String lover_name,
                                                    @Field("birthday") int birthday);

    //请求想他
    @POST("/miss?submit=1")
    Observable<HttpResult> sendMissToLover(@Header("token") String token,
                                           @Header("timestamp") String timestamp,
                                           @Header("sign") String sign,
                                           @Header("app-type") String app_type);

    //同意情侣好友请求
    @POST("/friend/lovebind?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> loveBound(@Header("token") String token,
                                     @Header("timestamp") String timestamp,
                                     @Header("sign") String sign,
                                     @Field("id") int id);

    //我的情侣定位
    @POST("/friend/love?submit=1")
    Observable<HttpResult> loveOSPF(@Header("token") String token,
                                    @Header("timestamp") String timestamp,
                                    @Header("sign") String sign);

    //创建情侣关系
    @POST("/lover?submit=1")
    @FormUrlEncoded
    Observable<HttpResult> addLover(@Header("token") String accessToken,
                                    @Header("timestamp") String timestamp,
                                    @Header("sign") String sign,
                                    @Header("app-type") String app_type,
                                    @Field("lover_name") String lover_name,
                                    @Field("birthday") int birthday,
                                    @Field("lover_phone") String lover_phone);

    //删除情侣关系
    @DELETE("/lover")
    Observable<HttpResult> deleteLover(@Header("token") String accessToken,
                                       @Header("timestamp") String timestamp,
                                       @Header("sign") String sign,
                                       @Header("app-type") String app_type,
                                       @Query("submit") int submit);

    //同意成为情侣
    @POST("/lover")
    @FormUrlEncoded
    Observable<HttpResult<LoverEntity>> acceptLoverRequest(@Header("token") String accessToken,
                                                           @Header("timestamp") String timestamp,
                                                           @Header("sign") String sign,
                                                           @Header("app-type") String app_type,
                                                           @QueryMap Map<String, Integer> options,
                                                           @Field("lover_name") String lover_name,
                                                           @Field("birthday") int birthday);
}
