/*
 * Robolectric tests of the main screen, each starting from a signed-in state: setUp stores a crew
 * record through CrewDao and writes matching userInfo preferences with autoLogin on, then builds
 * MainActivity through its full start-up. The tests then drive the screen from outside: bottom-tab
 * clicks and direct ViewPager page changes, pull-to-refresh on the voyage centre's inner pages,
 * rebinding a VoyageAdapter row, detaching and reattaching the voyage centre fragment, the me
 * page's masked numbers, and the permission result callback. The only shared state is the main
 * field, which setUp rebuilds before every test.
 */
package com.torvivex.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.bean.ItemBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.adapter.VoyageAdapter;
import com.torvivex.appointment.ui.fragment.VoyageCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Rebuilt in setUp for every test, so no test sees tab or page changes made by another.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Called ahead of the writes below, so whatever it does to app state happens before the
        // crew record and preferences exist.
        TestApp.reset();
        Context app = RuntimeEnvironment.getApplication();
        CrewJsonBean.DataBean crew = new CrewJsonBean.DataBean();
        crew.setPerson_num("P-main");
        crew.setPerson_name("张三");
        // The me page test expects this value back with its first four digits, 1101, and last
        // four, 1234, kept around a mask.
        crew.setId_num("110101199001011234");
        crew.setCertificate_num("CY12345678");
        crew.setLgn_name("main");
        // Stored before the activity is built, so the me page test can expect the name 张三 and
        // these numbers from the cache.
        CrewDao.getInstance(app).addLoginInfo(crew);
        // commit() writes synchronously, unlike apply(), so the account, person_num and autoLogin
        // values are in place before MainActivity is created on the next line; account and
        // person_num match the crew record's lgn_name and person_num.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("account", "main")
                .putString("person_num", "P-main").putBoolean("autoLogin", true).commit();
        // setup() runs create, start, postCreate, resume and visible, so the fragments and pagers
        // exist when each test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsAndSwipesChangePageAndTabColours() {
        ViewPager pager = main.findViewById(R.id.vp_main);
        TextView tab1 = main.findViewById(R.id.tab_tv_1);
        TextView tab4 = main.findViewById(R.id.tab_tv_4);
        // Three pages serve the tabs this test uses: tab_4 leads to page 2 and tab_tv_2 belongs to
        // page 1.
        assertEquals(3, pager.getAdapter().getCount());

        main.findViewById(R.id.tab_4).performClick();
        // The colours are checked only once the pager reports page 2.
        TestApp.await(() -> pager.getCurrentItem() == 2);
        // The selected tab's text is #76C0F5 and every other tab's is #A2A2A2.
        assertEquals(Color.parseColor("#76C0F5"), tab4.getCurrentTextColor());
        assertEquals(Color.parseColor("#A2A2A2"), tab1.getCurrentTextColor());

        // Changing the page without a tab click checks that the colours follow the pager itself
        // and not only the click handler: page 1 turns tab_tv_2 blue and tab_tv_4 back to grey.
        pager.setCurrentItem(1); // as a swipe ends
        assertEquals(Color.parseColor("#76C0F5"), ((TextView) main.findViewById(R.id.tab_tv_2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#A2A2A2"), tab4.getCurrentTextColor());
    }

    @Test
    public void voyageCentreListsFillOnPullToRefresh() {
        // Opens the voyage centre, whose own ViewPager vp holds the pages looped over below.
        main.findViewById(R.id.tab_2).performClick();
        ViewPager voyages = main.findViewById(R.id.vp);
        // The bound of 3 assumes the voyage centre pager has three pages.
        for (int page = 0; page < 3; page++) {
            voyages.setCurrentItem(page);
            TestApp.await(() -> true);
            // instantiateItem is used to reach the fragment already made for this position; the
            // cast requires a fragment-based adapter.
            View shown = ((android.support.v4.app.Fragment) voyages.getAdapter().instantiateItem(voyages, page)).getView();
            RecyclerView rows = shown.findViewById(R.id.rv);
            // Each list starts empty, so a later non-zero count shows that the refresh alone
            // filled it.
            assertEquals(0, rows.getAdapter().getItemCount());
            ((BGARefreshLayout) shown.findViewById(R.id.bgaRl)).beginRefreshing();
            TestApp.await(() -> rows.getAdapter().getItemCount() > 0);
            // An item count does not mean rows are laid out: idling the main looper for a second
            // lets RecyclerView lay out and attach child views before getChildCount is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frames
            assertTrue(rows.getChildCount() > 0);
        }
    }

    /** A voyage row's holder bound for an unselected voyage, then reused for a selected one. */
    @Test
    public void reusedVoyageRowShowsTheSelectedIcon() {
        ItemBean plain = new ItemBean(), selected = new ItemBean();
        selected.setSelected(true);
        // Two items: position 0 is left unselected and position 1 is selected.
        RecyclerView.Adapter adapter = new VoyageAdapter(main, Arrays.asList(plain, selected), null);
        // A FrameLayout is passed as the parent so the row layout is inflated with layout params;
        // view type 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // The same holder is bound twice, first for the unselected item and then for the selected
        // one, as when a recycled row is reused; the icon must go from GONE to VISIBLE.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_voyage).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_voyage).getVisibility());
    }

    @Test
    public void voyagePagesReturnWithTheVoyageCentreView() {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment centre = null;
        // The last VoyageCenterFragment found wins; the test needs one to be present among the
        // activity's fragments.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof VoyageCenterFragment) centre = f;
        }
        // commitNow detaches and reattaches at once, so the fragment's view is torn down and made
        // again before the next line runs.
        fm.beginTransaction().detach(centre).commitNow();
        fm.beginTransaction().attach(centre).commitNow();
        // Looked up after reattaching, so this is the pager in the new view.
        ViewPager voyages = centre.getView().findViewById(R.id.vp);
        TestApp.await(() -> true);
        // Page 0's view must sit inside the current pager, not inside the one from before the
        // detach.
        assertSame(voyages, ((Fragment) voyages.getAdapter().instantiateItem(voyages, 0)).getView().getParent());
    }

    @Test
    public void mePageShowsCachedCrewWithMaskedNumbers() {
        // Opens the me page, which shows the crew stored in setUp.
        main.findViewById(R.id.tab_4).performClick();
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_me_name)).getText().toString());
        String id = ((TextView) main.findViewById(R.id.tv_me_id_num)).getText().toString();
        String certificate = ((TextView) main.findViewById(R.id.tv_me_certificate_num)).getText().toString();
        // Only a mask of some length is required between 1101 and 1234; the number of stars is not
        // fixed.
        assertTrue(id.contains("*") && id.startsWith("1101") && id.endsWith("1234"));
        // The certificate number is checked only for a mask and for differing from the stored
        // CY12345678.
        assertTrue(certificate.contains("*") && !certificate.equals("CY12345678"));
    }

    @Test
    public void deniedLocationSendsUserToSettings() {
        // The request MainActivity made during setup, reused so the callbacks below carry its own
        // code and permission list.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        // Clears activities started earlier, so the next check sees only what the callbacks below
        // start.
        shadowOf(main).clearNextStartedActivities();
        // Six results, one per requested permission: all granted starts no activity.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, ok, ok, ok, ok, ok});
        assertNull(shadowOf(main).getNextStartedActivity());
        // With the last two denied, the user is told to enable permissions and is sent to the
        // app's details page in Settings.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, ok, ok, ok, no, no});
        assertEquals("请到设置-权限管理中开启", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
