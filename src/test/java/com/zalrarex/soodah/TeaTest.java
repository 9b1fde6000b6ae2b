/*
 * Opens the tea screen with no extras, waits for the server's reply to fill its list, and then
 * checks that list. It checks the row count, the texts of one row with a buy link and one without,
 * the brand label's background, and an image loaded from the server. It also checks the intents
 * that a row's buy and product-info buttons start.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.main.TeaActivity;
import com.zalrarex.soodah.product.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeaTest {

    @Test
    public void listsEveryProposedTeaWithBuyOnlyWhereThereIsAUrl() throws Exception {
        TeaActivity tea = Screens.start(TeaActivity.class);
        RecyclerView list = tea.findViewById(R.id.today_tea_list);
        Screens.waitUntil(() -> list.getAdapter() != null);

        assertEquals(9, list.getAdapter().getItemCount()); // eight teas, then the footer
        // Screens.texts skips views that are not visible, so row 0, which ends with "구매하기", shows
        // its buy button, while row 2's list stops at "제품 정보".
        assertEquals(Arrays.asList("트와이닝", "얼그레이", "제품 정보", "구매하기"), Screens.texts(Screens.row(list, 0)));
        TextView brand = Screens.row(list, 0).findViewById(R.id.today_tea_textView1);
        // The brand label is checked by the drawable resource its background was created from.
        assertEquals(R.drawable.today_tea1, shadowOf(brand.getBackground()).getCreatedFromResId());
        ImageView img = Screens.row(list, 0).findViewById(R.id.today_tea_img);
        Screens.waitUntil(() -> img.getDrawable() != null); // loaded from the server
        assertEquals(Arrays.asList("런던프룻", "히비스커스 베리", "제품 정보"), Screens.texts(Screens.row(list, 2)));

        Screens.row(list, 0).findViewById(R.id.today_buy).performClick();
        // Screens.next takes the activity the last click started, so each check reads a fresh
        // intent.
        Intent buy = Screens.next(tea);
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://www.teashop.example/goods/1", buy.getStringExtra("page"));

        Screens.row(list, 2).findViewById(R.id.today_prod).performClick();
        Intent detail = Screens.next(tea);
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("idx"));
        assertEquals("tea", detail.getStringExtra("act"));
    }
}
