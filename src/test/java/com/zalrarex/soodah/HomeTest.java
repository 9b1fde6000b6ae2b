/*
 * Opens the home screen and checks its toolbar titles, the sizes and texts of its tea,
 * recommendation and recipe lists, and where tapping a tea or the trailing more entry leads.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zalrarex.soodah.main.MainActivity;
import com.zalrarex.soodah.main.TeaActivity;
import com.zalrarex.soodah.product.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void showsTheThreeListsInTurnAndATeaOpensItsDetail() throws Exception {
        MainActivity home = Screens.start(MainActivity.class);
        RecyclerView teas = home.findViewById(R.id.main_list_tea);
        RecyclerView recommend = home.findViewById(R.id.main_list_recommend);
        RecyclerView recipes = home.findViewById(R.id.main_list_recipe);
        // Only the recipe list is awaited; the other two lists are read right after, which relies
        // on recipes being set last.
        Screens.waitUntil(() -> recipes.getAdapter() != null);

        // Toolbar texts 1 to 3 are the app name and the two section titles; the first text is not
        // checked.
        assertEquals(Arrays.asList("Soodah", home.getString(R.string.title2), home.getString(R.string.title3)),
                Screens.texts(home.findViewById(R.id.main_toolbar)).subList(1, 4));
        assertEquals(7, teas.getAdapter().getItemCount()); // six of the eight proposed, then "more"
        assertEquals(4, recommend.getAdapter().getItemCount());
        assertEquals(7, recipes.getAdapter().getItemCount()); // six recipes, then "more"
        ImageView photo = Screens.row(recipes, 0).findViewById(R.id.main_list_img_tea);
        Screens.waitUntil(() -> photo.getDrawable() != null); // a portrait photo, cropped
        assertEquals(Arrays.asList("캐모마일\n허브티 "), Screens.texts(Screens.row(teas, 1)));
        // A recommendation row shows its title, its tea name and its age text, in that order.
        assertEquals(Arrays.asList("잠 못 드는 밤에", "라벤더 블렌드", "20대 추천"), Screens.texts(Screens.row(recommend, 0)));

        Screens.row(teas, 1).findViewById(R.id.main_list_img_tea).performClick();
        Intent detail = Screens.next(home);
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second tea, whose idx is "2"; the detail opens with act=main.
        assertEquals("2", detail.getStringExtra("idx"));
        assertEquals("main", detail.getStringExtra("act"));

        Screens.row(teas, 6).findViewById(R.id.main_list_img_tea).performClick();
        // Row 6, the last entry, is the more item and opens TeaActivity.
        assertEquals(TeaActivity.class.getName(), Screens.next(home).getComponent().getClassName());
    }
}
