// Stand-in for the Naver sign-in SDK's result handler (see OAuthLogin).
package com.nhn.android.naverlogin;

import android.os.Handler;

public abstract class OAuthLoginHandler extends Handler {
    public abstract void run(boolean success);
}
