/*
 * Shows the signed-in crew member's profile and offers logout, password change, pending
 * submissions and messages. onCreate loads the member's record from the local database by the
 * person number kept in preferences, and onCreateView, which runs after it, fills the text views
 * from that record. Logout clears the "userInfo" preferences, opens the login screen and finishes
 * the host activity. A password change that returns result 91 for request 90 leads to the same
 * login screen.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseFragment;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.ui.activity.ChangePsdActivity;
import com.torvivex.appointment.ui.activity.LoginActivity;
import com.torvivex.appointment.ui.activity.MyNewsActivity;
import com.torvivex.appointment.ui.activity.WaitCommitActivity;
import com.torvivex.appointment.ui.dialog.CommomDialog;
import com.torvivex.appointment.util.SharedPreferencesUtil;
import com.torvivex.appointment.util.StringUtil;

public class MeFragment extends BaseFragment {
    /**
     * Loaded in onCreate and read in onCreateView, so it must be set before the view is built.
     */
    private CrewJsonBean.DataBean dataBean;
    private CommomDialog dialog;
    private Button btnLoginOut;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, null);

        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        ImageView ivTitleBack = (ImageView) view.findViewById(R.id.iv_title_back);

        TextView tvMeName = (TextView) view.findViewById(R.id.tv_me_name);
        TextView tvMeIDNum = (TextView) view.findViewById(R.id.tv_me_id_num);
        TextView tvMeCertificateNum = (TextView) view.findViewById(R.id.tv_me_certificate_num);
        TextView tvTitleResign = (TextView) view.findViewById(R.id.tv_title_resign);

        tvTitleName.setText("我的");
        ivTitleBack.setVisibility(View.GONE);

        tvMeName.setText(dataBean.getPerson_name());
        String idNum = dataBean.getId_num();
        // A null or empty ID number shows "无"; any other value goes through
        // StringUtil.encryptionNum before display.
        if (idNum == null || idNum.equals("")) {
            tvMeIDNum.setText("无");
        } else {
            tvMeIDNum.setText(StringUtil.encryptionNum(idNum));
        }
        String certificateNum = dataBean.getCertificate_num();
        // Same rule as the ID number: a null or empty value shows "无", otherwise the value goes
        // through encryptionNum.
        if (certificateNum == null || certificateNum.equals("")) {
            tvMeCertificateNum.setText("无");
        } else {
            tvMeCertificateNum.setText(StringUtil.encryptionNum(certificateNum));
        }

        // The title-bar text view is reused as a logout icon: its text is cleared, it is given a
        // fixed size and the logout drawable becomes its background.
        tvTitleResign.setText("");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitleResign.getLayoutParams();
        // These are raw pixels, not density-independent units, so the icon's apparent size varies
        // with screen density.
        lp.width = 72;
        lp.height = 72;
        tvTitleResign.setLayoutParams(lp);
        tvTitleResign.setBackgroundResource(R.drawable.logout);

        tvTitleResign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the field so the listener
                // callbacks can dismiss it.
                dialog = new CommomDialog(getActivity(), R.style.dialog, "确定退出当前登录账户");
                dialog.setPositiveButton("确定");
                dialog.setOnDialogListener(new CommomDialog.OnDialogClickListener() {
                    @Override
                    public void onSureClickListener() {
                        dialog.dismiss();
                        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // clear removes every key in the "userInfo" file, and commit writes
                        // synchronously, so the values are gone before the login screen starts.
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity keeps the back button from returning to the
                        // signed-in screens.
                        getActivity().finish();
                    }

                    @Override
                    public void onCancelClickListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        RelativeLayout rlChangePsd = (RelativeLayout) view.findViewById(R.id.rl_change_psd);
        rlChangePsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePsdActivity.class);
                // Request code 90 is matched in onActivityResult below.
                startActivityForResult(intent, 90);
            }
        });

        RelativeLayout rlWaitCommit = (RelativeLayout) view.findViewById(R.id.rl_wait_commit);
        RelativeLayout rlMyMsg = (RelativeLayout) view.findViewById(R.id.rl_my_msg);

        rlWaitCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WaitCommitActivity.class));
            }
        });

        rlMyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyNewsActivity.class));
            }
        });


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取当前人员编号
        String personNumber = SharedPreferencesUtil.getPersonNum(getActivity());
        // Runs before the view exists, so the record is ready when onCreateView reads it.
        dataBean = CrewDao.getInstance(getActivity()).queryCrewInfo(personNumber);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MainFragmentStatus", "MeFragmentonViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainFragmentStatus", "MeFragmentonResume");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 91 for request 90 sends the user to the login screen and finishes the host;
        // other results are ignored.
        if (requestCode == 90 && resultCode == 91) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
