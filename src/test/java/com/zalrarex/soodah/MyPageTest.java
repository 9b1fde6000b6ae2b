/*
 * Checks my page for signed-in user 3: its four summary lines, its three entries and the act extra
 * each entry passes on. It then checks that, with no one signed in, the buy list and the write
 * list show their empty states, a barcode registration fails, and neither my page nor the match
 * screen fills in any user's data.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.MatchServiceActivity;
import com.zalrarex.soodah.main.MyPageActivity;
import com.zalrarex.soodah.mypage.BuyListActivity;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;
import com.zalrarex.soodah.mypage.MyWriteManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Test
    public void showsTheUsersSummaryAndOpensItsThreeEntries() throws Exception {
        Screens.signIn("3");
        MyPageActivity page = Screens.start(MyPageActivity.class);
        TextView name = page.findViewById(R.id.user_name);
        // The name is filled only once the user's data has arrived, so it signals that all four
        // lines can be read.
        Screens.waitUntil(() -> name.length() > 0);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.user_name, R.id.mypage_sub1, R.id.mypage_sub2, R.id.mypage_sub3}) {
            shown.add(((TextView) page.findViewById(id)).getText().toString());
        }
        // On this page diseases are joined by a newline, while the match screen joins them with a
        // comma.
        assertEquals(Arrays.asList("김수아님", "고혈압\n불면증", "견과류", "무관"), shown);

        // Each entry holds a view id, the screen it opens and the act extra it passes. The write
        // entry passes none, so getStringExtra returns null and matches.
        Object[][] entries = {{R.id.mypage_match, MyMatchServiceActivity.class, "mypage"},
                {R.id.mypage_write, MyWriteManageActivity.class, null}, {R.id.mypage_buy, BuyListActivity.class, "mypage"}};
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            Intent next = Screens.next(page);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("act"));
        }
    }

    @Test
    public void withNoUserSignedInNoOtherUsersDataIsShownOrAdded() throws Exception {
        // There is no signIn call here, so every screen below runs with no user.
        BuyListActivity buys = Screens.start(BuyListActivity.class, "act", "mypage");
        Screens.waitUntil(() -> buys.findViewById(R.id.buy_not).getVisibility() == View.VISIBLE);
        MyWriteManageActivity writes = Screens.start(MyWriteManageActivity.class);
        Screens.waitUntil(() -> writes.findViewById(R.id.write_not).getVisibility() == View.VISIBLE);

        BarcodeActivity scanner = Screens.start(BarcodeActivity.class);
        scanner.findViewById(R.id.barcode_buy).performClick();
        ((EditText) scanner.findViewById(R.id.barcode_et1)).setText("8801234567893");
        scanner.findViewById(R.id.barcode_save).performClick();
        // Registering a barcode with no user fails, and the screen reports it in this toast.
        Screens.waitUntil(() -> "등록하지 못하였습니다.\n다시 시도해 주세요.".equals(ShadowToast.getTextOfLatestToast()));

        MyPageActivity page = Screens.start(MyPageActivity.class);
        MatchServiceActivity match = Screens.start(MatchServiceActivity.class);
        for (int i = 0; i < 10; i++) { // their replies, had there been any user's to show
            // Ten rounds of a 50 ms sleep and a looper idle give any reply about half a second to
            // arrive and run on the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // A null adapter means the grid was never filled.
        assertNull(((GridView) match.findViewById(R.id.match_service_list)).getAdapter()); // nor its matches
    }
}
