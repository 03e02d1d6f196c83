/*
 * Declares the backend's HTTP API as a Retrofit interface, so each method becomes one request once
 * a Retrofit instance builds an implementation. Most methods return an RxJava Observable that
 * emits the response body parsed into a ResponseEntity wrapper, whose type argument names the
 * payload bean; a raw ResponseEntity is used where no payload type is given. Per endpoint, the
 * annotations pick how data travels: as form fields, field maps, query parameters, query maps or
 * multipart parts. The methods share no state, and a request is sent only when the returned
 * Observable is subscribed or the returned Call is executed.
 */
package cn.galvetia.vangelis.makeonec.model;

import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.RegisterInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;
import cn.galvetia.vangelis.makeonec.entity.main.MessageUreadCountBean;
import cn.galvetia.vangelis.makeonec.entity.main.UpdateVersionBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleNavigationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceBatBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceStatusBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.ModifyDeviceBear;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.TrackQueryBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WSDBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.util.VersionManager;

import java.util.ArrayList;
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
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 接口
 */

public interface RetrofitService {

    /**
     * The submit=1 query is fixed in the path string, so it goes out on every call together with
     * any parameters added by annotations; several endpoints below use the same pattern.
     */
    @GET("/v2/user/get?submit=1")
    Observable<ResponseEntity<UserInfoEnity>> fetchUserInfo();

    /**
     * Each map entry becomes one form field. Retrofit rejects a null map, a null key or a null
     * value with an IllegalArgumentException while building the request, so callers must drop such
     * entries first; this holds for every FieldMap method below.
     */
    @FormUrlEncoded
    @POST("/v2/device/get_info_by_mac")
    Observable<ResponseEntity<DeviceInfo>> fetchDeviceInfo(@FieldMap Map<String, String> parames);

    /**
     * Adding an entry is keyed by the device mac plus an id, while the edit and delete calls below
     * address an existing entry by id alone; the add_wifi group has the same split.
     */
    @FormUrlEncoded
    @POST("/v2/device/add_disturb")
    Observable<ResponseEntity> postAddAIWifi(@Field("mac") String mac,
                                             @Field("id") String id,
                                             @Field("position_name") String position_name,
                                             @Field("position_address") String position_address,
                                             @Field("main_wifi_name") String main_wifi_name,
                                             @Field("main_wifi_mac") String main_wifi_mac,
                                             @Field("is_open") String is_open,
                                             @Field("other") String other);

    @FormUrlEncoded
    @POST("/v2/device/edit_disturb")
    Observable<ResponseEntity> postEditAIWifi(@Field("id") String id,
                                              @Field("position_name") String position_name,
                                              @Field("position_address") String position_address,
                                              @Field("main_wifi_name") String main_wifi_name,
                                              @Field("main_wifi_mac") String main_wifi_mac,
                                              @Field("is_open") String is_open,
                                              @Field("other") String other);

    @FormUrlEncoded
    @POST("/v2/device/del_disturb")
    Observable<ResponseEntity> postDeleteAIWifi(@Field("id") String id);

    /**
     * The list is filtered by both mac and id and parsed into SelectWifiBean, the same bean that
     * postSelectWifi returns for the wifi endpoints.
     */
    @FormUrlEncoded
    @POST("/v2/device/select_disturb")
    Observable<ResponseEntity<ArrayList<SelectWifiBean>>> postSelectAIWifi(@Field("mac") String mac,
                                                                           @Field("id") String id);

    /**
     * Takes the same eight string fields in the same order as postAddAIWifi but targets the wifi
     * endpoints instead of the disturb ones, so the compiler cannot tell calls to the two groups
     * apart.
     */
    @FormUrlEncoded
    @POST("/v2/device/add_wifi")
    Observable<ResponseEntity> postAddWifi(@Field("mac") String mac,
                                           @Field("id") String id,
                                           @Field("position_name") String position_name,
                                           @Field("position_address") String position_address,
                                           @Field("main_wifi_name") String main_wifi_name,
                                           @Field("main_wifi_mac") String main_wifi_mac,
                                           @Field("is_open") String is_open,
                                           @Field("other") String other);

    @FormUrlEncoded
    @POST("/v2/device/edit_wifi")
    Observable<ResponseEntity> postEditWifi(@Field("id") String id,
                                            @Field("position_name") String position_name,
                                            @Field("position_address") String position_address,
                                            @Field("main_wifi_name") String main_wifi_name,
                                            @Field("main_wifi_mac") String main_wifi_mac,
                                            @Field("is_open") String is_open,
                                            @Field("other") String other);

