/*
 * Builds the app's home screen: a toolbar with menu and match-service entries, a floating button
 * that opens a web page, and three horizontal lists filled from server JSON. The three AsyncTasks
 * are chained through onPostExecute, so each request starts only after the previous response
 * parsed and reported result "true". A failed request, a parse error or any other result value
 * ends the chain and leaves the later lists empty. Every task's doInBackground writes the raw body
 * into the shared result_txt field, and the same task's onPostExecute reads it on the main thread;
 * parsed entries go into the activity's lists before a new adapter is attached.
 */
package com.zalrarex.soodah.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.mainAdapter.MainRecipeAdapter;
import com.zalrarex.soodah.mainAdapter.MainRecipeItem;
import com.zalrarex.soodah.mainAdapter.MainRecommendAdapter;
import com.zalrarex.soodah.mainAdapter.MainRecommendItem;
import com.zalrarex.soodah.mainAdapter.MainTeaAdapter;
import com.zalrarex.soodah.mainAdapter.MainTeaItem;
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
import static com.zalrarex.soodah.others.ServerAddress.RECIPE_ADDRESS;
import static com.zalrarex.soodah.others.ServerAddress.SUGGEST_ADDRESS;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView m_slide1, m_slide2, m_slide3;
    ImageView r_slide1, r_slide2, r_slide3;
    ImageView tea_slide1, tea_slide2, tea_slide3;
    /**
     * Receives every back press; see onBackPressed.
     */
    BackPressCloseHandler mHandler;
    ImageView mainIcon;
    LinearLayout menu, mainMatch;
    TextView title, title2, title3;
    Toolbar tb;
    ImageView fab;
    RecyclerView listTea, listRecommend, listRecipe;
    /**
     * The item lists are filled only by the load tasks, and each adapter is built from its list
     * after that list is filled.
     */
    ArrayList<MainTeaItem> mTeaList;
    MainTeaAdapter teaAdapter;
    ArrayList<MainRecipeItem> mRecipeList;
    MainRecipeAdapter recipeAdapter;
    ArrayList<MainRecommendItem> mRecommedList;
    MainRecommendAdapter recommendAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.LayoutManager mLayoutManager2;
    RecyclerView.LayoutManager mLayoutManager3;
    /**
     * Holds the response body of the latest request. Tasks run one after another, so each
     * onPostExecute reads the body its own doInBackground stored.
     */
    String result_txt;
    private int overallXScroll = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.main);

        tb = (Toolbar) findViewById(R.id.main_toolbar);
        // The toolbar becomes the action bar; its child views are looked up through tb rather than
        // the whole layout.
        setSupportActionBar(tb);
        menu = (LinearLayout) tb.findViewById(R.id.main_menu);
        mainMatch = (LinearLayout) tb.findViewById(R.id.main_match);
        title = (TextView) tb.findViewById(R.id.toolbar_text);
        title.setText(R.string.title);
        title2 = (TextView) tb.findViewById(R.id.toolbar_text2);
        title2.setText(R.string.title2);
        title3 = (TextView) tb.findViewById(R.id.toolbar_text3);
        title3.setText(R.string.title3);

        mainIcon = (ImageView) tb.findViewById(R.id.main_icon);
        mainIcon.setVisibility(View.VISIBLE);

        fab = (ImageView) findViewById(R.id.fab);

        // Only the first title uses the loaded font resource; the other two keep the default
        // typeface.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sacramento);
        title.setTypeface(typeface);

        mHandler = new BackPressCloseHandler(this);

        // Both toolbar areas share the activity's onClick, which tells them apart by view id.
        menu.setOnClickListener(this);
        mainMatch.setOnClickListener(this);

        // The lists must exist before the first task starts, because each onPostExecute adds items
        // to them.
        mTeaList = new ArrayList<MainTeaItem>();
        mRecommedList = new ArrayList<MainRecommendItem>();
        mRecipeList = new ArrayList<MainRecipeItem>();

        // Each RecyclerView needs its own LayoutManager, since one cannot be attached to two
        // lists.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager3 = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        ((LinearLayoutManager) mLayoutManager2).setOrientation(LinearLayoutManager.HORIZONTAL);
        ((LinearLayoutManager) mLayoutManager3).setOrientation(LinearLayoutManager.HORIZONTAL);
        // setHasFixedSize tells each RecyclerView that changes to its content do not change its
        // own size.
        listTea = (RecyclerView) findViewById(R.id.main_list_tea);
        listTea.setHasFixedSize(true);
        listTea.setLayoutManager(mLayoutManager);
        listRecipe = (RecyclerView) findViewById(R.id.main_list_recipe);
        listRecipe.setHasFixedSize(true);
        listRecipe.setLayoutManager(mLayoutManager2);
        listRecommend = (RecyclerView) findViewById(R.id.main_list_recommend);
        listRecommend.setHasFixedSize(true);
        listRecommend.setLayoutManager(mLayoutManager3);
        // recipeAdapter has not been created yet at this point, so the recipe list gets its real
        // adapter only when RecipeDataJSON finishes.
        listRecipe.setAdapter(recipeAdapter);

        // Loads the lists in sequence: propose -> suggest -> recipe
        ProposeDataJSON p = new ProposeDataJSON();
        // execute runs the download off the main thread with MAIN and PROPOSE_ADDRESS joined as
        // one URL string.
        p.execute(MAIN + PROPOSE_ADDRESS);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web URI lets the system pick an app, such as a browser, to
                // show the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.teashop.example"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar areas registered in onCreate reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.main_menu:
                Intent intent = new Intent(this, MenuActivity.class);
                // The "menu" extra tells MenuActivity which screen opened it, here "home".
                intent.putExtra("menu", "home");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.main_match:
                Intent intent2 = new Intent(this, MatchServiceActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // finish removes this screen, so going back from the match service does not return
                // to this instance.
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Whether the app closes is decided by BackPressCloseHandler, not by the default back
        // behaviour.
        mHandler.onBackPressed();
    }

    private void slide(){


    }

    /**
     * Downloads the proposed teas, fills the tea list, then starts SuggestDataJSON.
     */
    private class ProposeDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri);
                // execute blocks until the server answers, which is why it sits in doInBackground.
                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                // EntityUtils reads the whole response body into one string.
                result_txt = EntityUtils.toString(ent);
                return true;

            } catch (Exception e) {
                // Any network or read error makes the task return false, so onPostExecute skips
                // parsing and the chain stops here.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Parsing only runs when the body was downloaded.
            if (aBoolean == true) {
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    String result = obj.getString("result");
                    JSONArray data = obj.getJSONArray("data");
                    String total = obj.getString("total");
                    if (result.equals("true")) {
                        // The loop is bounded by the parsed total, not by data.length(); if total
                        // is larger than the array, getJSONObject throws, the catch prints it, and
                        // the next task is never started.
                        for (int i = 0; i < Integer.parseInt(total); i++) {
                            String img, name, url, pIdx, app;
                            JSONObject jsonObj = data.getJSONObject(i);
                            url = jsonObj.getString("p_url");
                            app = jsonObj.getString("p_app");
                            img = jsonObj.getString("p_image");
                            name = jsonObj.getString("p_name");
                            pIdx = jsonObj.getString("p_idx");
                            MainTeaItem item = new MainTeaItem();
                            // A JSON null read by getString comes back as the text "null", so the
                            // check compares against that string; for example p_app null gives
                            // "null" and p_image is used instead.
                            if(app!=null&&!app.equals("null")) {
                                item.setImg(app);
                            }else{
                                item.setImg(img);
                            }
                            item.setUrl(url);
                            item.setName(name);
                            item.setIdx(pIdx);
                            mTeaList.add(item);
                            // show at most six teas
                            if (i == 5) {
                                break;
                            }
                        }

                        // A trailing entry whose url is "more" is appended after the teas and
                        // carries no other fields.
                        MainTeaItem item2 = new MainTeaItem();
                        item2.setUrl("more");
                        mTeaList.add(item2);

                        teaAdapter = new MainTeaAdapter(mTeaList, MainActivity.this);
                        listTea.setAdapter(teaAdapter);

                        // The suggestion request starts only after the tea list is attached.
                        SuggestDataJSON p = new SuggestDataJSON();
                        p.execute(MAIN + SUGGEST_ADDRESS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the recipes and fills the last list; it is the end of the chain and starts no
     * other task.
     */
    private class RecipeDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri);
                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                result_txt = EntityUtils.toString(ent);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // As in the other tasks, a failed download leaves the recipe list without an adapter.
            if (aBoolean == true) {
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    String result = obj.getString("result");
                    JSONArray data = obj.getJSONArray("data");
                    String total = obj.getString("total");
                    if (result.equals("true")) {
                        // Unlike the tea list, every entry up to total is added, with no cap.
                        for (int i = 0; i < Integer.parseInt(total); i++) {
                            String rIdx, rImgae, rName;
                            JSONObject jsonObj = data.getJSONObject(i);
                            rIdx = jsonObj.getString("r_idx");
                            rImgae = jsonObj.getString("r_image");
                            rName = jsonObj.getString("r_name");
                            MainRecipeItem rItem = new MainRecipeItem();
                            rItem.setrIdx(rIdx);
                            // The server sends a relative image path, so MAIN and a slash are put
                            // in front; "img/a.jpg" becomes MAIN + "/img/a.jpg".
                            rItem.setrImgae(MAIN + "/" + rImgae);
                            rItem.setrName(rName);
                            mRecipeList.add(rItem);
                        }

                        // The trailing entry is marked by the image field holding "more" rather
                        // than by its url.
                        MainRecipeItem ritem2 = new MainRecipeItem();
                        ritem2.setrImgae("more");
                        mRecipeList.add(ritem2);

                        // The adapter is created only now, after every recipe and the trailing
                        // entry are in the list.
                        recipeAdapter = new MainRecipeAdapter(mRecipeList, MainActivity.this);
                        listRecipe.setAdapter(recipeAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the recommendations, fills the middle list, then starts RecipeDataJSON.
     */
    private class SuggestDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri);
                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                result_txt = EntityUtils.toString(ent);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean == true) {
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    String result = obj.getString("result");
                    JSONArray data = obj.getJSONArray("data");
                    String total = obj.getString("total");
                    if (result.equals("true")) {
                        // Each entry copies seven fields; s_image is stored as app with no
                        // fallback to p_image, and no trailing "more" entry is added to this list.
                        for (int i = 0; i < Integer.parseInt(total); i++) {
                            String url, img, name, title, app, idx, age;
                            JSONObject jsonObj = data.getJSONObject(i);
                            url = jsonObj.getString("p_url");
                            app = jsonObj.getString("s_image");
                            img = jsonObj.getString("p_image");
                            idx = jsonObj.getString("p_idx");
                            title = jsonObj.getString("s_title");
                            name = jsonObj.getString("p_name");
                            age = jsonObj.getString("s_age");
                            MainRecommendItem item = new MainRecommendItem();
                            item.setApp(app);
                            item.setImg(img);
                            item.setName(name);
                            item.setTitle(title);
                            item.setIdx(idx);
                            item.setUrl(url);
                            item.setAge(age);
                            mRecommedList.add(item);
                        }

                        // The recommendation list is shown before the recipe request starts, so it
                        // appears even if the recipe request fails.
                        recommendAdapter = new MainRecommendAdapter(mRecommedList, MainActivity.this);
                        listRecommend.setAdapter(recommendAdapter);

                        // This call is the only place the recipe request starts, so it runs only
                        // after a successful suggestion response.
                        RecipeDataJSON r = new RecipeDataJSON();
                        r.execute(MAIN + RECIPE_ADDRESS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
