/*
 * Shows one product's details, fetched from the server by id or by barcode depending on the act
 * extra. onCreate wires the views and starts a ProductData task. Its background step performs an
 * HTTP GET and stores the raw body in result_txt, and its UI-thread step parses that JSON and
 * either fills the views or shows a not-found dialog. The product's p_url is kept in url for the
 * buy button, which passes it on to BuyActivity. Going back returns to BarcodeActivity when act is
 * barcode; for tea, main or match it finishes.
 */
package com.zalrarex.soodah.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.mainAdapter.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.PRODUCT_BARCODE;
import static com.zalrarex.soodah.others.ServerAddress.PRODUCT_IDX;

public class ProductDetail extends AppCompatActivity implements View.OnClickListener{
    Toolbar tb;
    TextView title;
    LinearLayout backBtn;

    TextView diseaseTv, tasteTv, introTv, ingredientTv;
    TextView nameTv, pTitleTv, tipTv;
    ImageView img;
    /**
     * Reused by the buy click and by onBackPressed, each of which overwrites it before use.
     */
    Intent intent;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
     * doInBackground returns, so the body is in place when it is parsed.
     */
    String result_txt;
    LinearLayout prodBuy;
    /**
     * Set from p_url only when a load succeeds; until then the buy button passes null as the page
     * extra.
     */
    String url;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);

        tb = (Toolbar)findViewById(R.id.sub_toolbar);
        setSupportActionBar(tb);
        backBtn = (LinearLayout)tb.findViewById(R.id.sub_back);
        title = (TextView)tb.findViewById(R.id.toolbar_text);

        title.setText("제품 상세보기");

        backBtn.setOnClickListener(this);

        img = (ImageView)findViewById(R.id.prod_img);

        nameTv = (TextView)findViewById(R.id.p_name);
        tasteTv  = (TextView)findViewById(R.id.p_taste);
        introTv = (TextView)findViewById(R.id.p_intro);
        ingredientTv  = (TextView)findViewById(R.id.p_ingredient);
        diseaseTv  = (TextView)findViewById(R.id.p_disease);
        tipTv = (TextView)findViewById(R.id.p_tip);
        prodBuy = (LinearLayout)findViewById(R.id.prod_buy);
        pTitleTv = (TextView)findViewById(R.id.p_title);

        // Sends whatever url holds at the moment of the tap to BuyActivity under the key page.
        prodBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ProductDetail.this,BuyActivity.class);
                intent.putExtra("page", url);
                startActivity(intent);

            }
        });


        // act must be non-null, because equals is called on it; idx is appended to the endpoint by
        // the task.
        String act = getIntent().getStringExtra("act");
        String idx = getIntent().getStringExtra("idx");
        ProductData p = new ProductData();
        // An act of barcode selects PRODUCT_BARCODE and any other value selects PRODUCT_IDX; for
        // example, idx 12 with act tea requests MAIN + PRODUCT_IDX + 12.
        if(act.equals("barcode")){

            p.execute(MAIN + PRODUCT_BARCODE,idx);
        }else{
            p.execute(MAIN + PRODUCT_IDX,idx);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sub_back){
            onBackPressed();
        }



    }


    @Override
    public void onBackPressed() {
        // super runs first, then the act extra decides any further step: barcode starts
        // BarcodeActivity, while tea, main and match call finish. Any other value adds nothing,
        // and a null act throws, because switching on a null String throws.
        super.onBackPressed();
        intent = getIntent();
        String act = intent.getStringExtra("act");
        switch (act){
            case "barcode" :
                intent = new Intent(this, BarcodeActivity.class);
                startActivity(intent);
                break;
            case "tea":
                finish();
                break;
            case "main":
                finish();
                break;
            case "match":
                finish();
                break;
        }




    }

    // null 값일 경우... null 값을 공백으로 바꿔줌
    public String nullCheck(String value){
        // Maps both a real null and the text null, which is what a JSON null becomes when read
        // with getString, to an empty string; any other value is returned unchanged.
        String out = "";
        if(value != null && !(value.equals("null"))){
            out = value;
        }

        return out;
    }


    // 제품 상세 정보 불러오기
    private class ProductData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // params holds the endpoint and then the id, which are joined into one URL with no
            // separator added.
            String uri = params[0];

            String idx = params[1];
            Log.e("제품상세보기 액티비티", "uri :" + uri);
            Log.e("제품상세보기 액티비티", "idx :" + idx);

            try {

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(uri + idx);

                HttpResponse response = client.execute(get);
                HttpEntity ent = response.getEntity();

                // The whole body is read as text here, and parsing waits for the UI thread.
                result_txt = EntityUtils.toString(ent);

                return true;

            } catch (Exception e) {
                // Any network or read failure makes the task return false, and onPostExecute then
                // leaves every view untouched.
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                try {

                    // Any JSON error below is caught at the end, and views that were already set
                    // before the failing key keep their new values.
                    JSONObject obj = new JSONObject(result_txt);

                    Log.e("test", result_txt);
                    // getString turns a boolean true into the text true, so the check passes
                    // whether the server sends result as a string or as a boolean.
                    if (obj.getString("result").equals("true")) {
                        JSONObject dataObj= obj.getJSONObject("data");
                        JSONObject prodObj = dataObj.getJSONObject("product");

                        String pName = prodObj.getString("p_name");
                        String pImg = prodObj.getString("p_image");
                        url = prodObj.getString("p_url");
                        String pTaste = prodObj.getString("p_taste");
                        String pIntro = prodObj.getString("p_intro");
                        String pMethod = prodObj.getString("p_method");
                        String pTitle = prodObj.getString("m_title");

                        nameTv.setText(pName);
                        // The image path is relative; it is appended to MAIN and shown through
                        // RoundedCornersTransformation with 60 and 0.
                        Glide.with(ProductDetail.this)
                                .load(MAIN+pImg)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ProductDetail.this, 60, 0)))
                                .into(img);

                        // Maps the taste code to a Korean label and a matching background; an
                        // unknown code is shown as sent, and the background stays unchanged.
                        if (pTaste.equals("sweet")) {
                            pTaste = "단맛";
                            tasteTv.setBackgroundResource(R.drawable.today_tea1);
                        } else if (pTaste.equals("sour")) {
                            pTaste = "신맛";
                            tasteTv.setBackgroundResource(R.drawable.today_tea2);
                        } else if (pTaste.equals("tannic")) {
                            pTaste = "떫은맛";
                            tasteTv.setBackgroundResource(R.drawable.today_tea3);
                        } else if (pTaste.equals("thick")) {
                            pTaste = "깊은맛";
                            tasteTv.setBackgroundResource(R.drawable.today_tea4);
                        } else if (pTaste.equals("savory")) {
                            pTaste = "감칠맛";
                            tasteTv.setBackgroundResource(R.drawable.today_tea5);
                        }

                        pTitleTv.setText(pTitle);
                        tasteTv.setText(pTaste);
                        Log.e("test", "intro :" + pIntro);
                        introTv.setText(nullCheck(pIntro));
                        tipTv.setText(nullCheck(pMethod));

                        // An empty p_url hides the buy button. url cannot be null here, because
                        // getString throws when the key is missing.
                        if(url.isEmpty()){
                            prodBuy.setVisibility(View.GONE);
                        }
                        String ingredient ="";
                        JSONArray ingredientArray = dataObj.getJSONArray("ingredient");

                        // Joins the i_name of each ingredient object with commas and no spaces:
                        // names a and b give a,b, and an empty array leaves an empty string.
                        for (int i = 0; i < ingredientArray.length(); i++) {
                            JSONObject iObj = ingredientArray.getJSONObject(i);
                            String iName = iObj.getString("i_name");
                            if(i == 0){
                                ingredient = iName;
                            }else{
                                ingredient += ","+iName;
                            }
                        }
                        ingredientTv.setText(ingredient);


                        // disease is an array of plain strings and is joined the same way as the
                        // ingredients.
                        JSONArray diseaseArray = dataObj.getJSONArray("disease");
                        String disease = "";
                        for(int i = 0; i < diseaseArray.length(); i++){
                            String dName = diseaseArray.getString(i);

                            if(i == 0){
                                disease = dName;
                            }else{
                                disease += ","+dName;
                            }
                        }
                        diseaseTv.setText(disease);

                    } else {
                        // Any result other than true shows a not-found dialog whose button goes
                        // back the same way the back key does.
                        AlertDialog.Builder dialog1 = new AlertDialog.Builder(ProductDetail.this);
                        dialog1.setTitle("")
                                .setMessage("제품을 찾지 못하였습니다.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
