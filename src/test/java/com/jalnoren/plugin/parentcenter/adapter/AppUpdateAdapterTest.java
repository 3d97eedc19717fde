/*
 * Tests AppUpdateAdapter on a GridView, with each AppInfoBean parsed from JSON that holds only a
 * packageName. One test binds positions 0 and 1 into a single recycled view. It checks that the
 * outer margin moves from left to right with position parity and that each click reports the bound
 * position. The other test writes a png at the icon path of one package and checks that it is
 * shown, while a package without a file gets the default mipmap.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GridView grid = new GridView(app);

    private AppUpdateAdapter adapter(String... packages) {
        List<AppInfoBean> apps = new ArrayList<>();
        for (String p : packages) {
            apps.add(new Gson().fromJson("{\"packageName\":\"" + p + "\"}", AppInfoBean.class));
        }
        return new AppUpdateAdapter(app, apps);
    }

    @Test
    public void marginsFollowParityOnARecycledViewAndClickReportsPosition() {
        AppUpdateAdapter adapter = adapter("com.a", "com.b");
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnUpdateClickListener(clicks::add);

        // Even position 0 has the outer margin on the left and 0 on the right.
        View view = adapter.getView(0, null, grid);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.rel_layout).getLayoutParams();
        int outer = lp.leftMargin;
        assertTrue(outer > 0);
        assertEquals(0, lp.rightMargin);
        view.findViewById(R.id.tv_update).performClick();

        // Handing the view back as convertView returns the same view and rewrites the same params
        // object lp, so odd position 1 now has 0 left and the outer margin right.
        assertEquals(view, adapter.getView(1, view, grid));
        assertEquals(0, lp.leftMargin);
        assertEquals(outer, lp.rightMargin);
        view.findViewById(R.id.tv_update).performClick();
        // The recycled view's button reports 1, the position it was last bound to, not 0.
        assertEquals(Arrays.asList(0, 1), clicks);
    }

    @Test
    public void cachedIconIsShownElseTheDefault() throws Exception {
        File icon = new File(PathUtil.getIconPath("com.cached"));
        icon.getParentFile().mkdirs();
        // An 8x4 RGB image stored where the adapter looks for com.cached; com.none gets no file.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", icon);
        AppUpdateAdapter adapter = adapter("com.cached", "com.none");

        ImageView cached = adapter.getView(0, null, grid).findViewById(R.id.iv_logo);
        assertEquals(8, cached.getDrawable().getIntrinsicWidth());
        ImageView none = adapter.getView(1, null, grid).findViewById(R.id.iv_logo);
        // Compared with the default icon's own width rather than a fixed number, so density does
        // not matter.
        assertEquals(app.getResources().getDrawable(R.mipmap.default_icon, null).getIntrinsicWidth(),
                none.getDrawable().getIntrinsicWidth());
    }
}
