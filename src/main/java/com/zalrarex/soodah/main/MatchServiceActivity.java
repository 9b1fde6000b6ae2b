/*
 * Shows the signed-in user a grid of matched products, with a header summarising that user's
 * conditions and the local weather, all loaded from the server in one request. onCreate reads the
 * stored user index, picks a location (GPS when it is available, fixed coordinates otherwise),
 * binds the header views and starts MatchDataJSON. Its background step downloads the response into
 * result_txt. Its onPostExecute then parses that text on the UI thread, fills mItem and cItem, and
 * attaches the header, footer and adapters to the grid. matchSort can later rebuild the grid from
 * mItem for a set of condition values, with matchSort2 deciding for each item.
 */
package com.zalrarex.soodah.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.matchService.MatchConditionAdapter;
import com.zalrarex.soodah.matchService.MatchConditionItem;
import com.zalrarex.soodah.matchService.MatchServiceAdapter;
import com.zalrarex.soodah.matchService.MatchServiceItem;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;
import com.zalrarex.soodah.others.BackPressCloseHandler;
import com.zalrarex.soodah.service.GPSInfo;
import com.bumptech.glide.Glide;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.MATCH_ADDRESS;

public class MatchServiceActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar tb;
    TextView title, title2;
    LinearLayout menu, edit;
    ImageView img, icon;
    /**
     * Grid that accepts a header and a footer. The summary views live in header, which is attached
     * here only after a successful response.
     */
    GridViewWithHeaderAndFooter mList;
    TextView total,sub1,sub2,sub3, location;
    TextView w_temp, w_humidity, w_wind, w_finedust;
    MatchServiceAdapter mAdapter;
    /**
     * Full, unfiltered product list from the server. matchSort builds filtered copies and never
     * removes from it, so passing an empty list shows every item again.
     */
    ArrayList<MatchServiceItem> mItem;
    BackPressCloseHandler mHandler;
    /**
     * result_txt is written on the background thread and read in onPostExecute. idx is the stored
     * user index that is appended to the request URL.
     */
    String result_txt, idx;
    /**
     * Inflated with no parent so they can be handed to addHeaderView and addFooterView later.
     */
    View header, bottom;
    TextView member;
    private GPSInfo gps;
    /**
     * Sent as the lat and lon query parameters of the match request.
     */
    double lat, lon;
    GridView conditionGrid;

    MatchConditionAdapter cAdapter;
    ArrayList<MatchConditionItem> cItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_service_test);

        tb = (Toolbar)findViewById(R.id.main_toolbar);
        setSupportActionBar(tb);

        menu = (LinearLayout)tb.findViewById(R.id.main_menu);
        title = (TextView)tb.findViewById(R.id.toolbar_text);
        title.setText(R.string.title);

        title2 = (TextView)tb.findViewById(R.id.toolbar_text2);
        title2.setVisibility(View.GONE);

        title.setText("매칭서비스");

        // The header views are not part of the content layout, so the summary and weather views
        // below are looked up through header rather than through the activity.
        header = getLayoutInflater().inflate(R.layout.match_service_list_header, null, false);
        bottom = getLayoutInflater().inflate(R.layout.match_sevice_list_bottom,null,false);
        img = (ImageView)findViewById(R.id.main_right_img);
        mList = (GridViewWithHeaderAndFooter)findViewById(R.id.match_service_list);
        img.setVisibility(View.GONE);
        menu.setOnClickListener(this);

        total = (TextView)header.findViewById(R.id.match_total);
        sub1 = (TextView)header.findViewById(R.id.match_sub1);
        sub2 = (TextView)header.findViewById(R.id.match_sub2);
        sub3 = (TextView)header.findViewById(R.id.match_sub3);

        location = (TextView)header.findViewById(R.id.location);

        conditionGrid = (GridView)header.findViewById(R.id.match_grid);
        member = (TextView)header.findViewById(R.id.match_top_member);

        icon = (ImageView)header.findViewById(R.id.w_icon);
        w_temp = (TextView)header.findViewById(R.id.w_temp);
        w_humidity = (TextView)header.findViewById(R.id.w_humidity);
        w_wind = (TextView)header.findViewById(R.id.w_wind);
        w_finedust = (TextView)header.findViewById(R.id.w_finedust);

        mItem = new ArrayList<MatchServiceItem>();
        cItem = new ArrayList<MatchConditionItem>();

        //유저 idx
        SharedPreferences pref = getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);
        // Yields an empty string when no user index has been stored; the request is then sent with
        // nothing between the base address and the query.
        idx = pref.getString("u_idx","");

        edit = (LinearLayout)header.findViewById(R.id.my_match_edit);
        edit.setOnClickListener(this);

        mHandler = new BackPressCloseHandler(this);

        // lat and lon must be set before the task starts, because doInBackground reads these
        // fields when it builds the URL.
        gps = new GPSInfo(MatchServiceActivity.this);

        // gps 좌표
        if (gps.isGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            lat = latitude;
            lon = longitude;

            Log.e("위도", ""+latitude);
            Log.e("경도", ""+longitude);

        } else {

            //고정값
            lat = 35.8259398;
            lon = 128.7559176;
        }

        // Started last, after every view and field it touches is bound. The grid stays empty until
        // onPostExecute sets its adapter.
        MatchDataJSON m = new MatchDataJSON();
        m.execute(MAIN + MATCH_ADDRESS);

        conditionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // The menu button opens MenuActivity and keeps this screen underneath it. The edit link
        // opens MyMatchServiceActivity and finishes this screen.
        int select_id = v.getId();

        switch(select_id)
        {
            case R.id.main_menu:{

                Intent intent = new Intent(MatchServiceActivity.this, MenuActivity.class);
                // MenuActivity reads the "menu" extra to highlight the entry for the current
                // screen.
                intent.putExtra("menu","match");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }break;
            case R.id.my_match_edit:{

                Intent intent = new Intent(MatchServiceActivity.this, MyMatchServiceActivity.class);
                intent.putExtra("act","match");
                startActivity(intent);
                // Removes this screen from the back stack, so Back from the edit screen does not
                // return to this instance.
                finish();
            }
        }
    }

    // 매칭 필터링
    public void matchSort(final ArrayList<String> cndn)
    {
        // Posts the work to the UI thread because it replaces adapters and sets text, so callers
        // on any thread can use it. A non-empty cndn keeps every item for which matchSort2 finds
        // at least one shared value. For example, the filter ["a","b"] keeps an item whose cndn is
        // "c,b" and drops one whose cndn is "c". An empty list shows all of mItem.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.e("test","cndn size = "+cndn.size());

                if(cndn.size()>0) {

                    ArrayList<MatchServiceItem> rItem = new ArrayList<MatchServiceItem>();

                    for (int j = 0; j < mItem.size(); j++) {

                        String str = mItem.get(j).getCndn();

                        if (cndn != null) {

                            boolean match = matchSort2(str, cndn);

                            if (match) {

                                rItem.add(mItem.get(j));
                            }
                        }
                    }

                    // The header count shows how many items passed the filter, not the size of the
                    // full list.
                    total.setText("" + rItem.size());

                    // A fresh adapter over the filtered copy replaces the old one, which leaves
                    // mItem intact for the next filter.
                    mAdapter = new MatchServiceAdapter(MatchServiceActivity.this, rItem);

                    mList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }
                else
                {
                    total.setText(""+mItem.size());

                    mAdapter = new MatchServiceAdapter(MatchServiceActivity.this, mItem);

                    mList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

                // 리스트 초기화
                if(mItem.size()>0) {

                    // Scrolls back to the top after the content changes. This step is skipped only
                    // when mItem is empty.
                    mList.setSelection(0);
                }
            }
        });


    }

    /**
     * Splits the item's value on commas and returns true at the first part that exactly equals any
     * filter value. Parts are not trimmed, so "a, b" yields " b", which does not equal "b". An
     * empty filter list always returns false.
     */
    public boolean matchSort2(String str, ArrayList<String> cndn)
    {
        String[] itemCndn = str.split(",");

        for (int i = 0; i < itemCndn.length; i++) {

            for (int j = 0; j < cndn.size(); j++) {

                if (itemCndn[i].equals(cndn.get(j))) {

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The Boolean result only reports whether the download succeeded. All JSON parsing and view
     * updates happen in onPostExecute on the UI thread.
     */
    private class MatchDataJSON extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {

            String uri = params[0];

            try
            {
                HttpClient client = new DefaultHttpClient();
                // The URL is the base address, then the user index, then the coordinates, for
                // example base + idx + "?lat=35.8259398&lon=128.7559176" when the fallback is
                // used.
                HttpGet get = new HttpGet(uri+idx+"?lat="+lat+"&lon="+lon);
                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                // The body is kept in a field because the task's result type carries only success
                // or failure.
                result_txt = EntityUtils.toString(ent);

                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, such as a network error, returns false. onPostExecute then skips
                // parsing, and the grid and header stay unfilled.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if(result)
            {
                try
                {
                    JSONObject obj = new JSONObject(result_txt);
                    String res = obj.getString("result");

                    // The server's "result" field is compared as the string "true". Any other
                    // value leaves the screen empty without an error.
                    if(res.equals("true"))
                    {
                        JSONObject data = obj.getJSONObject("data");

                        // 상품 리스트 파싱
                        JSONArray match = data.getJSONArray("match");

                        //정보 있을 경우
                        if(match.length()>0) {

                            for (int i = 0; i < match.length(); i++) {

                                JSONObject m = match.getJSONObject(i);

                                String p_img = m.getString("p_image");
                                String p_name = m.getString("p_name");
                                String p_url = m.getString("p_url");
                                String cndn = m.getString("cndn");
                                String title = m.getString("m_title");
                                String idx = m.getString("p_idx");

                                MatchServiceItem item = new MatchServiceItem();
                                item.setIdx(idx);
                                item.setGoodsUrl(p_url);
                                item.setGoodsNm(p_name);
                                item.setTitle(title);
                                // Image paths arrive relative and are prefixed with MAIN, the same
                                // prefix used for the weather icon.
                                item.setGoodsImg(MAIN + p_img);
                                item.setCndn(cndn);

                                mItem.add(item);
                            }
                        }

                        Log.e("test","itemSize = "+mItem.size());

                        mAdapter = new MatchServiceAdapter(MatchServiceActivity.this, mItem);
                        // Header and footer are attached only here, once per successful response,
                        // so the summary area appears together with the list.
                        mList.addHeaderView(header);
                        mList.addFooterView(bottom);
                        mList.setAdapter(mAdapter);
                        total.setText(""+mItem.size());

                        // 조건 정보 파싱
                        JSONArray condition = data.getJSONArray("condition");

                        // Each condition becomes one cell of the grid inside the header.
                        for(int i=0; i<condition.length(); i++)
                        {
                            JSONObject cd = condition.getJSONObject(i);

                            String c_name = cd.getString("c_name");
                            String c_idx = cd.getString("c_idx");

                            MatchConditionItem ci = new MatchConditionItem();
                            ci.setcIdx(c_idx);
                            ci.setName(c_name);

                            cItem.add(ci);
                        }

                        cAdapter = new MatchConditionAdapter(MatchServiceActivity.this, cItem);
                        conditionGrid.setAdapter(cAdapter);

                        // 유저 정보 파싱
                        JSONObject user = data.getJSONObject("user");
                        JSONObject info = user.getJSONObject("info");

                        String p = info.getString("u_pregnancy");
                        String n = info.getString("u_name");

                        member.setText(n+"님");

                        // Only the exact value "Y" selects the first label; any other value,
                        // including "y", shows the second.
                        if(p.equals("Y"))
                        {
                            sub3.setText("임신 중");
                        }
                        else
                        {
                            sub3.setText("무관");
                        }

                        // 질병 파싱
                        JSONArray disease = user.getJSONArray("disease");
                        JSONArray allergy = user.getJSONArray("allergy");

                        // Names are joined with commas and no spaces, so ["A","B"] becomes "A,B".
                        // An empty array leaves the text blank.
                        String disease_str = "";
                        for(int i=0; i<disease.length(); i++)
                        {
                            String name = disease.getJSONObject(i).getString("d_name");

                            if (i ==0 )
                            {
                                disease_str+= name;
                            }
                            else
                            {
                                disease_str+= ","+name;
                            }
                        }

                        sub1.setText(disease_str);

                        String al_str = "";
                        for(int i=0; i<allergy.length(); i++)
                        {
                            String name = allergy.getJSONObject(i).getString("a_name");

                            if (i==0)
                            {
                                al_str += name;
                            }
                            else
                            {
                                al_str+= ","+name;
                            }

                        }

                        sub2.setText(al_str);

                        // 날씨 정보 파싱
                        JSONObject weather = data.getJSONObject("weather");

                        String w_temperature = weather.getString("w_temperature");
                        String w_icon = weather.getString("w_icon");
                        String humidity = weather.getString("w_humidity");
                        String finedust_str = weather.getString("w_finedust");
                        String wind = weather.getString("w_wind");
                        String w_region = weather.getString("w_region");

                        Glide.with(MatchServiceActivity.this)
                                .load(MAIN + w_icon)
                                .into(icon);

                        w_temp.setText(w_temperature+"℃");
                        w_humidity.setText(humidity+"%");
                        w_wind.setText(wind+"m/s");

                        // Throws on text that is not an integer. Control then jumps to the catch
                        // below and the region text is never set. Thresholds: up to 15 gives the
                        // first label, 16 to 35 the second, 36 to 75 the third, and above that the
                        // fourth. For example, 40 gets the third label.
                        int finedust = Integer.parseInt(finedust_str);

                        if(finedust <= 15)
                        {
                            w_finedust.setText("좋음");
                        }
                        else if(finedust <= 35)
                        {
                            w_finedust.setText("보통");
                        }
                        else if(finedust <= 75)
                        {
                            w_finedust.setText("나쁨");
                        }
                        else
                        {
                            w_finedust.setText("아주나쁨");
                        }

                        location.setText(w_region);
                    }

                }catch(Exception e)
                {
                    // An error at any field stops parsing at that point. Views set before it keep
                    // their new values, and later ones keep their layout defaults.
                    e.printStackTrace();
                }
            }
        }
    }
}
