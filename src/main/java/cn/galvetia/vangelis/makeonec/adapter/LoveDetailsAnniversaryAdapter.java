/*
 * Lists anniversaries in a RecyclerView, one text row per item reading the name, two spaces, then
 * the date. Add and delete change the held list in place and redraw everything, while
 * addAllAnniversary replaces the list outright. Tapping a row's text passes that Anniversary to
 * the registered ItemClickListener.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;

import java.util.List;

/**
 * 恋爱详细内容的纪念日列表适配器
 */

public class LoveDetailsAnniversaryAdapter extends RecyclerView.Adapter<LoveDetailsAnniversaryAdapter.ViewHolder> {

    private List<Anniversary> mAnniversaries;  //纪念日列表
    private ItemClickListener mItemClickListener;  //item的点击监听

    public LoveDetailsAnniversaryAdapter(List<Anniversary> anniversaries){
        mAnniversaries = anniversaries;
    }

    /**
     * 设置纪念日列表item的点击监听
     * @param listener 回调接口
     */
    public void setOnItemClickListener(ItemClickListener listener){
        mItemClickListener = listener;
    }

    /**
     * 新增纪念日
     * @param anniversary 新增的纪念日
     */
    public void addAnniversary(Anniversary anniversary){
        // Appends to the held list itself, so the list must be non-null even though getItemCount
        // tolerates null.
        mAnniversaries.add(anniversary);
        notifyDataSetChanged();
    }

    public void addAllAnniversary(List<Anniversary> anniversaries){

        // Swaps in the new list reference; the previous entries are dropped, not combined.
        mAnniversaries = anniversaries;
        notifyDataSetChanged();
    }

    /**
     * 删除纪念日
     * @param position 将要删除的纪念日在列表中的位置
     */
    public void deleteAnniversary(int position){
        // An out-of-range position throws IndexOutOfBoundsException from List.remove.
        mAnniversaries.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.anniversary_item_layout,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String name = mAnniversaries.get(position).getName();
        String date = mAnniversaries.get(position).getDate();

        // For example, a name "First date" with a date value D shows as "First date  D".
        holder.mAnniversaryContent.setText(name+"  "+date);
        holder.mAnniversaryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is captured at bind time and refreshed on each rebind after
                // notifyDataSetChanged. The listener must be set before any tap.
                mItemClickListener.itemClick(mAnniversaries.get(position));
            }
        });
    }

    /**
     * item的点击回调接口
     */
    public interface ItemClickListener{
        void itemClick(Anniversary anniversary);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null shows nothing instead of
        // failing.
        return mAnniversaries == null ? 0 : mAnniversaries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView mAnniversaryContent;

        public ViewHolder(View itemView) {
            super(itemView);

            mAnniversaryContent = (TextView) itemView.findViewById(R.id.item_anniversary_content);
        }
    }
}
