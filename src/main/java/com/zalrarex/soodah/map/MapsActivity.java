/*
 * Shows a store-finder screen made of a Google map, a toolbar and a vertical list. onCreate sets
 * up the map request, the toolbar and the list. The list is filled with two items titled "1" and
 * "2". onMapReady runs later, once the map fragment has its map, and places a single marker at
 * fixed coordinates with the camera on it. Toolbar taps go through onClick to open either the menu
 * screen or the match-service screen, and the back key is handed to BackPressCloseHandler.
 */
package com.zalrarex.soodah.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.MatchServiceActivity;
import com.zalrarex.soodah.main.MenuActivity;
import com.zalrarex.soodah.others.BackPressCloseHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Null until onMapReady assigns it, so nothing in onCreate can use it.
     */
    private GoogleMap mMap;
    /**
     * Built in onCreate and used by onBackPressed, so it exists before any back press can arrive.
     */
    BackPressCloseHandler mHandler;
    TextView title;
    LinearLayout menu;
    LinearLayout mainMatch;

    RecyclerView listMaps;
    ArrayList<MapsItem> mItem;
    RecyclerView.LayoutManager mLayoutManager;
    MapsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Registers this activity as the callback; the map is delivered later to onMapReady, not
        // during this call.
        mapFragment.getMapAsync(this);

        Toolbar tb = (Toolbar) findViewById(R.id.main_toolbar2);
        // This is the framework Toolbar, not the support one, so it is installed with setActionBar
        // rather than setSupportActionBar.
        setActionBar(tb);

        mHandler = new BackPressCloseHandler(this);

        // The title, menu and match views are looked up inside the toolbar, and both tappable
        // views send their clicks to this activity's onClick.
        title = (TextView) tb.findViewById(R.id.toolbar_text);
        title.setText("매장찾기");
        menu = (LinearLayout) tb.findViewById(R.id.main_menu);
        menu.setOnClickListener(this);
        mainMatch = (LinearLayout) tb.findViewById(R.id.main_match);
        mainMatch.setOnClickListener(this);


        mLayoutManager = new LinearLayoutManager(this);
        listMaps = (RecyclerView) findViewById(R.id.maps_recycler);
        listMaps.setLayoutManager(mLayoutManager);
        // The list is built before the adapter is created, so the first layout pass already shows
        // both rows.
        mItem = new ArrayList<>();
        MapsItem item = new MapsItem();
        item.setTitle("1");
        mItem.add(item);

        item = new MapsItem();
        item.setTitle("2");
        mItem.add(item);

        mAdapter = new MapsAdapter(MapsActivity.this, mItem);
        listMaps.setAdapter(mAdapter);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here a marker is added and the camera is moved and zoomed to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker and move the camera
        LatLng store = new LatLng(35.820000, 128.750000);

        // The marker goes on the same LatLng that the camera is centred on below.
        mMap.addMarker(new MarkerOptions().position(store).title("Marker in Sydney"));

        // The camera is centred first with no animation, then zoomed to level 14 with animation,
        // so the zoom happens around the marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(store));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
    }

    @Override
    public void onBackPressed() {
        // Overrides the default finish-on-back, so whether the screen closes depends on the
        // handler.
        mHandler.onBackPressed();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_menu:
                Log.e("soodah main", "메뉴클릭");
                Intent intent1 = new Intent(MapsActivity.this, MenuActivity.class);
                // Tells MenuActivity, through the "menu" extra, that it was opened from this
                // screen with the value "search".
                intent1.putExtra("menu", "search");
                startActivity(intent1);
                // Must follow startActivity to apply the slide animations to this transition; this
                // activity stays on the stack beneath the menu.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                break;
            case R.id.main_match:
                Intent intent = new Intent(MapsActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Unlike the menu branch, this one finishes the activity, so going back from the
                // match screen does not return here.
                finish();
                break;
        }
    }
}
