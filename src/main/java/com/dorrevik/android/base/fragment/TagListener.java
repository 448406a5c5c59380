/*
 * Callback through which a fragment reports a tag string for a given position.
 */
package com.dorrevik.android.base.fragment;

public interface TagListener {
    void notifyTag(BaseFragment fragment, int pos, String tag);
}
