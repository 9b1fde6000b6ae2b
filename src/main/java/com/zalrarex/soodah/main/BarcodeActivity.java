/*
 * Scans a barcode with the camera, or takes one typed by hand, and sends it down one of two paths
 * chosen by the tab state: opening a product detail screen, or posting the code to the server as a
 * purchase-history entry. The CaptureManager subclass built in onCreate passes each decoded text
 * to resultCode. The save button passes typed text to the same method, so both inputs share one
 * dispatcher. Lifecycle callbacks are relayed to the CaptureManager so the camera starts and stops
 * with the screen. The upload runs in an AsyncTask that stores the response body in a shared field
 * for its post-execute step.
 */
package com.zalrarex.soodah.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.mypage.BuyListActivity;
import com.zalrarex.soodah.others.BackPressCloseHandler;
import com.zalrarex.soodah.product.ProductDetail;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import static com.zalrarex.soodah.others.ServerAddress.HISTORY_ADD_ADDRESS;
import static com.zalrarex.soodah.others.ServerAddress.MAIN;

// 메인 - 바코드
public class BarcodeActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    // Instance Variables
    Intent intent;
    Bundle bundle;
    /**
     * Response body written by ProductBuy.doInBackground on the background thread and parsed in
     * onPostExecute on the main thread; it is only read after doInBackground returned true.
     */
    String result_txt;
    // Layout Variables
    Toolbar tb;
    LinearLayout menu, barcodeMatch, barcodeTeaInfo, barcodeBuy;
    LinearLayout barcode_save, barcode_writeBox, barcode_writeBox2, barcode_writeView;
    ImageView barcode_img;
    BackPressCloseHandler mHandler;
    EditText et1;
    /**
     * Selected action: 1 means look up product info, 2 means add to the buy list, 0 makes the save
     * button show a prompt instead; onCreate sets it to 1 and the two tab buttons set only 1 or 2.
     */
    int tab = 0;
    /**
     * True while the manual-entry panel is in its collapsed layout (weight 2, entry view hidden);
     * each tap on barcode_writeBox flips it.
     */
    Boolean flag = false;
    /**
     * Static handle to the current instance, public so other classes can reach it; onDestroy
     * clears it only if it still points at this instance, so a newer instance's handle is kept.
     */
    public static Activity act;
    // for barcode
    private DecoratedBarcodeView barcodeScannerView;

    private CaptureManager capture;
    /**
     * True while the torch is off, as reported by the TorchListener callbacks; barcodeInit also
     * reads it to decide whether to resume capture.
     */
    private Boolean switchFlashlightButtonCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode);
        act = this;

        tb = (Toolbar)findViewById(R.id.barcode_toolbar);
        setSupportActionBar(tb);

        menu = (LinearLayout) tb.findViewById(R.id.barcode_menu);
        barcodeMatch = (LinearLayout)tb.findViewById(R.id.barcode_match);
        barcodeTeaInfo = (LinearLayout)findViewById(R.id.barcode_tea_info);
        barcodeBuy = (LinearLayout)findViewById(R.id.barcode_buy);
        barcode_save = (LinearLayout)findViewById(R.id.barcode_save);

        switchFlashlightButtonCheck = true;
        
        mHandler = new BackPressCloseHandler(this);
        et1 = (EditText)findViewById(R.id.barcode_et1);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BarcodeActivity.this, MenuActivity.class);
                intent.putExtra("menu", "barcode");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        barcodeMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BarcodeActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        // barcode
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);
        // Overriding returnResult without calling super sends each decoded barcode to resultCode,
        // so scanning and manual entry end in the same dispatcher.
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                resultCode(rawResult.getText());
            }
        };
        capture.initializeFromIntent(intent, savedInstanceState);
        // Starts decoding; a barcode read by the camera arrives through the overridden
        // returnResult above.
        capture.decode();
        bundle = savedInstanceState;

        // Defaults to the product-info action, so a scan right after opening goes to
        // ProductDetail.
        tab = 1;  // 탭 On Off 기능

        // The torch flag is still true here, so this call resumes capture once and then clears the
        // flag.
        barcodeInit();

        // 바코드
        barcodeTeaInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("바코드","차 정보 알아보기");
                barcodeTeaInfo.setBackgroundResource(R.drawable.tea_info_btn_on);
                barcodeBuy.setBackgroundResource(R.drawable.buy_list_btn_off);
                tab = 1;
            }
        });

        barcodeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("바코드","구입목록 등록하기");
                barcodeTeaInfo.setBackgroundResource(R.drawable.tea_info_btn_off);
                barcodeBuy.setBackgroundResource(R.drawable.buy_list_btn_on);
                tab = 2;
            }
        });

        barcode_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because tab is 1 or 2 after onCreate, typed text normally goes straight to
                // resultCode; an empty field is passed on as an empty string.
                if( tab != 0 ) {
                    String txt = et1.getText().toString();
                    resultCode(txt);
                } else {
                    new AlertDialog.Builder(BarcodeActivity.this)
                            .setMessage("차 정보 알아보기 또는 구입목록 등록하기 먼저 선택해주세요.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        barcode_writeBox = (LinearLayout)findViewById(R.id.barcode_writeBox);
        barcode_writeBox2 = (LinearLayout)findViewById(R.id.barcode_writeBox2);
        barcode_writeView = (LinearLayout)findViewById(R.id.barcode_writeView);
        barcode_img = (ImageView)findViewById(R.id.barcode_img);

        barcode_writeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)barcode_writeBox.getLayoutParams();

                // Collapsed to expanded: weight 1, entry view shown, second box hidden, arrow
                // turned 180 degrees; the else branch reverses each step with weight 2 and
                // rotation 0. Re-setting the params makes the new weight take effect on layout.
                if( flag == true ) {
                    params.weight = 1;
                    barcode_writeView.setVisibility(View.VISIBLE);
                    barcode_writeBox.setLayoutParams(params);
                    barcode_writeBox2.setVisibility(View.GONE);
                    barcode_img.setRotation(180);
                    flag = false;
                } else {
                    params.weight = 2;
                    barcode_writeView.setVisibility(View.GONE);
                    barcode_writeBox.setLayoutParams(params);
                    barcode_writeBox2.setVisibility(View.VISIBLE);

                    barcode_img.setRotation(0);
                    flag = true;
                }
            }
        });

    }   // end - onCreate

    @Override
    public void onBackPressed() {
        // Reports result code 99 to a caller that started this screen for a result, then closes
        // without calling super.
        setResult(99);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The CaptureManager must receive resume, pause and destroy in step with the activity so
        // the camera is opened and released with it.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        if(act == this) act = null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onTorchOn() {
        // Torch on clears the flag; onTorchOff sets it back to true.
        switchFlashlightButtonCheck = false;
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButtonCheck = true;
    }

    /**
     * Resumes capture only while the flag is true and then sets it to false, so a second call does
     * nothing until onTorchOff sets it again.
     */
    private void barcodeInit() {
        if (switchFlashlightButtonCheck) {
            capture.onResume();
            switchFlashlightButtonCheck = false;
        }
    }

    /**
     * Dispatches on tab: 1 opens ProductDetail with the code as the "idx" extra and closes this
     * screen; 2 reads the saved user id (empty string if none was stored) and posts it with the
     * code; any other value only logs.
     */
    public void resultCode(String result) {
        Log.e("Result Code", result+", "+tab);
        if( tab == 1 ) {
            intent = new Intent(this, ProductDetail.class);
            intent.putExtra("idx", result);
            intent.putExtra("act", "barcode");
            startActivity(intent);
            finish();
        } else if( tab == 2 ) {
            SharedPreferences preferences = getSharedPreferences("com.zalrarex.soodah", MODE_PRIVATE);
            String u_idx = preferences.getString("u_idx", "");
            ProductBuy p = new ProductBuy();
            // The three arguments arrive in doInBackground as params[0] (URL), params[1] (user id)
            // and params[2] (barcode), in that order.
            p.execute(MAIN + HISTORY_ADD_ADDRESS, u_idx, result);
        }
    }

    /**
     * Posts the user id and barcode as a UTF-8 form body and returns true once a response body has
     * been read, false on any exception.
     */
    private class ProductBuy extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String idx = params[1];
            String barcode = params[2];

            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("u_idx", idx));
                data.add(new BasicNameValuePair("p_barcode", barcode));

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                UrlEncodedFormEntity enty = new UrlEncodedFormEntity(data, "utf-8");
                post.setEntity(enty);

                // Network, I/O or protocol failures all land in the catch below and return false,
                // so onPostExecute then does nothing.
                HttpResponse res = client.execute(post);
                HttpEntity ent = res.getEntity();

                result_txt = EntityUtils.toString(ent);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean) {
                try{
                    // Expects a JSON object with a "result" field; the string "true" opens
                    // BuyListActivity, any other value shows a toast and starts a new
                    // BarcodeActivity. Parse errors or a missing field are caught and only
                    // printed.
                    JSONObject obj = new JSONObject(result_txt);
                    Log.e("바코드", result_txt);
                    if(obj.getString("result").equals("true")){
                        intent = new Intent(BarcodeActivity.this, BuyListActivity.class);
                        intent.putExtra("act", "barcode");
                        startActivity(intent);
                    } else {
                        Toast.makeText(BarcodeActivity.this,"등록하지 못하였습니다.\n다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                        // This instance is not finished here, so the new scanner screen opens on
                        // top of it.
                        intent = new Intent(BarcodeActivity.this, BarcodeActivity.class);
                        startActivity(intent);
                    }
                }catch(Exception e){ e.printStackTrace(); }
            }
        }
    }

}
