/*
 * Binds MarketItem values straight into MarketAdapter rows, with no activity, to check how a
 * distance in metres and a phone number are formatted for display.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.zalrarex.soodah.market.MarketAdapter;
import com.zalrarex.soodah.market.MarketItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * The location field holds the distance in metres as text. The address is the same for every
     * item because only name, distance and phone vary here.
     */
    private static MarketItem market(String name, String metres, String phone) {
        MarketItem item = new MarketItem();
        item.setName(name);
        item.setLocation(metres);
        item.setAddress("경산시 하양읍");
        item.setPhone(phone);
        return item;
    }

    private static List<String> row(MarketAdapter adapter, int position) {
        // A bare FrameLayout is enough of a parent to inflate a row, and view type 0 is used for
        // every row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        return Screens.texts(holder.itemView);
    }

    @Test
    public void showsMetresBelow1000AndKilometresFrom1000AndPhoneOrDash() {
        MarketAdapter adapter = new MarketAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                market("수다 하양점", "999", "053-851-1234"), market("수다 중앙점", "1000", ""))));

        assertEquals(2, adapter.getItemCount());
        // 999 is below the bound, so it stays in metres as 약 999m. A non-empty phone number gets a
        // T. prefix.
        assertEquals(Arrays.asList("수다 하양점", "약 999m", "경산시 하양읍", "T. 053-851-1234"), row(adapter, 0));
        // 1000 reaches the bound and shows as 1000 / 1000 = 1.0 km with one decimal. An empty
        // phone number shows as a dash.
        assertEquals(Arrays.asList("수다 중앙점", "약 1.0km", "경산시 하양읍", "-"), row(adapter, 1));
    }
}
