/*
 * Opens the product detail screen by idx or by barcode and checks its texts, its buy link, its
 * taste label and colour, and the not-found dialog. open() waits until either the name is filled
 * or a not-found dialog is showing, so each test reads the screen only after the lookup has ended
 * either way. The act extra tells the screen where it was opened from. After a not-found, act
 * decides whether OK also reopens the barcode scanner.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.product.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private static ProductDetail open(String idx, String act) throws Exception {
        ProductDetail detail = Screens.start(ProductDetail.class, "idx", idx, "act", act);
        Screens.waitUntil(() -> name(detail).length() > 0 || notFound() != null);
        return detail;
    }

    private static AlertDialog notFound() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first not-found dialog is still the latest after it is confirmed, so only a showing
        // dialog counts. Otherwise the second open() would stop waiting at once.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String name(ProductDetail detail) {
        return ((TextView) detail.findViewById(R.id.p_name)).getText().toString();
    }

    private static View taste(ProductDetail detail) {
        return detail.findViewById(R.id.p_taste);
    }

    @Test
    public void showsAProductByIdxAndItsBuyOpensTheBuyPage() throws Exception {
        ProductDetail detail = open("5", "main");
        // Every text under the name's parent is read in layout order, so each label is checked
        // next to its value.
        assertEquals(Arrays.asList("히스앤헤더", "레몬 진저", "신맛", "소개", "생강과 레몬그라스로 몸을 따뜻하게 해 줍니다.",
                "맛있게 마시는 법", "꿀을 한 스푼 더하면 맛이 부드러워집니다.", "성분", "생강,레몬그라스", "보호 및 예방", "고혈압,감기"),
                Screens.texts((View) detail.findViewById(R.id.p_name).getParent()));

        detail.findViewById(R.id.prod_buy).performClick();
        Intent buy = Screens.next(detail);
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://www.teashop.example/goods/5", buy.getStringExtra("page"));

        detail.findViewById(R.id.sub_back).performClick();
        // Back finishes the screen without starting another one.
        assertTrue(detail.isFinishing());
        assertNull(Screens.next(detail));
    }

    @Test
    public void byBarcodeHidesBuyWithoutUrlAndShowsNoTip() throws Exception {
        // A 13-digit code passed as idx with act barcode is looked up as a barcode.
        ProductDetail detail = open("8801234567892", "barcode");
        assertEquals("히비스커스 베리", name(detail));
        assertEquals("", ((TextView) detail.findViewById(R.id.p_tip)).getText().toString());
        // This product has no buy url, so its buy button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.prod_buy).getVisibility());
    }

    @Test
    public void eachTasteShowsItsWordAndColour() throws Exception {
        // Products 1 to 4 and 7 cover the five tastes. Each is paired by index with a drawable in
        // colours; for example, product 1 (떫은맛) uses today_tea3.
        String[][] tastes = {{"1", "떫은맛"}, {"2", "단맛"}, {"3", "신맛"}, {"4", "깊은맛"}, {"7", "감칠맛"}};
        int[] colours = {R.drawable.today_tea3, R.drawable.today_tea1, R.drawable.today_tea2, R.drawable.today_tea4,
                R.drawable.today_tea5};
        for (int i = 0; i < tastes.length; i++) {
            ProductDetail detail = open(tastes[i][0], "tea");
            assertEquals(tastes[i][1], ((TextView) taste(detail)).getText().toString());
            // A shared constant state shows the background came from that drawable resource.
            assertSame(detail.getDrawable(colours[i]).getConstantState(), taste(detail).getBackground().getConstantState());
        }
    }

    @Test
    public void anUnknownProductSaysNotFoundAndOkGoesBackByAct() throws Exception {
        // With act tea, OK after a not-found only finishes the screen. With act barcode it also
        // opens the scanner.
        ProductDetail detail = open("99", "tea");
        Screens.confirm("제품을 찾지 못하였습니다.");
        assertTrue(detail.isFinishing());
        assertNull(Screens.next(detail));

        ProductDetail scanned = open("8809999999999", "barcode");
        Screens.confirm("제품을 찾지 못하였습니다.");
        assertTrue(scanned.isFinishing());
        assertEquals(BarcodeActivity.class.getName(), Screens.next(scanned).getComponent().getClassName());
    }
}
