/*
 * Taps the card image on a started Main page and uses nextStarted to check whether an activity was
 * launched. A 200 movement counts as a drag and launches nothing. A 5 movement launches once, and
 * a repeat within 500 ms launches nothing.
 */
package com.jalnoren.plugin.magicview.card;

import android.view.View;

import com.jalnoren.plugin.magicview.R;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalnoren.plugin.magicview.PluginMagicViewTest.nextStarted;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.setCard;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.start;
import static com.jalnoren.plugin.magicview.PluginMagicViewTest.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CardFloatControllerTest {

    @Test
    public void aDragOrARepeatWithin500msOpensNothing() throws Exception {
        setCard();
        Main main = start();
        View card = main.findViewById(R.id.magic_view_card_img);
        tap(card, 200);
        assertNull(nextStarted());
        tap(card, 5);
        assertNotNull(nextStarted());
        tap(card, 5);
        assertNull(nextStarted());
        // 550 ms of real time passes the 500 ms window, so the next short tap launches again.
        Thread.sleep(550);
        tap(card, 5);
        assertNotNull(nextStarted());
    }
}
