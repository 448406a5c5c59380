package com.dorrevik.android.base.fragment;

import android.app.Fragment;

/**
 * Base of the platform's fragments.
 */
@SuppressWarnings("deprecation")
public class BaseFragment extends Fragment {
}
