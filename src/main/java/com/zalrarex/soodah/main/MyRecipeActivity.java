/*
 * Lists recipes fetched from the server in a vertical RecyclerView. onCreate sets up the toolbar,
 * an empty item list and the layout manager, then starts MyRecipeDataJson, which downloads the
 * recipe address on a background thread and stores the body in result_txt. onPostExecute parses
 * that body on the UI thread, builds one MainRecipeItem per entry into mMyRecipeList, and only
 * then attaches a MyRecipeAdapter, so the list shows nothing until the data arrives. onClick sends
 * the toolbar buttons to the match screen or the menu screen.
 */
package com.zalrarex.soodah.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.mainAdapter.MainRecipeItem;
import com.zalrarex.soodah.mainAdapter.MyRecipeAdapter;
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
import static com.zalrarex.soodah.others.ServerAddress.RECIPE_ADDRESS;

public class MyRecipeActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar tb;

    LinearLayout menu, mainMatch;
    BackPressCloseHandler mHandler;
    TextView title;

    RecyclerView myRecipeList;
    RecyclerView.LayoutManager mLayoutManager;
    MyRecipeAdapter myRecipeListAdapter;
    /**
     * Backing list, created empty in onCreate before the task starts, because onPostExecute
     * appends to it and then hands it to the adapter.
     */
    ArrayList<MainRecipeItem> mMyRecipeList;

    /**
     * Response body passed from doInBackground to onPostExecute; AsyncTask runs the latter on the
     * UI thread only after the former returns.
     */
    String result_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recipe);

        tb = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(tb);

        menu = (LinearLayout) tb.findViewById(R.id.main_menu);
        mainMatch = (LinearLayout) tb.findViewById(R.id.main_match);
        title = (TextView) tb.findViewById(R.id.toolbar_text);
        title.setText("나만의 레시피");

        mHandler = new BackPressCloseHandler(this);

        menu.setOnClickListener(this);
        mainMatch.setOnClickListener(this);

        mMyRecipeList = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        myRecipeList = (RecyclerView) findViewById(R.id.my_recipe);
        // Fixed size tells RecyclerView that changes to the items do not resize the view itself,
        // so it can skip a full relayout of the view.
        myRecipeList.setHasFixedSize(true);
        myRecipeList.setLayoutManager(mLayoutManager);

        MyRecipeDataJson m = new MyRecipeDataJson();
        m.execute(MAIN + RECIPE_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_match:
                intent = new Intent(MyRecipeActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Finishing here removes this screen from the back stack; opening the menu keeps
                // it.
                finish();
                break;
            case R.id.main_menu: // 메뉴로 이동
                intent = new Intent(MyRecipeActivity.this, MenuActivity.class);
                intent.putExtra("menu", "recipe");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when the full body was read into result_txt; any exception is printed and
     * gives false, and onPostExecute then does nothing.
     */
    private class MyRecipeDataJson extends AsyncTask<String, Void, Boolean> {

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
                    Log.e("test", result_txt);
                    String jsonResult = obj.getString("result");
                    // Both data and total are read before result is checked, so a reply that lacks
                    // either key throws even when result is not "true", and nothing is shown.
                    JSONArray data = obj.getJSONArray("data");
                    String total = obj.getString("total");

                    if(jsonResult.equals("true")){
                        // The loop count comes from the server's "total" string, parsed with
                        // Integer.parseInt, not from data.length(); for example, total "3" reads
                        // entries 0 to 2. A non-numeric total, or an index beyond the array,
                        // throws; the catch below then skips the adapter step and no items appear.
                        for(int i=0; i<Integer.parseInt(total); i++) {
                            JSONObject jsonObj = data.getJSONObject(i);

                            String rIdx = jsonObj.getString("r_idx");
                            String rImgae = jsonObj.getString("r_image");
                            String rName = jsonObj.getString("r_name");
                            String rTitle = jsonObj.getString("r_title");
                            String rDate = jsonObj.getString("r_date");

                            MainRecipeItem rItem = new MainRecipeItem();
                            rItem.setrIdx(rIdx);
                            // The image path gets the server prefix MAIN prepended, so "img/a.jpg"
                            // is stored as MAIN + "img/a.jpg".
                            rItem.setrImgae(MAIN + rImgae);
                            rItem.setrName(rName);
                            rItem.setrDate(rDate);
                            rItem.setTitle(rTitle);

                            mMyRecipeList.add(rItem);
                        }

                        // The adapter is built only after every item has been added, so the view
                        // receives the complete list at once.
                        myRecipeListAdapter = new MyRecipeAdapter(mMyRecipeList, MyRecipeActivity.this);
                        myRecipeList.setAdapter(myRecipeListAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
