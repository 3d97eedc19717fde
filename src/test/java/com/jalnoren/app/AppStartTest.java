/*
 * Checks that starting Main runs under the app's own Application, which is what App.get() returns,
 * and that Main ends up as both App's current activity and its main activity.
 */
package com.jalnoren.app;

import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainStartsUnderAppAndIsTheCurrentActivity() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertSame(RuntimeEnvironment.getApplication(), App.get());
        assertSame(main, App.get().curActivity);
        assertSame(main, App.get().mainActivity);
    }
}
