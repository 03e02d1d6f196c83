/*
 * Dialog fragment with a single confirm button whose background color comes from an int passed to
 * newInstance. The value goes through the argument bundle, so it survives recreation.
 * onViewCreated applies it directly with setBackgroundColor, so callers must pass a color int and
 * not a resource id.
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

import cn.galvetia.vangelis.makeonec.R;

public class NoticeDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "NoticeDialogFragment";

    private static final String THEME = "theme";

    public NoticeDialogFragment() {
        // No-title window using the same dialog style as the other dialog fragments here.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    public static NoticeDialogFragment newInstance(int theme) {
        final Bundle args = new Bundle();
        args.putInt(THEME, theme);
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setBackgroundColor(getArguments().getInt(THEME));
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Showing after the state is saved throws IllegalStateException; it is ignored, so the
            // dialog is just not shown.
            super.show(manager, tag);
        } catch (IllegalStateException ignore){}
    }
}
