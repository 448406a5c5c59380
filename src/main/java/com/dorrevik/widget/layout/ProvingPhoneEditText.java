/*
 * Row combining a text field with a right-aligned button that requests a verification code. The
 * button starts unclickable with its disabled background; setProvingAble switches clickability and
 * background together. setProvingListener attaches one handler to both the button and the field's
 * done/enter action, each gated on the button's clickable state. Calling setProvingListener before
 * or after setProvingAble gives the same result, because the listener setup restores the existing
 * clickable flag.
 */
package com.dorrevik.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

public class ProvingPhoneEditText extends RelativeLayout {
    private SdkEditText mEditText;
    private Button mProvingPhone;
    private Context mContext;

    public ProvingPhoneEditText(Context context) {
        super(context);
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);

        mProvingPhone = new Button(mContext);
        // The button's width, height and margins come from Util.getInt; the right margin copies
        // the top margin so both insets match.
        int pw = Util.getInt(mContext, 106);
        int ph = Util.getInt(mContext, 42);
        LayoutParams p = new LayoutParams(pw, ph);
        p.addRule(ALIGN_PARENT_RIGHT);
        p.topMargin = Util.getInt(mContext, 4);
        p.rightMargin = p.topMargin;
        mProvingPhone.setLayoutParams(p);
        mProvingPhone.setTextSize(Util.getTextSize(mContext, 18));
        mProvingPhone.setTextColor(Color.WHITE);
        mProvingPhone.setText("获得验证码");
        mProvingPhone.setBackgroundResource(Dorrevik.freContext.getResourceId("drawable.dcn_proving_phone_invisible"));
        // Starts disabled, matching setProvingAble(false), so neither a click nor the enter key
        // fires until it is enabled.
        mProvingPhone.setClickable(false);
        addView(mProvingPhone);

        mEditText = new SdkEditText(mContext);
        LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        l.topMargin = Util.getInt(mContext, 4);
        mEditText.setLayoutParams(l);
        mEditText.setGravity(Gravity.CENTER);
        addView(mEditText);
    }

    /**
     * Gives callers the inner field; setProvingListener sets the editor-action listener on its
     * getEditText(), so replacing that listener elsewhere disconnects the enter key.
     */
    public SdkEditText getSdkEditText() {
        return mEditText;
    }

    public void setProvingListener(final OnClickListener l) {
        boolean able = mProvingPhone.isClickable();
        mProvingPhone.setOnClickListener(l);
        // setOnClickListener makes the button clickable; keep the state that setProvingAble set
        mProvingPhone.setClickable(able);
        // The keyboard's done/enter action triggers the same handler as the button
        mEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Fires only while the button is clickable. DONE fires for any event, but IME_NULL
            // fires only with a null event or a key-down, since && groups before ||.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // a hardware enter key reports IME_NULL on key down and again on key up
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
                        && mProvingPhone.isClickable()) {
                    // The listener receives a null view on this path, so it must not rely on its
                    // argument.
                    l.onClick(null);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The clickable flag set here is the one both trigger paths check, and the background always
     * changes with it.
     */
    public void setProvingAble(boolean able) {
        mProvingPhone.setClickable(able);
        if (able) {
            mProvingPhone.setBackgroundResource(Dorrevik.freContext.getResourceId("drawable.dcn_select_login_button_proving"));
        } else {
            mProvingPhone.setBackgroundResource(Dorrevik.freContext.getResourceId("drawable.dcn_proving_phone_invisible"));
        }
    }
}
