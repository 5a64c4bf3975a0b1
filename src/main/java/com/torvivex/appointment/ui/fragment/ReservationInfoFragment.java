/*
 * Inflates an info layout and makes its FrameLayout focusable, so that the frame receives key
 * events. A listener on the frame logs every key event and consumes the back key's press-down
 * while the frame holds focus.
 */
package com.torvivex.appointment.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvivex.appointment.R;

public class ReservationInfoFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Returns true only for ACTION_DOWN with KEYCODE_BACK, marking that event handled. The
     * matching ACTION_UP and all other keys return false and pass on.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.d("onKey","====");
            return (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_BACK);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Inflated against container but not attached, so the container's layout params apply and
        // the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_reservation_info,container,false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl);
        //设置焦点，只有获取焦点才能获取按键事件
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setOnKeyListener(backlistener);
        return view;
    }
}
