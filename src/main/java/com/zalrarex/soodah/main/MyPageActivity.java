/*
 * Shows the signed-in user's profile page: onCreate binds the toolbar and page views, reads the
 * stored user index from shared preferences and starts MatchDataJSON, which fetches the match data
 * for that index on a background thread. When the request succeeds, onPostExecute parses the JSON
 * reply on the UI thread and fills the name, disease, allergy and pregnancy fields. onClick routes
 * the toolbar and page buttons to other screens. The response text passes from the background step
 * to the UI step through the result_txt field, so it is read only after the task has finished.
 */
package com.zalrarex.soodah.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.mypage.BuyListActivity;
import com.zalrarex.soodah.mypage.MyMatchServiceActivity;
import com.zalrarex.soodah.mypage.MyWriteManageActivity;
import com.zalrarex.soodah.others.BackPressCloseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.MATCH_ADDRESS;

public class MyPageActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar tb;

    LinearLayout menu, mainMatch, myPageMatch, myPageWrite, myPageBuy;
    BackPressCloseHandler mHandler;
    TextView title;
    /**
     * Raw response body, written by doInBackground and read by onPostExecute; it stays null until
     * a request succeeds.
     */
    String result_txt;
    TextView userName, sub1, sub2, sub3;
    /**
     * User index that is appended to the match address; it is set in onCreate before the task
     * starts, because doInBackground reads it.
     */
    String idx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage);

        tb = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(tb);

        menu = (LinearLayout) tb.findViewById(R.id.main_menu);
        mainMatch = (LinearLayout) tb.findViewById(R.id.main_match);
        myPageMatch = (LinearLayout) findViewById(R.id.mypage_match);
        myPageWrite = (LinearLayout) findViewById(R.id.mypage_write);
        myPageBuy = (LinearLayout) findViewById(R.id.mypage_buy);

        userName = (TextView) findViewById(R.id.user_name);
        sub1 = (TextView) findViewById(R.id.mypage_sub1);
        sub2 = (TextView) findViewById(R.id.mypage_sub2);
        sub3 = (TextView) findViewById(R.id.mypage_sub3);

        title = (TextView) tb.findViewById(R.id.toolbar_text);
        title.setText("My Page");

        mHandler = new BackPressCloseHandler(this);

        myPageMatch.setOnClickListener(this);
        menu.setOnClickListener(this);
        mainMatch.setOnClickListener(this);
        myPageWrite.setOnClickListener(this);
        myPageBuy.setOnClickListener(this);

        SharedPreferences user = getSharedPreferences("com.zalrarex.soodah", MODE_PRIVATE);
        // This must run before the execute call below, because the background request builds its
        // URL from idx; when nothing is stored, the default empty string is used.
        idx = user.getString("u_idx", "");

        MatchDataJSON m = new MatchDataJSON();
        // The address passed here is only the prefix; doInBackground appends idx to it to form the
        // full request URL.
        m.execute(MAIN + MATCH_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_match:
                intent = new Intent(MyPageActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Finishing removes this page from the back stack, so Back from the match screen
                // does not return here; the menu, write and buy targets leave this page open.
                finish();
                break;
            case R.id.main_menu: // 메뉴로 이동
                intent = new Intent(MyPageActivity.this, MenuActivity.class);
                intent.putExtra("menu", "mypage");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.mypage_match: // 내가 받은 매칭 내역으로 이동
                intent = new Intent(MyPageActivity.this, MyMatchServiceActivity.class);
                intent.putExtra("act", "mypage");
                startActivity(intent);
                finish();
                break;
            case R.id.mypage_write: // 내가 작성한 글, 댓글 관리로 이동
                intent = new Intent(MyPageActivity.this, MyWriteManageActivity.class);
                startActivity(intent);
                break;
            case R.id.mypage_buy: // 구매 내역으로 이동
                intent = new Intent(MyPageActivity.this, BuyListActivity.class);
                intent.putExtra("act", "mypage");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The background step performs the GET and stores the body in result_txt, returning true only
     * when the whole body was read; any exception is printed and yields false, in which case
     * onPostExecute changes nothing.
     */
    private class MatchDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            String uri = params[0];

            try {
                HttpClient client = new DefaultHttpClient();
                // The address and the user index are joined directly, with no separator added
                // between them.
                HttpGet get = new HttpGet(uri+idx);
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
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so it may touch the views; after a failed request every field
            // keeps the text it has in the layout.
            if (result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result_txt);
                    String Result = obj.getString("result");

                    // The result is compared as a string, so only the literal "true" fills the
                    // page. A missing key at any level below throws JSONException, which stops the
                    // filling partway and leaves only the views already set.
                    if (Result.equals("true")) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");

                        JSONObject info = user.getJSONObject("info");
                        String pregnancy = info.getString("u_pregnancy");
                        String uName = info.getString("u_name");
                        // The name is shown with the suffix "님", so a name X appears as "X님".
                        userName.setText(uName+"님");
                        // Only the exact value "Y" shows "임신 중"; "N", a lowercase "y" or any other
                        // value shows "무관".
                        if(pregnancy.equals("Y"))
                            sub3.setText("임신 중");
                        else
                            sub3.setText("무관");

                        JSONArray disease = user.getJSONArray("disease");
                        JSONArray allergy = user.getJSONArray("allergy");

                        // Names are joined with a newline before every name except the first:
                        // entries "A", "B", "C" give "A\nB\nC", and an empty array gives empty
                        // text.
                        String diseaseTv = "";
                        for(int i=0; i<disease.length(); i++) {
                            JSONObject diseaseObj = disease.getJSONObject(i);
                            String dName = diseaseObj.getString("d_name");
                            if(i == 0) diseaseTv += dName;
                            else diseaseTv += "\n"+dName;
                        }
                        sub1.setText(diseaseTv);
                        // Allergy names are joined the same way, one per line.
                        String allergyTv = "";
                        for(int i=0; i<allergy.length(); i++) {
                            JSONObject allergyObj = allergy.getJSONObject(i);
                            String aName = allergyObj.getString("a_name");
                            if(i == 0) allergyTv += aName;
                            else allergyTv += "\n"+aName;
                        }
                        sub2.setText(allergyTv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
