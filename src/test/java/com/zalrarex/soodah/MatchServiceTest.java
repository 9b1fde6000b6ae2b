/*
 * Exercises the match screen for signed-in user 3: the header with the user's saved choices, the
 * weather and the region; the condition grid that narrows the product grid; the product rows with
 * their detail and buy links; and the fine-dust grade at four phone locations. The product
 * GridView's adapter serves the header at position 0, so header() asks the adapter for it and the
 * helpers can read it wherever the grid is scrolled. row() scrolls a product into view before
 * reading it. open() signs the user in and waits until the grid has an adapter before any test
 * reads the screen.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.main.MatchServiceActivity;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;
import com.zalrarex.soodah.product.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchServiceTest {

    @Test
    public void showsTheUsersMatchesAndWeatherAndAConditionNarrowsTheGrid() throws Exception {
        MatchServiceActivity match = open(); // no location: the fixed coordinates, nearest 경산시
        GridView grid = match.findViewById(R.id.match_service_list);
        GridView conditions = header(match).findViewById(R.id.match_grid);
        // match_total counts the products in the grid, 6 while no condition is ticked.
        assertEquals(Arrays.asList("김수아님", "고혈압,불면증", "견과류", "무관", "24.5℃", "55%", "2.1m/s", "보통", "경산시", "6"),
                shown(match, R.id.match_top_member, R.id.match_sub1, R.id.match_sub2, R.id.match_sub3, R.id.w_temp,
                        R.id.w_humidity, R.id.w_wind, R.id.w_finedust, R.id.location, R.id.match_total));
        assertEquals(Arrays.asList("피로회복", "숙면", "소화", "다이어트", "면역력", "스트레스"), Screens.texts(conditions));

        // A condition is toggled by clicking its view in the condition grid. Here 숙면 alone narrows
        // six products to three, and clicking it again restores all six.
        conditions.getChildAt(1).performClick(); // 숙면
        assertEquals(Arrays.asList("캐모마일 허브티", "루이보스", "라벤더 블렌드"), names(grid));
        assertEquals("3", shown(match, R.id.match_total).get(0));
        conditions.getChildAt(1).performClick();
        assertEquals(Arrays.asList("캐모마일 허브티", "히비스커스 베리", "레몬 진저", "제주 녹차", "루이보스", "라벤더 블렌드"), names(grid));
        assertEquals("6", shown(match, R.id.match_total).get(0));

        // A row shows the brand and the name, plus the buy label only when the product has a url.
        assertEquals(Arrays.asList("알펜로제", "캐모마일 허브티", "구매하기"), Screens.texts(row(grid, 0)));
        assertEquals(Arrays.asList("런던프룻", "히비스커스 베리"), Screens.texts(row(grid, 1))); // no url: no buy
        row(grid, 0).findViewById(R.id.match_service_online).performClick();
        Intent detail = Screens.next(match);
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened by the product's idx, 2 for the first row, with act set to
        // match.
        assertEquals(Arrays.asList("2", "match"), Arrays.asList(detail.getStringExtra("idx"), detail.getStringExtra("act")));
        row(grid, 0).findViewById(R.id.match_service_buy).performClick();
        Intent buy = Screens.next(match);
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://www.teashop.example/goods/2", buy.getStringExtra("page"));

        header(match).findViewById(R.id.my_match_edit).performClick();
        Intent edit = Screens.next(match);
        assertEquals(MyMatchServiceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("match", edit.getStringExtra("act"));
    }

    @Test
    public void conditionsAddUpAsAnyOfAndUntickingOneKeepsTheOthers() throws Exception {
        MatchServiceActivity match = open();
        GridView grid = match.findViewById(R.id.match_service_list);
        GridView conditions = header(match).findViewById(R.id.match_grid);
        conditions.getChildAt(1).performClick(); // 숙면
        conditions.getChildAt(3).performClick(); // 다이어트
        // Ticked conditions combine as a union in grid order: 숙면's three plus 다이어트's 히비스커스 베리 and
        // 제주 녹차 make five. Unticking 숙면 then leaves only 다이어트's two.
        assertEquals(Arrays.asList("캐모마일 허브티", "히비스커스 베리", "제주 녹차", "루이보스", "라벤더 블렌드"), names(grid));
        conditions.getChildAt(1).performClick();
        assertEquals(Arrays.asList("히비스커스 베리", "제주 녹차"), names(grid));
        assertEquals("2", shown(match, R.id.match_total).get(0));

        // A row that the grid hands back for another condition shows that condition's own state.
        View reused = conditions.getAdapter().getView(1, conditions.getChildAt(3), conditions); // 다이어트's for 숙면
        // The convertView came from the ticked 다이어트 row, so this checks that getView sets the
        // checkbox from position 1's own state.
        assertFalse(((CheckBox) reused.findViewById(R.id.condition_check)).isChecked());
    }

    @Test
    public void fineDustGradeOfTheRegionNearestThePhoneAtTheGradeBounds() throws Exception {
        // Without this permission the screen uses its fixed coordinates, as in open(). Granting it
        // lets the simulated fixes below take effect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        double[][] places = {{35.1631, 129.1636}, {35.8250, 128.7415}, {35.8694, 128.6062}, {37.5636, 126.9976}};
        List<String> seen = new ArrayList<>();
        for (double[] place : places) {
            Location at = new Location(LocationManager.GPS_PROVIDER);
            at.setLatitude(place[0]);
            at.setLongitude(place[1]);
            // Each fix is set before a new screen is opened, so that screen reads the latest
            // location.
            shadowOf(lm).simulateLocation(at);
            seen.addAll(shown(open(), R.id.location, R.id.w_finedust));
        }
        // The results come in region and grade pairs, one pair per place in order, and cover all
        // four grades.
        assertEquals(Arrays.asList("부산 해운대구", "좋음", "경산시", "보통", "대구 중구", "나쁨", "서울 중구", "아주나쁨"), seen);
    }

    private static MatchServiceActivity open() throws Exception {
        Screens.signIn("3");
        MatchServiceActivity match = Screens.start(MatchServiceActivity.class);
        GridView grid = match.findViewById(R.id.match_service_list);
        // The adapter is set only once the screen's data is bound, so the tests wait for it before
        // reading anything.
        Screens.waitUntil(() -> grid.getAdapter() != null);
        return match;
    }

    private static List<String> shown(MatchServiceActivity match, int... ids) {
        View header = header(match);
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Each text is read from the header view, not through the activity, so it is found
            // wherever the grid is scrolled.
            out.add(((TextView) header.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The grid's header (it holds the condition grid), wherever the grid is scrolled. */
    private static View header(MatchServiceActivity match) {
        GridView grid = match.findViewById(R.id.match_service_list);
        return grid.getAdapter().getView(0, null, grid);
    }

    /** The product at index i, scrolled into view below the header's row. */
    private static View row(GridView grid, int i) {
        // The header fills the whole first row of numColumns positions, so product i sits at
        // numColumns + i. With two columns, product 0 is at position 2.
        int position = grid.getNumColumns() + i;
        grid.setSelection(position);
        // Idling the main looper lets the grid lay out after setSelection, so the child exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes count from the first visible position, not from the start of the adapter.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        // The wrapped adapter's count is the number of products only, without the header
        // positions.
        for (int i = 0; i < ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount(); i++) {
            out.add(((TextView) row(grid, i).findViewById(R.id.match_item_txt)).getText().toString());
        }
        return out;
    }
}
