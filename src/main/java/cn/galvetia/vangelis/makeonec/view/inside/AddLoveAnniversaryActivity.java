/*
 * onCreate must bind the views, then build the presenters and register this activity for all four
 * server answers, and only then read the intent. That order matters because reading the intent
 * already writes to views and, in edit mode, calls both presenters. Add, update and delete each
 * wait for the server's success callback before touching the local store through
 * DBControlPresenter and finishing. A failure shows the server's message and leaves the form open;
 * a failed fetch is only logged.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;
import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.model.love.IAddAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IGetAnniversaryByIDView;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateAnniversary;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 情侣模式-添加或修改纪念日
 * Opened by LoveDetailsAnniversaryFragment: "AddIn" true adds a new anniversary, false edits (or
 * deletes) the one whose server id is "anniversary_id". Every change goes to the server through
 * LoveModePresenter and, once it answers, into the local store; the screen then closes and the
 * list reloads on its resume.
 */
public class AddLoveAnniversaryActivity extends BaseActivity implements IAddAnniversaryView,
        IGetAnniversaryByIDView, IUpdateAnniversary, IDeleteAnniversaryView {

    private static final String TAG = "AddLoveAnniversaryActivityLog";

    @BindView(R.id.add_anniversary_back)
    RelativeLayout mAddAnniversaryBack;
    @BindView(R.id.add_anniversary_top_title)
    TextView mAddAnniversaryTopTitle;
    @BindView(R.id.add_anniversary_name)
    EditText mAddAnniversaryName;
    @BindView(R.id.add_anniversary_date)
    TextView mAddAnniversaryDate;
    @BindView(R.id.add_anniversary_remarks)
    EditText mAddAnniversaryRemarks;
    @BindView(R.id.add_anniversary_ok)
    TextView mAddAnniversaryOk;
    @BindView(R.id.add_anniversary_delete)
    TextView mAddAnniversaryDelete;

    private LoveModePresenter mLoveModeControl;
    private DBControlPresenter mDBControl;

    /**
     * True when adding; it is read from the intent and decides between add and update in
     * saveAnniversary.
     */
    private boolean mAddIn;
    /**
     * Server id of the edited anniversary. It stays null in add mode, where the delete view is
     * hidden so no click can read it.
     */
    private Long mAnniversaryId;
    /**
     * The chosen day; its seconds are the remind time sent to the server.
     */
    private final Calendar mDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_love_anniversary_layout);
        ButterKnife.bind(this);
        init();
        getInfoByIntent();
    }

    private void init() {
        mDBControl = new DBControlPresenter();
        mLoveModeControl = new LoveModePresenter(this);
        mLoveModeControl.setAddAnniversaryListener(this);
        mLoveModeControl.setGetAnniversaryByIDListener(this);
        mLoveModeControl.setUpdateAnniversaryListener(this);
        mLoveModeControl.setDeleteAnniversaryListener(this);
    }

    /**
     * An edit shows the stored name and day at once, then what the server holds when it answers.
     */
    private void getInfoByIntent() {
        // A missing extra means add mode.
        mAddIn = getIntent().getBooleanExtra("AddIn", true);
        if (mAddIn) {
            mAddAnniversaryTopTitle.setText("添加纪念日");
            mAddAnniversaryDelete.setVisibility(View.GONE);
            setDateToView();
        } else {
            // A missing extra yields 0.
            mAnniversaryId = getIntent().getLongExtra("anniversary_id", 0);
            mAddAnniversaryTopTitle.setText("修改纪念日");
            mAddAnniversaryDelete.setVisibility(View.VISIBLE);
            // The local row holds a name and a day but no remarks, so the remarks box stays empty
            // until getAnniversarySuccess fills it.
            Anniversary anniversary = mDBControl.getAnniversary(mAnniversaryId);
            mAddAnniversaryName.setText(anniversary.getName());
            if (!TextUtils.isEmpty(anniversary.getDate())) {
                mDate.setTimeInMillis(TimeFormatUtil.string2Millis(anniversary.getDate()));
            }
            setDateToView();
            // The presenter takes an int id, so the stored Long is narrowed.
            mLoveModeControl.getAnniversaryByID(mAnniversaryId.intValue());
        }
    }

    @OnClick({R.id.add_anniversary_back, R.id.add_anniversary_date, R.id.add_anniversary_ok,
            R.id.add_anniversary_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_anniversary_back:
                finish();
                break;
            case R.id.add_anniversary_date:
                showDatePicker();
                break;
            case R.id.add_anniversary_ok:
                saveAnniversary();
                break;
            // Reachable only in edit mode: the delete view is GONE when adding, and mAnniversaryId
            // is set only when editing.
            case R.id.add_anniversary_delete:
                mLoveModeControl.deleteAnniversaryByID(mAnniversaryId.intValue());
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on mDate and shows only the year, month and day columns. A pick
        // replaces mDate with the chosen Date and refreshes the date text.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mDate.setTime(date);
                setDateToView();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        pvTime.setDate(mDate);
        pvTime.show();
    }

    private void setDateToView() {
        mAddAnniversaryDate.setText(TimeFormatUtil.millis2String(mDate.getTimeInMillis()));
    }

    /**
     * A name is needed; the remarks may stay empty.
     */
    private void saveAnniversary() {
        String name = mAddAnniversaryName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showToast(105, "请输入纪念日名称");
            return;
        }
        String remarks = mAddAnniversaryRemarks.getText().toString();
        // Milliseconds become whole seconds; for example, 1500000000123 ms gives 1500000000.
        int remindTime = (int) (mDate.getTimeInMillis() / 1000);
        if (mAddIn) {
            mLoveModeControl.addAnniversary(name, remarks, remindTime);
        } else {
            mLoveModeControl.updateAnniversary(mAnniversaryId.intValue(), name, remarks, remindTime);
        }
    }

    /**
     * Stores the server's copy the way the list does: its id, title and remind day.
     */
    private void saveToLocal(AnniversaryEntity entity) {
        // Appending "000" to the seconds multiplies them by 1000; for example, a remind time of
        // 1500000000 becomes 1500000000000 ms before formatting.
        String time = TimeFormatUtil.millis2String(Long.valueOf(entity.getRemind_time() + "000"));
        // The same add call stores both new and updated anniversaries, keyed by the server's id.
        mDBControl.addAnniversary(new Anniversary(Long.valueOf(entity.getId()), entity.getTitle(), time));
    }

    @Override
    public void addAnniversarySuccess(AnniversaryEntity anniversaryEntity) {
        saveToLocal(anniversaryEntity);
        ToastUtil.getInstance().showToast(104, "保存成功");
        finish();
    }

    @Override
    public void addAnniversaryError(String errorMessage) {
        ToastUtil.getInstance().showToast(105, errorMessage);
    }

    @Override
    public void getAnniversarySuccess(AnniversaryEntity anniversaryEntity) {
        // Overwrites the values shown from the local row, including any text the user typed before
        // the answer arrived.
        mAddAnniversaryName.setText(anniversaryEntity.getTitle());
        mAddAnniversaryRemarks.setText(anniversaryEntity.getRemarks());
        mDate.setTimeInMillis(Long.valueOf(anniversaryEntity.getRemind_time()) * 1000);
        setDateToView();
    }

    @Override
    public void getAnniversaryFail(String errorMessage) {
        // A failed fetch is only logged, so the locally stored name and day stay on screen and can
        // still be saved.
        MyLogger.customPrintLog(TAG, "getAnniversaryFail:" + errorMessage);
    }

    @Override
    public void updateAnniversarySuccess(AnniversaryEntity anniversaryEntity) {
        saveToLocal(anniversaryEntity);
        ToastUtil.getInstance().showToast(104, "保存成功");
        finish();
    }

    @Override
    public void updateAnniversaryFail(String errorMessage) {
        ToastUtil.getInstance().showToast(105, errorMessage);
    }

    @Override
    public void deleteAnniversarySuccess() {
        // The local row is removed only after the server confirms the delete, keeping the two
        // stores in step.
        mDBControl.deleteAnniversary(mAnniversaryId);
        finish();
    }

    @Override
    public void deleteAnniversaryError(String errorMsg) {
        // The screen stays open so the user can retry the delete.
        ToastUtil.getInstance().showToast(105, errorMsg);
    }
}
