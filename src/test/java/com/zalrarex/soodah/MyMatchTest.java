/*
 * Tests the screen where a user edits their saved diseases, allergies and pregnancy choice through
 * three dialogs, and checks that saving carries the new choices on to the match screen. Each
 * dialog opens from a click on a summary line, toggles items through its grid, and closes with its
 * close button. The main looper is idled after each step so the marks have updated before they are
 * read. open() waits for the third line to fill, which shows the saved choices have loaded. Other
 * tests cover where cancel and back go for each act, and a save pressed before loading.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrarex.soodah.main.MatchServiceActivity;
import com.zalrarex.soodah.main.MyPageActivity;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMatchTest {

    @Test
    public void dialogsToggleTheSavedChoicesAndSaveShowsThemOnTheMatchScreen() throws Exception {
        Screens.signIn("2"); // 박소담: no diseases, 복숭아, not pregnant
        MyMatchServiceActivity my = open("match");
        assertEquals(Arrays.asList("", "복숭아", "무관"), lines(my));

        Dialog illness = dialog(my, R.id.my_match_illness);
        assertEquals(Arrays.asList("고혈압", "당뇨", "위염", "불면증", "빈혈", "감기"),
                Screens.texts(illness.findViewById(R.id.dialog_grid)));
        // This user has no disease saved, so nothing starts out marked.
        assertEquals(Collections.emptyList(), marked(illness));
        tap(illness, 0);
        tap(illness, 3);
        close(illness);
        Dialog allergy = dialog(my, R.id.my_match_allergy);
        assertEquals(Arrays.asList("복숭아"), marked(allergy));
        tap(allergy, 2);
        tap(allergy, 0);
        // Tapping 우유 adds it and tapping 복숭아 removes it, so each allergy toggles on its own and
        // the result is 우유 alone.
        assertEquals(Arrays.asList("우유"), marked(allergy));
        close(allergy);
        Dialog pregnancy = dialog(my, R.id.my_match_pregnancy);
        tap(pregnancy, 1);
        close(pregnancy);
        // Several diseases are shown joined by a comma with no space.
        assertEquals(Arrays.asList("고혈압,불면증", "우유", "임신 중"), lines(my));

        my.findViewById(R.id.user_match_save).performClick();
        // Save finishes this screen only once it has completed, so the next intent is read after
        // this wait.
        Screens.waitUntil(my::isFinishing);
        Intent next = Screens.next(my);
        assertEquals(MatchServiceActivity.class.getName(), next.getComponent().getClassName());
        // The match screen is built from the exact intent that save started, so it runs with
        // whatever extras that intent carries.
        MatchServiceActivity match = Robolectric.buildActivity(MatchServiceActivity.class, next).setup().get();
        Screens.waitUntil(() -> match.findViewById(R.id.match_sub3) != null);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.match_top_member, R.id.match_sub1, R.id.match_sub2, R.id.match_sub3}) {
            shown.add(((TextView) match.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("박소담님", "고혈압,불면증", "우유", "임신 중"), shown);
    }

    @Test
    public void pregnancyKeepsExactlyOneOfItsTwoMarked() throws Exception {
        Screens.signIn("3");
        MyMatchServiceActivity my = open("match");
        Dialog pregnancy = dialog(my, R.id.my_match_pregnancy);
        List<List<String>> seen = new ArrayList<>();
        seen.add(marked(pregnancy));
        for (int position : new int[]{1, 1, 0}) { // mark the other, unmark the marked, unmark the first
            tap(pregnancy, position);
            seen.add(marked(pregnancy));
        }
        // Marking 임신 중 moves the single mark away from 무관. Tapping the marked 임신 중 does not clear
        // it but returns the mark to 무관, and tapping the marked 무관 moves it back to 임신 중. One item
        // stays marked after every tap.
        assertEquals(Arrays.asList(Arrays.asList("무관"), Arrays.asList("임신 중"), Arrays.asList("무관"), Arrays.asList("임신 중")), seen);
    }

    @Test
    public void cancelAndBackReturnToWhereAct() throws Exception {
        Screens.signIn("3");
        MyMatchServiceActivity fromMatch = open("match");
        // Cancel with act match returns to the match screen. Back with act mypage returns to my
        // page.
        fromMatch.findViewById(R.id.user_match_cancel).performClick();
        assertEquals(MatchServiceActivity.class.getName(), Screens.next(fromMatch).getComponent().getClassName());
        MyMatchServiceActivity fromMyPage = open("mypage");
        fromMyPage.onBackPressed();
        assertEquals(MyPageActivity.class.getName(), Screens.next(fromMyPage).getComponent().getClassName());
    }

    @Test
    public void saveBeforeTheChoicesHaveLoadedChangesNothing() throws Exception {
        Screens.signIn("2");
        PausedExecutorService requests = new PausedExecutorService();
        // AsyncTask work waits in this paused executor until runAll, so the save click below lands
        // before any choice has loaded.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        MyMatchServiceActivity early = Screens.start(MyMatchServiceActivity.class, "act", "match");
        early.findViewById(R.id.user_match_save).performClick(); // the choices are still being fetched
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // No screen was started, so the early save neither finished nor moved on.
        assertNull(Screens.next(early));
        // The default executor is restored so the next open() loads normally, and its lines show
        // user 2's saved choices unchanged.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(Arrays.asList("", "복숭아", "무관"), lines(open("match")));
    }

    private static MyMatchServiceActivity open(String act) throws Exception {
        MyMatchServiceActivity my = Screens.start(MyMatchServiceActivity.class, "act", act);
        TextView sub3 = my.findViewById(R.id.my_match_sub3);
        // The third line, the pregnancy choice, stays empty until the saved choices arrive.
        Screens.waitUntil(() -> sub3.length() > 0);
        return my;
    }

    private static List<String> lines(MyMatchServiceActivity my) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.my_match_sub1, R.id.my_match_sub2, R.id.my_match_sub3}) {
            out.add(((TextView) my.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static Dialog dialog(MyMatchServiceActivity my, int line) {
        my.findViewById(line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken as the most recently shown one, so each dialog has to be opened just
        // before it is used.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int position) {
        GridView grid = dialog.findViewById(R.id.dialog_grid);
        // performItemClick goes through the grid's item-click listener. The child index equals the
        // adapter position here because no item is scrolled off.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> marked(Dialog dialog) {
        GridView grid = dialog.findViewById(R.id.dialog_grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A choice counts as marked when its check icon is visible.
            if (grid.getChildAt(i).findViewById(R.id.dialog_check_icon).getVisibility() == View.VISIBLE) {
                out.add(((TextView) grid.getChildAt(i).findViewById(R.id.dialog_name)).getText().toString());
            }
        }
        return out;
    }

    private static void close(Dialog dialog) {
        dialog.findViewById(R.id.my_match_dialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
