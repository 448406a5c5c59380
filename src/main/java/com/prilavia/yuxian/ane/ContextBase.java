package com.prilavia.yuxian.ane;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Base of the extensions' contexts; each names the tag that it logs under.
 */
public abstract class ContextBase extends FREContext {

    public abstract String getTag();

    @Override
    public void dispose() {
        // Only logs under the subclass's tag; nothing is released here.
        Log.d(getTag(), "context dispose");
    }
}
