/*
 * Robolectric smoke tests that each build one secondary activity on its own, with no intent
 * extras, and check its title, list, image or layout and, where it has one, that its close action
 * finishes it. The tests share no state and write no preferences.
 */
package com.torvivex.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.ui.activity.AskForLeaveActivity;
import com.torvivex.appointment.ui.activity.EnlargeImageActivity;
import com.torvivex.appointment.ui.activity.MapManagementActivity;
import com.torvivex.appointment.ui.activity.ResignDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void askForLeaveOpensAndBackCloses() {
        // Built without extras, so the screen must open with none.
        AskForLeaveActivity activity = Robolectric.buildActivity(AskForLeaveActivity.class).setup().get();
        assertEquals("请假", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        // The title bar's back arrow must finish the activity.
        activity.findViewById(R.id.iv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapManagementLaysOutItsEmptyList() {
        MapManagementActivity activity = Robolectric.buildActivity(MapManagementActivity.class).setup().visible().get();
        // No data is supplied, so the map list starts with zero items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_map)).getAdapter().getItemCount());
    }

    @Test
    public void enlargeImageShowsTheMapAndClosesOnTap() {
        EnlargeImageActivity activity = Robolectric.buildActivity(EnlargeImageActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.iv_img);
        // The image is set even though no extras are passed.
        assertTrue(image.getDrawable() != null);
        image.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resignDetailShowsItsLayout() {
        ResignDetailActivity activity = Robolectric.buildActivity(ResignDetailActivity.class).setup().get();
        // The content frame holds exactly one child, the inflated layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
