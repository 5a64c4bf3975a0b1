/*
 * Hosts the check-in and track screens in the fy_check_in_main container and switches between them
 * with two tab views. Both screens are added once and then shown or hidden, not replaced, so each
 * keeps its state across tab switches. `currentIndex` and `currentFragment` record the visible
 * tab, which the next switch hides and restyles. setContext has to be called before onCreate,
 * because initFragment hands those values to the check-in screen at that point.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseFragment;
import com.torvivex.appointment.ui.view.TabView;

public class CheckInMainFragment extends BaseFragment {
    private Context mContext;
    private AppCompatActivity activity;
    private View view = null;

    private CheckInFragment checkInFragment;
    private TrackFragment trackFragment;
    private WaitCommitFragment waitCommitFragment;

    /**
     * Indexed like `tabViews`: 0 is check-in and 1 is track.
     */
    private Fragment[] fragments = new Fragment[2];

    private int currentIndex;
    private Fragment currentFragment;

    private TabView tv;
    private TabView tv1;
    private TabView tv3;


    private TabView[] tabViews = new TabView[2];

    /**
     * The values are copied to the check-in screen only in initFragment during onCreate, so
     * calling this later does not reach that screen.
     */
    public void setContext(Context context, AppCompatActivity activity) {
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CheckInMainFragment", "onDestroy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater);
    }


    private View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.checkin_main_fragment, null);

        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        ImageView ivTitleBack = (ImageView) view.findViewById(R.id.iv_title_back);
        TextView tvTitleResign = (TextView) view.findViewById(R.id.tv_title_resign);

        tvTitleName.setText("签到");
        ivTitleBack.setVisibility(View.GONE);
        tvTitleResign.setVisibility(View.GONE);
        tabViews[0] = (TabView) view.findViewById(R.id.tv_check_in);
        tabViews[1] = (TabView) view.findViewById(R.id.tv_track);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click that is not on the first tab selects tab 1.
                tabFragment(v == tabViews[0] ? 0 : 1);
            }
        };
        tabViews[0].setOnClickListener(tabClick);
        tabViews[1].setOnClickListener(tabClick);

        return view;

    }


    private void initFragment() {
        // After rotation or process restore the manager brings back the two added below: use those.
        Fragment restored = getFragmentManager().findFragmentByTag("checkIn");
        checkInFragment = restored != null ? (CheckInFragment) restored : new CheckInFragment();
        checkInFragment.setContext(mContext, activity);
        fragments[0] = checkInFragment;
        // When the check-in screen was restored, the track screen is looked up by its tag as well,
        // on the basis that both were added together.
        trackFragment = restored != null ? (TrackFragment) getFragmentManager().findFragmentByTag("track") : new TrackFragment();
        // Exposes the track screen through a global for other code.
        AppGlobals.trackFragment = trackFragment;
        fragments[1] = trackFragment;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding again after a restore would put a second copy under the same tag.
        if (restored == null) {
            ft.add(R.id.fy_check_in_main, checkInFragment, "checkIn");
            ft.add(R.id.fy_check_in_main, trackFragment, "track");
        }
        // Every creation, including a restore, starts on the check-in tab whatever tab was visible
        // before.
        ft.show(checkInFragment);
        ft.hide(trackFragment);
        currentFragment = checkInFragment;
        currentIndex = 0;
        ft.commit();
    }

    /**
     * Delegates to the check-in screen, which exists only after onCreate has run.
     */
    public LocationClient getClient() {
        return checkInFragment.getClient();
    }


    /**
     * Hides the visible screen, shows the screen at `index`, resets the old tab to the normal
     * colour and icon and marks the new tab as pressed. For example, going from tab 0 to 1 hides
     * check-in, shows track, sets tab 0 to tab_n/check_in_n and tab 1 to tab_p/track_p, and leaves
     * currentIndex at 1. Tapping the current tab hides and re-shows the same screen, and the tab
     * ends up pressed.
     */
    private void tabFragment(int index) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(fragments[index]);

        switch (currentIndex) {
            case 0:
                tabViews[currentIndex].setTabTextColor(getResources().getColor(R.color.tab_n));
                tabViews[currentIndex].setTabDrawable(R.drawable.check_in_n);
                break;
            case 1:
                tabViews[currentIndex].setTabTextColor(getResources().getColor(R.color.tab_n));
                tabViews[currentIndex].setTabDrawable(R.drawable.track_n);
                break;
        }

        switch (index) {
            case 0:
                tabViews[index].setTabTextColor(getResources().getColor(R.color.tab_p));
                tabViews[index].setTabDrawable(R.drawable.check_in_p);
                currentIndex = index;
                break;

            case 1:
                tabViews[index].setTabTextColor(getResources().getColor(R.color.tab_p));
                tabViews[index].setTabDrawable(R.drawable.track_p);
                currentIndex = index;
                break;
        }

        currentFragment = fragments[index];
        // The hide and show are applied together when the transaction commits, after the tab
        // styling has already changed.
        transaction.commit();
    }


}
