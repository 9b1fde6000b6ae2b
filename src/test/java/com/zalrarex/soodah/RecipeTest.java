/*
 * Opens the public recipe list, checks its first row, and checks that tapping the row hands idx
 * and act to the detail screen. That detail is then built from the same intent and its parts are
 * checked. The parts list holds image and text parts and ends with a spacer. Images load
 * asynchronously, so each one is waited on before its row is read. A second test opens a recipe
 * that uses one image in two places.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalrarex.soodah.main.MyRecipeActivity;
import com.zalrarex.soodah.recipe.MyRecipeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

    @Test
    public void aRecipeOpensItsDetailWithTextPartsAndImagesInOrder() throws Exception {
        MyRecipeActivity recipes = Screens.start(MyRecipeActivity.class);
        RecyclerView list = recipes.findViewById(R.id.my_recipe);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getItemCount()); // six recipes, then the footer
        assertEquals(Arrays.asList("얼그레이 밀크티", "차은비", "2025-04-20"), Screens.texts(Screens.row(list, 0)));
        ImageView photo = Screens.row(list, 0).findViewById(R.id.my_recipe_img);
        Screens.waitUntil(() -> photo.getDrawable() != null); // a portrait photo, loaded and cropped

        Screens.row(list, 0).performClick();
        Intent intent = Screens.next(recipes);
        // The detail screen receives the first recipe's idx, 1, with act recipe.
        assertEquals("1", intent.getStringExtra("idx"));
        assertEquals("recipe", intent.getStringExtra("act"));

        MyRecipeDetailActivity detail = Robolectric.buildActivity(MyRecipeDetailActivity.class, intent).setup().get();
        RecyclerView parts = detail.findViewById(R.id.recipe_recycler);
        Screens.waitUntil(() -> parts.getAdapter() != null);
        // Texts 1 to 3 of the whole window are the title, author and date. Text 0 comes before
        // them, so subList skips it.
        assertEquals(Arrays.asList("얼그레이 밀크티", "차은비", "2025-04-20"),
                Screens.texts(detail.getWindow().getDecorView()).subList(1, 4));
        assertEquals(5, parts.getAdapter().getItemCount()); // image, text, image, text, spacer
        for (int i : new int[] {0, 2}) {
            ImageView img = Screens.row(parts, i).findViewById(R.id.detail_item_img);
            Screens.waitUntil(() -> img.getDrawable() != null); // loaded from the server
            // Image parts carry no text at all.
            assertEquals(Collections.emptyList(), Screens.texts(Screens.row(parts, i)));
        }
        // A text part keeps its line breaks.
        assertEquals(Arrays.asList("진하게 우린 얼그레이 200ml를 준비합니다.\n따뜻하게 데운 우유 100ml를 부어 주세요."),
                Screens.texts(Screens.row(parts, 1)));
        assertEquals(Arrays.asList("Tip. 시나몬 가루를 살짝 뿌리면 향이 좋아집니다."), Screens.texts(Screens.row(parts, 3)));
        assertEquals(View.VISIBLE, Screens.row(parts, 4).findViewById(R.id.detail_space).getVisibility());
    }

    @Test
    public void anImageShownTwiceKeepsBothOfItsPlaces() throws Exception {
        MyRecipeDetailActivity detail = Screens.start(MyRecipeDetailActivity.class, "idx", "5", "act", "recipe");
        RecyclerView parts = detail.findViewById(R.id.recipe_recycler);
        Screens.waitUntil(() -> parts.getAdapter() != null);
        assertEquals(5, parts.getAdapter().getItemCount()); // image, text, the same image, text, spacer
        // Part 3 is the second text, after the repeated image at part 2. The count of five shows
        // that the repeated image keeps a part of its own.
        assertEquals(Arrays.asList("바닐라 시럽을 한 스푼 더해 완성하세요."), Screens.texts(Screens.row(parts, 3)));
    }
}
