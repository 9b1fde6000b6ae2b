/*
 * Full-screen navigation menu. onCreate binds the toolbar and the entry rows, routes every click
 * to one listener, and then calls menuSel to highlight the entry named by the launching intent's
 * "menu" extra, such as "match" from MatchServiceActivity. Choosing a screen starts it and
 * finishes the menu; the close button goes back. Logout signs out of the provider recorded under
 * "type", clears the stored preferences and opens the login screen.
 */
package com.zalrarex.soodah.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.map.MapsActivity;
import com.zalrarex.soodah.member.LoginActivity;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.nhn.android.naverlogin.OAuthLogin;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener{

    Toolbar tb;
    TextView title, title2, title3;
    /**
     * close and barcode sit inside the toolbar and are found through tb; the other rows are found
     * in the activity layout.
     */
    LinearLayout close, home, match, barcode, tea, recipe, mypage,search, logout;
    ImageView menuImg;
    TextView menuTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        tb = (Toolbar)findViewById(R.id.menu_toolbar);
        setSupportActionBar(tb);

        title = (TextView)tb.findViewById(R.id.menu_text);
        title.setText(R.string.title);
        title2 = (TextView)tb.findViewById(R.id.menu_text2);
        title2.setText(R.string.title2);
        title3 = (TextView)tb.findViewById(R.id.menu_text3);
        title3.setText(R.string.title3);

        home = (LinearLayout)findViewById(R.id.menu_home);
        match = (LinearLayout)findViewById(R.id.menu_match);
        tea = (LinearLayout)findViewById(R.id.menu_tea);
        recipe = (LinearLayout)findViewById(R.id.menu_recipe);
        mypage = (LinearLayout)findViewById(R.id.menu_mypage);
        search = (LinearLayout)findViewById(R.id.menu_search);
        close = (LinearLayout)tb.findViewById(R.id.menu_close);
        barcode = (LinearLayout)tb.findViewById(R.id.menu_barcode);
        logout = (LinearLayout)findViewById(R.id.menu_logout);

        // 리스너
        home.setOnClickListener(this);
        match.setOnClickListener(this);
        tea.setOnClickListener(this);
        recipe.setOnClickListener(this);
        mypage.setOnClickListener(this);
        search.setOnClickListener(this);
        close.setOnClickListener(this);
        barcode.setOnClickListener(this);
        logout.setOnClickListener(this);

        menuSel();
    }

    /**
     * Requires the "menu" extra. Each known value swaps that row's icon to its "_on" drawable,
     * sets its text to a light colour and sets its background to menuON. A value outside the six
     * cases leaves every row unhighlighted.
     */
    private void menuSel()
    {
        String menu = getIntent().getStringExtra("menu");
        Log.e("soodah menu",menu);

        switch(menu)
        {
            case "home":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_home);
                menuImg.setImageResource(R.drawable.menu_home_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_home);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                home.setBackgroundResource(R.color.menuON);

            }break;

            case "match":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_match);
                menuImg.setImageResource(R.drawable.menu_match_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_match);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                match.setBackgroundResource(R.color.menuON);

            }break;

            case "tea":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_tea);
                menuImg.setImageResource(R.drawable.menu_tea_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_tea);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                tea.setBackgroundResource(R.color.menuON);

            }break;

            case "recipe":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_recipe);
                menuImg.setImageResource(R.drawable.menu_recipe_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_recipe);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                recipe.setBackgroundResource(R.color.menuON);

            }break;

            case "mypage":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_mypage);
                menuImg.setImageResource(R.drawable.menu_mypage_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_mypage);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                mypage.setBackgroundResource(R.color.menuON);

            }break;

            case "search":
            {
                menuImg = (ImageView)findViewById(R.id.menu_img_search);
                menuImg.setImageResource(R.drawable.menu_search_on);

                menuTxt = (TextView)findViewById(R.id.menu_txt_search);
                menuTxt.setTextColor(Color.parseColor("#F4F4F4"));

                search.setBackgroundResource(R.color.menuON);

            }break;
        }
    }

    @Override
    public void onClick(View v) {

        // Each navigation case starts its screen with the same slide animation and then finishes
        // the menu, so Back from the new screen does not reopen it.
        int select_id = v.getId();

        switch (select_id){
            case R.id.menu_home:{

                Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();

            }break;
            case R.id.menu_match:{

                Intent intent = new Intent(MenuActivity.this, MatchServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();

            }break;
            case R.id.menu_tea:{

                Intent intent = new Intent(MenuActivity.this, TeaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();

            }break;
            case R.id.menu_recipe:{

                Intent intent = new Intent(MenuActivity.this, MyRecipeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();

            }break;
            case R.id.menu_mypage:{

                Intent intent = new Intent(MenuActivity.this, MyPageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }break;
            case R.id.menu_search:
            {
                Intent intent = new Intent(MenuActivity.this, MapsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();

            }break;

            case R.id.menu_close:
            {
                // Goes through onBackPressed so closing plays the same slide animation as the Back
                // key.
                onBackPressed();
            }break;

            case R.id.menu_barcode:
            {
                Intent intent = new Intent(MenuActivity.this, BarcodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }break;

            case R.id.menu_logout:
            {
                // This is the same preference file in which MatchServiceActivity reads u_idx.
                SharedPreferences pref = getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);
                String type = pref.getString("type","");

                // Only "naver" and "kakao" trigger a provider sign-out. Any other value, including
                // the empty default, goes straight to clearing the local data.
                if(type.equals("naver"))
                {
                    OAuthLogin mOAuthLoginModule = OAuthLogin.getInstance();
                    mOAuthLoginModule.logout(this);

                }
                else if(type.equals("kakao"))
                {
                    onClickLogout();
                }

                //클리어
                SharedPreferences.Editor editor = pref.edit();
                // Removes every key in the file, including the user index and the login type.
                // commit writes synchronously, so the login screen already sees empty preferences.
                editor.clear();
                editor.commit();

                Intent intentR = new Intent(MenuActivity.this, LoginActivity.class);
                startActivity(intentR);
                // The menu is finished here. Any screen that opened it and did not finish stays
                // below the login screen.
                finish();

            }break;

        }
    }

    @Override
    public void onBackPressed() {

        // The transition is overridden after super so that closing the menu uses the slide
        // animation instead of the default one.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // 카카오 로그아웃
    private void onClickLogout() {

        // The logout request is asynchronous and its completion callback is empty, so the logout
        // branch in onClick clears preferences and opens the login screen without waiting for it.
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {


            }
        });
    }
}
