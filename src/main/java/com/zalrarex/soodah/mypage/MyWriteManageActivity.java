/*
 * Lists the user's own recipe posts and lets one be deleted. onCreate publishes the instance in
 * the static act, reads u_idx and starts GetList. GetList fetches the list URL with the user index
 * appended, turns each entry into a MainRecipeItem and installs a new MyWriteManageAdapter, or
 * shows the write_not placeholder when the result is not "true". deleteRecipe starts RecipeDelete,
 * which posts the user and recipe indexes; after the success dialog is confirmed, the list is
 * cleared and GetList runs again. Both tasks store the response body in the shared result_txt
 * before parsing it on the UI thread.
 */
package com.zalrarex.soodah.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.zalrarex.soodah.main.MyPageActivity;
import com.zalrarex.soodah.mainAdapter.MainRecipeItem;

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

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.MY_RECIPE_ADDRESS;
import static com.zalrarex.soodah.others.ServerAddress.MY_RECIPE_DELETE;

public class MyWriteManageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * write_not is a placeholder that becomes visible, with the list hidden, when the list request
     * does not return "true".
     */
    LinearLayout write_not,backBtn;
    RecyclerView myWriteList;
    RecyclerView.LayoutManager mLayoutManager;
    MyWriteManageAdapter myWriteListAdapter;
    TextView title;
    Toolbar tb;
    ArrayList<MainRecipeItem> mMyWriteList;

    String result_txt,idx;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_write_recipe);

        tb = (Toolbar)findViewById(R.id.sub_toolbar);
        setSupportActionBar(tb);

        act = this;

        backBtn = (LinearLayout)tb.findViewById(R.id.sub_back);
        title = (TextView)tb.findViewById(R.id.toolbar_text);
        title.setText("나의 글 관리");

        backBtn.setOnClickListener(this);

        mMyWriteList = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        myWriteList = (RecyclerView)findViewById(R.id.my_write_recipe);
        myWriteList.setHasFixedSize(true);
        myWriteList.setLayoutManager(mLayoutManager);

        write_not = (LinearLayout)findViewById(R.id.write_not);

        SharedPreferences pref = this.getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);
        idx = pref.getString("u_idx", "");

        GetList g = new GetList();
        // The address and the user index are passed separately, and GetList concatenates them.
        g.execute(MAIN + MY_RECIPE_ADDRESS,idx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing only when act still points here stops an older instance's destroy from wiping a
        // newer instance's reference.
        if(act == this) act = null;
    }

    @Override
    public void onClick(View v) {
        // Starts MyPageActivity without finishing this activity; the system back key is not
        // overridden.
        if( v.getId() == R.id.sub_back ){
            Intent intent = new Intent(MyWriteManageActivity.this, MyPageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Deletes the recipe with index rIdx on behalf of the stored user index and reloads the list
     * only if the server reports success.
     */
    public void deleteRecipe(String rIdx){
        RecipeDelete d = new RecipeDelete();
        d.execute(MAIN + MY_RECIPE_DELETE,idx,rIdx);
    }

    private class RecipeDelete extends AsyncTask<String,Void,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {

            // The params arrive in the order given by deleteRecipe: address, user index, recipe
            // index.
            String url = params[0];
            String idx = params[1];
            String rIdx = params[2];
            try {
                ArrayList<NameValuePair> arr = new ArrayList<>();

                arr.add(new BasicNameValuePair("u_idx",idx));
                arr.add(new BasicNameValuePair("r_idx",rIdx));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                httpPost.setEntity(new UrlEncodedFormEntity(arr, "utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                // The body is stored in the shared field, and onPostExecute reads it after this
                // method returns.
                result_txt = EntityUtils.toString(httpEntity);

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // A false flag means the request itself failed, and no dialog is shown.
            if(aBoolean){
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    String result =obj.getString("result");
                    Log.e("test",result_txt);
                    // Only a "result" equal to "true" counts as success; any other value shows the
                    // failure dialog and leaves the list unchanged.
                    if(result.equals("true")){
                        new AlertDialog.Builder(MyWriteManageActivity.this)
                                .setTitle("")
                                .setMessage("삭제가 완료되었습니다.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // GetList appends to mMyWriteList, so the list is cleared
                                        // first or the old rows would appear twice. Notifying the
                                        // adapter empties the screen until the reload finishes.
                                        mMyWriteList.clear();
                                        myWriteListAdapter.notifyDataSetChanged();

                                        GetList g = new GetList();
                                        g.execute(MAIN + MY_RECIPE_ADDRESS,idx);

                                        dialog.dismiss();
                                    }
                                }).show();
                    }else {
                        new AlertDialog.Builder(MyWriteManageActivity.this)
                                .setTitle("")
                                .setMessage("삭제가 실패되었습니다.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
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

    private class GetList extends AsyncTask<String,Void,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {

            String uri = params[0];
            String idx = params[1];

            try {

                HttpClient httpClient = new DefaultHttpClient();
                // The user index is appended directly to the list address, with no separator added
                // here.
                HttpGet httpGet = new HttpGet(uri+idx);

                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();

                result_txt = EntityUtils.toString(httpEntity);

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                try {
                    JSONObject obj = new JSONObject(result_txt);

                    // "result" is compared as a string, so only the exact text "true" shows the
                    // list.
                    boolean result = obj.getString("result").equals("true");
                    if(result){
                        JSONArray dataArray = obj.getJSONArray("data");

                        for(int i=0;i<dataArray.length();i++){

                            JSONObject itemObj = dataArray.getJSONObject(i);
                            String rIdx = itemObj.getString("r_idx");
                            String rImgae = itemObj.getString("r_image");
                            String rName = itemObj.getString("r_name");
                            String rTitle = itemObj.getString("r_title");
                            String rDate = itemObj.getString("r_date");

                            MainRecipeItem rItem = new MainRecipeItem();
                            rItem.setrIdx(rIdx);
                            // The image path is prefixed with MAIN to form a full address; for
                            // example, "img/a.jpg" becomes MAIN + "img/a.jpg".
                            rItem.setrImgae(MAIN + rImgae);
                            rItem.setrName(rName);
                            rItem.setrDate(rDate);
                            rItem.setTitle(rTitle);

                            mMyWriteList.add(rItem);
                        }

                        // Each load builds a new adapter over the same list object and replaces
                        // the previous one.
                        myWriteListAdapter = new MyWriteManageAdapter(mMyWriteList,MyWriteManageActivity.this);
                        myWriteList.setAdapter(myWriteListAdapter);

                    }else {

                        write_not.setVisibility(View.VISIBLE);
                        myWriteList.setVisibility(View.GONE);

                    }
                }catch (Exception e){
                    // On a parse error, items added before it stay in mMyWriteList, but no new
                    // adapter is set, so they are not shown.
                    e.printStackTrace();
                }
            }
        }
    }
}
