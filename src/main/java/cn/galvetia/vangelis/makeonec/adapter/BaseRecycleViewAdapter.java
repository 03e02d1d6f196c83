/*
 * Generic RecyclerView adapter that owns its item list and inflates one layout per row. Subclasses
 * fill each row in convert. A shared click listener gets the item at the row's current adapter
 * position. Changes to the list made through addData and resetData refresh the whole list. The
 * nested ViewHolder caches child-view lookups by id.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<M> extends RecyclerView.Adapter<BaseRecycleViewAdapter.ViewHolder>
{
    @LayoutRes
    private int mLayout;
    /**
     * Owned by the adapter and handed out directly by getData, so a caller who changes that list
     * must notify the adapter.
     */
    private final List<M> data = new ArrayList<>();

    private View itemView;

    private OnItemClickListner<M> onItemClickListner;

    public void setOnItemClickListner(OnItemClickListner<M> onItemClickListner)
    {
        this.onItemClickListner = onItemClickListner;
    }


    public BaseRecycleViewAdapter(int layout)
    {
        this(new ArrayList<M>(), layout);
    }

    /**
     * Starts from an empty list, so getItemCount is 0 until data is added.
     */
    private BaseRecycleViewAdapter(List<M> data, int layout)
    {
        this.resetData(data);
        mLayout = layout;
    }

    /**
     * Does not notify the RecyclerView by itself. Callers must follow it with a notify or with
     * addData.
     */
    public void clearData()
    {
        data.clear();
    }

    public void addData(List<M> data)
    {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Wraps the single item in a one-element list and appends it to the end.
     */
    public void addData(M data)
    {
        List<M> datas = new ArrayList<>();
        datas.add(data);
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A null list clears the rows and still refreshes the view. A non-null list is copied in
     * through addData, which does the refresh.
     */
    public void resetData(List<M> datas)
    {
        clearData();
        if (datas != null)
            addData(datas);
        else

            notifyDataSetChanged();
    }

    public List<M> getData()
    {
        return data;
    }

    @NonNull
    @Override
    public BaseRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        return ViewHolder.getInstatnce(parent.getContext(), itemView, mLayout, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseRecycleViewAdapter.ViewHolder viewHolder, final int i)
    {

        convert(viewHolder, data.get(i));
        // The click reads the data at the holder's adapter position at click time, not the
        // position bound here.
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // NO_POSITION is returned once the row has been removed from the adapter, so such
                // a click is ignored instead of indexing out of range.
                int position = viewHolder.getAdapterPosition();
                if (onItemClickListner != null && position != RecyclerView.NO_POSITION)
                    onItemClickListner.onItemClick(data.get(position));

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Called on each bind with the holder and the item at that position. It should set every view
     * in the row, because rows are reused.
     */
    public abstract void convert(BaseRecycleViewAdapter.ViewHolder viewHolder, M m);


    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Maps a view id to its found child, so repeat lookups in convert skip the view-tree
         * search.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public View getItemView()
        {
            return itemView;
        }

        private ViewHolder(View itemView)
        {
            super(itemView);
            itemView.setTag(this);
        }

        /**
         * When no view is given, it inflates the layout without attaching it and builds a holder,
         * which tags the view with itself. Either way, the holder comes back from the view's tag.
         */
        public static ViewHolder getInstatnce(Context context, View itemView, int layout, ViewGroup group)
        {
            if (itemView == null)
            {
                itemView = LayoutInflater.from(context).inflate(layout, group, false);
                ViewHolder viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
            return (ViewHolder) itemView.getTag();
        }

        /**
         * The cast is unchecked, so the caller's expected type must match the real view class, or
         * a ClassCastException is thrown where the result is used.
         */
        public <V extends View> V findViewById(int id)
        {
            View view = views.get(id);
            if (view == null)
            {
                view = itemView.findViewById(id);
                views.append(id, view);
            }
            return (V) view;
        }

    }

    public interface OnItemClickListner<M>
    {
        void onItemClick(M m);
    }


}
