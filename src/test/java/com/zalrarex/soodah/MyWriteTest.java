/*
 * Lists the signed-in user 4's own recipes, opens the one recipe's detail, then deletes that
 * recipe through two dialogs until the screen shows its empty state instead of the list.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalrarex.soodah.mypage.MyWriteManageActivity;
import com.zalrarex.soodah.recipe.MyRecipeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyWriteTest {

    @Test
    public void listsTheUsersRecipesAndDeletingTheLastShowsNone() throws Exception {
        Screens.signIn("4");
        MyWriteManageActivity writes = Screens.start(MyWriteManageActivity.class);
        RecyclerView list = writes.findViewById(R.id.my_write_recipe);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Screens.row(list, 0);
        // The last text in the row is the delete label.
        assertEquals(Arrays.asList("생강 레몬청 만들기", "이도윤", "2025-04-08", "삭제"), Screens.texts(row));
        ImageView photo = row.findViewById(R.id.my_wirte_recipe_img);
        Screens.waitUntil(() -> photo.getDrawable() != null); // a portrait photo, cropped

        row.findViewById(R.id.my_recipe_list_item2).performClick();
        Intent detail = Screens.next(writes);
        assertEquals(MyRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the recipe's idx, 4 here.
        assertEquals("4", detail.getStringExtra("idx"));

        row.findViewById(R.id.close_btn).performClick();
        // Deleting asks for confirmation first and then reports completion. Both dialogs are
        // confirmed in turn before the list reloads.
        Screens.confirm("삭제하시겠습니까?");
        Screens.confirm("삭제가 완료되었습니다.");
        Screens.waitUntil(() -> writes.findViewById(R.id.write_not).getVisibility() == View.VISIBLE);
        // Once no recipe is left, the list is hidden, not just emptied.
        assertEquals(View.GONE, list.getVisibility());
    }
}
