/*
 * Tests TimeSelectAdapter in a RecyclerView laid out by hand at 320x470. The selected value "20"
 * is drawn in pc_blue_color with its top and bottom lines visible, and the others are drawn in
 * 0xffcbcbcb with their lines gone. Clicking the third row reports "30" to the listener.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeSelectAdapterTest {

    @Test
    public void selectedTimeIsHighlightedAndTappedTimeReported() {
        Application app = RuntimeEnvironment.getApplication();
        TimeSelectAdapter adapter = new TimeSelectAdapter(app, Arrays.asList("10", "20", "30"), "20");
        final List<String> selected = new ArrayList<>();
        adapter.setOnTimeSelectedListener(selected::add);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Explicit measure and layout make the RecyclerView create and bind its rows without a
        // window; 470 px holds all three, as the child count of 3 shows.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);

        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            TextView time = item.findViewById(R.id.tv_time);
            // Index 1 holds "20", the value passed in as selected.
            boolean isSelected = i == 1;
            assertEquals(isSelected ? app.getResources().getColor(R.color.pc_blue_color, null) : 0xffcbcbcb,
                    time.getCurrentTextColor());
            int lines = isSelected ? View.VISIBLE : View.GONE;
            assertEquals(lines, item.findViewById(R.id.pop_top_lin).getVisibility());
            assertEquals(lines, item.findViewById(R.id.pop_bottom_lin).getVisibility());
        }
        // A click on the row view itself reports that row's time.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("30"), selected);
    }
}
