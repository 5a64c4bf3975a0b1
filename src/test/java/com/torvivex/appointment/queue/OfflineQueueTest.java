/*
 * Robolectric tests for the offline check-in queue. setUp registers a fresh crew account through
 * TestApp, stores it in CrewDao and the "userInfo" preferences, turns the network off, and waits
 * until MainActivity has filled AppGlobals.map. checkInOfflineTwice then runs CheckInService
 * twice, which puts two rows in the wait-commit queue. The tests either bring the network back and
 * run the CommitService that the connectivity broadcast starts, list the queue in
 * WaitCommitActivity on each pull, or check that nothing is sent while the network stays down.
 */
package com.torvivex.appointment.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.db.CheckInImgBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.services.CheckInService;
import com.torvivex.appointment.services.CommitService;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.activity.WaitCommitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {
    /**
     * JUnit builds a new instance for each test, so this counter is static to keep counting across
     * tests and give each setUp its own ID number. On the first run 10000 + 1 gives
     * "3201011990030" + "10001" = "320101199003010001".
     */
    private static int accounts;
    private Application app;
    private ShadowConnectivityManager network;
    private CrewJsonBean.DataBean crew;
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        String idNum = "3201011990030" + (10000 + ++accounts);
        // The JSON that TestApp.register returns is parsed, and its data bean is the crew whose
        // person_num the upload test later looks for on the server.
        crew = new Gson().fromJson(TestApp.register(idNum, "1234", "李四", "CY7788"), CrewJsonBean.class).getData();
        CrewDao.getInstance(app).addLoginInfo(crew);
        // These keys let MainActivity start already logged in as this account. commit() writes
        // synchronously, so the values are in place before the activity is built.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("autoLogin", true)
                .putString("account", idNum).putString("person_num", crew.getPerson_num())
                .putString("template_id", crew.getTemplate_id()).commit();
        network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The tests start offline, so each check-in is stored locally instead of being sent.
        setNetwork(false);
        // Clearing the map first makes the wait below mean something, because a value left over
        // from an earlier test would satisfy it at once.
        AppGlobals.map = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.await(() -> AppGlobals.map != null);
    }

    /**
     * Builds a wifi NetworkInfo in the requested state, keeps mobile disconnected in both cases,
     * and makes wifi the active network, so reported connectivity depends only on up.
     */
    private void setNetwork(boolean up) {
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        network.setActiveNetworkInfo(wifi);
    }

    /** Two check-ins (出航签到, then 签到) while offline, as CameraView hands them to CheckInService. */
    private void checkInOfflineTwice() throws InterruptedException {
        for (int btnFlag : new int[]{31, 32}) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A real 8x8 JPEG is encoded because the photo reaches the service through
            // AppGlobals.imageData and not through the intent.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            AppGlobals.imageData = jpeg.toByteArray();
            Intent intent = new Intent(app, CheckInService.class).putExtra("btnFlag", btnFlag).putExtra("sailStatus", btnFlag == 31 ? 0 : 1)
                    .putExtra("latitude", 30.123456789).putExtra("longitude", 120.987654321)
                    .putExtra("district", "西湖区").putExtra("addrStr", "浙江省杭州市西湖区");
            // startCommand runs the service synchronously, so the toast can be checked on the next
            // line.
            Robolectric.buildService(CheckInService.class, intent).create().startCommand(0, 1);
            assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
            Thread.sleep(1000); // the queue tells rows apart by their sign_date, to the second
        }
    }

    /** Answers the reverse geocode only after the photo upload would have come back. */
    @Implements(Geocoder.class)
    public static class SlowGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws InterruptedException {
            // The 1.5 second delay makes the address arrive after the upload would already have
            // returned. The test then shows that the queued rows wait for the address anyway.
            Thread.sleep(1500);
            Address address = new Address(Locale.CHINA);
            // This is the address line the upload test expects to find on both server records.
            address.setAddressLine(0, "浙江省杭州市西湖区文三路");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = SlowGeocoder.class)
    public void queuedCheckInsUploadWhenNetworkComesBack() throws InterruptedException {
        checkInOfflineTwice();
        CrewDao dao = CrewDao.getInstance(app);
        assertEquals(2, dao.queryWaitCommitList().size());

        setNetwork(true);
        // Idling the main looper lets the connectivity receiver run before the toast and the
        // started service are checked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络可用", ShadowToast.getTextOfLatestToast());
        // Robolectric only records the service start, so the test builds and starts CommitService
        // itself from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CommitService.class.getName(), started.getComponent().getClassName());
        // CommitService works on the HTTP threads, where it also closes the database: read it only
        // once the service says the queue is done ("wait", code 23).
        final boolean[] done = new boolean[1];
        // The receiver is registered before the service starts, so the completion broadcast can't
        // be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getIntExtra("code", -1) == 23;
            }
        }, new IntentFilter("wait"));
        Robolectric.buildService(CommitService.class, started).create().startCommand(0, 1);
        TestApp.await(() -> done[0]);

        String server = TestApp.post("bustype", "signInfoget", "person_num", crew.getPerson_num(), "page", "1");
        // Splitting on a marker that appears twice, each time followed by more JSON, gives 3
        // pieces. So 3 means exactly two records for this person, and on the next line two records
        // carrying the geocoded address.
        assertEquals(3, server.split("\"person_num\":\"" + crew.getPerson_num() + "\"").length);
        assertEquals(3, server.split("\"addr\":\"浙江省杭州市西湖区文三路\"").length);
        assertTrue(dao.queryWaitCommitList().isEmpty());
        // After the upload the queue is empty, but both check-in images are still stored locally
        // under the person number.
        assertEquals(2, dao.queryCheckInImg(crew.getPerson_num()).size());
        for (CheckInImgBean img : dao.queryCheckInImg(crew.getPerson_num())) {
            // Each local image date must appear as a server sign_date, which ties every kept image
            // to one uploaded record.
            assertTrue(server, server.contains("\"sign_date\":\"" + img.getDate() + "\""));
        }
    }

    @Test
    public void waitCommitListsQueuedCheckInsOnPullToRefresh() throws InterruptedException {
        // The fourth tab's wait-commit entry starts WaitCommitActivity, which is built here from
        // the intent Robolectric recorded.
        main.findViewById(R.id.tab_4).performClick();
        main.findViewById(R.id.rl_wait_commit).performClick();
        WaitCommitActivity waiting = Robolectric.buildActivity(WaitCommitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = waiting.findViewById(R.id.rv);
        BGARefreshLayout refresh = waiting.findViewById(R.id.bgaRefresh);
        refresh.beginRefreshing();
        TestApp.await(() -> true);
        // The list has no rows while nothing is queued.
        assertEquals(0, rows.getChildCount());

        checkInOfflineTwice();
        refresh.beginRefreshing();
        // After the two offline check-ins, a new pull has to show both rows.
        TestApp.await(() -> rows.getChildCount() == 2);
        TextView date = rows.getChildAt(0).findViewById(R.id.tv_sign_date);
        // Expects a four-digit year, then month, day and hour without padding, then two-digit
        // minutes and seconds, separated by slashes, a space and colons, with optional trailing
        // whitespace.
        assertTrue(date.getText().toString(), date.getText().toString().matches("\\d{4}/\\d+/\\d+ \\d+:\\d\\d:\\d\\d\\s*"));
        // Both shown coordinates are the first eight characters of the value sent: 30.123456789
        // becomes "30.12345" and 120.987654321 becomes "120.9876". Rows 0 and 1 are both read, so
        // both rows are filled in.
        assertEquals("30.12345", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("120.9876", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_longitude)).getText().toString());
        assertEquals("李四", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        CrewDao dao = CrewDao.getInstance(app); // the queue is sent meanwhile: a new pull shows it empty
        // Rows are deleted one by one by their sign_date, as a finished upload would remove them.
        for (CheckInHistoryJsonBean.ItemsBean row : dao.queryWaitCommitList()) dao.deleteOneWaitRecord(row.getSign_date());
        refresh.beginRefreshing();
        TestApp.await(() -> rows.getChildCount() == 0);
    }

    @Test
    public void networkDownSendsNothing() throws InterruptedException {
        checkInOfflineTwice();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The network is still down from setUp, so the receiver reports it unavailable and starts
        // no service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, CrewDao.getInstance(app).queryWaitCommitList().size());
    }
}
