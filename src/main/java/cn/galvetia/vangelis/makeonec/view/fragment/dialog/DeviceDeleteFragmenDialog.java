/*
 * Confirmation dialog that deletes a paired device. setDeviceInfo(context, mac) must be called
 * before the dialog is shown: it looks up the stored Device for that MAC, creates the presenters,
 * and registers this dialog as the delete-result callback. Tapping the progress button asks
 * DeviceControlPresenter to delete the device by its id. On success, the dialog disconnects the
 * device over Bluetooth, deletes its database row and its per-device Hawk keys, dismisses itself,
 * shows a toast, and notifies OnDeleteStatusListener. On failure it marks the button as errored
 * and passes the message to the listener.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.model.device.IDeleteDeviceView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.dd.CircularProgressButton;
import com.orhanobut.hawk.Hawk;

public class DeviceDeleteFragmenDialog extends DialogFragment implements IDeleteDeviceView {


    private TextView mContent;
    private TextView mTitle;
    private CircularProgressButton mProgress;
    private Context mContext;
    private TextView mCancle;

    /**
     * Created in setDeviceInfo. Nothing else in this class reads it.
     */
    private DBControlPresenter mDBCotrolUtil;
    private Device mDeviceInfo;
    private String mMac;

    private BluetoothControlPresenter mBlueControlUtil;
    private DeviceControlPresenter mDeviceControlUtil;
    private OnDeleteStatusListener mListener;

    /**
     * Receives the final outcome of the remote delete. Both callbacks call it without a null
     * check, so it must be set before the user confirms.
     */
    public interface OnDeleteStatusListener {

        /**
         * 删除成功
         */
        void deleteSuccess();

        /**
         * 删除失败
         */
        void deleteFailed(String msg);

    }

    public DeviceDeleteFragmenDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_force_delete_layout, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();

    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void setOnDeleteStatusListener(OnDeleteStatusListener listener) {
        this.mListener = listener;
    }

    private void initView(View view) {

        mContent = (TextView) view.findViewById(R.id.mTxtContent);
        mTitle = (TextView) view.findViewById(R.id.mTxtTitle);
        mProgress = view.findViewById(R.id.mBtnProgress);
        mCancle = view.findViewById(R.id.btn_cancel);

        // White stroke and background make the progress button blend into the dialog's surface.
        mProgress.setStrokeColor(Color.WHITE);
        mProgress.setBackgroundColor(Color.WHITE);


    }

    private void initListener() {
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the database id from the Device found in setDeviceInfo. The result comes
                // back asynchronously through deleteDeviceSuccess or deleteDeviceError.
                mDeviceControlUtil.deleteDevice(String.valueOf(mDeviceInfo.getDId()));
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    public void setDeviceInfo(Context context, @NonNull String mac) {
        // DaoUtils must be initialised before the device manager is asked for the MAC's row.
        DaoUtils.init(context);
        this.mContext = context;
        this.mMac = mac;
        mDBCotrolUtil = new DBControlPresenter();
        mDeviceInfo = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        mBlueControlUtil = new BluetoothControlPresenter(mContext, null);
        mDeviceControlUtil = new DeviceControlPresenter(mContext);
        /*
        监听删除状态
         */
        mDeviceControlUtil.setDeleteDeviceListener(this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including the one that deleteDevice() triggers, sets the progress
        // button back to 1.
        mProgress.setProgress(1);
    }

    /**
     * Local cleanup after the remote delete: disconnect, remove the row, and drop the ring
     * settings stored under keys that end in this MAC.
     */
    private void deleteDevice() {
        mBlueControlUtil.disconnectDeviceOnOffline(mMac);
        DaoUtils.getDeviceManagerInstance().deleteDeviceByID(mDeviceInfo.getDId());
        Hawk.delete("hawk_save_disconnect_ring_index" + mMac);
        Hawk.delete("hawk_save_find_ring_index" + mMac);
        dismiss();
        ToastUtil.getInstance().showToast(104, getString(R.string.device_detail_delete_success));
    }


    @Override
    public void deleteDeviceSuccess() {
        deleteDevice();
        // For CircularProgressButton, 100 shows the completed state and -1 shows the error state.
        mProgress.setProgress(100);
        mListener.deleteSuccess();
    }


    @Override
    public void deleteDeviceError(int code, String error) {
        mProgress.setProgress(-1);
        mListener.deleteFailed(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Bluetooth control service that was created in setDeviceInfo, so
        // setDeviceInfo must have been called before the dialog is destroyed.
        mBlueControlUtil.unBindBluetoothCotrolService();
    }
}
