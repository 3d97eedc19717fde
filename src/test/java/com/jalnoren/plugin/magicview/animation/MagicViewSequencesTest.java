package com.jalnoren.plugin.magicview.animation;

import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MagicViewSequencesTest {

    /**
     * Only segments with this name are kept, in order, as "endFrame:sound ". A missing sound
     * prints as "null".
     */
    private static String segments(List<MagicViewSVGAAnimationBean> sequence, String name) {
        StringBuilder s = new StringBuilder();
        for (MagicViewSVGAAnimationBean bean : sequence) {
            if (bean.animationName.equals(name)) {
                s.append(bean.endFrame).append(':').append(bean.getSoundName()).append(' ');
            }
        }
        return s.toString();
    }

    @Test
    public void repeatsFillTheFrameBudgetWithTheSoundOnTheFirstSegmentOnly() {
        // Worked numbers: 105 = 4×25 + 5, so the cut copy ends at 138+4 = 142. 30 = 24 + 6, so
        // each second copy ends at 323+5 = 328.
        MagicViewSequences sequences = MagicViewSequences.getInstance();
        // 7 s at 15 fps = 105 frames of the 25-frame talk loop (138-162): four copies and a cut one
        assertEquals("162:cwpy003 162:null 162:null 162:null 142:null ",
                segments(sequences.buildPeekSequence(), MagicViewSequences.plainTalkLoop));
        // 2 s = 30 frames of the 24-frame head-out talk (323-346), twice, each with its own sound
        assertEquals("346:cwpy014 328:null 346:cwpy015 328:null ",
                segments(sequences.buildBreathSequence(), MagicViewSequences.peekHeadTalk));
    }
}
