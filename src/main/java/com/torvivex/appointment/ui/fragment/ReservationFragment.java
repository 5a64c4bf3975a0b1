/*
 * Shows the booking entry screen. It sets the title text, hides the back and tv_title_resign title
 * views, and wires a button that starts ReservationActivity for a result. When that activity
 * finishes with result code 42 for request 41, the hosting MainActivity is switched to tab index
 * 2. The resume and view-created overrides only add log lines.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseFragment;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.activity.ReservationActivity;

public class ReservationFragment extends BaseFragment {

    private Button btn;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainFragmentStatus","ReservationFragmentonResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MainFragmentStatus","ReservationFragmentonViewCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so no layout params from a container are applied to the root
        // view.
        View view = inflater.inflate(R.layout.reservation_fragment, null);
        btn = (Button) view.findViewById(R.id.btn_next);
        TextView textView = (TextView) view.findViewById(R.id.tv_title_name);
        textView.setText("预约");
        view.findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ReservationActivity.class);
                // 41 is the request code that onActivityResult checks, so the two values must
                // change together.
                startActivityForResult(intent,41);

            }
        });
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match. Any other result, including a cancelled activity (result code 0),
        // leaves the tab unchanged.
        if(requestCode == 41 && resultCode ==42){
            ((MainActivity)getActivity()).setTabSelection(2);
        }
    }
}
