/*
 * Robolectric tests of app start-up. One resolves the launcher intent from the manifest, checks
 * that it opens LoginActivity and that the login screen stays up; the other sets autoLogin first
 * and expects LoginActivity to hand straight on to MainActivity and finish. TestApp.reset runs
 * before each test.
 */
package com.torvivex.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.torvivex.appointment.R;
import com.torvivex.appointment.TestApp;
import com.torvivex.appointment.ui.activity.LoginActivity;
import com.torvivex.appointment.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void launcherOpensLoginScreen() {
        // The launch intent is resolved through the package manager, which Robolectric fills from
        // the app's manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Built with the launch intent, as the launcher would start it.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_login));
        // With no autoLogin stored, the login screen must not close itself.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void autoLoginGoesStraightToMain() {
        // Only autoLogin is written, with no account or crew record; commit() makes it visible
        // before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .edit().putBoolean("autoLogin", true).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // MainActivity must be started during setup, without a tap on the login button.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
