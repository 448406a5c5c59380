/*
 * The constructor adds the back button first and the title second, so child 0 is always the
 * button; PlatformFunctionsTest clicks getChildAt(0) on that basis. The button does nothing until
 * setOnBackListener gives it a listener.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: a back button on the left and the title beside it.
 */
public class SdkDetailTitle extends LinearLayout {
    private Button mBack;
    private TextView mTitle;

    public SdkDetailTitle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        mBack = new Button(context);
        mBack.setText("返回");
        addView(mBack);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle);
    }

    /**
     * A View holds one click listener, so a second call replaces the first.
     */
    public void setOnBackListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
