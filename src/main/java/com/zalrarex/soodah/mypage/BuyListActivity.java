/*
 * Shows the signed-in user's purchase history in a RecyclerView and lets rows be deleted. On
 * create it reads the user index from shared preferences and starts BuyListData, which GETs the
 * history address with that index appended, parses the JSON "data" array into BuyListItem objects
 * and attaches a new BuyListAdapter. A row's delete button in the adapter reaches back through the
 * static act field to subHistory, whose BuyDelete task POSTs the row's up_idx. Once the user
 * confirms the success dialog, the list is cleared and BuyListData runs again. Both tasks write
 * the server reply into the shared result_txt field and parse it in onPostExecute on the main
 * thread.
 */
package com.zalrarex.soodah.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.MyPageActivity;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.HISTORY_ADDRESS;
import static com.zalrarex.soodah.others.ServerAddress.HISTORY_SUB_ADDRESS;
import static com.zalrarex.soodah.others.ServerAddress.MAIN;

public class BuyListActivity extends AppCompatActivity implements View.OnClickListener{
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView buyList;
    Toolbar tb;
    TextView title;
    LinearLayout backBtn;
    /**
     * User index read from shared preferences under "u_idx", or an empty string when nothing is
     * stored; it is reused when the list reloads after a delete.
     */
    String idx;
    /**
     * Raw response body, written by a task's doInBackground and read back in that task's
     * onPostExecute.
     */
    String result_txt;
    /**
     * Empty-state layout shown instead of the list when the server's result is not "true".
     */
    LinearLayout buy_not;

    BuyListAdapter mAdapter;
    /**
     * Backing list shared by reference with BuyListAdapter, so clearing it here also empties what
     * the adapter shows.
     */
    ArrayList<BuyListItem> mItem;

    /**
     * Current instance, which BuyListAdapter uses to call subHistory from a row; it is cleared in
     * onDestroy.
     */
    public static Activity act;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_list);

        tb = (Toolbar)findViewById(R.id.sub_toolbar);
        act = BuyListActivity.this;
        setSupportActionBar(tb);
        title = (TextView)tb.findViewById(R.id.toolbar_text);
        title.setText("구입목록");
        backBtn = (LinearLayout)tb.findViewById(R.id.sub_back);
        backBtn.setOnClickListener(this);

        buy_not = (LinearLayout)findViewById(R.id.buy_not);

        mLayoutManager = new LinearLayoutManager(this);
        buyList = (RecyclerView)findViewById(R.id.buy_recycler);
        buyList.setHasFixedSize(true);
        buyList.setLayoutManager(mLayoutManager);

        mItem = new ArrayList<>();

        SharedPreferences sp = getSharedPreferences("com.zalrarex.soodah",MODE_PRIVATE);
        idx = sp.getString("u_idx","");

        // mItem starts empty and the adapter is only created once the response arrives, so until
        // then the RecyclerView has no adapter.
        BuyListData task = new BuyListData();
        task.execute(MAIN + HISTORY_ADDRESS,idx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps its registration.
        if(act == this) act = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.sub_back :
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The "act" extra names the screen that opened this one, and that screen is started fresh;
        // any other value leaves only the default back handling done by super.
        String where = getIntent().getStringExtra("act");
        switch (where){
            case "barcode" :
                Intent intent = new Intent(BuyListActivity.this, BarcodeActivity.class);
                startActivity(intent);
                finish();
                break;
            case "mypage" :
                Intent intent2 = new Intent(BuyListActivity.this, MyPageActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Called from BuyListAdapter with the row's up_idx after the user confirms the deletion.
     */
    public void subHistory(String idx){
        BuyDelete task = new BuyDelete();
        task.execute(MAIN + HISTORY_SUB_ADDRESS,idx);
    }

    private class BuyDelete extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String idx = params[1];

            try{
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The server expects the purchase record's index in the form field "up_idx", and
                // the body is encoded as UTF-8.
                nameValuePairs.add(new BasicNameValuePair("up_idx", idx));

                HttpClient client = new DefaultHttpClient();
                //post메서드 방식으로 데이터 보내기
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));

                //전송하기
                HttpResponse response = client.execute(post);
                HttpEntity ent = response.getEntity();
                result_txt = EntityUtils.toString(ent);

                // true only means a body was received; whether the delete succeeded is decided
                // from the JSON "result" field in onPostExecute.
                return true;

            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On a network failure the user sees nothing, and the list stays as it was.
            if(success){
                try{
                    JSONObject obj = new JSONObject(result_txt);
                    if(obj.getString("result").equals("true")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(BuyListActivity.this);
                        builder.setTitle("").setMessage("삭제가 완료되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list is cleared and the adapter notified before reloading,
                                // because BuyListData appends to mItem instead of replacing it;
                                // without this step the old rows would appear twice.
                                mItem.clear();
                                mAdapter.notifyDataSetChanged();
                                BuyListData task = new BuyListData();
                                task.execute(MAIN + HISTORY_ADDRESS,idx);
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(BuyListActivity.this);
                        builder.setTitle("").setMessage("삭제가 실패되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private class BuyListData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];
            String idx = params[1];
            try {
                HttpClient client = new DefaultHttpClient();
                // The user index is appended directly to the history address, so index 42 requests
                // that address followed by "42".
                HttpGet get = new HttpGet(uri + idx);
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
        protected void onPostExecute(Boolean success) {
            if (success) {
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    Log.e("구입 목록", result_txt);
                    // Any "result" other than the string "true" takes the empty-state branch, and
                    // a missing key throws into the catch below.
                    if (obj.getString("result").equals("true")) {
                        JSONArray dataObj = obj.getJSONArray("data");
                        for (int i = 0; i < dataObj.length(); i++) {
                            BuyListItem item = new BuyListItem();
                            JSONObject itemObj = dataObj.getJSONObject(i);
                            String mTitle = itemObj.getString("m_title");
                            String pName = itemObj.getString("p_name");
                            String pImg = itemObj.getString("p_image");
                            String pRegdt = itemObj.getString("up_reg_date");
                            String upIdx = itemObj.getString("up_idx");
                            String url = itemObj.getString("p_url");

                            item.setTitle(pName);
                            // Only the first ten characters of up_reg_date are shown. A shorter
                            // value makes substring throw, and the catch then stops the loop
                            // before an adapter is attached.
                            item.setBuyDt(pRegdt.substring(0, 10));
                            item.setBrand(mTitle);
                            // p_image is prefixed with MAIN to form the address that Glide loads.
                            item.setImg(MAIN + pImg);
                            item.setIdx(upIdx);
                            item.setUrl(url);
                            mItem.add(item);
                        }
                        // A fresh adapter is attached on every load, including the reload after a
                        // delete, and it wraps the same mItem list.
                        mAdapter = new BuyListAdapter(BuyListActivity.this, mItem);
                        buyList.setAdapter(mAdapter);
                    } else {
                        // The RecyclerView is hidden here so that only the empty-state layout is
                        // visible.
                        buy_not.setVisibility(View.VISIBLE);
                        buyList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
