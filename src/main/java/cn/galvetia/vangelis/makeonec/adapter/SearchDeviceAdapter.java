/*
 * Lists Bluetooth LE scan results in a RecyclerView, using the fastble ScanResult type. Each row
 * shows the device name, a signal icon chosen from the RSSI, and one of five backgrounds that
 * repeat by position. Results arrive one at a time through addResult, and clearResult empties the
 * list before a new scan; both mutate the held list and redraw it. Tapping a row reports the
 * device's MAC address, from BluetoothDevice.getAddress, to OnItemClickListener.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

import com.clj.fastble.data.ScanResult;

import java.util.List;

/**
 * 设备搜索结果的RecyclerView的Adapter
 */

public class SearchDeviceAdapter extends RecyclerView.Adapter<SearchDeviceAdapter.ViewHolder> {

    /**
     * Held by reference, so addResult and clearResult also change the caller's list.
     */
    private List<ScanResult> mScanResultList;  //搜索到的设备列表

    //item的点击监听
    private OnItemClickListener mOnItemClickListener = null;

    public SearchDeviceAdapter(List<ScanResult> scanResults){
        mScanResultList = scanResults;
    }

    /**
     * 更新蓝牙搜索结果列表
     * @param scanResult 搜索到的设备
     */
    public void addResult(ScanResult scanResult){
        // Duplicates are not filtered, so a device reported twice appears as two rows.
        mScanResultList.add(scanResult);
        notifyDataSetChanged();
    }

    /**
     * 搜索前清空当前的搜索结果
     */
    public void clearResult(){
        // Clears the same list object, so any outside reference to it is emptied too.
        mScanResultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_device_item,parent,false);   //必须指定view到父布局的绑定，否在控件显示不正常
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the result by the position captured at bind time and assumes
                // setOnItemClickListener was called before any tap.
                mOnItemClickListener.itemClick(mScanResultList.get(position).getDevice().getAddress());
            }
        });
        holder.mItemName.setText(mScanResultList.get(position).getDevice().getName());
        setDeviceSignal(holder,mScanResultList.get(position).getRssi());
        setDeviceBackGround(holder,position);
    }

    /**
     * 根据item在RecyclerView中的位置，分别设置item的背景颜色
     * @param holder item的holder
     * @param position 在RecyclerView中的位置
     */
    private void setDeviceBackGround(ViewHolder holder, int position) {

        // The position mod 5 selects one of five backgrounds, e.g. position 7 gives 7 % 5 = 2,
        // which selects bg_3. RecyclerView positions are non-negative, so default is only a
        // fallback.
        switch (position % 5){

            case 0:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_1);
                break;
            case 1:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_2);
                break;
            case 2:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_3);
                break;
            case 3:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_4);
                break;
            case 4:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_5);
                break;
            default:
                holder.mItemLayout.setBackgroundResource(R.mipmap.search_device_item_bg_1);
        }
    }

    /**
     * 根据设备的RSSI值判断设备信号的强弱，并且设置相应的信号强度图标
     * @param holder item的holder
     * @param rssi 设备的RSSI值
     */
    private void setDeviceSignal(ViewHolder holder,int rssi) {

        // RSSI is usually a negative dBm value, so it is compared as a magnitude: e.g. -55 becomes
        // 55, which falls in (40, 60] and selects the three-bar icon. A value of 0 or above 80
        // falls through to the zero icon.
        int deviceSignal = Math.abs(rssi);

        if(0 < deviceSignal && deviceSignal <= 20){
            holder.mItemSignal.setImageResource(R.mipmap.search_item_signal_full);
        }else if(20 < deviceSignal && deviceSignal <= 40){
            holder.mItemSignal.setImageResource(R.mipmap.search_item_singal_four);
        }else if(40 < deviceSignal && deviceSignal <= 60){
            holder.mItemSignal.setImageResource(R.mipmap.search_item_singal_three);
        }else if(60 < deviceSignal && deviceSignal <= 80){
            holder.mItemSignal.setImageResource(R.mipmap.search_item_singal_one);
        }else {
            holder.mItemSignal.setImageResource(R.mipmap.search_item_singal_zero);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, although addResult and clearResult still need a
        // non-null list.
        return mScanResultList == null ? 0 : mScanResultList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout mItemLayout;
        ImageView mItemHead;
        TextView mItemName;
        ImageView mItemSignal;

        public ViewHolder(View itemView) {
            super(itemView);

            // Every view the row uses is looked up once, here, and kept for rebinding.
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.search_device_item_layout);
            mItemHead = (ImageView) itemView.findViewById(R.id.search_device_item_head);
            mItemName = (TextView) itemView.findViewById(R.id.search_device_item_name);
            mItemSignal = (ImageView) itemView.findViewById(R.id.search_device_item_signal);

        }
    }


    /**
     * 设备item的点击监听
     * @param listener 回调
     */
    public void setOnItemClickListener(OnItemClickListener listener){

        // Replaces any earlier listener; only one receives taps.
        mOnItemClickListener = listener;
    }

    /**
     * item的点击事件回调
     */
    public interface OnItemClickListener{
        /**
         * Receives the tapped device's Bluetooth MAC address.
         */
        void itemClick(String deviceMac);
    }
}
