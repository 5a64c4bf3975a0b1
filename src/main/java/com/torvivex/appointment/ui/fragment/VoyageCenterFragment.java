/*
 * Hosts three voyage list pages in a ViewPager and keeps three radio buttons in step with it. The
 * pages are created once in onCreate, in the order in-progress, finished and not-started, and the
 * pager shows them through the child fragment manager. Clicking a button moves the pager to that
 * button's page, and swiping to a page clicks that page's button. Each resume clicks the first
 * button, which returns the pager to page 0. The view also sets the title text and hides the back
 * and tv_title_resign views.
 */
package com.torvivex.appointment.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseFragment;
import com.torvivex.appointment.ui.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoyageCenterFragment extends BaseFragment implements View.OnClickListener{

    private RadioButton rbProcessing;
    private RadioButton rbFinished;
    private RadioButton rbNoStart;

    private ViewPager vp;
    private CheckInHistoryFragment cf;
    private ReservationHistoryFragment rf;
    /**
     * The order here fixes the page indexes: 0 in-progress, 1 finished and 2 not-started. The
     * switches in onPageSelected and onClick use these same indexes.
     */
    private List<Fragment> list = new ArrayList<>();

    private TextView tvTitleName;
    private LinearLayout lyCheckIn;
    private LinearLayout lyReservation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate, which runs once per fragment instance, so a rebuilt view gets the same
        // three pages and not three more.
        initFragment();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has set rbProcessing, so the pager shows page 0
        // each time the fragment comes back.
        rbProcessing.performClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.message_center_fragment, null);
        rbProcessing = (RadioButton) view.findViewById(R.id.rb_processing);
        rbFinished = (RadioButton) view.findViewById(R.id.rb_finished);
        rbNoStart = (RadioButton) view.findViewById(R.id.rb_nostart);


        vp = (ViewPager) view.findViewById(R.id.vp);
        // The child fragment manager makes the three pages children of this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(),list);
        vp.setAdapter(adapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page is already current here. The performClick below runs onClick, which
                // requests that same index again, so the radio button gets checked without moving
                // the pager.
                vp.setCurrentItem(position);
                // Example: a swipe to index 1 clicks rbFinished, which checks that button and
                // calls setCurrentItem(1). Indexes other than 0 to 2 change nothing.
                switch (position){
                    case 0:
                        rbProcessing.performClick();
                        break;
                    case 1:
                        rbFinished.performClick();
                        break;
                    case 2:
                        rbNoStart.performClick();
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        view.findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title_resign).setVisibility(View.GONE);

        tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText("签到记录");

        rbProcessing.setOnClickListener(this);
        rbFinished.setOnClickListener(this);
        rbNoStart.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its page index in list. Clicks from other views are ignored.
        switch (v.getId()){
            case R.id.rb_processing:
                vp.setCurrentItem(0);
                break;
            case R.id.rb_finished:
                vp.setCurrentItem(1);
                break;
            case R.id.rb_nostart:
                vp.setCurrentItem(2);
                break;

            default:
                break;

        }
    }

    private void initFragment(){
        list.add(new ProcessingFragment());
        list.add(new FinishedFragment());
        list.add(new NoStartFragment());

    }

}
