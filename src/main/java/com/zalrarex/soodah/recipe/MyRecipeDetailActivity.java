/*
 * Shows one recipe. onCreate reads the "idx" extra and starts the recipeData task, which sends a
 * GET to the recipe address plus that index. The task's onPostExecute then fills the title, name
 * and date views. The recipe body (r_content) is cut by htmlParsing into an ordered list of
 * pieces. Each piece is either one leading <img ...> tag or the text before the next such tag.
 * That list, with a trailing " " entry, goes to MyRecipeDetailAdapter on the RecyclerView, and the
 * raw response passes from the background thread to onPostExecute through result_txt.
 */
package com.zalrarex.soodah.recipe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.RECIPE_ADDRESS;

public class MyRecipeDetailActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout back;
    TextView title,tv, tv2;

    /**
     * Response body written by doInBackground and parsed in onPostExecute; it stays null when the
     * request fails, and in that case it is never read.
     */
    String result_txt;

    //RecyclerView
    RecyclerView recipe_recycler;
    RecyclerView.LayoutManager mLayoutManager;
    MyRecipeDetailAdapter mAdapter;
    /**
     * Pieces of r_content in display order, shared with the adapter; after parsing, the last entry
     * is always the " " spacer.
     */
    ArrayList<String> mItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recipe_detail);
        back = (LinearLayout) findViewById(R.id.my_recipe_back);
        back.setOnClickListener(this);

        title = (TextView)findViewById(R.id.my_recipe_title);
        tv = (TextView)findViewById(R.id.my_recipe_detail_textView1);
        tv2 = (TextView)findViewById(R.id.my_recipe_detail_textView2);

        recipe_recycler = (RecyclerView)findViewById(R.id.recipe_recycler);

        String rIdx = getIntent().getStringExtra("idx");

        recipeData r = new recipeData();

        // doInBackground builds the URL as MAIN + RECIPE_ADDRESS + "/" + idx; a missing extra
        // gives a null idx, which the concatenation turns into the text "null".
        r.execute(MAIN + RECIPE_ADDRESS + "/",rIdx);

        mLayoutManager = new LinearLayoutManager(this);
        recipe_recycler.setLayoutManager(mLayoutManager);

        // Creating the list after execute() still comes before its use, because onPostExecute runs
        // on the main thread and so only after onCreate has returned.
        mItem = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.my_recipe_back){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class recipeData extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            String rIdx = params[1];

            Log.e("test",uri+rIdx);

            try{
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri+rIdx);
                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                result_txt = EntityUtils.toString(ent);

                return true;

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if(aBoolean){

                // Any JSON error, such as a missing key, is caught below, leaving the views and
                // the list unchanged.
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    // Only a "result" of "true" fills the screen; any other value shows nothing.
                    if(obj.getString("result").equals("true")){

                        JSONObject dataObj = obj.getJSONObject("data");

                        String rTitle = dataObj.getString("r_title");
                        String rDate = dataObj.getString("r_date");
                        String rName = dataObj.getString("r_name");
                        String rContent = dataObj.getString("r_content");

                        title.setText(Html.fromHtml(rTitle));
                        tv.setText(rName);
                        tv2.setText(rDate);

                        // split the content into img tags and text parts
                        String flagTxt = "-1";
                        // Each pass cuts the next piece off the front: "ab<img src='x'>cd" yields
                        // "ab", "<img src='x'>", "cd", and then the empty remainder returns "",
                        // which ends the loop. An empty piece also ends the loop early when the
                        // remainder starts with "<img" but has no ">", and the rest is dropped.
                        while(!flagTxt.equals("")) {
                            flagTxt = htmlParsing(rContent);

                            rContent = rContent.substring(flagTxt.length());

                            if(!flagTxt.equals("")) mItem.add(flagTxt);
                        }
                        // Extra last entry, which the adapter always renders as blank space
                        // instead of content.
                        mItem.add(" ");
                        mAdapter = new MyRecipeDetailAdapter(MyRecipeDetailActivity.this, mItem);
                        recipe_recycler.setAdapter(mAdapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Returns the first piece of content, leaving content unchanged: the <img ...> tag up to the
     * first ">" when content starts with "<img", the text before the first "<img" when the tag
     * comes later, or all of content when there is none. Empty input returns "", which the caller
     * uses as its stop signal.
     */
    public String htmlParsing(String content){
        String result;
        int start = content.indexOf("<img");
        if(start == 0){ //leading img tag
            // Because the tag starts at 0, the first ">" closes it; with no ">", end is -1 and the
            // result is "".
            int end = content.indexOf(">");
            result = content.substring(0,end+1);
        }else if(start > 0){//text before the next img tag
            result = content.substring(0,start);
        }else{//no img tag left
            result = content;
        }

        return result;
    }
}
