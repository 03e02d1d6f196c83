/*
 * Dialog fragment that shows a minute count passed in at creation. newInstance stores the minute
 * and a theme value in the argument bundle. onViewCreated reads them back to fill the message text
 * and to build the confirm button's background through ShapeUtils.genShape. Tapping confirm
 * dismisses the dialog.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.util.ShapeUtils;

import java.util.Locale;

/**
 * 显示下一次上传剩余分钟数的弹窗
 */
public class NextUpTimeDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "NextUpTimeDialogFragment";

    private static final String THEME = "theme";
    private static final String MINUTE = "minute";

    /**
     * Applies a fixed no-title style; the framework may recreate the fragment through this
     * constructor, so the values travel in the arguments rather than in fields.
     */
    public NextUpTimeDialogFragment() {
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    public static NextUpTimeDialogFragment newInstance(
                                                 int minute, int theme) {
        final Bundle args = new Bundle();
        args.putInt(THEME, theme);
        args.putInt(MINUTE, minute);
        NextUpTimeDialogFragment fragment = new NextUpTimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_next_up_time, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        // The arguments must come from newInstance; otherwise getArguments() is null and this line
        // throws.
        btn_confirm.setBackground(ShapeUtils.genShape(getArguments().getInt(THEME)));
        btn_confirm.setOnClickListener(this);

        TextView tv_msg = view.findViewById(R.id.tv_msg);

        int minute =  getArguments().getInt(MINUTE);
        // Formatted with the device locale, so 5 shows as 5 in most locales but may use other
        // digits elsewhere.
        tv_msg.setText(String.format(Locale.getDefault(), "%d", minute));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException, such as from showing after the host's state is saved, is
        // swallowed and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignore){}
    }
}
