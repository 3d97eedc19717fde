/*
 * Robolectric tests of the welcome page. Static helpers start Main, read the character's SVGA
 * frame, wait for a given frame, tap views, store an activity card and read started intents. The
 * tests use these helpers to drive the new-user opening animation, the card, the verify-dialog
 * entry and the update dialog.
 */
package com.jalnoren.plugin.magicview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.verify.VerifyDialog;
import com.jalnoren.plugin.verify.VerifyDialogTest;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.utils.SpUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginMagicViewTest {

    /** Starts the welcome page and skips the controller's 2 s start-up hold. */
    public static Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Moving the static start time back by 2000 ms makes any elapsed-time check against it see
        // two extra seconds.
        PluginMagicView.initMagicViewTime -= 2000;
        return main;
    }

    public static int frame(Main main) {
        Drawable d = ((ImageView) main.findViewById(R.id.little_friends_svga_image_view)).getDrawable();
        // -1 means there is no drawable yet. Any other drawable must be an SVGADrawable, or the
        // cast throws.
        return d == null ? -1 : ((SVGADrawable) d).getCurrentFrame();
    }

    /** Idles the main looper until the character shows the frame. */
    public static void awaitFrame(Main main, int frame) throws InterruptedException {
        // This waits for the exact frame, so a frame that gets stepped over is never seen. The cap
        // of 1000 passes, about 10 s of sleeps, fails the test instead of hanging.
        for (int i = 0; frame(main) != frame; i++) {
            assertTrue(i < 1000);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void tap(View view, float upX) {
        // Down at (5,5) and up at (upX,5). An upX of 5 is a plain tap; any other value moves the
        // finger horizontally by upX−5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 5, 0));
    }

    public static void setCard() {
        SpUtil.putString(WebViewPao.CARD_IMG_KEY, "res/img/magic_view_card.png");
        SpUtil.putString(WebViewPao.CARD_CODE_KEY, "card1");
        SpUtil.putString(WebViewPao.CARD_URL_KEY, "jalnoren://card/1");
    }

    public static Intent nextStarted() {
        // Returns and consumes the next intent the application started, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void characterStepsTheNewUserOpening() throws Exception {
        Main main = start();
        // a new user's opening starts with the head-out greeting (frames 348-372)
        awaitFrame(main, 348);
        // At 15 frames a second, one second moves the greeting about 15 frames, from 348 to around
        // 363. That lands inside the checked window above 355 and up to 372.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame(main) > 355 && frame(main) <= 372);
        assertEquals(View.VISIBLE, main.findViewById(R.id.magic_view_svga_container).getVisibility());
        // No card was stored, so the card image stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.magic_view_card_img).getVisibility());
    }

    @Test
    public void cardShowsLeftOfTheEntryPopsAndOpensItsPage() {
        // The card is stored before start, so it is already in the settings when the page is
        // created.
        setCard();
        Main main = start();
        ImageView card = main.findViewById(R.id.magic_view_card_img);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(card.getDrawable() != null);
        assertEquals(R.id.magic_view_parentcenter_btn,
                ((RelativeLayout.LayoutParams) card.getLayoutParams()).getRule(RelativeLayout.LEFT_OF));
        // the pop plays on show and again about every 3.6 s
        int pops = shadowOf(card).getAnimations().size();
        assertTrue(pops > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3600));
        // 3600 ms of looper time reaches the next pop, so more animations have been started.
        assertTrue(shadowOf(card).getAnimations().size() > pops);
        tap(card, 5);
        // The intent matches what WebViewPao.showCardActivity builds: ACTION_VIEW with the URL
        // stored by setCard.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("jalnoren://card/1", intent.getDataString());
    }

    @Test
    public void entryTapOpensTheVerifyDialogAndRightAnswersUnlock() {
        // Robolectric has no decoder: let the dialog's sounds prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Main main = start();
        View entry = main.findViewById(R.id.magic_view_parentcenter_btn);
        assertEquals(View.VISIBLE, entry.getVisibility());
        tap(entry, 5);
        VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // a run of right answers unlocks
        VerifyDialogTest.clickOne(dialog, true);
        VerifyDialogTest.clickOne(dialog, true);
        // Two right answers are enough here for the dialog to close itself.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogComesBeforeTheHomePage() {
        // A stored code of 7, above the app's versionCode, makes JalnorenUpdatePao.isUpdate true,
        // so the update dialog shows on start.
        SpUtil.putString(JalnorenUpdatePao.NEW_VERSION_CODE_KEY, "7");
        Main main = start();
        View entry = main.findViewById(R.id.magic_view_parentcenter_btn);
        // The parent-center entry stays hidden while the update dialog is open.
        assertEquals(View.GONE, entry.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the update string formatted with the stored code.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("7"));
        // OK dismisses the dialog, and its listener posts FINISH_UPDATE_EVENT on the RxBus
        // window-links tag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work that follows the event, after which the entry is shown.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, entry.getVisibility());
    }
}
