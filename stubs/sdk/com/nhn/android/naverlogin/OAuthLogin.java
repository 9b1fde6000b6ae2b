// Stand-in for the Naver sign-in SDK (no registry serves it): signs in one local test account at
// once and keeps its access token until log-out.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {
    public static final String TEST_ACCOUNT_TOKEN = "naver-local-test-token";
    private static final OAuthLogin instance = new OAuthLogin();
    private String accessToken;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        accessToken = TEST_ACCOUNT_TOKEN;
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public void logout(Context context) {
        accessToken = null;
    }
}