    @FormUrlEncoded
    @POST("/v2/device/del_wifi")
    Observable<ResponseEntity> postDeleteWifi(@Field("id") String id);

    @FormUrlEncoded
    @POST("/v2/device/select_wifi")
    Observable<ResponseEntity<ArrayList<SelectWifiBean>>> postSelectWifi(@Field("mac") String mac,
                                                                           @Field("id") String id);

    @FormUrlEncoded
    @POST("/v2/msg/sendverif?submit=1")
    Observable<ResponseEntity> sendVerifyMsg(@Field("type") String type, @Field("username") String username);

    @FormUrlEncoded
    @POST("/v2/user/edit?submit=1")
    Observable<ResponseEntity<UserInfoEnity>> modifyUserInfo(@FieldMap Map<String, String> parames);

    @FormUrlEncoded//注册账号
    @POST("/v2/user/register?submit=1")
    Observable<ResponseEntity<RegisterInfoEnity>> register(@FieldMap Map<String, String> parames);

    @FormUrlEncoded//登录
    @POST("/v2/user/login?submit=1")
    Observable<ResponseEntity<UserInfoEnity>> login(@FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("/v2/user/forgotpassword?submit=1")
    Observable<ResponseEntity> forgetPassword(@FieldMap Map<String, String> parames);

    /**
     * Sends a POST with no body or parameters of its own and expects no typed payload back.
     */
    @POST("/v2/user/signout?submit=1")
    Observable<ResponseEntity> outLogin();

    /**
     * Each part in the list is added as its own multipart part, so the caller must set each part's
     * form name and media type; the width and height values are fixed in the query string for
     * every upload.
     */
    @Multipart
    @POST("/v2/images/upload?submit=1&width=160&height=160")//上传头像图片
    Observable<ResponseEntity<UploadImageBean>> imgUpload(@Part List<MultipartBody.Part> parts);


    /**
     * Posts to the same edit endpoint and returns the same type as modifyUserInfo; the two differ
     * only in name, so which fields change depends entirely on the map the caller builds.
     */
    @FormUrlEncoded
    @POST("/v2/user/edit?submit=1")
    Observable<ResponseEntity<UserInfoEnity>> modifyUserInfoUserName(@FieldMap Map<String, String> parames);


    @FormUrlEncoded
    @POST("/v2/device/fix_position")
    Observable<ResponseEntity> uplaodMapCorrection(@FieldMap Map<String, String> parames);


    @FormUrlEncoded
    @POST("/v2/device/check_device_bind_status")
    Observable<ResponseEntity<DeviceStatusBean>> getDeviceStatus(@FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("/v2/device/user_bind_device")
    Observable<ResponseEntity<DeviceInfo>> uploadBindResultToServer(@FieldMap Map<String, String> parames);

    /**
     * The mode is read into WorkingModeBean, while setDeviceSetMode below gets a
     * GetWorkingModeBean back, so the two responses are parsed into different types.
     */
    @FormUrlEncoded
    @POST("/v2/device/get_mode")
    Observable<ResponseEntity<WorkingModeBean>> getDeviceGetModel(@FieldMap Map<String, String> parames);


    @FormUrlEncoded
    @POST("/v2/device/set_mode")
    Observable<ResponseEntity<GetWorkingModeBean>> setDeviceSetMode(@Field("mac") String mac,
                                                                    @Field("mode") String mode,
                                                                    @Field("is_connect") String is_connect);




    /**
     * getDeviceEmergencyStatus is overloaded. This one-argument form queries the battery endpoint
     * by eq_id and yields DeviceBatBean, while the two-argument form below queries device_location
     * by id and mac; the number of arguments alone picks the endpoint.
     */
    @GET("/v2/devicebat")
    Observable<ResponseEntity<DeviceBatBean>> getDeviceEmergencyStatus(@Query("eq_id") String eq_id);

    @GET("/v2/device_location")
    Observable<ResponseEntity<EmergencyLocationBean>> getDeviceEmergencyStatus(@Query("id") String id,
                                                                               @Query("mac") String mac);

    /**
     * Sends id, mac, status and is_connect as a form-encoded PUT body to the same path that the
     * two-argument getDeviceEmergencyStatus reads.
     */
    @PUT("/v2/device_location")
    @FormUrlEncoded
    Observable<ResponseEntity<EmergencyBean>> putDeviceEmergencyStatus(@Field("id") String id,
                                                                       @Field("mac") String mac,
                                                                       @Field("status") String status,
                                                                       @Field("is_connect") String is_connect);

    @FormUrlEncoded
    @POST("/v2/lostfound/del")
    Observable<ResponseEntity> deletePush(@Field("id") String id,
                                          @Field("token") String token);

    @GET
    @Streaming//下载大文件时特别需要加上这个标注，以免一次性把文件全部加载到内存中
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @GET("/v2/adv/get_list")//一般广告
    Observable<ResponseEntity<ArrayList<AdvertiseBean>>> listAdvertise(@Query("place") String place);

    /**
     * The argument named device_mac is sent under the query key id.
     */
    @GET("/v2/equipment/del?submit=1")//解绑设备
    Observable<ResponseEntity> unbindDevice(@Query("id") String device_mac);

    @FormUrlEncoded
    @POST("/v2/equipment/edit?submit=1")//修改设备信息
    Observable<ResponseEntity<ModifyDeviceBear>> modifyDeviceInfo(@FieldMap Map<String, String> parames);

    @GET("/v2/lostfound/get_index_type") //获取频道列表
    Observable<ResponseEntity<ArrayList<CircleNavigationBean>>> fetchCircleType();

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of the host root; each map entry becomes a query parameter.
     */
    @GET("v2/lostfound/get_list") //获取社区
    Observable<ResponseEntity<ArrayList<CircleBean>>> listCircle(@QueryMap Map<String, String> parames);

    /**
     * Although this call only lists messages, it is a POST, and each map entry is sent as one form
     * field.
     */
    @FormUrlEncoded
    @POST("/v2/message/list")//消息记录
    Observable<ResponseEntity<ArrayList<MessageBean>>> listMsg(@FieldMap Map<String, String> parames);

    @GET("/v2/message/delete")//删除消息记录
    Observable<ResponseEntity> deleteMessage(@Query("id") String id);

    /**
     * All three parameters are ints written as decimal query values; is_click and is_connect are
     * passed through without any check here.
     */
    @GET("/v2/location/new")//最新位置
    Observable<ResponseEntity<LatestLocationBean>> getNewLocation(@Query("eq_id") int eq_id
    ,@Query("is_click") int is_click,@Query("is_connect") int is_connect);

    /**
     * eq_id, start_time and end_time are ints written as decimal form values, and type is sent as
     * given; all four travel in the form body.
     */
    @FormUrlEncoded
    @POST("/v2/trail?")///路径轨迹记录
    Observable<ResponseEntity<TrackQueryBean>> searchTract(@Field("eq_id") int eq_id
            ,@Field("type") String type,@Field("start_time") int start_time,@Field("end_time") int end_time);

    /**
     * Posts with no body, and the result is parsed into UpdateVersionBean, which is separate from
     * the VersionManager bean that checkVersion uses.
     */
    @POST("/v2/app/checkupdate?submit=1")//版本判断
    Observable<ResponseEntity<UpdateVersionBean>> versionUpdate();

    @POST//版本检查，含下载地址（VersionManager）
    Observable<ResponseEntity<VersionManager.VersionBean>> checkVersion(@Url String url);


    @GET("/v2/device/list")//获取设备列表
    Observable<ResponseEntity<ArrayList<DeviceInfo>>> listDevice();

    @GET("/v2/device/get_default_img")
    Observable<ResponseEntity<ArrayList<DeviceDefaultPhotoGroup>>> getDefaultDeviceImg();//设备列表默认头像

    @GET("/v2/message/unreadCount")
    Observable<ResponseEntity<MessageUreadCountBean>> fetchUnreadMessageCount();//获取未读消息的条数

    @FormUrlEncoded
    @POST("/v2/device/get_next_up_time")
    Observable<ResponseEntity<NextUpTimeBean>> getNextUpTime(@Field("id") String id);//获取下次上传时间


    @FormUrlEncoded
    @POST("/v2/location/phone_up")
    Observable<ResponseEntity> uploadDeviceLocation(@FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("/v2/message/add")
    Observable<ResponseEntity> uploadDeviceLeave(@Field("code") String code, @Field("mac") String mac);

    /**
     * Fence logs are looked up by mac, while the fence list below is looked up by eq_id, so
     * callers need both keys for one device.
     */
    @GET("/v2/fencelog")
    Observable<ResponseEntity<ArrayList<FenceLogBean>>> getFenceLog(@Query("mac") String mac);

    /**
     * Fences are handled as one resource on /v2/fence: GET lists fences by eq_id, POST creates one
     * from a centre, name and radius, PUT updates one by id, and DELETE removes one by id.
     */
    @GET("/v2/fence")
    Observable<ResponseEntity<ArrayList<FenceBean>>> getElectricFence(@Query("eq_id") String eq_id);

    @FormUrlEncoded
    @POST("/v2/fence")
    Observable<ResponseEntity> postElectricFence(@Field("eq_id") String eq_id,
                                                               @Field("c_lon") String c_lon,
                                                               @Field("c_lat") String c_lat,
                                                                @Field("name") String name,
                                                                @Field("radius") String radius);

    /**
     * The fence id travels as a query parameter, while the new values go in the form-encoded body
     * of the same PUT.
     */
    @FormUrlEncoded
    @PUT("/v2/fence")
    Observable<ResponseEntity> putElectricFence(@Query("id") String id,
                                                 @Field("c_lon") String c_lon,
                                                 @Field("c_lat") String c_lat,
                                                 @Field("name") String name,
                                                 @Field("radius") String radius);

    @DELETE("/v2/fence")
    Observable<ResponseEntity> deleteElectricFence(@Query("id") String id);

    /**
     * Members follow the same pattern as fences: GET lists them by id, PUT renames the member
     * given by the query id, and DELETE removes one by id.
     */
    @GET("/v2/members")
    Observable<ResponseEntity<ArrayList<MembersBean>>> getMembers(@Query("id") String id);


    @FormUrlEncoded
    @PUT("/v2/members")
    Observable<ResponseEntity> putMembers(@Query("id") String id,
                                                       @Field("name") String name);


    @DELETE("/v2/members")
    Observable<ResponseEntity> deleteMembers(@Query("id") String id);


    /**
     * The parameter named name is sent as the is_send_sos form field.
     */
    @FormUrlEncoded
    @POST("/v2/member_set_sos")
    Observable<ResponseEntity> postMemberSetSos(@Field("id") String id,
                                                               @Field("is_send_sos") String name);

    /**
     * Sends an add request by username and device mac; postMemberToAdd answers such a request
     * through user_device_link_id and is_agree.
     */
    @FormUrlEncoded
    @POST("/v2/members/send_request_add")
    Observable<ResponseEntity> postFamily(@Field("username") String username,
                                          @Field("mac") String mac);


    @FormUrlEncoded
    @POST("/v2/members/agree_to_add")
    Observable<ResponseEntity> postMemberToAdd(@Field("user_device_link_id") String user_device_link_id,
                                                              @Field("is_agree") String is_agree);

    @FormUrlEncoded
    @POST("/v2/sos_reply")
    Observable<ResponseEntity> sosReply(@Field("eq_id") String eq_id);

    /**
     * Adding a temperature and humidity setting is keyed by the device mac, while editing below
     * addresses a setting by id. All limits and switches are sent as strings, with no range or
     * order check here.
     */
    @POST("/v2/device/add_temp_and_humidity_set")//增加温湿度
    @FormUrlEncoded
    Observable<ResponseEntity> postWSDAdd(@Field("mac") String mac,
                                                         @Field("temp_highest") String temp_highest,
                                                         @Field("temp_lowest") String temp_lowest,
                                                         @Field("temp_warn_is_open") String temp_warn_is_open,
                                                         @Field("humidity_highest") String humidity_highest,
                                                         @Field("humidity_lowest") String humidity_lowest,
                                                         @Field("humidity_warn_is_open") String humidity_warn_is_open);
    /*
    id 编号
            temp_highest 温度最高
            temp_lowest 温度最低
            temp_warn_is_open 是否开启温度报警
            humidity_highest 湿度最高
            humidity_lowest 湿度最低
            humidity_warn_is_open 是否开启湿度报警
            */
    @POST("/v2/device/edit_temp_and_humidity_set")//编辑温湿度
    @FormUrlEncoded
    Observable<ResponseEntity> postWSDEdit(@Field("id") String id,
                                                          @Field("temp_highest") String temp_highest,
                                                          @Field("temp_lowest") String temp_lowest,
                                                          @Field("temp_warn_is_open") String temp_warn_is_open,
                                                          @Field("humidity_highest") String humidity_highest,
                                                          @Field("humidity_lowest") String humidity_lowest,
                                                          @Field("humidity_warn_is_open") String humidity_warn_is_open);

    /**
     * Despite its post prefix, this is a GET without parameters that returns the settings as a
     * list of WSDBean.
     */
    @GET("/v2/device/get_temp_and_humidity_set_list")
    Observable<ResponseEntity<ArrayList<WSDBean>>> postWSDList();//获取温湿度设置列表
}
