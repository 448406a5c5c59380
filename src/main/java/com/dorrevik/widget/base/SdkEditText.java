/*
 * Wraps one EditText that fills the layout in both directions. Callers reach it only through
 * getEditText, which returns the instance made in the constructor.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A layout holding one text field.
 */
public class SdkEditText extends LinearLayout {
    private EditText mEditText;

    public SdkEditText(Context context) {
        super(context);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return mEditText;
    }
}
