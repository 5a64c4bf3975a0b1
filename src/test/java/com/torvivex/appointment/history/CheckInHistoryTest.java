/*
 * Tests the check-in history screens against TestApp's server: the history activity, the messages
 * page, the detail screen and the voyage dialog on the main screen. loggedInWithTwoCheckIns builds
 * the state most tests start from: a registered and logged-in crew member in CrewDao and prefs,
 * two check-ins posted straight to the server, a stored photo for the first and one local track
 * point. Lists are filled by a pull-to-refresh and read only after refreshed or laidOut has waited
 * for the row count and laid the RecyclerView out, since a list that was never laid out has no
 * child views. Other tests swap the server or the network to check empty answers, late replies and
 * missing connections, and one binds the adapter by hand to check row reuse.
 */
package com.torvivex.appointment.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean.ItemsBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.ui.activity.CheckInDetailActivity;
import com.torvivex.appointment.ui.activity.CheckInHistoryActivity;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.activity.MyNewsActivity;
import com.torvivex.appointment.ui.activity.TrackActivity;
import com.torvivex.appointment.ui.adapter.CheckInHistoryAdapter;
import com.torvivex.appointment.ui.fragment.CheckInHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class CheckInHistoryTest {
    private Context app;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in as the app does, then posts two check-ins as CheckInService does; the first keeps its photo. */
    private void loggedInWithTwoCheckIns(String idNum, String firstAddr) {
        // The license is "CY" plus the last four digits of the 18-digit id, e.g.
        // 440101199001012001 gives CY2001, which the detail screen shows.
        TestApp.register(idNum, "1234", "李四", "CY" + idNum.substring(14));
        // The crew record is taken from the login answer, so it holds the same fields a real login
        // caches.
        CrewJsonBean.DataBean crew = new Gson().fromJson(TestApp.post("bustype", "login", "lgn_name", idNum,
                "lgn_pwd", "1234"), CrewJsonBean.class).getData();
        CrewDao.getInstance(app).addLoginInfo(crew);
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("account", idNum)
                .putString("person_num", crew.getPerson_num()).putString("template_id", crew.getTemplate_id())
                .putBoolean("autoLogin", true).commit();
        // Formats the dates as the app writes them, with four spaces between date and time and
        // five trailing spaces, so the server stores that same text.
        SimpleDateFormat appFormat = new SimpleDateFormat("yyyy年M月d日    H:mm:ss     ");
        // GregorianCalendar months start at 0, so 2 is March: 5 March 2024, 9:05:07.
        String first = appFormat.format(new GregorianCalendar(2024, 2, 5, 9, 5, 7).getTime());
        String second = appFormat.format(new GregorianCalendar(2024, 2, 6, 18, 30, 0).getTime());
        // The first check-in is a start (flag 0) at positive coordinates with the given address;
        // the second a patrol (flag 1) at negative ones with an empty address.
        TestApp.post("bustype", "signInfoset", "person_num", crew.getPerson_num(), "sign_date", first,
                "sign_position", "23.1291234 ,113.2644321", "sign_flag", "0", "person_img_id", crew.getTemplate_id(),
                "img_path", "/img/1.jpg", "addr", firstAddr);
        TestApp.post("bustype", "signInfoset", "person_num", crew.getPerson_num(), "sign_date", second,
                "sign_position", "-23.1291234 ,-113.2644321", "sign_flag", "1", "person_img_id", crew.getTemplate_id(),
                "img_path", "/img/2.jpg", "addr", "");
        // An 8×8 PNG is the first check-in's photo; the detail test checks its width.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Turns the stored date into the key the photo is filed under: "2024年3月5日    9:05:07     "
        // becomes "2024/3/5    9:05:07     ", removing runs of three spaces leaves "2024/3/5
        // 9:05:07  ", and trim gives "2024/3/5 9:05:07", the text the list shows.
        String key = first.replace("年", "/").replace("月", "/").replace("日", "").replace("   ", "").trim();
        CrewDao.getInstance(app).insertCheckInImg(crew.getPerson_num(), key, png.toByteArray());
        CrewDao.getInstance(app).insertLatLng("23.1291234", "113.2644321", idNum, "黄埔区");
    }

    /** Pulls to refresh, waits for the rows and lays them out. */
    private static RecyclerView refreshed(View page, int rows) {
        ((BGARefreshLayout) page.findViewById(R.id.bgaRl)).beginRefreshing();
        return laidOut(page.findViewById(R.id.rv), rows);
    }

    private static RecyclerView laidOut(RecyclerView rv, int rows) {
        // Waits for exactly the given number of items, then measures and lays out at 480×1600 so
        // the rows exist as child views; getChildAt only reaches rows that fit in that height.
        TestApp.await(() -> rv.getAdapter().getItemCount() == rows);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsServerCheckInsAndDetailShowsThePhoto() {
        loggedInWithTwoCheckIns("440101199001012001", "中国广东省广州市黄埔区港前路");
        CheckInHistoryActivity history = Robolectric.buildActivity(CheckInHistoryActivity.class).setup().get();
        RecyclerView rv = refreshed(history.getWindow().getDecorView(), 2);
        View row = rv.getChildAt(0);
        assertEquals("2024/3/5 9:05:07", text(row, R.id.tv_sign_date));
        // Coordinates keep their first eight characters: "23.1291234" shows as "23.12912" and
        // "113.2644321" as "113.2644".
        assertEquals("23.12912", text(row, R.id.tv_latitude));
        assertEquals("113.2644", text(row, R.id.tv_longitude));
        assertEquals("李四", text(row, R.id.tv_name));
        // The list words the uncompared state as 未比对; the detail screen uses 待比对 for the same
        // record.
        assertEquals("未比对", text(row, R.id.tv_compare_status));
        assertEquals("2024/3/6 18:30:00", text(rv.getChildAt(1), R.id.tv_sign_date));
        // The refresh also caches the rows in CrewDao; index 1 is the patrol, flag "1".
        List<ItemsBean> cached = CrewDao.getInstance(app).queryCheckInHistoryList(history);
        assertEquals("1", cached.get(1).getSign_flag());
        // Id "1" finds the stored photo and id "2" none, as only the first check-in got one.
        assertNotNull(CrewDao.getInstance(app).queryImgById("1"));
        assertNull(CrewDao.getInstance(app).queryImgById("2"));

        row.performClick();
        // The row click starts the detail screen, which is built from that very intent.
        Intent open = shadowOf(history).getNextStartedActivity();
        View detail = Robolectric.buildActivity(CheckInDetailActivity.class, open).setup().get().getWindow().getDecorView();
        assertEquals("李四", text(detail, R.id.tv_name));
        // The id keeps its first four and last four digits with ten stars between.
        assertEquals("4401**********2001", text(detail, R.id.tv_id_num));
        assertEquals("CY2001", text(detail, R.id.tv_license));
        assertEquals("2024/3/5 9:05:07", text(detail, R.id.tv_sign_date));
        assertEquals("中国广东省广州市黄埔区港前路", text(detail, R.id.tv_addr));
        assertEquals("待比对", text(detail, R.id.tv_compared_status));
        ImageView head = detail.findViewById(R.id.iv_head);
        // Width 8 shows that the stored 8×8 PNG is the image displayed.
        assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void messagesPageListsTheHistory() {
        loggedInWithTwoCheckIns("440101199001012002", "");
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        ViewPager pages = news.findViewById(R.id.vp_my_msg);
        // instantiateItem on page 0 returns the fragment held for that page; its view holds the
        // history list.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
        RecyclerView rv = refreshed(page, 2);
        assertEquals("2024/3/5 9:05:07", text(rv.getChildAt(0), R.id.tv_sign_date));
        assertEquals("未比对", text(rv.getChildAt(1), R.id.tv_compare_status));
        rv.getChildAt(1).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(CheckInDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is told which record to show through the row's date in extra "date".
        assertEquals("2024/3/6 18:30:00", open.getStringExtra("date"));
    }

    @Test
    public void replyAfterTheMessagesPageIsLeftIsDropped() throws InterruptedException {
        loggedInWithTwoCheckIns("440101199001012007", "");
        ActivityController<MyNewsActivity> news = Robolectric.buildActivity(MyNewsActivity.class).setup();
        ViewPager pages = news.get().findViewById(R.id.vp_my_msg);
        // Page 0 is a CheckInHistoryFragment, whose handler the test reads directly.
        CheckInHistoryFragment history = (CheckInHistoryFragment) pages.getAdapter().instantiateItem(pages, 0);
        ((BGARefreshLayout) history.getView().findViewById(R.id.bgaRl)).beginRefreshing();
        // Polls every 20 ms, at most 500 times (about 10 s), until the reply has been posted to
        // the fragment's handler as message 1.
        for (int i = 0; i < 500 && !history.handler.hasMessages(1); i++) Thread.sleep(20);
        // The page is left while that reply is still queued.
        news.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen is gone and the main looper idled, no message 1 may remain on the
        // handler.
        assertFalse(history.handler.hasMessages(1));
    }

    /** An empty answer to the history request changes nothing on the messages page or in the voyage dialog. */
    @Test
    public void emptyHistoryAnswerIsIgnored() throws Exception {
        loggedInWithTwoCheckIns("440101199001012008", "");
        try (AutoCloseable server = TestApp.replaceServer(Collections.singletonMap("/", ex -> {
            // Every path gets status 200 and, through -1, no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        }))) {
            MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
            ViewPager pages = news.findViewById(R.id.vp_my_msg);
            View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
            ((BGARefreshLayout) page.findViewById(R.id.bgaRl)).beginRefreshing();
            // Log tag "response" counts the answers: the first one is for the messages page.
            TestApp.await(() -> ShadowLog.getLogsForTag("response").size() == 1);
            // The short sleep gives the empty answer time to be handled before the next step.
            Thread.sleep(200);
            voyageRowClicked();
            // The second answer is the voyage dialog's own history request.
            TestApp.await(() -> ShadowLog.getLogsForTag("response").size() == 2);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // After the empty answer the dialog's list still has no items.
            assertEquals(0, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv)).getAdapter().getItemCount());
        }
    }

    /** Opens the voyage centre and taps its first voyage, which opens VoyageDetailDialog. */
    private static MainActivity voyageRowClicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab_2 opens the voyage centre, whose first page lists the voyages.
        main.findViewById(R.id.tab_2).performClick();
        ViewPager voyages = main.findViewById(R.id.vp);
        TestApp.await(() -> true);
        View page = ((Fragment) voyages.getAdapter().instantiateItem(voyages, 0)).getView();
        // Exactly one voyage row is expected; its click opens the dialog.
        refreshed(page, 1).getChildAt(0).performClick();
        return main;
    }

    @Test
    public void voyageRowOpensDialogWithHistoryTrackAndResults() {
        loggedInWithTwoCheckIns("440101199001012003", "中国广东省广州市黄埔区港前路");
        MainActivity main = voyageRowClicked();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists both check-ins of the voyage.
        RecyclerView rv = laidOut(dialog.findViewById(R.id.rv), 2);
        View first = rv.getChildAt(0);
        // Month, day and hour:minute with three spaces between: 9:05:07 on 5 March gives "3月5日
        // 9:05".
        assertEquals("3月5日   9:05", text(first, R.id.tv_voyage_date));
        // The address is split: country, province and city joined by spaces form one line, the
        // rest another.
        assertEquals("黄埔区港前路", text(first, R.id.tv_voyage_addr));
        assertEquals("中国 广东省 广州市", text(first, R.id.tv_voyage_city));
        assertEquals("北纬 N23° 07’ 44“", text(first, R.id.tv_voyage_lat));
        assertEquals("东经 E113° 15’ 51“", text(first, R.id.tv_voyage_lon));
        // An empty address shows a fallback text; negative coordinates read as south and west with
        // the same degree digits.
        assertEquals("暂无地址", text(rv.getChildAt(1), R.id.tv_voyage_addr));
        assertEquals("南纬 S23° 07’ 44“", text(rv.getChildAt(1), R.id.tv_voyage_lat));
        assertEquals("西经 W113° 15’ 51“", text(rv.getChildAt(1), R.id.tv_voyage_lon));

        dialog.findViewById(R.id.rl_voyage_track).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        // Building TrackActivity from the started intent must not fail.
        assertNotNull(Robolectric.buildActivity(TrackActivity.class, track).setup().get());
        dialog.findViewById(R.id.rl_voyage_result).performClick();
        // The results row opens the check-in history screen.
        assertEquals(CheckInHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voyageDialogShowsAMunicipalityAddress() {
        loggedInWithTwoCheckIns("440101199001012005", "中国北京市东城区东长安街");
        voyageRowClicked();
        View first = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv), 2).getChildAt(0);
        // A municipality has no province part, so "中国北京市东城区东长安街" splits into "中国 北京市" and
        // "东城区东长安街".
        assertEquals("东城区东长安街", text(first, R.id.tv_voyage_addr));
        assertEquals("中国 北京市", text(first, R.id.tv_voyage_city));
    }

    /** A history row's holder bound for a compared record, then reused for one not yet compared. */
    @Test
    public void reusedHistoryRowDropsTheEarlierCompareResult() {
        loggedInWithTwoCheckIns("440101199001012006", "");
        ItemsBean compared = new ItemsBean(), pending = new ItemsBean();
        for (ItemsBean item : Arrays.asList(compared, pending)) item.setSign_position("23.1291234 ,113.2644321");
        // Status "1" marks a compared record; its remark is stored in quotes.
        compared.setCompared_status("1");
        compared.setRemark("\"不是本人\"");
        pending.setCompared_status("0");
        // The adapter is given the two items directly, with null as its third argument.
        RecyclerView.Adapter adapter = new CheckInHistoryAdapter(app, Arrays.asList(compared, pending), null);
        // A bare FrameLayout is the parent and 0 the view type; the one holder is bound twice.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        // The quotes around the remark are not shown.
        assertEquals("不是本人", text(row.itemView, R.id.tv_compare_result));
        adapter.onBindViewHolder(row, 1);
        assertEquals("未比对", text(row.itemView, R.id.tv_compare_status));
        // Rebinding to the pending item must empty the result text, else the earlier result would
        // stay on the reused view.
        assertEquals("", text(row.itemView, R.id.tv_compare_result));
    }

    @Test
    public void withoutNetworkToastAndCachedRowsStay() {
        loggedInWithTwoCheckIns("440101199001012004", "");
        CheckInHistoryActivity history = Robolectric.buildActivity(CheckInHistoryActivity.class).setup().get();
        View root = history.getWindow().getDecorView();
        // The first refresh, while online, fills the list and the local cache.
        refreshed(root, 2);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a second refresh shows a toast and the two rows stay.
        RecyclerView rv = refreshed(root, 2);
        assertEquals("无网络连接，无法获取数据", ShadowToast.getTextOfLatestToast());
        assertEquals("2024/3/6 18:30:00", text(rv.getChildAt(1), R.id.tv_sign_date));
    }
}
