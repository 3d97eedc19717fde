/*
 * Opens the verify dialog through VerifyPao.showVerify under Robolectric and checks what it shows
 * and how answer clicks close it. Before each test, the VerifyManager singleton is reset and an
 * activity is set up. The helpers read dialog.answers, find each answer's view by its position in
 * VerifyResources.answerRes, and detect analytics events by scanning the lines that the Umeng stub
 * logs under the tag "Umeng". Local HTTP servers answer the network calls: a recording tracker for
 * the ad URLs, and BackendServer for the pay title. VerifyManagerTest.awaitCalls waits for those
 * calls to finish before the results are checked.
 */
package com.jalnoren.plugin.verify;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.backend.BackendServer;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugin.verify.manager.VerifyManagerTest;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyDialogTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric has no decoder: let every sound prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A fresh manager keeps state from an earlier test, such as a fetched pay title, out of
        // this one.
        VerifyManagerTest.resetManager();
        Robolectric.buildActivity(Activity.class).setup();
    }

    private static VerifyDialog open(int type) {
        VerifyPao.showVerify(type, 8404, "test");
        // getLatestDialog returns the dialog this call just opened, and the cast fails if that
        // dialog is of another type.
        VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View answerView(VerifyDialog dialog, int i) {
        // The answer at list position i is shown by the view at answerRes[i], so list order and
        // view order must match.
        return dialog.findViewById(VerifyResources.answerRes[i]);
    }

    /** Indices into internationalRes of the right answers shown. */
    private static Set<Integer> rightIndices(VerifyDialog dialog) {
        Set<Integer> set = new TreeSet<>();
        for (Answer answer : dialog.answers) {
            if (answer.isRight()) {
                set.add(answer.getIndex());
            }
        }
        return set;
    }

    /** Clicks the first enabled right (or wrong) answer. */
    public static void clickOne(VerifyDialog dialog, boolean right) {
        for (int i = 0; i < dialog.answers.size(); i++) {
            // Only enabled views count, so once a clicked view is disabled, the next call moves on
            // to another answer of the same kind.
            if (dialog.answers.get(i).isRight() == right && answerView(dialog, i).isEnabled()) {
                answerView(dialog, i).performClick();
                return;
            }
        }
        // Reached when no enabled answer of the requested kind is left.
        fail("no such answer");
    }

    private static boolean logged(String eventId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
            // The Umeng stub logs the event id, a space and the label, so a prefix can also match
            // the label, as "… ad7" does in the ad test.
            if (item.msg.startsWith(eventId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void type2ShowsItsTitleAndEveryRightAnswerUnlocks() {
        // The timer must be running before the dialog opens, because the final check reads what
        // stopping it stored.
        TimerManager.get().startTime();
        VerifyDialog dialog = open(2);
        ImageView title = dialog.findViewById(R.id.verify_title);
        assertEquals(R.mipmap.title2, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) dialog.findViewById(R.id.verify_question)).getDrawable());
        assertEquals(6, dialog.answers.size());
        // Six answers with two right ones mean the first right click leaves the dialog open and
        // the second closes it.
        assertEquals(2, rightIndices(dialog).size());

        clickOne(dialog, true);
        assertTrue(dialog.isShowing());
        clickOne(dialog, true);
        assertFalse(dialog.isShowing());
        assertTrue(logged("8bbe52b7e22543ba9b0e62b0de579e7f"));
        // the dialog's stop reached the use-time timer
        assertNotNull(SpUtil.getString(TimerManager.USE_TIME_KEY, null));
    }

    @Test
    public void refreshAndWrongAnswersLoadNewQuestionsUntilTheFourthEndsTheRounds() {
        VerifyDialog dialog = open(2);
        Set<Integer> shown = rightIndices(dialog);
        dialog.findViewById(R.id.verify_refresh).performClick();
        // Questions are compared by their set of right indices, so a refresh must bring one whose
        // right answers differ.
        assertNotEquals(shown, rightIndices(dialog));
        // In rounds 1 to 3, a wrong answer keeps the dialog open and loads a question with other
        // right indices. In round 4, the dialog closes and the last question stays, so the sets
        // are equal.
        for (int round = 1; round <= 4; round++) {
            shown = rightIndices(dialog);
            clickOne(dialog, false);
            assertEquals(round < 4, dialog.isShowing());
            assertEquals(round < 4, !shown.equals(rightIndices(dialog)));
        }
        // No right answer was picked, so no unlock event may be logged.
        assertFalse(logged("8bbe52b7e22543ba9b0e62b0de579e7f"));
    }

    @Test
    public void internationalBuildHasOneRoundOfQuestion11() {
        // With the international key set to "1", type 3 shows the international title and a
        // question whose right answers are indices 20 and 21. One wrong answer closes it, where
        // the domestic path allows four rounds.
        SpUtil.putString(ApkUtil.INTERNATIONAL_KEY, "1");
        VerifyDialog dialog = open(3);
        ImageView title = dialog.findViewById(R.id.verify_title);
        assertEquals(R.drawable.title3_google, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(new TreeSet<>(Arrays.asList(20, 21)), rightIndices(dialog));
        clickOne(dialog, false);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cachedAdDataGivesTheAdQuestionAndReportsItsUrls() throws Exception {
        // The server handler adds to the list on its own thread while the test reads it, so the
        // list must tolerate concurrent use.
        List<String> hits = new CopyOnWriteArrayList<>();
        HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the 200 status with no body, because only the request path
            // matters.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        tracker.start();
        String url = "http://127.0.0.1:" + tracker.getAddress().getPort() + "/";
        File folder = new File(App.get().getFilesDir(), "ad");
        folder.mkdirs();
        // The four images are copies of one drawable, named after the qbank entries below with
        // ".png" added.
        for (String name : new String[]{"q", "r1", "r2", "w1"}) {
            try (InputStream in = App.get().getResources().openRawResource(R.drawable.verify_a1)) {
                Files.copy(in, new File(folder, name + ".png").toPath());
            }
        }
        File data = new File(App.get().getFilesDir(), "adsystem/9.json");
        data.getParentFile().mkdirs();
        // The ad JSON gives the image folder, exposure and click URLs on the tracker, and one
        // question with two right images (r1, r2) and one wrong image (w1).
        Files.write(data.toPath(), ("{\"adId\":\"ad7\",\"folderPath\":\"" + folder + "\",\"exposureUrl\":\"" + url
                + "show\",\"clickUrl\":\"" + url + "click\",\"qbank\":[{\"qNameImage\":\"q\","
                + "\"qRImage\":\"r1,r2\",\"qWImage\":\"w1\"}]}").getBytes());

        VerifyDialog dialog = open(2);
        // Two right images and one wrong image give three answers, and the unused slots, such as
        // index 3, stay invisible.
        assertEquals(3, dialog.answers.size());
        assertNotNull(dialog.answers.get(2).getBitmap());
        assertEquals(View.INVISIBLE, answerView(dialog, 3).getVisibility());
        clickOne(dialog, true);
        clickOne(dialog, true);
        assertFalse(dialog.isShowing());
        assertTrue(logged("9dbc11acac62421ca6a03e3f18e3b538 ad7"));
        // The exposure and click reports run as background calls, so their paths are compared only
        // after those calls finish, and as sets because their order is not fixed.
        VerifyManagerTest.awaitCalls();
        assertEquals(new TreeSet<>(Arrays.asList("/click", "/show")), new TreeSet<>(hits));
        tracker.stop(0);

        // an ad without questions falls back to the domestic question
        Files.write(data.toPath(), ("{\"adId\":\"ad8\",\"folderPath\":\"" + folder + "\",\"qbank\":[]}").getBytes());
        dialog = open(2);
        // Six answers are the domestic question's count, so the empty qbank was skipped.
        assertEquals(6, dialog.answers.size());
        clickOne(dialog, false);
        assertTrue(logged("77b4535c9d664a0d87df4e45a51046b9"));
    }

    @Test
    public void type7ShowsTheServersPayTitleElseTheLocalString() throws Exception {
        // No pay title has been fetched yet, so the banner falls back to the string resource.
        VerifyDialog dialog = open(7);
        TextView banner = dialog.findViewById(R.id.verify_banner_title);
        assertEquals(App.get().getString(R.string.verify_pay_banner_title), banner.getText().toString());
        dialog.dismiss();

        // start() also points the app's base URL at this server, so requestPayTitle reaches it.
        BackendServer backend = BackendServer.start();
        backend.setPayTitle("1", "Ask a grown-up");
        VerifyManager.getInstance().requestPayTitle();
        // The title must be stored before the dialog reopens, because the banner reads it when the
        // dialog opens.
        VerifyManagerTest.awaitCalls();
        banner = open(7).findViewById(R.id.verify_banner_title);
        assertEquals("Ask a grown-up", banner.getText().toString());
        backend.stop();
    }
}
