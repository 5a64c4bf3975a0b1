/*
 * Shows a two-tab message screen: a ViewPager holding CheckInHistoryFragment (page 0, unread) and
 * ReservationHistoryFragment (page 1, read). Each radio button moves the pager to its page through
 * its click listener. The back arrow finishes the activity, and the title's right-hand view is
 * hidden. The radio buttons change only when clicked; swiping the pager does not check or uncheck
 * them.
 */
package com.torvivex.appointment.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.ui.adapter.MyPagerAdapter;
import com.torvivex.appointment.ui.fragment.CheckInHistoryFragment;
import com.torvivex.appointment.ui.fragment.ReservationHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息activity
 */

public class MyNewsActivity extends AppCompatActivity  {

    private ViewPager vpMyMsg;
    private RadioButton rbUnreadMessage;
    private RadioButton rbReadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);

        TextView tvTitle= (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("消息");

        View tvTitleResign= findViewById(R.id.tv_title_resign);
        tvTitleResign.setVisibility(View.GONE);

        View ivBack= findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rbUnreadMessage = (RadioButton) findViewById(R.id.rb_unread_message);
        rbReadMessage = (RadioButton) findViewById(R.id.rb_read_message);

        // Runs before the click listeners are attached and before vpMyMsg is assigned, so it only
        // checks the unread button. Moved below the listeners, it would call setCurrentItem(0)
        // instead.
        rbUnreadMessage.performClick();
        List<Fragment> list=new ArrayList<>();
        vpMyMsg = (ViewPager) findViewById(R.id.vp_my_msg);
        list.add(new CheckInHistoryFragment());
        list.add(new ReservationHistoryFragment());
        // The list order sets the page indexes that the radio listeners use: 0 unread, 1 read.
        MyPagerAdapter adapter=new MyPagerAdapter(getSupportFragmentManager(),list);
        vpMyMsg.setAdapter(adapter);

        vpMyMsg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is already the current page when this callback runs, so the call asks
                // for the page that is showing.
                vpMyMsg.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rbUnreadMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpMyMsg.setCurrentItem(0);
            }
        });
        rbReadMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpMyMsg.setCurrentItem(1);
            }
        });

    }
}
