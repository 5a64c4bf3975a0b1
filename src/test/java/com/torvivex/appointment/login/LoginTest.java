/*
 * Tests login, logout and the password screens against TestApp's server, reading the outcome from
 * the userInfo prefs, CrewDao, toasts and the activities each screen starts. login types into the
 * two fields and clicks the button; loginToMe goes on to build the MainActivity that a successful
 * login starts and returns its MeFragment. Confirmation dialogs are answered by confirm(), which
 * clicks submit on the latest dialog, so it must follow the click that opens one. Results passed
 * back between screens are delivered by hand with receiveResult.
 */
package com.torvivex.appointment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.ui.activity.ChangePsdActivity;
import com.torvivex.appointment.ui.activity.LoginActivity;
import com.torvivex.appointment.ui.activity.MainActivity;
import com.torvivex.appointment.ui.activity.ResetPsdActivity;
import com.torvivex.appointment.ui.dialog.CommomDialog;
import com.torvivex.appointment.ui.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestApp.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private LoginActivity login(String account, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        // Only clicks; callers wait for the outcome themselves.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login screen and opens the main screen it starts; returns the Me page. */
    private MeFragment loginToMe(String idNum, String pwd) {
        LoginActivity login = login(idNum, pwd);
        // A login screen finishes only after success; waiting for that comes before reading the
        // intent it started.
        TestApp.await(login::isFinishing);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the login started, so it receives whatever extras login passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        throw new AssertionError("no Me page");
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void loginCachesCrewWritesPrefsAndOpensMain() {
        TestApp.register("330102199001010011", "pw11", "李登录", "CY0011");
        LoginActivity login = login("330102199001010011", "pw11");
        TestApp.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String personNum = prefs.getString("person_num", "");
        // CrewDao maps the account to the same person_num that was written to the prefs.
        assertEquals(personNum, CrewDao.getInstance(login).queryPersonNum("330102199001010011"));
        assertTrue(!personNum.isEmpty() && prefs.getBoolean("autoLogin", false));
        assertEquals("330102199001010011", prefs.getString("account", ""));
        assertEquals("李登录", CrewDao.getInstance(login).queryCrewInfo(personNum).getPerson_name());
        // Logging in caches no registration image for the account.
        assertNull(CrewDao.getInstance(login).queryRegistImg("330102199001010011"));
    }

    @Test
    public void loginRejectsEmptyFieldAndWrongPassword() {
        TestApp.register("330102199001010022", "pw22", "王错", "CY0022");
        LoginActivity empty = login("330102199001010022", "");
        // An empty password is refused before any request, so the toast is read at once, without
        // waiting.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!empty.isFinishing());

        LoginActivity wrong = login("330102199001010022", "nope");
        // A wrong password is only known after the server answers, so this waits for the toast.
        TestApp.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wrong.isFinishing());
        // A failed login writes no person_num.
        assertTrue(!prefs.contains("person_num"));
    }

    @Test
    public void loginAnswerThatIsNoJsonIsAFailedLogin() throws Exception {
        String[] answers = {"<html>Server Error</html>", ""}; // on the app's address: an error page, then nothing
        // Hands out the answers in order, one per request.
        AtomicInteger served = new AtomicInteger();
        try (AutoCloseable broken = TestApp.replaceServer(Collections.singletonMap("/", ex -> {
            byte[] page = answers[served.getAndIncrement()].getBytes("UTF-8");
            // The error page goes out with status 500 and its length; the empty answer with 200
            // and -1, meaning no body.
            ex.sendResponseHeaders(page.length > 0 ? 500 : 200, page.length > 0 ? page.length : -1);
            ex.getResponseBody().write(page);
            ex.close();
        }))) {
            // i is the number of failed logins so far; each login must add one log under tag "msg"
            // before the checks run.
            for (int i = 1; i <= answers.length; i++) {
                LoginActivity login = login("330102199001010066", "pw66");
                final int failures = i;
                TestApp.await(() -> ShadowLog.getLogsForTag("msg").size() == failures);
                assertTrue(!login.isFinishing() && !prefs.contains("person_num"));
            }
        }
    }

    @Test
    public void logoutFromMePageClearsPrefsAndOpensLogin() {
        TestApp.register("330102199001010033", "pw33", "赵退出", "CY0033");
        MeFragment me = loginToMe("330102199001010033", "pw33");
        View page = me.getView();
        assertEquals("赵退出", ((TextView) page.findViewById(R.id.tv_me_name)).getText().toString());
        // The id keeps its first four and last four digits with ten stars between.
        assertEquals("3301**********0033", ((TextView) page.findViewById(R.id.tv_me_id_num)).getText().toString());
        page.findViewById(R.id.tv_title_resign).performClick();
        confirm();
        // Logout clears every userInfo key, not only the ones login wrote.
        assertTrue(prefs.getAll().isEmpty());
        Activity main = me.getActivity();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The confirm dialog as its callers build it, with a close listener instead of a dialog listener. */
    @Test
    public void confirmDialogTellsItsCloseListenerTheChoice() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Boolean> choices = new ArrayList<>();
        for (int button : new int[]{R.id.submit, R.id.cancel}) {
            // A new dialog for each button; the listener receives the dialog and whether submit
            // was chosen.
            CommomDialog dialog = new CommomDialog(screen, R.style.dialog, "是否修改密码？", (d, confirm) -> choices.add(confirm));
            dialog.show();
            dialog.findViewById(button).performClick();
            // Either button closes the dialog.
            assertTrue(!dialog.isShowing());
        }
        // Submit reports true and cancel false, in click order.
        assertEquals(Arrays.asList(true, false), choices);
    }

    @Test
    public void resetPasswordSetsDefaultAndLoginShowsSuccess() {
        TestApp.register("330102199001010044", "pw44", "钱重置", "CY0044");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_psw).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, started).setup().get();
        ((EditText) reset.findViewById(R.id.et_login_account)).setText("330102199001010044");
        reset.findViewById(R.id.btn_commit).performClick();
        // Commit asks for confirmation first.
        confirm();
        TestApp.await(reset::isFinishing);
        // The reset set the password to 888888, so a login post with it now answers status 1.
        assertTrue(TestApp.post("bustype", "login", "lgn_name", "330102199001010044", "lgn_pwd", "888888").startsWith("{\"status\":1"));
        // Clears earlier toasts, so only one shown on the returned result counts.
        ShadowToast.reset();
        // The reset screen's result code is handed to the login screen, with no data.
        shadowOf(login).receiveResult(started, shadowOf(reset).getResultCode(), null);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordFromMePage() {
        TestApp.register("330102199001010055", "pw55", "孙修改", "CY0055");
        MeFragment me = loginToMe("330102199001010055", "pw55");
        Activity main = me.getActivity();
        me.getView().findViewById(R.id.rl_change_psd).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ChangePsdActivity change = Robolectric.buildActivity(ChangePsdActivity.class, started).setup().get();
        EditText pwd = change.findViewById(R.id.et_login_account);
        EditText again = change.findViewById(R.id.et_login_account_confirm);
        pwd.setText("new55");
        again.setText("new56");
        change.findViewById(R.id.btn_commit).performClick();
        // Mismatched entries are refused before any confirmation dialog.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        again.setText("new55");
        change.findViewById(R.id.btn_commit).performClick();
        confirm();
        TestApp.await(change::isFinishing);
        assertTrue(TestApp.post("bustype", "login", "lgn_name", "330102199001010055", "lgn_pwd", "new55").startsWith("{\"status\":1"));
        // A changed password clears the prefs, like a logout.
        assertTrue(prefs.getAll().isEmpty());
        shadowOf(main).receiveResult(started, shadowOf(change).getResultCode(), null);
        // Given the change screen's result, the main screen opens login and finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
