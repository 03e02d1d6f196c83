/*
 * Presents share targets as a five-column grid in a full-width sheet anchored to the bottom of the
 * window, and reports the type code of the chosen target. The adapter starts empty, so callers
 * must call setShareType to fill it. setOnShareListeners may be called before or after that.
 * Tapping a cell dismisses the dialog and then passes that item's type to the listener. The cancel
 * text only dismisses.
 */
package cn.galvetia.vangelis.makeonec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.ShareAdapter;
import cn.galvetia.vangelis.makeonec.adapter.bean.ShareTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */

public class ShareNewDialog extends Dialog {
    private ShareAdapter adapter = null;
    private RecyclerView rv_share;
    private TextView tv_cancel;
    private Context mContext;

    public ShareNewDialog(Context context) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_new_share);
        adapter = new ShareAdapter(new ArrayList<>());
        rv_share = (RecyclerView) findViewById(R.id.rv_share);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        initListener();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.getAttributes().windowAnimations = R.style.bottom_dialog_anim;
    }


    private void initListener() {
        // Five columns match the five entries that setShareType adds, so they fit in one row.
        rv_share.setLayoutManager(new GridLayoutManager(mContext, 5));
        rv_share.setAdapter(adapter);
        tv_cancel.setOnClickListener(v -> dismiss());
        // The lambda's adapter parameter is the adapter that was clicked. Its data holds
        // ShareTypeBean items, which is what the cast below relies on.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            // Dismissal happens first, so a tap still closes the dialog when no listener has been
            // set.
            if (listener != null) {
                listener.click(((ShareTypeBean) adapter.getData().get(position)).getType());
            }
        });

    }

    private OnShareListeners listener = null;


    public void setShareType() {
        // Type codes 1 to 5 follow the list order and are the values click(int) receives, so
        // tapping the fourth cell sends 4.
        List<ShareTypeBean> temp = new ArrayList<>();
        temp.add(new ShareTypeBean(1, "微信", R.mipmap.weixin));
        temp.add(new ShareTypeBean(2, "朋友圈", R.mipmap.wechat));
        temp.add(new ShareTypeBean(3, "微信收藏", R.mipmap.wxsc));
        temp.add(new ShareTypeBean(4, "短信", R.mipmap.dx));
        temp.add(new ShareTypeBean(5, "复制链接", R.mipmap.copy_link));
        adapter.setNewData(temp);
    }

    public void setOnShareListeners(OnShareListeners listeners) {
        listener = listeners;
    }

    public interface OnShareListeners {
        void click(int type);
    }


}
