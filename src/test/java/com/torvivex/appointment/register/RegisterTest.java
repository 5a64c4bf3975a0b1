/*
 * Robolectric tests of registration. LoginActivity opens ResignActivity for a result; the form,
 * filled by fill and two pickers set by choose, opens CameraView for a result; and takePhoto
 * answers the camera's capture request. The test passes each result back by hand with
 * receiveResult, from camera to form to login. One test follows a new account through to login on
 * TestApp's server, one checks the form's rejections, and one covers a cancelled photo and an ID
 * the server already holds.
 */
package com.torvivex.appointment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.ui.activity.LoginActivity;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.activity.ResignActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_title_resign).performClick();
        // The recorded request intent is kept so that receiveResult can later match the returned
        // result to this request.
        Intent toResign = shadowOf(login).getNextStartedActivityForResult().intent;
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class, toResign).setup().get();
        fill(resign, "13912345678", "reg-100001");
        // Each step moves the picker down one entry from its start. One step for sex gives 女 and
        // two steps for post give 二管轮, as the asserts confirm.
        choose(resign, R.id.tv_sex, 1);
        choose(resign, R.id.tv_post, 2);
        assertEquals("女", ((TextView) resign.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("二管轮", ((TextView) resign.findViewById(R.id.tv_post)).getText().toString());
        resign.findViewById(R.id.btn_resign_next).performClick();

        Intent toCamera = shadowOf(resign).getNextStartedActivityForResult().intent;
        CameraView camera = Robolectric.buildActivity(CameraView.class, toCamera).setup().get();
        takePhoto(camera);
        // The camera finishes only after its photo work is done, so the test waits for it before
        // reading the result.
        TestApp.await(camera::isFinishing);
        shadowOf(resign).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // A successful camera result makes the form finish, and its own result then goes back to
        // the login screen.
        assertTrue(resign.isFinishing());
        shadowOf(login).receiveResult(toResign, shadowOf(resign).getResultCode(), shadowOf(resign).getResultIntent());

        // The server's login answer carries the post chosen in the form, showing that the form
        // data reached the server under the new account.
        assertTrue(TestApp.post("bustype", "login", "lgn_name", "reg-100001", "lgn_pwd", "1234").contains("\"post\":\"二管轮\""));
        assertEquals("reg-100001", ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
        // The login fields are refilled from the registration result with the new account and a
        // password of 1234.
        assertEquals("1234", ((EditText) login.findViewById(R.id.et_login_pwd)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes asynchronously, so the MainActivity intent is read only after the login
        // screen has finished.
        TestApp.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksStopBeforeCamera() {
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class).setup().get();
        // "12345678901" fails the phone check, so the first press stops at the phone toast.
        fill(resign, "12345678901", "reg-100002");
        choose(resign, R.id.tv_sex, 0);
        choose(resign, R.id.tv_post, 0);
        resign.findViewById(R.id.btn_resign_next).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        CrewJsonBean.DataBean cached = new CrewJsonBean.DataBean();
        cached.setId_num("reg-100002");
        cached.setLgn_name("reg-100002");
        // This ID exists only in the local CrewDao. With a valid phone the form now stops at the
        // duplicate-user toast.
        CrewDao.getInstance(resign).addLoginInfo(cached);
        ((EditText) resign.findViewById(R.id.et_phone)).setText("13912345678");
        resign.findViewById(R.id.btn_resign_next).performClick();
        assertEquals("该用户已存在", ShadowToast.getTextOfLatestToast());
        // Neither rejection starts the camera.
        assertNull(shadowOf(resign).getNextStartedActivity());
    }

    @Test
    public void noPhotoOrRefusedIdBackToForm() {
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class).setup().get();
        fill(resign, "13912345678", "reg-100003");
        choose(resign, R.id.tv_sex, 0);
        choose(resign, R.id.tv_post, 0);
        resign.findViewById(R.id.btn_resign_next).performClick();
        CameraView camera = Robolectric.buildActivity(CameraView.class,
                shadowOf(resign).getNextStartedActivityForResult().intent).setup().get();
        // The camera's own request comes back cancelled with no data. The camera then finishes
        // with RESULT_CANCELED and nothing is registered, so the server still answers the login as
        // an unknown account.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertEquals("{\"status\":2}", TestApp.post("bustype", "login", "lgn_name", "reg-100003", "lgn_pwd", "1234"));

        // the ID is on the server, not on this phone: the server refuses, and the form is shown again
        TestApp.register("reg-100003", "5678", "李四", "CY100002");
        // The same form is submitted again; this time the photo succeeds but the server already
        // holds the ID.
        resign.findViewById(R.id.btn_resign_next).performClick();
        Intent toCamera = shadowOf(resign).getNextStartedActivityForResult().intent;
        camera = Robolectric.buildActivity(CameraView.class, toCamera).setup().get();
        takePhoto(camera);
        TestApp.await(camera::isFinishing);
        assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
        shadowOf(resign).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // After the failed registration the form stays open so the user can edit it.
        assertFalse(resign.isFinishing());
    }

    /**
     * Fills the five text fields. Only the phone and ID number vary; the company, name and licence
     * are fixed.
     */
    private static void fill(Activity a, String phone, String idNum) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_company)).setText("海运");
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_license_num)).setText("CY100001");
        ((EditText) a.findViewById(R.id.et_id_num)).setText(idNum);
    }

    /** Opens a picker, moves it down by the given steps as a user would, and presses OK. */
    private static void choose(Activity a, int field, int steps) {
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        for (int i = 0; i < steps; i++) {
            // Pending main-thread work is run before each key press, so the picker is ready to
            // take it.
            shadowOf(Looper.getMainLooper()).idle();
            // A DOWN and UP pair of the D-pad key is one press and moves the value one entry.
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            // A second of simulated time lets the picker's scroll animation run to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            picker.computeScroll(); // the frame that ends the picker's scroll
        }
        dialog.findViewById(R.id.ok).performClick();
    }

    /**
     * Answers the camera's first started activity with RESULT_OK and an 8x8 bitmap in the "data"
     * extra, which is where the camera reads the photo.
     */
    private static void takePhoto(CameraView camera) {
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }
}
