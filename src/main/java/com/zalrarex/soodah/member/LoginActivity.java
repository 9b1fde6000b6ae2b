/*
 * Signs the user in through the Naver or Kakao SDK, then checks the resulting access token with
 * the app server. Both paths hand LoginData a URL, a provider name and a token; a JSON reply whose
 * result is "true" yields a user index, which is saved with the provider name in private
 * preferences before MainActivity opens and this screen finishes. Kakao answers through a session
 * callback, Naver through the handler passed with each login.
 */
package com.zalrarex.soodah.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.MainActivity;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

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

import static com.zalrarex.soodah.others.ServerAddress.KAKAO_LOGIN;
import static com.zalrarex.soodah.others.ServerAddress.MAIN;
import static com.zalrarex.soodah.others.ServerAddress.NAVER_LOGIN;

// 로그인 - 네이버, 카카오
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button naver, kakao;
    /**
     * Response body; LoginData writes it in doInBackground and reads it in onPostExecute, which
     * AsyncTask runs only after the background step returns.
     */
    String result_txt;
    /**
     * Kept so onDestroy removes the same instance that onCreate added.
     */
    SessionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        naver = (Button) findViewById(R.id.login_naver);
        kakao = (Button) findViewById(R.id.login_kakao);
        naver.setOnClickListener(this);
        kakao.setOnClickListener(this);

        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared session from calling back into this destroyed activity.
        Session.getCurrentSession().removeCallback(callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_naver:
                OAuthLogin.getInstance().startOauthLoginActivity(this, new OAuthLoginHandler() {
                    @Override
                    public void run(boolean success) {
                        if (success) {
                            // Arguments are URL, provider name and token; inside the handler the
                            // outer activity has to be named explicitly as the context.
                            new LoginData().execute(MAIN + NAVER_LOGIN, "naver", OAuthLogin.getInstance().getAccessToken(LoginActivity.this));
                        } else {
                            loginFailed();
                        }
                    }
                });
                break;
            case R.id.login_kakao:
                // The outcome does not come back here but through SessionCallback.
                Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, this);
                break;
        }
    }

    private void loginFailed() {
        Toast.makeText(this, "로그인하지 못하였습니다.\n다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
    }

    // 카카오 로그인 결과
    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            new LoginData().execute(MAIN + KAKAO_LOGIN, "kakao", Session.getCurrentSession().getAccessToken());
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            loginFailed();
        }
    }

    // 토큰으로 서버에서 회원 찾기
    private class LoginData extends AsyncTask<String, Void, Boolean> {
        String type;

        @Override
        protected Boolean doInBackground(String... params) {
            type = params[1];
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                // The token is sent as the single form field "token", encoded as UTF-8.
                data.add(new BasicNameValuePair("token", params[2]));

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(params[0]);
                post.setEntity(new UrlEncodedFormEntity(data, "utf-8"));

                HttpResponse res = client.execute(post);
                HttpEntity ent = res.getEntity();
                // Any reply body counts as success here; only the JSON check in onPostExecute
                // decides the outcome.
                result_txt = EntityUtils.toString(ent);
                return true;
            } catch (Exception e) {
                // Network or encoding errors end here as false, which onPostExecute turns into the
                // failure toast.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The try is the body of the if, so a failed request skips parsing and falls through
            // to loginFailed.
            if (aBoolean) try {
                JSONObject obj = new JSONObject(result_txt);
                // getString also turns a JSON boolean into text, so both "true" and true pass; any
                // other value falls through to the toast.
                if (obj.getString("result").equals("true")) {
                    // A missing data object or u_idx throws JSONException, which is caught below
                    // and also ends in the toast.
                    String uIdx = obj.getJSONObject("data").getString("u_idx");

                    SharedPreferences pref = getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("type", type);
                    editor.putString("u_idx", uIdx);
                    // commit writes synchronously, so both values are stored before the next
                    // screen starts.
                    editor.commit();

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish keeps back from returning to login, and the return skips the failure
                    // toast below.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginFailed();
        }
    }
}
