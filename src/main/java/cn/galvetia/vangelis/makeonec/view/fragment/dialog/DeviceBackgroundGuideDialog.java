/*
 * Shows a dialog with three animated GIF images and a close button. Callers pass the three image
 * sources with setGif() and may pass a Context with setContext() before the dialog is shown.
 * onCreate falls back to the hosting activity when no Context was given and restores any saved
 * sources. Once the view exists, Glide loads each source as a GIF into its ImageView. The close
 * button simply dismisses the dialog.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.Serializable;

import cn.galvetia.vangelis.makeonec.R;

import com.bumptech.glide.Glide;

public class DeviceBackgroundGuideDialog extends DialogFragment {


    /**
     * The three image views on the left match one-to-one with mGifSource1..3 by number.
     */
    private ImageView mContextGif1;
    private ImageView mContextGif2;
    private ImageView mContextGif3;
    private ImageView mDialogDismiss;
    private Context mContext;
    /**
     * Typed as Object because Glide's load() accepts several source types. Only the values that
     * are Serializable survive a save and restore.
     */
    private Object mGifSource1;
    private Object mGifSource2;
    private Object mGifSource3;

    public DeviceBackgroundGuideDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BackGuideDialog);
        // A Context set through setContext() before onCreate is kept. It is replaced only when it
        // is missing.
        if (mContext == null) {
            mContext = getActivity();
        }
        // The keys here must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mGifSource1 = savedInstanceState.getSerializable("gif_source_1");
            mGifSource2 = savedInstanceState.getSerializable("gif_source_2");
            mGifSource3 = savedInstanceState.getSerializable("gif_source_3");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        putGifSource(outState, "gif_source_1", mGifSource1);
        putGifSource(outState, "gif_source_2", mGifSource2);
        putGifSource(outState, "gif_source_3", mGifSource3);
    }

    /**
     * Sources that are not Serializable are skipped. After the dialog is recreated, that slot
     * reads back as null, so its image view gets no GIF.
     */
    private static void putGifSource(Bundle outState, String key, Object source) {
        if (source instanceof Serializable) {
            outState.putSerializable(key, (Serializable) source);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_background_guide_layout, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first because it assigns mDialogDismiss, which initListener
        // dereferences.
        initListener();
    }

    private void initListener() {
        mDialogDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView(View view) {

        mContextGif1 = view.findViewById(R.id.intro_gif_1);
        mContextGif2 = view.findViewById(R.id.intro_gif_2);
        mContextGif3 = view.findViewById(R.id.intro_gif_3);
        mDialogDismiss = view.findViewById(R.id.intro_back_dismiss);
        // Glide.with needs a non-null context; onCreate falls back to the activity if setContext was not called.
        Glide.with(mContext).asGif().load(mGifSource1).into(mContextGif1);
        Glide.with(mContext).asGif().load(mGifSource2).into(mContextGif2);
        Glide.with(mContext).asGif().load(mGifSource3).into(mContextGif3);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * The sources must be set before the view is created, because initView reads them only once.
     * Changing them later does not reload the images.
     */
    public void setGif(Object mGifSource1, Object mGifSource2, Object mGifSource3) {
        this.mGifSource1 = mGifSource1;
        this.mGifSource2 = mGifSource2;
        this.mGifSource3 = mGifSource3;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
