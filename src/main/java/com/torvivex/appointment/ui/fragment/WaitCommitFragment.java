package com.torvivex.appointment.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 待提交页面（待提交列表由 WaitCommitActivity 显示）
 */
public class WaitCommitFragment extends Fragment {
}
