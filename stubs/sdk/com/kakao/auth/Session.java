// Stand-in for the Kakao SDK's sign-in session (no registry serves the SDK): open() signs in one
// local test account at once and hands its access token to the callbacks.
package com.kakao.auth;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final String TEST_ACCOUNT_TOKEN = "kakao-local-test-token";
    private static final Session current = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accessToken;

    public static Session getCurrentSession() {
        return current;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        accessToken = TEST_ACCOUNT_TOKEN;
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        accessToken = null;
    }
}
