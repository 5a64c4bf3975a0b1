/*
 * Drives the check-in flow of MainActivity end to end under Robolectric, against the test server
 * that TestApp controls. setUp registers a fresh crew member on that server, caches the returned
 * record in CrewDao and writes the userInfo prefs, so MainActivity opens already logged in. Each
 * check-in follows one order: a button click asks for a location, then checkIn feeds a GPS fix,
 * answers the camera screen with a photo and runs the CheckInService the app started. Results are
 * read back from the server through signs(), from CrewDao's local tables, from toasts and from the
 * screen's views.
 */
package com.torvivex.appointment.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.services.CheckInService;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.fragment.CheckInFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * Counter shared by every test in the JVM; it is appended to each account, so two setUp calls
     * never build the same account even when nanoTime gives the same remainder.
     */
    private static int accounts;
    private Application app;
    private LocationManager lm;
    private MainActivity main;
    private String account;
    private String personNum;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fixed 13-digit prefix, the nanoTime remainder below 100000 and the counter; each test
        // registers its own crew member, and the account length varies with the remainder.
        account = "4401011990030" + (System.nanoTime() % 100000) + (++accounts);
        // TestApp.register returns the server's JSON answer; its data record is what gets cached,
        // and its person_num keys every later sign query.
        CrewJsonBean crew = new Gson().fromJson(TestApp.register(account, "1234", "张三", "C1"), CrewJsonBean.class);
        CrewDao.getInstance(app).addLoginInfo(crew.getData());
        personNum = crew.getData().getPerson_num();
        // The prefs a login leaves behind, plus isFirstLogin false, so a locate request goes on to
        // a full check-in instead of the position-only path tested in
        // firstLoginLocateOnlyShowsPositionAndFailedFixChangesNothing.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("account", account)
                .putString("person_num", personNum).putString("template_id", crew.getData().getTemplate_id())
                .putBoolean("autoLogin", true).putBoolean("isFirstLogin", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Button button(int id) {
        return (Button) main.findViewById(id);
    }

    /** The fix answers the button's locate; the photo answers CameraView; CheckInService is run. */
    private CheckInService checkIn(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        // Stamping the fix with the current wall clock and elapsed-realtime clock makes it a fresh
        // fix rather than one with zero times.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper delivers the fix to the listener the earlier click registered;
        // only then is the camera screen's intent queued on main.
        shadowOf(Looper.getMainLooper()).idle();
        // CameraView is built from the intent MainActivity queued, so this helper must follow a
        // click that asks for a location.
        CameraView camera = Robolectric.buildActivity(CameraView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The camera's own started activity gets RESULT_OK with an 8×8 bitmap under "data", the
        // extra in which a thumbnail capture returns its picture.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The service intent the app queued is run by hand: create(), then one startCommand with
        // flags 0 and startId 1; the instance is returned so callers can wait for it to stop
        // itself.
        return Robolectric.buildService(CheckInService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    }

    /**
     * Page 1 of this person's sign records on the server; tests read it oldest first, get(0) being
     * the start, get(1) the patrol and get(2) the end.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> signs() {
        return new Gson().fromJson(TestApp.post("bustype", "signInfoget", "person_num", personNum, "page", "1"),
                CheckInHistoryJsonBean.class).getItems();
    }

    @Test
    public void startVoyageOnline() {
        button(R.id.btn1).performClick();
        checkIn(31.2, 121.5);
        // The end-voyage text on btn1 is the sign that the start was handled.
        TestApp.await(() -> button(R.id.btn1).getText().toString().equals("结束航程"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Flag "0" marks a voyage start; "1" a patrol and "2" the end, as the next test expects.
        assertEquals("0", signs().get(0).getSign_flag());
        // The position is kept as latitude, space, comma, longitude.
        assertEquals("31.2 ,121.5", signs().get(0).getSign_position());
        // One local track point per check-in: 1 here, 3 after start, patrol and end.
        assertEquals(1, CrewDao.getInstance(app).queryLatLng(account).size());
        // The patrol button is usable only once a voyage is on.
        assertTrue(button(R.id.btn2).isEnabled() && button(R.id.btn2).isClickable());
        main.findViewById(R.id.tv_track).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapView track = (MapView) main.findViewById(R.id.mapView);
        assertTrue(track.isShown());
        // The map's camera must centre on the fix, within 1e-4 degrees.
        LatLng shown = track.getMap().getCameraPosition().target;
        assertEquals(31.2, shown.latitude, 1e-4);
        assertEquals(121.5, shown.longitude, 1e-4);
    }

    @Test
    public void patrolThenEndVoyageAfterConfirm() {
        button(R.id.btn1).performClick();
        checkIn(31.2, 121.5);
        // Waits for both the server record and the button text, so the patrol below starts from a
        // started voyage.
        TestApp.await(() -> signs().size() == 1 && button(R.id.btn1).getText().toString().equals("结束航程"));
        button(R.id.btn2).performClick();
        checkIn(31.3, 121.6);
        TestApp.await(() -> signs().size() == 2);
        assertEquals("1", signs().get(1).getSign_flag());
        // Ending asks for confirmation first; the location and photo are only asked for after
        // submit is clicked.
        button(R.id.btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        checkIn(31.4, 121.7);
        TestApp.await(() -> button(R.id.btn1).getText().toString().equals("出航签到"));
        assertEquals("2", signs().get(2).getSign_flag());
        assertEquals(3, CrewDao.getInstance(app).queryLatLng(account).size());
        // After the end the locally kept sign flag is back to 0.
        assertEquals(0, CrewDao.getInstance(app).querySignFlag(personNum));
    }

    @Test
    public void offlineCheckInIsKeptAndStatusMovesOn() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button(R.id.btn1).performClick();
        checkIn(31.2, 121.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
        // The check-in waits in CrewDao's commit queue with its start flag, while the button still
        // moves to end-voyage and the server holds no record.
        List<CheckInHistoryJsonBean.ItemsBean> queue = CrewDao.getInstance(app).queryWaitCommitList();
        assertEquals(1, queue.size());
        assertEquals("0", queue.get(0).getSign_flag());
        assertEquals("结束航程", button(R.id.btn1).getText().toString());
        assertTrue(signs().isEmpty());
    }

    /**
     * Counts live threads whose class is declared inside CheckInFragment (nested, inner or
     * anonymous Thread subclasses); a plain Thread running a lambda is not counted.
     */
    private static long clocks() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == CheckInFragment.class && t.isAlive()).count();
    }

    @Test
    public void storedFixInDegreesAndRotationKeepsOneCheckInScreenAndNoClock() throws InterruptedException {
        // The stored decimal degrees show as degrees, minutes and seconds with the remainders cut
        // off: 0.1291234×60 = 7.747′ gives 07′ and 0.747×60 = 44.84″ gives 44″; for the longitude
        // 0.2644321×60 = 15.866′ gives 15′ and 0.866×60 = 51.96″ gives 51″, not 52″.
        CrewDao.getInstance(app).insertLatLng("23.1291234", "113.2644321", account, "黄埔区");
        // Counted before this screen is built, as setUp's screen may already run such threads.
        long before = clocks();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("北纬 N23° 07’ 44“", ((TextView) screen.get().findViewById(R.id.tv_lat)).getText().toString());
        assertEquals("东经 E113° 15’ 51“", ((TextView) screen.get().findViewById(R.id.tv_lon)).getText().toString());
        // recreate() rebuilds the activity as a configuration change does; exactly one
        // CheckInFragment must be attached afterwards, not a restored one plus a new one.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CheckInFragment).count());
        screen.pause().stop().destroy();
        Thread.sleep(1500); // one tick of the clock
        // Once this screen is destroyed its clock threads must have ended, so the count may not
        // exceed the one taken before it was built.
        assertTrue(clocks() <= before);
    }

    /**
     * Online, but the photo upload gets an error (16), then is refused (28), then the check-in post gets no answer (25);
     * then an error page answers the upload, then the post, then the post answers nothing.
     */
    @Test
    public void failedUploadIsSavedLocallyAndServiceStops() throws Exception {
        String[] photo = {null}, post = {null};
        Map<String, HttpHandler> failing = new HashMap<>();
        failing.put("/HXFaceRec_IMGResponse.aspx", ex -> {
            // With no photo answer the upload gets status 500 and, through -1, no body; otherwise
            // 200 with the answer as body, its char length equal to the byte length for these
            // ASCII answers.
            ex.sendResponseHeaders(photo[0] == null ? 500 : 200, photo[0] == null ? -1 : photo[0].length());
            if (photo[0] != null) ex.getResponseBody().write(photo[0].getBytes());
            ex.close();
        });
        failing.put("/HXFaceRec.aspx", ex -> {
            // A null post answer sends no status at all before closing, so the client gets no
            // answer; an empty one sends 200 with -1, meaning no body.
            if (post[0] != null) ex.sendResponseHeaders(200, post[0].isEmpty() ? -1 : post[0].length());
            if (post[0] != null) ex.getResponseBody().write(post[0].getBytes());
            ex.close();
        });
        String ok = "{\"status\":1,\"img_path\":\"/img/1.jpg\"}", page = "<html>Server Error</html>";
        // Each pair is {upload answer, post answer}: upload 500, upload refused with status 2,
        // post silent, upload error page, post error page, post empty.
        String[][] rounds = {{null, null}, {"{\"status\":2}", null}, {ok, null}, {page, null}, {ok, page}, {ok, ""}};
        // The handle is closed when the block ends, even when an assertion fails.
        try (AutoCloseable server = TestApp.replaceServer(failing)) {
            for (String[] answers : rounds) {
                photo[0] = answers[0];
                post[0] = answers[1];
                button(R.id.btn1).performClick();
                CheckInService service = checkIn(31.2, 121.5);
                // Each round waits for its service to stop itself, so the next round runs a new
                // one.
                TestApp.await(() -> shadowOf(service).isStoppedBySelf());
                assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // Every failed round leaves one queued record, six in all.
            assertEquals(rounds.length, CrewDao.getInstance(app).queryWaitCommitList().size());
        }
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button(R.id.btn1).performClick();
        // With GPS off, the click sends the user to the system location settings instead of
        // checking in.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void firstLoginLocateOnlyShowsPositionAndFailedFixChangesNothing() {
        // With isFirstLogin true, the "location" broadcast only shows the position.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isFirstLogin", true).commit();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent("location"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败"));
        // A failed locate leaves isFirstLogin set.
        assertTrue(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isFirstLogin", false));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent("location"));
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2345678);
        fix.setLongitude(121.5432109);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // No accuracy is set on this fix; 0.2345678×60 = 14.074′ gives 14′ and 0.074×60 = 4.44″
        // gives 04″; for the longitude 0.5432109×60 = 32.593′ gives 32′ and 0.593×60 = 35.56″
        // gives 35″.
        assertEquals("北纬 N31° 14’ 04“", ((TextView) main.findViewById(R.id.tv_lat)).getText().toString());
        assertEquals("东经 E121° 32’ 35“", ((TextView) main.findViewById(R.id.tv_lon)).getText().toString());
        // A successful fix clears isFirstLogin, and no camera screen is started.
        assertFalse(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isFirstLogin", true));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
