/*
 * Checks that the first child of ProvingPhoneEditText, a Button, is clickable and shows the
 * enabled drawable only while setProvingAble(true) holds. It also checks that the proving listener
 * fires both from a click and from the editor's done action.
 */
package com.dorrevik.widget.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.prilavia.yuxian.ane.AirHostExample;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvingPhoneEditTextTest {

    @Test
    public void buttonFollowsTheProvingStateAndCallsTheListener() {
        // The host supplies the activity that serves as the field's context and for resource
        // lookups.
        AirHostExample host = new AirHostExample().start();
        host.call("MEMBERCENTER");
        int disabled = host.activity.getResources().getIdentifier("dcn_proving_phone_invisible", "drawable",
                host.activity.getPackageName());
        int enabled = host.activity.getResources().getIdentifier("dcn_select_login_button_proving", "drawable",
                host.activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, so these checks stop the test before it
        // compares against a missing drawable.
        assertNotEquals(0, disabled);
        assertNotEquals(0, enabled);

        ProvingPhoneEditText field = new ProvingPhoneEditText(host.activity);
        Button button = (Button) field.getChildAt(0);
        assertFalse(button.isClickable());
        assertEquals(disabled, shadowOf(button.getBackground()).getCreatedFromResId());
        field.setProvingAble(true);
        assertTrue(button.isClickable());
        assertEquals(enabled, shadowOf(button.getBackground()).getCreatedFromResId());
        field.setProvingAble(false);
        assertFalse(button.isClickable());
        assertEquals(disabled, shadowOf(button.getBackground()).getCreatedFromResId());

        List<Object> clicks = new ArrayList<Object>();
        // Setting a listener does not make the button clickable by itself; only
        // setProvingAble(true) does.
        field.setProvingListener(v -> clicks.add(String.valueOf(v)));
        assertFalse(button.isClickable());
        field.setProvingAble(true);
        button.performClick();
        // The done action calls the same listener with a null view, so the second recorded entry
        // is the string "null" while the first comes from the button.
        field.getSdkEditText().getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, clicks.size());
        assertEquals("null", clicks.get(1));
    }
}
