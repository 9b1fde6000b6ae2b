/*
 * Lets the user review and change their matching profile, which covers allergies, diseases and a
 * pregnancy flag, against a server. onCreate reads the stored u_idx and starts MatchDataJSON. That
 * task fetches the catalogue plus the user's current choices and fills three lists of
 * MyMatchMenuItem (aItem, dItem, pItem), with each item's state marking it as selected, then
 * writes the comma-joined summaries into three text views. Tapping a category opens MyMatchDialog
 * on the same list object that SaveMatch later reads, so item states are shared by reference;
 * setTxt rebuilds one summary from a list. Both tasks write the response body into the shared
 * result_txt in the background and parse it in onPostExecute on the UI thread.
 */
package com.zalrarex.soodah.mypage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.MatchServiceActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.MY_MATCH_INFO;
import static com.zalrarex.soodah.others.ServerAddress.MY_MATCH_POST;

public class MyMatchServiceActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * sub1 shows selected diseases, sub2 selected allergies and sub3 the pregnancy choice, as both
     * setTxt and the initial load map them.
     */
    TextView title,sub1,sub2,sub3;
    LinearLayout backBtn,illnessBtn,pregnancyBtn,allergyBtn,user_match_save,user_match_cancel;

    Toolbar tb;
    /**
     * idx is the stored user index, or "" when none was saved; act is the "act" intent extra that
     * picks where back navigation goes.
     */
    String result_txt,idx,act;

    /**
     * aItem holds allergies, dItem diseases and pItem the two pregnancy options; only
     * MatchDataJSON adds to them, and it appends without clearing.
     */
    ArrayList<MyMatchMenuItem> aItem,dItem,pItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_match);


        tb = (Toolbar)findViewById(R.id.sub_toolbar);
        setSupportActionBar(tb);

        title = (TextView)tb.findViewById(R.id.toolbar_text);
        title.setText("나의 매칭서비스 관리");

        backBtn = (LinearLayout)tb.findViewById(R.id.sub_back);
        backBtn.setOnClickListener(this);

        user_match_save = (LinearLayout)findViewById(R.id.user_match_save);
        user_match_cancel = (LinearLayout)findViewById(R.id.user_match_cancel);

        pregnancyBtn = (LinearLayout)findViewById(R.id.my_match_pregnancy);
        allergyBtn = (LinearLayout)findViewById(R.id.my_match_allergy);
        illnessBtn = (LinearLayout)findViewById(R.id.my_match_illness);

        sub1 = (TextView)findViewById(R.id.my_match_sub1);
        sub2 = (TextView)findViewById(R.id.my_match_sub2);
        sub3 = (TextView)findViewById(R.id.my_match_sub3);

        pregnancyBtn.setOnClickListener(this);
        allergyBtn.setOnClickListener(this);
        illnessBtn.setOnClickListener(this);
        user_match_save.setOnClickListener(this);
        user_match_cancel.setOnClickListener(this);

        SharedPreferences pref = this.getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);
        idx = pref.getString("u_idx", "");

        aItem = new ArrayList<>();
        dItem = new ArrayList<>();
        pItem = new ArrayList<>();

        MatchDataJSON m = new MatchDataJSON();
        m.execute(MAIN + MY_MATCH_INFO);

        // Any value other than "mypage" sends back navigation to MatchServiceActivity.
        act = getIntent().getStringExtra("act");

    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity by default, and the branch below then starts the
        // chosen screen as a fresh instance.
        super.onBackPressed();
        if(act.equals("mypage")){
            Intent intent = new Intent(MyMatchServiceActivity.this,MyPageActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(MyMatchServiceActivity.this,MatchServiceActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        MyMatchDialog myMatchDialog;
        switch (v.getId()){
            case R.id.sub_back:
                // Back and cancel both go through onBackPressed, so they share the destination
                // logic and nothing is sent to the server.
                onBackPressed();
                break;
            case R.id.user_match_cancel:
                onBackPressed();
                break;
            case R.id.user_match_save:
                // pItem is the guard because a successful load always adds exactly two items to
                // it, while aItem and dItem can legitimately stay empty.
                if(pItem.isEmpty()) break; // the user's choices have not loaded yet
                SaveMatch s = new SaveMatch();
                s.execute(MAIN + MY_MATCH_POST);
                break;
            case R.id.my_match_pregnancy:
                // The dialog gets the live list rather than a copy, so any state change it makes
                // is what SaveMatch posts.
                myMatchDialog = new MyMatchDialog(this,"pregnancy",pItem);
                myMatchDialog.getWindow().setGravity(Gravity.BOTTOM);
                myMatchDialog.show();
                break;
            case R.id.my_match_allergy:
                myMatchDialog = new MyMatchDialog(this,"allergy",aItem);
                myMatchDialog.getWindow().setGravity(Gravity.BOTTOM);
                myMatchDialog.show();
                break;
            case R.id.my_match_illness:
                myMatchDialog = new MyMatchDialog(this,"illness",dItem);
                myMatchDialog.getWindow().setGravity(Gravity.BOTTOM);
                myMatchDialog.show();
                break;
        }
    }

    /**
     * Posts the user's current selections as a form and returns to MatchServiceActivity when the
     * server answers with a "result" of "true".
     */
    private class SaveMatch extends AsyncTask<String,Void,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(uri);

                ArrayList<NameValuePair> arr = new ArrayList<>();

                // chk1 and chk2 record whether at least one allergy or disease was selected, so an
                // empty placeholder can be sent otherwise.
                boolean chk1 = false;
                boolean chk2 = false;

                arr.add(new BasicNameValuePair("u_idx",idx));

                // Each selected pregnancy option adds a u_pregnancy pair: "무관" maps to N and any
                // other name to Y. For example, [무관:false, 임신 중:true] sends u_pregnancy=Y. The
                // load selects exactly one option, so normally one pair is sent.
                for(int i=0;i<pItem.size();i++){
                    if(pItem.get(i).isState()){
                        if(pItem.get(i).getName().equals("무관")){
                            arr.add(new BasicNameValuePair("u_pregnancy", "N"));
                        }else {
                            arr.add(new BasicNameValuePair("u_pregnancy", "Y"));
                        }
                    }
                }

                // Each selected allergy adds its own a_idx[] pair, so the key repeats once per
                // selection, for example a_idx[]=3 and a_idx[]=7.
                for(int i=0;i<aItem.size();i++){
                    if(aItem.get(i).isState()){
                        arr.add(new BasicNameValuePair("a_idx[]", aItem.get(i).getIdx()));
                        chk1 = true;
                    }
                }

                // With nothing selected, a single empty a_idx[] is still sent, so the request
                // always carries the key.
                if(!chk1){
                    arr.add(new BasicNameValuePair("a_idx[]", ""));
                }

                for(int i=0;i<dItem.size();i++){
                    if(dItem.get(i).isState()){
                        arr.add(new BasicNameValuePair("d_idx[]", dItem.get(i).getIdx()));
                        chk2 = true;
                    }
                }

                // Same as for allergies: when no disease is selected, d_idx[] is sent once with an
                // empty value.
                if(!chk2){
                    arr.add(new BasicNameValuePair("d_idx[]", ""));
                }

                // The pairs are encoded as a URL-encoded form body in UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(arr, "utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                result_txt = EntityUtils.toString(httpEntity);

            }catch (Exception e){
                e.printStackTrace();
                // Any failure, whether network, encoding or I/O, returns false. onPostExecute then
                // does nothing, so the user stays on this screen without a message.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Only a parsable body whose "result" reads "true" navigates away; any other value or
            // a parse error leaves the screen as it is.
            if(aBoolean){
                try {
                    JSONObject obj = new JSONObject(result_txt);
                    String  result =obj.getString("result");
                    if(result.equals("true")){
                        // On success the app always goes to MatchServiceActivity and ignores act.
                        Intent intent = new Intent(MyMatchServiceActivity.this, MatchServiceActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the names of the selected items with commas, in list order, and gives "" when none are
     * selected. For example, [A:true, B:false, C:true] gives "A,C". The type string picks the
     * view, and an unknown type changes nothing. The work is posted with runOnUiThread, so callers
     * on any thread can use it.
     */
    public void setTxt(final String type, final ArrayList<MyMatchMenuItem> list){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str="";

                for (int i=0;i<list.size();i++){
                    if(list.get(i).isState()){
                        if(str.isEmpty()) {
                            str = list.get(i).getName();
                        }else {
                            str = str+","+list.get(i).getName();
                        }
                    }
                }

                if(type.equals("allergy")){
                    sub2.setText(str);
                }else if(type.equals("illness")){
                    sub1.setText(str);
                }else if(type.equals("pregnancy")){
                    sub3.setText(str);
                }

            }
        });

    }

    /**
     * Loads the allergy and disease catalogues, the user's selections and the pregnancy flag, then
     * fills the three lists and summaries.
     */
    private class MatchDataJSON extends AsyncTask<String,Void,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            String uri = params[0];

            try {

                HttpClient httpClient = new DefaultHttpClient();
                // The user index is appended directly to the info address; an empty idx requests
                // the bare address.
                HttpGet httpGet = new HttpGet(uri+idx);

                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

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
                    Log.e("test",result_txt);
                    if(obj.getString("result").equals("true")){
                        JSONObject dataObj = obj.getJSONObject("data");

                        // Each allergy starts unselected and is selected if its a_idx appears
                        // among userAllergy. The inner scan stops at the first match, so the cost
                        // is allergies × userAllergy entries.
                        JSONArray array = dataObj.getJSONArray("allergy");
                        for(int i=0;i<array.length();i++){
                            JSONObject subObj = array.getJSONObject(i);
                            MyMatchMenuItem item = new MyMatchMenuItem();
                            String name = subObj.getString("a_name");
                            String idx = subObj.getString("a_idx");

                            item.setName(name);
                            item.setIdx(idx);
                            item.setState(false);

                            // userAllergy is looked up again for every catalogue item. A missing
                            // key throws JSONException, which ends parsing with only the items
                            // added so far.
                            JSONArray array2 = dataObj.getJSONArray("userAllergy");
                            for(int j=0;j<array2.length();j++){
                                JSONObject subObj2 = array2.getJSONObject(j);
                                String idx2 = subObj2.getString("a_idx");
                                if(idx.equals(idx2)){
                                    item.setState(true);
                                    break;
                                }
                            }

                            aItem.add(item);
                        }

                        // Diseases follow the same pattern, matched by d_idx against userDisease.
                        array = dataObj.getJSONArray("disease");
                        for(int i=0;i<array.length();i++){
                            JSONObject subObj = array.getJSONObject(i);
                            MyMatchMenuItem item = new MyMatchMenuItem();
                            String name = subObj.getString("d_name");
                            String idx = subObj.getString("d_idx");

                            item.setName(name);
                            item.setIdx(idx);
                            item.setState(false);

                            JSONArray array2 = dataObj.getJSONArray("userDisease");
                            for(int j=0;j<array2.length();j++){
                                JSONObject subObj2 = array2.getJSONObject(j);
                                String idx2 = subObj2.getString("d_idx");
                                if(idx.equals(idx2)){
                                    item.setState(true);
                                    break;
                                }
                            }
                            dItem.add(item);
                        }

                        // pItem always gets two items in the fixed order [무관, 임신 중] with exactly
                        // one selected. "Y" selects 임신 중; any other value, including "N", selects
                        // 무관.
                        JSONObject subObj = dataObj.getJSONObject("user");
                        String pregnancy = subObj.getString("u_pregnancy");
                        if(pregnancy.equals("Y")){
                            MyMatchMenuItem item = new MyMatchMenuItem();
                            item.setState(false);
                            item.setName("무관");
                            pItem.add(item);

                            item = new MyMatchMenuItem();
                            item.setState(true);
                            item.setName("임신 중");
                            pItem.add(item);

                            sub3.setText("임신 중");

                        }else{
                            MyMatchMenuItem item = new MyMatchMenuItem();
                            item.setState(true);
                            item.setName("무관");
                            pItem.add(item);

                            item = new MyMatchMenuItem();
                            item.setState(false);
                            item.setName("임신 중");
                            pItem.add(item);

                            sub3.setText("무관");
                        }

                        // The initial summaries are built with the same comma-joining rule as
                        // setTxt.
                        String allergyTv="";
                        String diseaseTv="";
                        for(int i=0;i<aItem.size();i++){
                            if(aItem.get(i).isState()){
                                if(allergyTv.isEmpty()) {
                                    allergyTv = aItem.get(i).getName();
                                }else {
                                    allergyTv = allergyTv+","+aItem.get(i).getName();
                                }
                            }
                        }

                        for(int i=0;i<dItem.size();i++){
                            if(dItem.get(i).isState()){
                                if(diseaseTv.isEmpty()){
                                    diseaseTv = dItem.get(i).getName();
                                }else {
                                    diseaseTv = diseaseTv+","+dItem.get(i).getName();
                                }
                            }
                        }

                        sub1.setText(diseaseTv);
                        sub2.setText(allergyTv);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
