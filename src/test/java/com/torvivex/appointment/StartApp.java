/*
 * Robolectric test that starts the server replacement through TestApp and builds LoginActivity on
 * a 360 by 640 dp xhdpi screen with native graphics. It then draws the activity's decor view into
 * a bitmap and writes it as target/start.png.
 */
package com.torvivex.appointment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvivex.appointment.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** README's start: the launcher activity against the server replacement, drawn to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server replacement at " + TestApp.start());
        // setup() takes the activity through create, start, resume and visible; the bitmap below
        // uses the decor view's size, and createBitmap throws if either side is zero.
        View root = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress fails; the target directory must
        // already exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }
}
