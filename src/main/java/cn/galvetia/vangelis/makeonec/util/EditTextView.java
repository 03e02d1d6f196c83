/*
 * EditText that keeps the caret at the end of its text: whenever the selection collapses to one
 * point it moves to the end. Example: in "abc", tapping between a and b gives (1,1) and the caret
 * jumps to 3, while a range such as (0,2) is left alone.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextView extends AppCompatEditText {

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        if (start == end) {
            CharSequence text = getText();
            setSelection(text.length());
        }
    }

}
