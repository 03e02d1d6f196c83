/*
 * Lets the user view, enter and save the partner's profile: name, birthday, account and avatar. On
 * every resume LoveModePresenter fetches the profile. A successful fetch or update fills the
 * fields and caches a Lover under the Hawk key hawk_my_lover_info, while a fetch failure with
 * error "734" clears both. Pressing OK checks the name, birthday and account, then adds the lover
 * when nothing is cached and updates it otherwise. The avatar goes from camera or gallery through
 * crop, save and upload back to the head view; OtherControlPresenter drives each step and
 * onActivityResult passes on request codes 160, 161 and 162.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.model.love.IAddLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IGetLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateLoverView;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Function：<p>相恋空间 个人资料的界面</p>
 */
public class LoveProfileActivity extends BaseActivity implements IUploadImageView
        , BottomPopupOptionUtil.OnPopupWindowItemClickListener, IAddLoverView, IGetLoverView, IUpdateLoverView {
    @BindView(R.id.love_profile_back)
    RelativeLayout mLoveProfileBack;
    @BindView(R.id.love_profile_ok)
    RelativeLayout mLoveProfileOk;
    @BindView(R.id.love_profile_head)
    CircleImageView mLoveProfileHead;
    @BindView(R.id.love_profile_sex_man)
    ImageView mLoveProfileSexMan;
    @BindView(R.id.love_profile_sex_woman)
    ImageView mLoveProfileSexWoman;
    @BindView(R.id.love_profile_name)
    EditText mLoveProfileName;
    @BindView(R.id.love_profile_birthday)
    TextView mLoveProfileBirthday;
    @BindView(R.id.love_profile_info_layout)
    LinearLayout mLoveProfileInfoLayout;
    @BindView(R.id.love_profile_username)
    EditText mLoveProfileUsername;

    private static final String TAG = "LoveProfileActivityLog";

    /**
     * Runs the avatar capture, crop, save and upload steps and reports back through the
     * IUploadImageView methods this activity implements.
     */
    private OtherControlPresenter mOtherControlUtil;
    private BottomPopupOptionUtil mPopupUtil;

    /**
     * Codes passed to changeProfileInfoLayout; any other value leaves both the sex and the
     * background unchanged.
     */
    private static final int WOMAN = 0;
    private static final int MAN = 1;

    /**
     * Holds the sex last chosen through changeProfileInfoLayout, and is "boy" until the woman icon
     * is tapped.
     */
    private String mLoverSex = "boy";//对方的性别
    /**
     * Replaced with the uploaded image URL each time uploadImageSuccess runs.
     */
    @SuppressWarnings("CanBeFinal")
    private String mLoverHead = "";//对方的头像
    /**
     * Handles adding, fetching and updating the lover profile; init registers this activity as all
     * three of its listeners.
     */
    private LoveModePresenter mLoveControl;
    private DBControlPresenter mDBControl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_mode_profile_layout);
        ButterKnife.bind(this);
        // init must run before initListener, because initListener registers on the presenter that
        // init creates.
        init();
        initListener();
    }

    @Override
    protected void onResume() {
        // The profile is fetched on every resume, not only once in onCreate, so the fields are
        // filled again after returning from the camera, gallery or crop screens.
        super.onResume();
        //查询情侣资料
        mLoveControl.getLoverProfile();
    }

    private void init() {
        mOtherControlUtil = new OtherControlPresenter(this);
        //初始化一些参数
        setupPopup();
        // Created after setupPopup; the three listener setters must be called before onResume
        // fires the first getLoverProfile, or the results would have no receiver.
        mLoveControl = new LoveModePresenter(this);
        mLoveControl.setAddLoverListener(this);
        mLoveControl.setGetLoverView(this);
        mLoveControl.setUpdateLoverListener(this);
        mDBControl = new DBControlPresenter();

    }

    private void initListener() {
        mOtherControlUtil.setUploadImageListener(this);
    }

    @OnClick({R.id.love_profile_sex_man, R.id.love_profile_sex_woman
            , R.id.love_profile_birthday, R.id.love_profile_head
            , R.id.love_profile_back, R.id.love_profile_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.love_profile_back: {
                finish();
                break;
            }
            case R.id.love_profile_ok: {
                inputNameIsLegal();
                break;
            }
            case R.id.love_profile_birthday: {
                setBirthdayIntoView();
                hideSoftInputView();//隐藏软键盘
                break;
            }
            case R.id.love_profile_head: {
                showChangePicture();
                break;
            }
            case R.id.love_profile_sex_man: {
                changeProfileInfoLayout(MAN);
                break;
            }
            case R.id.love_profile_sex_woman: {
                changeProfileInfoLayout(WOMAN);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 输入名字是否合法
     */
    private void inputNameIsLegal() {
        //判断输入的情侣名字是否合法
        String loverName = mLoveProfileName.getText().toString().replace(" ", "");

        // Spaces are stripped first, so a name made only of spaces counts as empty and gets the
        // illegal-input toast. Otherwise at most 6 characters may remain: "Tom Lee" becomes
        // "TomLee" (6) and passes, while "Tom Leeds" becomes 8 and is refused.
        if (loverName.length() == 0 || TextUtils.isEmpty(loverName)) {
            //这里是非法的输入
            ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_illegal_input));
        } else {
            //判断是否输入了超过6位数
            if (loverName.replace(getString(R.string.empty_string), "").length() > 6) {
                //这里不合法
                ToastUtil.getInstance().showToast(105, "名字不能超过6位");
            } else {
                //这里正确合法
                inputBirthDayAndUserNameIsLegal(loverName);
            }
        }
    }

    /**
     * 输入生日和账号是否合法
     *
     * @param loverName
     */
    private void inputBirthDayAndUserNameIsLegal(String loverName) {
        //判断输入的日期是否合法
        String date = mLoveProfileBirthday.getText().toString();
        // A "-" appears only after the picker has written a yyyy-MM-dd date, so the "点击设置"
        // placeholder that getLoverFail writes is rejected as no birthday chosen.
        if (date.contains("-")) {
            //这里日期合法
            //判断输入的用户名是否合法
            String userName = mLoveProfileUsername.getText().toString().replace(" ", "");
            // The account must be exactly 11 characters after spaces are removed; 10 or 12 are
            // both refused.
            if (userName.length() != 11) {
                //这里是不合法的用户名输入
                ToastUtil.getInstance().showToast(105, "未填写正确的账号信息");
            } else {
                //这里用户名输入正确
                addLover(loverName, date, userName);
            }

        } else {
            //这里日期不合法
            ToastUtil.getInstance().showToast(105, "未选择生日");
        }
    }

    /**
     * 添加情侣
     *
     * @param loverName
     * @param date
     * @param userName
     */
    private void addLover(String loverName, String date, String userName) {
        //先选择是更新还是添加
        Lover lover = Hawk.get("hawk_my_lover_info");
        // The cached Hawk lover decides between add and update. The birthday is sent as whole
        // seconds: string2Millis gives milliseconds, and dividing by 1000 before the int cast
        // turns 946684800123 into 946684800. The update call sends only the name and birthday, not
        // the account.
        if (lover == null) {
            //这里是添加
            mLoveControl.addLover(loverName
                    , (int) (TimeFormatUtil.string2Millis(date) / 1000)
                    , userName);
        } else {
            //更新
            mLoveControl.updateLoverProfile(loverName
                    , (int) (TimeFormatUtil.string2Millis(date) / 1000));
        }
    }

    /**
     * 改变主界面的情侣个人信息的背景
     */
    public void changeProfileInfoLayout(int type) {
        // Records the chosen sex and swaps the info panel background to match.
        switch (type) {
            case WOMAN: {
                mLoverSex = "girl";
                mLoveProfileInfoLayout.setBackgroundResource(R.mipmap.love_mode_profile_woman_bg);
                break;
            }
            case MAN: {
                mLoverSex = "boy";
                mLoveProfileInfoLayout.setBackgroundResource(R.mipmap.love_mode_profile_man_bg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置生日到视图
     */
    public void setBirthdayIntoView() {
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The yyyy-MM-dd text is what inputBirthDayAndUserNameIsLegal later checks for a
                // "-" and what addLover turns into seconds.
                mLoveProfileBirthday.setText(TimeFormatUtil.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        // The picker opens at the current date each time, not at the birthday already shown.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * 显示修改头像popuwindow
     */
    private void showChangePicture() {
        final String[] items = new String[]{getString(R.string.avatar_popup_photo)
                , getString(R.string.avatar_popup_grally)};

        MyDialogUtil.showBottomPopupWindow(this, items, getString(R.string.dialog_cancel)
                , new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The choice is made by comparing the tapped label with the photo string;
                        // any other item falls through to the gallery.
                        if (items[i].equals(getString(R.string.avatar_popup_photo))) {
                            //拍取照片
                            mOtherControlUtil.choseHeadImageFromCameraCapture();
                        } else {
                            //从相册中选取照片
                            mOtherControlUtil.choseHeadImageFromGallery();
                        }
                    }
                });
    }


    /**
     * 初始化popuwindow需要添加的数据
     */
    @SuppressWarnings("ConstantConditions")
    private void setupPopup() {
        // Builds the titled avatar popup, whose clicks arrive in onItemClick with the avatar tag;
        // item 0 is the camera and item 1 the gallery.
        mPopupUtil = new BottomPopupOptionUtil(this);
        //或者为进行监听回调
        mPopupUtil.setItemClickListener(this);
        //或者设置标题
        mPopupUtil.setTitle(getString(R.string.avatar_popup_title));
        //获取items
        mPopupUtil.setItemText(getResources().getStringArray(R.array.avatar_type));
        //获取点击的tag值
        mPopupUtil.setTag(getString(R.string.avatar_popup_tag));
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        MyLogger.customPrintLog(TAG, "uploadImageSuccess:" + imageUrl);
        // The default avatar shows while the image loads and also if loading fails.
        GlideUtil.loadImageToView(this
                , imageUrl
                , R.mipmap.ic_default_avatar
                , R.mipmap.ic_default_avatar
                , mLoveProfileHead);
        mLoverHead = imageUrl;
    }

    @Override
    public void uploadImageError(String error) {
        MyLogger.customPrintLog(TAG, "uploadImageError:" + error);
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {

    }

    @Override
    public void saveBitmapSuccess(String url) {
        // Receives the path of the saved cropped bitmap and starts the upload, whose result comes
        // back in uploadImageSuccess or uploadImageError.
        MyLogger.customPrintLog(TAG, "saveBitmapSuccess:" + url);
        //保存位图成功，现在需要上传图片到服务器
        mOtherControlUtil.uploadImage(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cancelled request shows the same toast and nothing
        // else happens.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            // 160 and 161 send the picked or captured photo to cropping, and the crop result then
            // returns as 162.
            switch (requestCode) {
                case 160: {//系统相册返回
                    // The gallery result carries the chosen image URI in data.getData().
                    mOtherControlUtil.cropRawPhoto(data.getData());
                    break;
                }
                case 161: {//系统拍照返回
                    if (OtherControlModel.hasSdcard()) {
                        // The captured photo is read back from temp_head_image.jpg at the root of
                        // external storage; without an SD card the crop step is skipped and only a
                        // log line is written.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
                        mOtherControlUtil.cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Logger.i("没有SDCard!");
                    }
                    break;
                }
                case 162: {//裁剪返回
                    // The crop result is applied only when an Intent came back; a null result is
                    // silently ignored.
                    if (data != null) {
                        mOtherControlUtil.setImageToHeadView(data);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(String tag, int position) {
        // Only the "avatar" tag is handled. The popup is dismissed after any position under that
        // tag, including ones that match no action.
        switch (tag) {
            case "avatar": {
                switch (position) {
                    case 0: {
                        mOtherControlUtil.choseHeadImageFromCameraCapture();
                        break;
                    }
                    case 1: {
                        mOtherControlUtil.choseHeadImageFromGallery();
                        break;
                    }
                    default:
                        break;
                }
                mPopupUtil.dismiss();
                break;
            }
            default:
                break;
        }
    }

    //添加情侣回调===========================================================================
    @Override
    public void addLoverSuccess() {
        MyLogger.customPrintLog(TAG, "addLoverSuccess");
    }

    @Override
    public void addLoverFail(String error) {
        MyLogger.customPrintLog(TAG, "addLoverFail:" + error);
    }

    //更新情侣信息回调===========================================================================
    @Override
    public void updateLoverSuccess(LoverEntity loverEntity) {
        // A successful update comes back with the server entity, which is shown and cached the
        // same way as a fetched one.
        MyLogger.customPrintLog(TAG, "updateLoverSuccess");
        //更新情侣成功
        updateLoverInfoToViewAndIntoDB(loverEntity);
    }

    @Override
    public void updateLoverFail(String error) {
        MyLogger.customPrintLog(TAG, "updateLoverFail:" + error);
    }

    //查询情侣信息回调===========================================================================
    @Override
    public void getLoverSuccess(LoverEntity lover) {
        MyLogger.customPrintLog(TAG, "getLoverSuccess:" + lover.toString());
        // A fetched profile goes through the same path as an update, so the Hawk cache follows the
        // server state on each resume.
        updateLoverInfoToViewAndIntoDB(lover);
    }

    @Override
    public void getLoverFail(int code, String error) {
        MyLogger.customPrintLog(TAG, "getLoverFail:" + error + ",code:" + code);
        // Only the error text "734" resets the screen. The cached lover is removed, so the next OK
        // press adds rather than updates, and the fields return to their placeholders. Any other
        // failure leaves everything as it is.
        if ("734".equals(error)) {
            Hawk.delete("hawk_my_lover_info");//清除数据
            mLoveProfileName.setText("");
            mLoveProfileBirthday.setText("点击设置");
            mLoveProfileUsername.setText("");
        }
    }

    //隐藏软键盘
    private void hideSoftInputView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the account field's window token to hide the keyboard before the date picker
        // appears.
        imm.hideSoftInputFromWindow(mLoveProfileUsername.getWindowToken(), 0);
    }

    //设置情侣资料到视图
    private void setLoverProfileToView(String loverName, String birthDay, String userName) {
        mLoveProfileName.setText(loverName);
        // Moves the cursor to the end of the filled text; this works only because setText has
        // already run.
        mLoveProfileName.setSelection(loverName.length());
        mLoveProfileBirthday.setText(birthDay);
        mLoveProfileUsername.setText(userName);
        mLoveProfileUsername.setSelection(userName.length());
    }

    //更新情侣信息到UI并且存入Hawk
    private void updateLoverInfoToViewAndIntoDB(LoverEntity loverEntity) {
        //设置资料到视图以及存入Hawk
        if (!TextUtils.isEmpty(loverEntity.getLover_name())) {
            //将名字等资料更新
            String birthDay = TimeFormatUtil.millis2String(Long.parseLong(loverEntity.getBirthday() + "000"));
            // The birthday arrives in seconds, and appending "000" to it before parsing gave
            // milliseconds: 946684800 becomes 946684800000, undoing the division in addLover. An
            // empty lover name skips both the view update and the cache write.
            setLoverProfileToView(loverEntity.getLover_name(), birthDay, loverEntity.getUsername());
            // This cached Lover, which keeps the birthday as int seconds, is what addLover reads
            // to choose update over add.
            Hawk.put("hawk_my_lover_info"//存入Hawk
                    , new Lover(loverEntity.getUsername()
                            , loverEntity.getNickname()
                            , loverEntity.getFigureurl()
                            , loverEntity.getGender()
                            , loverEntity.getStatus()
                            , loverEntity.getCreate_time()
                            , loverEntity.getLover_name()
                            , Integer.valueOf(loverEntity.getBirthday())));
        }
    }
}
