/*
 * Robolectric tests of the purchase list: it loads the signed-in user's purchases, its row buttons
 * open the shop page and the store map, a delete needs two confirmations and reloads the list, and
 * where back goes depends on the act extra.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.main.MyPageActivity;
import com.zalrarex.soodah.map.MapsActivity;
import com.zalrarex.soodah.mypage.BuyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyListTest {

    /**
     * Presses the first row's delete button, then answers the question dialog and the done dialog,
     * in that order.
     */
    private static void deleteFirst(RecyclerView list) throws Exception {
        Screens.row(list, 0).findViewById(R.id.buy_close_btn).performClick();
        Screens.confirm("삭제하시겠습니까?");
        Screens.confirm("삭제가 완료되었습니다.");
    }

    private static String opened(BuyListActivity screen) {
        return Screens.next(screen).getComponent().getClassName();
    }

    @Test
    public void listsTheUsersPurchasesAndDeletesOneAfterAsking() throws Exception {
        Screens.signIn("3");
        BuyListActivity screen = Screens.start(BuyListActivity.class, "act", "mypage");
        RecyclerView list = screen.findViewById(R.id.buy_recycler);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        View latest = Screens.row(list, 0);
        // Row texts in order: brand, tea name, purchase date, then the three button labels.
        assertEquals(Arrays.asList("오설록", "제주 녹차", "2025-04-01", "구매하기", "매장찾기", "삭제"), Screens.texts(latest));

        latest.findViewById(R.id.buy_tea33).performClick();
        Intent buy = Screens.next(screen);
        // The buy button opens the web page screen with the product's address in the page extra.
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://www.teashop.example/goods/7", buy.getStringExtra("page"));
        latest.findViewById(R.id.buy_market).performClick();
        assertEquals(MapsActivity.class.getName(), opened(screen));

        // Kept so the wait below can tell when the reload has replaced this adapter.
        RecyclerView.Adapter<?> before = list.getAdapter();
        Screens.row(list, 0).findViewById(R.id.buy_close_btn).performClick();
        Screens.confirm("삭제하시겠습니까?");
        // Swapped in after the question is answered, so the reload started by the done dialog
        // stays queued while the old rows are scrolled.
        PausedExecutorService reload = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(reload);
        Screens.confirm("삭제가 완료되었습니다.");
        list.scrollBy(0, list.getHeight()); // while the list reloads
        // The default executor is restored before the queued reload runs, so any work it starts
        // runs normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        reload.runAll();
        // A new adapter object is how a finished reload shows.
        Screens.waitUntil(() -> list.getAdapter() != before);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("히비스커스 베리", Screens.texts(Screens.row(list, 0)).get(1));

        screen.findViewById(R.id.sub_back).performClick();
        // Opened with act=mypage, the toolbar back button leads to the my-page screen.
        assertEquals(MyPageActivity.class.getName(), opened(screen));
    }

    @Test
    public void deletingTheLastShowsNoneAndBackFromTheScannerReturnsToIt() throws Exception {
        Screens.signIn("4");
        BuyListActivity screen = Screens.start(BuyListActivity.class, "act", "barcode");
        RecyclerView list = screen.findViewById(R.id.buy_recycler);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("리즈웨이", "페퍼민트", "2025-03-15"), Screens.texts(Screens.row(list, 0)).subList(0, 3));

        deleteFirst(list);
        // With no purchases left, the empty notice appears and the list is hidden.
        Screens.waitUntil(() -> screen.findViewById(R.id.buy_not).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        screen.onBackPressed();
        // Opened with act=barcode, system back returns to the scanner instead.
        assertEquals(BarcodeActivity.class.getName(), opened(screen));
    }
}
