/*
 * Tests the box overlay that AppBoxImpl adds to a plain activity. Showing it inserts
 * com_box_layout, whose RecyclerView keeps scrolling. The exit button, the keep button or a tap on
 * an item removes it again. show() waits 100 ms so the box's posted set-up can run, and the
 * Recorder collects what the box reports.
 */
package com.dalnezo.component.impl;

import static com.dalnezo.activity.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.start.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBoxImplTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host activity, box and
     * recorder.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AppBoxImpl box = new AppBoxImpl();
    private final Recorder listener = new Recorder();

    @Before
    public void pauseFrames() {
        // the list scrolls toward an endless end: frames must not run on their own while idling
        ShadowChoreographer.setPaused(true);
    }

    private View show() {
        box.show(activity, listener);
        // Gives the box's posted set-up 100 ms to run; the lookup returns null if no box was
        // added.
        idle(100);
        return activity.findViewById(R.id.com_box_layout);
    }

    @Test
    public void boxShowsOverTheActivityAndKeepsScrolling() {
        assertNotNull(show());
        RecyclerView list = activity.findViewById(R.id.com_box_cr_view);
        // Children exist only once the adapter has bound items into the list.
        assertTrue(list.getChildCount() > 0);
        idle(1_000);
        // Two readings a second apart must both grow, so the scroll keeps going instead of
        // stopping after one step.
        int offset = list.computeVerticalScrollOffset();
        assertTrue(offset > 0);
        idle(1_000);
        assertTrue(list.computeVerticalScrollOffset() > offset);
    }

    @Test
    public void exitKeepAndAnItemCloseTheBox() {
        show();
        activity.findViewById(R.id.com_box_exit_btn).performClick();
        assertNull(activity.findViewById(R.id.com_box_layout));
        // Exit reports onClose exactly once, and showing reported nothing.
        assertEquals(List.of("onClose"), listener.calls);

        show();
        activity.findViewById(R.id.com_box_keep_btn).performClick();
        assertNull(activity.findViewById(R.id.com_box_layout));

        // A third box, this one closed by tapping its first bound item.
        show();
        ((RecyclerView) activity.findViewById(R.id.com_box_cr_view)).getChildAt(0).performClick();
        assertNull(activity.findViewById(R.id.com_box_layout));
        // Still only the onClose from exit: keep and an item tap close the box without telling the
        // listener.
        assertEquals(List.of("onClose"), listener.calls);
    }

    @Test
    public void aSecondShowReplacesTheOpenBox() {
        show();
        show();
        // One exit click leaves no box, so the second show replaced the first instead of stacking
        // on it.
        activity.findViewById(R.id.com_box_exit_btn).performClick();
        assertNull(activity.findViewById(R.id.com_box_layout));
    }
}
