/*
 * Shows a list of proposed teas fetched from the server. onCreate wires the toolbar, creates an
 * empty item list and the RecyclerView layout manager, and starts ProposeDataJSON. Its background
 * step downloads the propose address into result_txt, and its UI-thread step turns each entry into
 * a MainTeaItem, then attaches a TodayTeaAdapter over the filled list. Toolbar clicks go either to
 * the match screen, which replaces this one, or to the menu, which opens over it.
 */
package com.zalrarex.soodah.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.mainAdapter.MainTeaItem;
import com.zalrarex.soodah.mainAdapter.TodayTeaAdapter;
import com.zalrarex.soodah.others.BackPressCloseHandler;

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
import static com.zalrarex.soodah.others.ServerAddress.PROPOSE_ADDRESS;

public class TeaActivity extends AppCompatActivity implements View.OnClickListener {
    public static TeaActivity tea;

    Toolbar tb;

    LinearLayout menu, mainMatch;
    BackPressCloseHandler mHandler;
    TextView title;

    String result_txt;
    RecyclerView todayTeaList;
    RecyclerView.LayoutManager mLayoutManager;
    TodayTeaAdapter todayTeaListAdapter;
    /**
     * Filled only by onPostExecute and then passed to the adapter; it stays empty if the request
     * or the parsing fails.
     */
    ArrayList<MainTeaItem> mTodayTeaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_tea_list);

        tb = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(tb);

        menu = (LinearLayout) tb.findViewById(R.id.main_menu);
        mainMatch = (LinearLayout) tb.findViewById(R.id.main_match);
        title = (TextView) tb.findViewById(R.id.toolbar_text);
        title.setText("오늘의 차");

        mHandler = new BackPressCloseHandler(this);

        menu.setOnClickListener(this);
        mainMatch.setOnClickListener(this);

        mTodayTeaList = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        todayTeaList = (RecyclerView) findViewById(R.id.today_tea_list);
        todayTeaList.setHasFixedSize(true);
        todayTeaList.setLayoutManager(mLayoutManager);

        ProposeDataJSON p = new ProposeDataJSON();
        p.execute(MAIN + PROPOSE_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_match: // 매칭 실행
                intent = new Intent(TeaActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Removes this screen from the back stack, so Back from the match screen does not
                // land here.
                finish();
                break;
            case R.id.main_menu: // 메뉴로 이동
                intent = new Intent(TeaActivity.this, MenuActivity.class);
                intent.putExtra("menu", "tea");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.today_tea_list:
                intent = new Intent(TeaActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Background GET of the propose address: true means result_txt holds the body, and false means
     * an exception was printed and the list will stay empty.
     */
    private class ProposeDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            try{
                //HTTP 요청 준비작업
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri);
                //GET방식으로 요청. 연결 이 자리에서 일어남
                HttpResponse response = client.execute(get);
                //결과 처리
                HttpEntity ent = response.getEntity();
                result_txt = EntityUtils.toString(ent);
                return true;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                JSONObject obj;
                try {
                    obj = new JSONObject(result_txt);
                    String jsonResult = obj.getString("result");
                    JSONArray data = obj.getJSONArray("data");
                    // The value of total must parse as an integer, because it sets how many
                    // entries the loop reads, independent of data.length().
                    String total = obj.getString("total");

                    if(jsonResult.equals("true")){
                        // For example, total "2" reads entries 0 and 1; if total exceeds the array
                        // size, getJSONObject throws, and the catch below skips attaching the
                        // adapter, so no tea is shown.
                        for(int i=0; i<Integer.parseInt(total); i++) {
                            JSONObject jsonObj = data.getJSONObject(i);
                            String url = jsonObj.getString("p_url");
                            String app = jsonObj.getString("p_app");
                            String img = jsonObj.getString("p_image");
                            String title = jsonObj.getString("m_title");
                            String name = jsonObj.getString("p_name");
                            String desc = jsonObj.getString("p_desc");
                            String idx = jsonObj.getString("p_idx");

                            MainTeaItem item = new MainTeaItem();
                            // p_app is preferred as the image. org.json's getString returns the
                            // text "null" for a JSON null, so both a Java null and that text fall
                            // back to p_image. Either value is stored as received, without the
                            // MAIN prefix.
                            if(app != null && !app.equals("null"))
                                item.setImg(app);
                            else
                                item.setImg(img);
                            item.setTitle(title);
                            item.setName(name);
                            item.setDesc(desc);
                            item.setIdx(idx);
                            item.setUrl(url);

                            mTodayTeaList.add(item);
                        }

                        // The adapter is created once, after the loop, so the view receives every
                        // parsed item together.
                        todayTeaListAdapter = new TodayTeaAdapter(mTodayTeaList, TeaActivity.this);
                        todayTeaList.setAdapter(todayTeaListAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
