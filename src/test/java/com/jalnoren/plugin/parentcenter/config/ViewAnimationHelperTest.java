/*
 * Tests ViewAnimationHelper on plain views in a FrameLayout set as Main's content. Frames are
 * paused, so animations move only when idle() steps the main looper in 10 ms slices. addView
 * places each view at margins 10 and 20 and lets layout run. The tests check that a repeated slide
 * is skipped and each slide ends at its stated Y and clears the tag. They also check that
 * zoomToCenter scales a view to fit, shows two views and later restores everything, and how shrink
 * and amplify from the bottom left interact.
 */
package com.jalnoren.plugin.parentcenter.config;

import android.view.View;
import android.widget.FrameLayout;

import com.jalnoren.utils.UIUtil;
import com.sinyee.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationHelperTest {

    private Main main;
    private FrameLayout root;

    @Before
    public void setUp() {
        // frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(Main.class).setup().get();
        root = new FrameLayout(main);
        // A bare FrameLayout replaces Main's own views, so only the added views are laid out and
        // measured.
        main.setContentView(root);
    }

    private View addView(int w, int h, int visibility) {
        View v = new View(main);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        // A known resting place, x 10 and y 20, which the zoom must restore.
        lp.leftMargin = 10;
        lp.topMargin = 20;
        v.setVisibility(visibility);
        root.addView(v, lp);
        // Lets layout run so getWidth and getHeight are set before any animation reads them.
        idle(20);
        return v;
    }

    private static void idle(long ms) {
        // ms is rounded up to a multiple of 10; idle(350) runs 35 steps of 10 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A second call 100 ms into a 300 ms slide is skipped: the slide still ends at 350 ms. */
    private static void slideTwice(Runnable slide, View v, float endY) {
        slide.run();
        idle(100);
        slide.run();
        idle(250);
        assertEquals(endY, v.getY(), 0.01f);
        // The empty tag is what a finished slide leaves, even after a skipped repeat.
        assertEquals("", v.getTag());
    }

    @Test
    public void slidesRunOnceAndEndWhereTheySay() {
        final View v = addView(100, 50, View.VISIBLE);
        int screen = UIUtil.getScreenHight();
        // Each slide starts where the last ended. Up moves y to minus the height, -50, and down
        // brings it back to 0. Bottom-down moves it to the screen height, and bottom-up to screen
        // minus 50.
        slideTwice(() -> ViewAnimationHelper.slideTopViewUp(v), v, -50);
        slideTwice(() -> ViewAnimationHelper.slideTopViewDown(v), v, 0);
        slideTwice(() -> ViewAnimationHelper.slideBottomViewDown(v), v, screen);
        slideTwice(() -> ViewAnimationHelper.slideBottomViewUp(v), v, screen - 50);
    }

    @Test
    public void zoomToCenterScalesToFitThenRestores() {
        // 100x50 into 400x300 is limited by the width (x4), 50x100 by the height (x3)
        zoom(addView(100, 50, View.VISIBLE), 4f);
        zoom(addView(50, 100, View.VISIBLE), 3f);
    }

    private void zoom(View v, float scale) {
        View v1 = addView(10, 10, View.GONE);
        View v2 = addView(10, 10, View.GONE);
        // The target center is (300, 200), half of 600 and 400; for width 100 the expected X is
        // 300 - 50 = 250, since X ignores scale.
        ViewAnimationHelper.playZoomToCenter(v, v1, v2, 400, 300, 600, 400);
        idle(600);
        assertEquals(scale, v.getScaleX(), 0.01f);
        assertEquals(scale, v.getScaleY(), 0.01f);
        assertEquals(300 - v.getWidth() / 2f, v.getX(), 0.01f);
        assertEquals(200 - v.getHeight() / 2f, v.getY(), 0.01f);
        assertEquals(View.VISIBLE, v1.getVisibility());
        assertEquals(View.VISIBLE, v2.getVisibility());
        // At 2100 ms v1 is still shown; by 4100 ms both views are hidden, v1's animation is
        // cleared and v is back at scale 1 and 10, 20.
        idle(1500);
        assertEquals(View.VISIBLE, v1.getVisibility()); // held 2 s
        idle(2000);
        assertEquals(View.GONE, v1.getVisibility());
        assertEquals(View.GONE, v2.getVisibility());
        assertNull(v1.getAnimation());
        assertEquals(1f, v.getScaleX(), 0.01f);
        assertEquals(1f, v.getScaleY(), 0.01f);
        assertEquals(10f, v.getX(), 0.01f);
        assertEquals(20f, v.getY(), 0.01f);
    }

    @Test
    public void shrinkHidesAtTheEndAndAmplifyShowsAgain() {
        View v = addView(100, 50, View.VISIBLE);
        ViewAnimationHelper.shrinkToBottomLeft(v);
        // The shrink ends at scale 0.1, pivoted on the bottom edge (y 50 for height 50), and
        // leaves the view invisible.
        idle(350);
        assertEquals(0.1f, v.getScaleX(), 0.01f);
        assertEquals(50f, v.getPivotY(), 0.01f);
        assertEquals(View.INVISIBLE, v.getVisibility());
        ViewAnimationHelper.amplifyFromBottomLeft(v);
        idle(350);
        assertEquals(1f, v.getScaleY(), 0.01f);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals("", v.getTag());

        // an enlarge during a shrink wins: the shrink's end does not hide the view
        ViewAnimationHelper.shrinkToBottomLeft(v);
        idle(100);
        ViewAnimationHelper.amplifyFromBottomLeft(v);
        idle(450);
        assertEquals(1f, v.getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, v.getVisibility());
        // and a shrink during an enlarge still hides it
        ViewAnimationHelper.amplifyFromBottomLeft(v);
        idle(100);
        ViewAnimationHelper.shrinkToBottomLeft(v);
        idle(450);
        assertEquals(View.INVISIBLE, v.getVisibility());
    }
}
