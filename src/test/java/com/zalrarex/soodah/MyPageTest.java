package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalrarex.soodah.main.MyPageActivity;
import com.zalrarex.soodah.mypage.BuyListActivity;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;
import com.zalrarex.soodah.mypage.MyWriteManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Test
    public void showsTheUsersSummaryAndOpensItsThreeEntries() throws Exception {
        MyPageActivity page = Screens.start(MyPageActivity.class);
        TextView name = page.findViewById(R.id.user_name);
        Screens.waitUntil(() -> name.length() > 0);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.user_name, R.id.mypage_sub1, R.id.mypage_sub2, R.id.mypage_sub3}) {
            shown.add(((TextView) page.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("김수아님", "고혈압\n불면증", "견과류", "무관"), shown);

        Object[][] entries = {{R.id.mypage_match, MyMatchServiceActivity.class, "mypage"},
                {R.id.mypage_write, MyWriteManageActivity.class, null}, {R.id.mypage_buy, BuyListActivity.class, "mypage"}};
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            Intent next = Screens.next(page);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("act"));
        }
    }
}
