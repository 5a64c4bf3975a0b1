package com.torvivex.appointment.base;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment，各页面自己实现onCreateView
 */
public abstract class BaseFragment extends Fragment {
}
