package com.jalnoren.plugin.magicview.window;

import android.view.View;

import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.SpUtil;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowLinksControllerTest {

    @Test
    public void theBabyInfoFinishEventGoesHomeUntilThePageGoes() {
        // the update dialog holds both pages before home
        SpUtil.putString(JalnorenUpdatePao.NEW_VERSION_CODE_KEY, "7");
        Main gone = Robolectric.buildActivity(Main.class).setup().destroy().get();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RxBus.get().post(WindowLinksController.START_WINDOWS_LINKS_EVENT, WindowLinksController.FINISH_BABYINFO_EVENT);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.magic_view_parentcenter_btn).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.magic_view_parentcenter_btn).getVisibility());
    }
}
