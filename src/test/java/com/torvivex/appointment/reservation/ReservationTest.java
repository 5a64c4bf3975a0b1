/*
 * Robolectric tests of visitor reservations stored through CrewDao. They cover booking through
 * ReservationFragment, ReservationActivity, ReservationInfoActivity and CameraView; importing an
 * earlier reservation into the form through ImportReservationHistoryActivity; and listing history
 * in MyNewsActivity's ReservationHistoryFragment and opening ReservationDetailActivity. store
 * writes reservation rows and companion rows straight into the dao, linked only by the reservation
 * date string. refresh calls SwipeRefreshLayout's listener the way a finished pull would. Two
 * tests scroll during a second refresh and require the list to end up with all its rows.
 */
package com.torvivex.appointment.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.ui.activity.ImportReservationHistoryActivity;
import com.torvivex.appointment.ui.activity.MyNewsActivity;
import com.torvivex.appointment.ui.activity.ReservationActivity;
import com.torvivex.appointment.ui.activity.ReservationDetailActivity;
import com.torvivex.appointment.ui.activity.ReservationInfoActivity;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;
import com.torvivex.appointment.ui.fragment.ReservationFragment;
import com.torvivex.appointment.ui.fragment.ReservationHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Set in setUp after the reset, and shared by store and the assertions.
     */
    private CrewDao dao;

    @Before
    public void setUp() {
        TestApp.reset();
        dao = CrewDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookStoresReservationWithCompanionsAndPhoto() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its button exists before the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReservationFragment()).commitNow();
        host.findViewById(R.id.btn_next).performClick();
        ReservationActivity res = Robolectric.buildActivity(ReservationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        res.findViewById(R.id.btn_go).performClick();
        // With the form empty, the first missing field reported is the name.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        set(res, R.id.et_name, "张三");
        set(res, R.id.et_phone_num, "13900000001");
        set(res, R.id.et_dept, "轮机部");
        set(res, R.id.et_post, "轮机长");
        res.findViewById(R.id.tv_company).performClick();
        // Pressing OK without moving the picker takes its first entry, "a公司".
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("a公司", text(res, R.id.tv_company));
        res.findViewById(R.id.btn_go).performClick();

        Intent toInfo = shadowOf(res).getNextStartedActivity();
        ReservationInfoActivity info = Robolectric.buildActivity(ReservationInfoActivity.class, toInfo).setup().get();
        set(info, R.id.et_respondents_name, "李四");
        set(info, R.id.et_respondents_dept, "船务部");
        set(info, R.id.et_respondents_post, "经理");
        set(info, R.id.et_reason, "参观");
        info.findViewById(R.id.tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content holds one container whose children are the DatePicker, the
        // TimePicker and the confirm button, at indexes 0, 1 and 2.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2024, 4, 1);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(9);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
        pickers.getChildAt(2).performClick();
        assertEquals("2024-05-01 09:30", text(info, R.id.tv_time));
        // Each click adds one companion row to ll_add, so two clicks give two rows.
        info.findViewById(R.id.rl_peer_people).performClick();
        info.findViewById(R.id.rl_peer_people).performClick();
        LinearLayout companions = (LinearLayout) info.findViewById(R.id.ll_add);
        info.findViewById(R.id.btn_go).performClick();
        // Blank companion rows are rejected, starting with the first.
        assertEquals("请填写第1个同行人姓名", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            ((EditText) companions.getChildAt(i).findViewById(R.id.et_name)).setText("同行" + i);
            ((EditText) companions.getChildAt(i).findViewById(R.id.et_phone_num)).setText("1380000000" + i);
        }
        info.findViewById(R.id.btn_go).performClick();

        Intent toCamera = shadowOf(info).getNextStartedActivity();
        assertEquals(6, toCamera.getIntExtra("flag", 0));
        CameraView camera = Robolectric.buildActivity(CameraView.class, toCamera).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(14, shadowOf(camera).getResultCode());
        // The camera's result code goes on to the info screen, and the info screen's code then
        // goes on to the reservation screen; both must finish.
        shadowOf(info).receiveResult(toCamera, 14, null);
        shadowOf(res).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        assertTrue(info.isFinishing() && res.isFinishing());

        List<ReservationHistoryBean> rows = dao.queryReservationHistoryList();
        assertEquals(1, rows.size());
        ReservationHistoryBean row = rows.get(0);
        assertEquals(Arrays.asList("张三", "a公司", "轮机长", "李四", "经理", "2024-05-01 09:30"), Arrays.asList(row.getName(),
                row.getCompany(), row.getPost(), row.getSurveyedName(), row.getSurveyedPost(), row.getSurveyedDate()));
        assertTrue(row.getImg().length > 0);
        // Companions are found by the reservation's date string, the only link between them and
        // the reservation row.
        List<PeerPeopleBean> peers = dao.queryNumOfPeerPeople("2024-05-01 09:30");
        assertEquals("同行0", peers.get(0).getName());
        assertEquals("13800000001", peers.get(1).getPhone());
    }

    @Test
    public void importFillsFormFromEarlierReservation() {
        store("王五", "赵六", "2024-06-01 10:00", 8);
        ReservationActivity res = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        res.findViewById(R.id.tv_title_resign).performClick();
        Intent toImport = shadowOf(res).getNextStartedActivity();
        ImportReservationHistoryActivity imp = Robolectric.buildActivity(ImportReservationHistoryActivity.class, toImport).setup().get();
        final RecyclerView rv = (RecyclerView) imp.findViewById(R.id.rv_res);
        refresh(imp.findViewById(R.id.srl_res));
        TestApp.await(() -> rv.getChildCount() == 1);
        assertEquals("王五", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The row is chosen first; the title button then returns it, and the form is filled from
        // the stored bean's name, company and post.
        imp.findViewById(R.id.tv_title_resign).performClick();
        shadowOf(res).receiveResult(toImport, shadowOf(imp).getResultCode(), shadowOf(imp).getResultIntent());
        assertEquals("王五", text(res, R.id.et_name));
        assertEquals("b公司", text(res, R.id.tv_company));
        assertEquals("大副", text(res, R.id.et_post));
    }

    @Test
    public void importScrollDuringSecondPullKeepsRunning() {
        // Eight rows, with days 1 to 8 in their date strings, so every reservation date is
        // distinct.
        for (int i = 0; i < 8; i++) store("王" + i, "赵六", "2024-06-0" + (i + 1) + " 10:00", 8);
        ImportReservationHistoryActivity imp = Robolectric.buildActivity(ImportReservationHistoryActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) imp.findViewById(R.id.rv_res);
        refresh(imp.findViewById(R.id.srl_res));
        TestApp.await(() -> rv.getChildCount() > 0);
        refresh(imp.findViewById(R.id.srl_res));
        // Scrolling before the second query comes back must not stop the list from ending with all
        // eight items and visible rows.
        rv.scrollBy(0, 300); // before the query is back
        TestApp.await(() -> rv.getAdapter().getItemCount() == 8 && rv.getChildCount() > 0);
    }

    @Test
    public void importTickStaysWithTheChosenPersonWhenRowsAreReused() {
        store("王五", "赵六", "2024-06-01 10:00", 8);
        store("孙丽", "周杰", "2024-06-02 14:00", 8);
        ImportReservationHistoryActivity imp = Robolectric.buildActivity(ImportReservationHistoryActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) imp.findViewById(R.id.rv_res);
        refresh(imp.findViewById(R.id.srl_res));
        TestApp.await(() -> rv.getChildCount() == 2);
        RecyclerView.ViewHolder chosen = rv.getChildViewHolder(rv.getChildAt(1));
        chosen.itemView.findViewById(R.id.rl_item).performClick();
        ImageView tick = (ImageView) chosen.itemView.findViewById(R.id.iv_chose);
        // Rebinding the chosen holder at position 0 must show the plain tick, and binding it at
        // position 1 must show the pressed one again. The choice follows the row's position, not
        // the reused view.
        rv.getAdapter().onBindViewHolder(chosen, 0); // as RecyclerView reuses the holder for the other row
        assertEquals(R.drawable.select_normal, shadowOf(tick.getDrawable()).getCreatedFromResId());
        rv.getAdapter().onBindViewHolder(chosen, 1);
        assertEquals(R.drawable.select_pressed, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    /** Opens the messages screen's reservation history page. */
    private static View historyPage(MyNewsActivity news) {
        // The read-message tab shows the history page, which is then found among the fragments
        // attached to the activity.
        news.findViewById(R.id.rb_read_message).performClick();
        for (android.support.v4.app.Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReservationHistoryFragment) return f.getView();
        }
        throw new AssertionError("no reservation history page");
    }

    @Test
    public void historyRowOpensItsOwnReservation() {
        // Each row holds name, host, date, photo width and two companion names. The widths 8 and
        // 16 let the detail screen's photo show which reservation it opened.
        String[][] rows = {{"王五", "赵六", "2024-06-01 10:00", "8", "同行A", "同行B"},
                {"孙丽", "周杰", "2024-06-02 14:00", "16", "钱进", "吴刚"}};
        for (String[] row : rows) store(row[0], row[1], row[2], Integer.parseInt(row[3]), row[4], row[5]);
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        View page = historyPage(news);
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_res);
        refresh(page.findViewById(R.id.srl_res));
        TestApp.await(() -> rv.getChildCount() == 2);
        // Each row is clicked in turn and must open a detail screen with that row's names, date,
        // photo width and companions.
        for (int i = 1; i >= 0; i--) {
            String[] row = rows[i];
            View item = rv.getChildAt(i);
            assertEquals(row[1], ((TextView) item.findViewById(R.id.tv_tv_surveyed_name)).getText().toString());
            assertEquals("2", ((TextView) item.findViewById(R.id.tv_num_of_peer_people)).getText().toString());
            item.performClick();
            ReservationDetailActivity detail = Robolectric.buildActivity(ReservationDetailActivity.class,
                    shadowOf(news).getNextStartedActivity()).setup().get();
            assertEquals(Arrays.asList(row[0], row[1], row[2]), Arrays.asList(text(detail, R.id.tv_name),
                    text(detail, R.id.tv_sur_name), text(detail, R.id.tv_res_date)));
            ImageView head = (ImageView) detail.findViewById(R.id.iv_head);
            assertEquals(Integer.parseInt(row[3]), ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
            LinearLayout companions = (LinearLayout) detail.findViewById(R.id.ll_add);
            assertEquals(2, companions.getChildCount());
            for (int c = 0; c < 2; c++) {
                assertEquals(row[4 + c], ((EditText) companions.getChildAt(c).findViewById(R.id.et_name)).getText().toString());
            }
        }
    }

    @Test
    public void scrollWhileHistoryRefreshesKeepsTheList() {
        // Six reservations share a visitor but have distinct hosts and dates, and each has one
        // companion.
        for (int i = 1; i <= 6; i++) store("王五", "赵六" + i, "2024-06-0" + i + " 10:00", 8, "同行A");
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        View page = historyPage(news);
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_res);
        refresh(page.findViewById(R.id.srl_res));
        TestApp.await(() -> rv.getAdapter().getItemCount() == 6);
        // An exact 480 by 100 size lays the list out in a small viewport, so the later scrollBy
        // works on a measured and laid-out view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 100);
        refresh(page.findViewById(R.id.srl_res));
        rv.scrollBy(0, 300); // before the query's answer is handled
        TestApp.await(() -> rv.getAdapter().getItemCount() == 6);
    }

    /**
     * Saves a reservation with a fixed phone, company, department and post. Its photo is a PNG
     * photoWidth pixels wide and 8 high, so the width survives decoding and tells rows apart. Each
     * companion gets the reservation date as its key, and the list is inserted even when empty.
     */
    private void store(String name, String host, String date, int photoWidth, String... peers) {
        ReservationHistoryBean bean = new ReservationHistoryBean();
        bean.setName(name);
        bean.setPhone("13900000002");
        bean.setCompany("b公司");
        bean.setDept("甲板部");
        bean.setPost("大副");
        bean.setSurveyedName(host);
        bean.setSurveyedDate(date);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(photoWidth, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        bean.setImg(photo.toByteArray());
        dao.saveReservationHistory(bean);
        List<PeerPeopleBean> list = new java.util.ArrayList<>();
        for (String peer : peers) {
            PeerPeopleBean p = new PeerPeopleBean();
            p.setName(peer);
            p.setReservationDate(date);
            list.add(p);
        }
        dao.insertPeerPeople(list);
    }

    /** The user's pull: SwipeRefreshLayout hands a completed pull to its listener. */
    private static void refresh(View layout) {
        try {
            // mListener is a private field of SwipeRefreshLayout, read by reflection. If the field
            // is missing, the ReflectiveOperationException is rethrown as IllegalStateException.
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Reads EditText fields as well, since EditText is a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
