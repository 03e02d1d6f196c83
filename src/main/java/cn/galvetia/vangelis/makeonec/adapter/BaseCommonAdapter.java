package cn.galvetia.vangelis.makeonec.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list adapter that inflates one item layout for every element of type M; the subclass fills
 * each item in convert. It starts with an empty list.
 */
public abstract class BaseCommonAdapter<M> extends BaseQuickAdapter<M, BaseViewHolder> {

    public BaseCommonAdapter(int layout) {
        super(layout, null);
    }
}
