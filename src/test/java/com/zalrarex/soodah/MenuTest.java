/*
 * Opens the menu as if from the search screen, checks that the search entry alone is drawn lit
 * (icon, text colour, background) while home is not, then clicks entries and checks which screen
 * each one starts.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.MenuActivity;
import com.zalrarex.soodah.map.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void highlightsTheScreenThatOpenedItAndOpensEachEntry() {
        // Screens.start pairs its extras as key then value, so the intent carries extra "menu" set
        // to "search".
        MenuActivity menu = Screens.start(MenuActivity.class, "menu", "search");

        ImageView icon = menu.findViewById(R.id.menu_img_search);
        // The Robolectric shadow reports which drawable resource the icon was loaded from.
        assertEquals(R.drawable.menu_search_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#F4F4F4"), ((TextView) menu.findViewById(R.id.menu_txt_search)).getCurrentTextColor());
        assertEquals(menu.getColor(R.color.menuON), ((ColorDrawable) menu.findViewById(R.id.menu_search).getBackground()).getColor());
        assertNotEquals(Color.parseColor("#F4F4F4"), ((TextView) menu.findViewById(R.id.menu_txt_home)).getCurrentTextColor());

        menu.findViewById(R.id.menu_barcode).performClick();
        // Screens.next takes each started intent off Robolectric's queue, so every click is
        // checked before the next one.
        assertEquals(BarcodeActivity.class.getName(), Screens.next(menu).getComponent().getClassName());
        menu.findViewById(R.id.menu_search).performClick();
        assertEquals(MapsActivity.class.getName(), Screens.next(menu).getComponent().getClassName());
    }
}
