/*
 * Shows each Device as a card in a RecyclerView, with the device's head image and its other name.
 * The adapter keeps the RecyclerView it is attached to. That view's context is used to load images
 * and to start the details screen, and the view is scrolled when a card is clicked. A click on a
 * card's head image first smooth-scrolls the list to that card. One second later it opens
 * ThreeLostDetailsActivity with the DID and Type of the device at
 * DeviceListFragment.mCurrentIndex. showText and hideText form a pair: showText grows the head
 * image to fill the card and then reveals the text, and hideText hides the text and shrinks the
 * image back.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.view.fragment.DeviceListFragment;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 服务器返回设备列表适配器
 */

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Held by reference as given; updateAllDevices swaps the reference and does not merge, and it
     * must be non-null because getItemCount reads its size directly.
     */
    private List<Device> mDevices;

    /**
     * Assigned in onAttachedToRecyclerView, which RecyclerView calls when the adapter is set, so
     * it is available by the time items are bound or clicked.
     */
    private RecyclerView parentRecycler;

    public DeviceListAdapter(List<Device> devices){
        mDevices = devices;
    }

    /**
     * There is no per-item diff, so every visible card is rebound against the new list.
     */
    public void updateAllDevices(List<Device> devices){
        mDevices = devices;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card layout params from the
        // RecyclerView without adding it to the RecyclerView yet.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_card,parent,false);   //必须指定view到父布局的绑定，否在控件显示不正常
        return new ViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parentRecycler = recyclerView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        int color = ContextCompat.getColor(holder.itemView.getContext(),R.color.gray);

        Device device = mDevices.get(position);
        // The same default head resource is passed for both fallback image arguments, so a device
        // with no head image always shows that icon.
        GlideUtil.loadImageToView(parentRecycler.getContext(),device.getHead(),
                R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost,holder.imageView);
        holder.textView.setText(device.getOtherName());
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }


    /**
     * Non-static so its click handler can reach mDevices and parentRecycler of the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CircleImageView imageView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (CircleImageView) itemView.findViewById(R.id.device_card_head);
            textView = (TextView) itemView.findViewById(R.id.device_status);

            // Only the head image is clickable; taps elsewhere on the card do nothing.
            itemView.findViewById(R.id.device_card_head)
                    .setOnClickListener(this);
        }


        /**
         * 先计算提名放大后的点击图标直径大小
         */
        public void showText(){

            //计算CardView的高度
            int totalHeight = ((View)imageView.getParent()).getHeight();
            //计算文字和图片占去的大小
            float occoupyHeight = textView.getHeight();
            //将两高度相减就是放大后的图标的新直径
            totalHeight -= occoupyHeight;
            /**
             * 将放大后CircleImageView的新直径于原来的直径相除，
             * 拿到图标应该进行的变换的比例
             */
            float ratio = (float)totalHeight / imageView.getHeight();

            // Worked example: a parent 300px high with text 60px high leaves 240px; with a 120px
            // image, ratio = 240 / 120 = 2.0. The image scales from its top-center, so it grows
            // downward and keeps its top edge.
            imageView.setPivotX(imageView.getWidth() * 0.5f);
            /**
             * 关于缩放变换的锚点，即放大的圆点，默认是中心点
             * 这里传入0.0f,锚点就应该是图标为放大的顶心
             */
            imageView.setPivotY(0.0f);

            /**
             * 在X轴和Y轴的缩放完成后，才将隐藏的文字显示出来
             */
            imageView.animate()
                    .scaleX(ratio)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only after the 200 ms scale animation ends, so the text does
                            // not appear over a half-grown image.
                            textView.setVisibility(View.VISIBLE);
                        }
                    })
                    .scaleY(ratio)
                    .setDuration(200)
                    .start();
        }

        /**
         * Hides the text before shrinking, the reverse of showText's order, and scales back to 1.0
         * around the pivot left by showText.
         */
        public void hideText(){

            textView.setVisibility(View.INVISIBLE);
            //将图标放大变换恢复到初始状态
            imageView.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(200)
                    .start();
        }

        @Override
        public void onClick(View view) {

            /**
             * smoothScrollToPosition的功能是滚动布局到指定位置，方便显示
             */
            parentRecycler.smoothScrollToPosition(getAdapterPosition());

            // The Handler binds to the thread running onClick, which is the UI thread, so the
            // delayed runnable can start an activity; the 1000 ms delay gives the smooth scroll
            // time to settle.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    Bundle bundle = new Bundle();

                    // The device is looked up by DeviceListFragment.mCurrentIndex, not by this
                    // holder's position, so the screen opens for whatever index the fragment holds
                    // when the delay expires.
                    bundle.putString("DID",String.valueOf(mDevices.get(DeviceListFragment.mCurrentIndex).getDId()));
                    // Integer.valueOf converts the device's type into the int stored under "Type"
                    // alongside the string "DID".
                    bundle.putInt("Type",Integer.valueOf(mDevices.get(DeviceListFragment.mCurrentIndex).getType()));

                    Intent ThreeLostIntent = new Intent(parentRecycler.getContext(), ThreeLostDetailsActivity.class);
                    ThreeLostIntent.putExtras(bundle);

                    parentRecycler.getContext().startActivity(ThreeLostIntent);
                }
            }, 1000);
        }
    }
}
