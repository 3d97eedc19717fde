/*
 * Robolectric tests for how SvgaAnimationController picks and plays sequences. opening() resets
 * Once history and can seed a last-seen time for show_open_animation. It then shifts the default
 * time zone so the local hour equals the requested one and runs a Capture controller, which
 * records the list passed to enqueueAnimations instead of playing it. sig() turns that list and
 * the lists MagicViewSequences builds into strings, which the first test compares. The second test
 * plays a real controller on a started Main page and checks that it falls back to the breathe
 * frames once the queued animation is done. restoreZone undoes the zone change after each test.
 */
package com.jalnoren.plugin.magicview.animation;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.utils.SpUtil;
import com.sinyee.jalnoren.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import jonathanfinerty.once.Once;

import static android.os.Looper.getMainLooper;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.awaitFrame;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.frame;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SvgaAnimationControllerTest {

    /**
     * Read once when the class loads, before any test shifts the zone, so restoreZone can put back
     * the zone the run started with; without it later tests would see a shifted local hour.
     */
    private static final TimeZone zone = TimeZone.getDefault();

    /** Keeps the sequence it is given instead of playing it. */
    static class Capture extends SvgaAnimationController {
        /**
         * Null until enqueueAnimations is called, and opening polls for that; volatile so the
         * polling test thread sees a write made on another thread.
         */
        volatile List<MagicViewSVGAAnimationBean> played;

        Capture(LinearLayout container) {
            super(container);
        }

        @Override
        public void enqueueAnimations(List<MagicViewSVGAAnimationBean> animations) {
            played = animations;
        }
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Equal strings mean the same name, sound name and end frame in the same order, so sequences
     * built separately compare equal; e.g. one bean named a with sound s ending at frame 64 gives
     * "as64 ".
     */
    private static String sig(List<MagicViewSVGAAnimationBean> sequence) {
        StringBuilder s = new StringBuilder();
        for (MagicViewSVGAAnimationBean bean : sequence) {
            s.append(bean.animationName).append(bean.getSoundName()).append(bean.endFrame).append(' ');
        }
        return s.toString();
    }

    /** The first opening of a controller, after an open daysAgo days ago (0: never), at the hour. */
    private static String opening(boolean newUser, int daysAgo, int hour) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call starts from an empty history, so one opening's marks do not decide the next.
        Once.clearAll();
        if (daysAgo > 0) {
            // daysAgo * 86400000L is done in long, so 4 days gives 345600000 ms before now; with
            // daysAgo 0 no entry is written, which stands for never opened.
            app.getSharedPreferences("PersistedMapTagLastSeenMap", 0).edit().putString("show_open_animation",
                    String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L)).commit();
            Once.initialise(app);
        }
        // Left unmarked, the new-user path is still open; marking it done makes the opening follow
        // the history and the hour.
        if (!newUser) {
            Once.markDone("show_new_user_first_open_animation");
        }
        // Example: for hour 7 at 22 UTC, (7 - 22 + 24) % 24 = 9, so GMT+09:00 makes local time 07;
        // the +24 keeps the dividend non-negative.
        int offset = (hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
        // Inflated with no parent only to get a container view to hand to the controller.
        Capture capture = new Capture((LinearLayout) LayoutInflater.from(app)
                .inflate(R.layout.magic_view_welcome, null).findViewById(R.id.magic_view_svga_container));
        capture.loadSvga();
        // Runs the main-looper work that loadSvga posted before playRandomAnimation asks for a
        // choice.
        shadowOf(getMainLooper()).idle();
        capture.playRandomAnimation();
        // the worker waits for the SVGA, then the main looper chooses and marks Once
        for (int i = 0; capture.played == null; i++) {
            // At most 1000 rounds of 10 ms, about 10 s, so a choice that never comes fails instead
            // of hanging.
            assertTrue(i < 1000);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return sig(capture.played);
    }

    @Test
    public void theOpeningFollowsOnceHistoryAndTheHour() throws Exception {
        MagicViewSequences s = MagicViewSequences.getInstance();
        // With no history at hour 7 a new user gets peek. A returning user gets greet A at 7,
        // greet B at 11 and excited at 15. An open 2 days ago gives happy and 4 days ago
        // aggrieved, both at 7.
        assertEquals(sig(s.buildPeekSequence()), opening(true, 0, 7));
        assertEquals(sig(s.buildGreetSequenceA()), opening(false, 0, 7));
        assertEquals(sig(s.buildGreetSequenceB()), opening(false, 0, 11));
        assertEquals(sig(s.buildExcitedSequence()), opening(false, 0, 15));
        assertEquals(sig(s.buildHappySequence()), opening(false, 2, 7));
        assertEquals(sig(s.buildAggrievedSequence()), opening(false, 4, 7));
    }

    @Test
    public void anEmptyQueueIsRefilledWithTheBreathSequence() throws Exception {
        // the update dialog holds the page's own controller: only this one plays
        SpUtil.putString(JalnorenUpdatePao.NEW_VERSION_CODE_KEY, "7");
        Main main = start();
        SvgaAnimationController controller =
                new SvgaAnimationController((LinearLayout) main.findViewById(R.id.magic_view_svga_container));
        controller.loadSvga();
        // happy_short_out: frames 174 to 216, then the queue runs dry
        controller.playAnimationById(11, "");
        awaitFrame(main, 174);
        // Waits while the frame stays at 174 or above, i.e. until the player leaves the queued
        // range; at most 100 steps of 100 ms of looper time.
        for (int i = 0; frame(main) >= 174; i++) {
            assertTrue(i < 100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // breathe: frames 33 to 64
        assertTrue(frame(main) >= 33 && frame(main) <= 64);
        // The container stays shown after the queue empties, since the breathe sequence keeps it
        // busy.
        assertEquals(View.VISIBLE, main.findViewById(R.id.magic_view_svga_container).getVisibility());
    }
}
