/*
 * Drives the store map screen from start to finish: the single marker and camera it sets up, the
 * store list beside it, the menu button, the two-press back exit and the match button. The map is
 * read through getMapAsync; its callback has already stored the map by the time map[0] is read.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalrarex.soodah.main.MatchServiceActivity;
import com.zalrarex.soodah.main.MenuActivity;
import com.zalrarex.soodah.map.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void showsTheStoreOnTheMapAndItsListAndBackTwiceExits() throws Exception {
        MapsActivity maps = Screens.start(MapsActivity.class);
        // A one-slot array lets the lambda hand the map out, because a lambda cannot assign to a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals(1, map[0].getMarkers().size());
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        // Wrapping both pairs in lists compares latitude and longitude exactly in one assertion.
        assertEquals(Arrays.asList(35.82, 128.75), Arrays.asList(marker.latitude, marker.longitude));
        // The camera is centred on that one marker, at zoom 14.
        assertEquals(marker, map[0].getCameraTarget());
        assertEquals(14f, map[0].getZoom(), 0);

        RecyclerView list = maps.findViewById(R.id.maps_recycler);
        assertEquals(Arrays.asList("1"), Screens.texts(Screens.row(list, 0)));
        assertEquals(Arrays.asList("2"), Screens.texts(Screens.row(list, 1)));

        maps.findViewById(R.id.main_menu).performClick();
        Intent menu = Screens.next(maps);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("search", menu.getStringExtra("menu"));

        // The first press only shows this toast. A second press within two seconds finishes the
        // screen. The 2100 ms sleep lets that window lapse, so the next press asks again and only
        // the press after it finishes.
        maps.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        maps.onBackPressed(); // more than two seconds later: asks again
        assertFalse(maps.isFinishing());
        maps.onBackPressed();
        assertTrue(maps.isFinishing());

        // The match button still starts its screen while this one is finishing.
        maps.findViewById(R.id.main_match).performClick();
        assertEquals(MatchServiceActivity.class.getName(), Screens.next(maps).getComponent().getClassName());
    }
}
