/*
 * Collects a child's profile: head image, name, sex, birthday, height and weight. Pressing OK runs
 * a chain of checks in which the name check calls the birthday check, which calls the height and
 * weight check, each stopping with a toast at the first failure. Head images go through a source
 * chooser, then camera or gallery results are cropped in onActivityResult, then the saved bitmap
 * is uploaded through OtherControlPresenter. The upload's success callback shows the image and
 * keeps its URL in mLoverHead. The birthday comes from a date picker and is written into its
 * TextView as text.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 内容摘要 编辑儿童资料
 */

public class ChildProfileActivity extends BaseActivity implements IUploadImageView,
        BottomPopupOptionUtil.OnPopupWindowItemClickListener {
    private static final int WOMAN = 0;
    private static final int MAN = 1;

    @BindView(R.id.child_profile_back)
    RelativeLayout mChildProfileBack;
    @BindView(R.id.child_profile_ok)
    RelativeLayout mChildProfileOk;
    @BindView(R.id.child_profile_head)
    CircleImageView mChildProfileHead;
    @BindView(R.id.child_profile_name)
    EditText mChildProfileName;
    @BindView(R.id.child_profile_sex_woman)
    ImageView mChildProfileSexWoman;
    @BindView(R.id.child_profile_sex_man)
    ImageView mChildProfileSexMan;
    @BindView(R.id.child_profile_birthday)
    TextView mChildProfileBirthday;
    @BindView(R.id.child_profile_height)
    EditText mChildProfileHeight;
    @BindView(R.id.child_profile_weight)
    EditText mChildProfileWeight;

    /**
     * Tag-routed chooser built in setupPopup; its selections reach onItemClick.
     */
    private BottomPopupOptionUtil mPopupUtil;
    private OtherControlPresenter mOtherControlUtil;

    /**
     * URL of the last successful upload, empty until one succeeds; a failed upload leaves it
     * unchanged.
     */
    private String mLoverHead = "";
    /**
     * Holds either "boy" or "girl" as set by switchBoyAndGirl, starting as "boy".
     */
    private String mLoverSex = "boy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.child_mode_profile_layout);
        ButterKnife.bind(this);

        // init creates the presenter that initListener then registers on, so these two calls must
        // run in this order.
        init();
        initListener();
    }

    private void init() {
        mOtherControlUtil = new OtherControlPresenter(this);
        setupPopup();
    }

    private void initListener() {
        mOtherControlUtil.setUploadImageListener(this);
    }

    @OnClick({R.id.child_profile_back, R.id.child_profile_ok, R.id.child_profile_head,
            R.id.child_profile_sex_woman, R.id.child_profile_sex_man, R.id.child_profile_birthday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.child_profile_back:
                finish();
                break;
            case R.id.child_profile_ok:
                // Starts the validation chain of name, then birthday, then height and weight.
                inputNameIsLegal();
                break;
            case R.id.child_profile_head:
                showChangePicture();
                break;
            case R.id.child_profile_sex_woman:
                switchBoyAndGirl(false);
                break;
            case R.id.child_profile_sex_man:
                switchBoyAndGirl(true);
                break;
            case R.id.child_profile_birthday:
                setBirthdayIntoView();
                break;
            default:
                break;
        }
    }

    /**
     * 切换女孩和男孩
     **/
    private void switchBoyAndGirl(boolean isBoy) {
        // Updates the stored value and swaps both icons, so only one sex shows the pressed image.
        if (isBoy) {
            mLoverSex = "boy";
            mChildProfileSexMan.setImageResource(R.mipmap.child_profile_sex_man_press);
            mChildProfileSexWoman.setImageResource(R.mipmap.child_profile_sex_woman_normal);
        } else {
            mLoverSex = "girl";
            mChildProfileSexMan.setImageResource(R.mipmap.child_profile_sex_man_normal);
            mChildProfileSexWoman.setImageResource(R.mipmap.child_profile_sex_woman_press);
        }
    }

    /**
     * 检查昵称是否合法
     **/
    private void inputNameIsLegal() {
        // Only ASCII spaces are removed, e.g. "ab cd" is checked as "abcd".
        String loverName = mChildProfileName.getText().toString().replace(" ", "");

        // An empty or all-space name is rejected. After the empty_string resource text is also
        // removed, up to 6 characters pass and 7 or more fail: if that text does not occur,
        // "abcdef" passes and "abcdefg" is rejected.
        if (loverName.length() == 0 || TextUtils.isEmpty(loverName)) {
            ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_illegal_input));
        } else if (loverName.replace(getString(R.string.empty_string), "").length() > 6) {
            ToastUtil.getInstance().showToast(105, "名字不能超过6位");
        } else {
            inputBirthDayAndUserNameIsLegal(loverName);
        }
    }

    /**
     * 检查用户生日和设备名字是否有效
     **/
    private void inputBirthDayAndUserNameIsLegal(String loverName) {
        // The TextView holds a yyyy-MM-dd date only after the picker has set it, so a "-" marks
        // that a birthday was chosen.
        if (mChildProfileBirthday.getText().toString().contains("-")) {
            inputHeightAndWeightIsLegal();
        } else {
            ToastUtil.getInstance().showToast(105, "未选择生日");
        }
    }

    /**
     * 检查身高和体重是否合法
     **/
    private void inputHeightAndWeightIsLegal() {
        String height = mChildProfileHeight.getText().toString();
        String weight = mChildProfileWeight.getText().toString();

        // Both fields must be non-empty; their contents are not checked further here.
        if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            ToastUtil.getInstance().showToast(105, "未正确输入身高和体重信息");
        }
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        GlideUtil.loadImageToView(this,
                imageUrl,
                R.mipmap.icon_default_head_kids,
                R.mipmap.icon_default_head_kids,
                mChildProfileHead);

        // Stored only after the upload succeeds.
        mLoverHead = imageUrl;
    }

    @Override
    public void uploadImageError(String error) {
        // 不必处理
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {
        // 不必处理
    }

    @Override
    public void saveBitmapSuccess(String url) {
        // Unlike the binding screen, this uploads the path that the save callback reports.
        mOtherControlUtil.uploadImage(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result only shows a toast.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            switch (requestCode) {
                // 相册
                case 160:
                    // Gallery result: the picked image's URI goes to cropping.
                    mOtherControlUtil.cropRawPhoto(data.getData());
                    break;
                // 拍照
                case 161:
                    // Camera result: the capture is read from the fixed file on external storage;
                    // without an SD card the case is only logged.
                    if (OtherControlModel.hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
                        mOtherControlUtil.cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Logger.i("没有SDCard!");
                    }
                    break;
                // 裁剪
                case 162:
                    // A null crop result Intent sets no image.
                    if (data != null) {
                        mOtherControlUtil.setImageToHeadView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(String tag, int position) {
        switch (tag) {
            // Matches only the exact tag string "avatar", while setupPopup assigns the tag from
            // R.string.avatar_popup_tag.
            case "avatar":
                switch (position) {
                    case 0:
                        mOtherControlUtil.choseHeadImageFromCameraCapture();
                        break;
                    case 1:
                        mOtherControlUtil.choseHeadImageFromGallery();
                        break;
                    default:
                        break;
                }
                // The popup is dismissed after any item with this tag, even an unknown position.
                mPopupUtil.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 实例化、初始化相关弹出框
     **/
    private void setupPopup() {
        mPopupUtil = new BottomPopupOptionUtil(this);
        mPopupUtil.setItemClickListener(this);
        mPopupUtil.setTitle(getString(R.string.avatar_popup_title));
        mPopupUtil.setItemText(getResources().getStringArray(R.array.avatar_type));
        mPopupUtil.setTag(getString(R.string.avatar_popup_tag));
    }

    /**
     * 显示相关弹出框
     **/
    private void showChangePicture() {
        // The tapped item is identified by its text, so either item order works.
        String[] items = {
                getString(R.string.avatar_popup_photo),
                getString(R.string.avatar_popup_grally)
        };

        MyDialogUtil.showBottomPopupWindow(this, items,
                getString(R.string.dialog_cancel),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (items[position].equals(getString(R.string.avatar_popup_photo))) {
                            mOtherControlUtil.choseHeadImageFromCameraCapture();
                        } else {
                            mOtherControlUtil.choseHeadImageFromGallery();
                        }
                    }
                });
    }

    /**
     * 展示生日时间选择器
     **/
    public void setBirthdayIntoView() {
        // Picks a date only: the type array enables year, month and day and disables hour, minute
        // and second.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Writes the date as yyyy-MM-dd, whose "-" is what inputBirthDayAndUserNameIsLegal
                // looks for.
                mChildProfileBirthday.setText(TimeFormatUtil.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();

        // The picker opens at the current date each time, not at a previously chosen birthday.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }
}
