/*
 * Checks, under Robolectric, that signing in with either social button records the account type
 * and a user index in the app's private preferences and opens the main screen. It also checks that
 * logging out from the menu empties those preferences, returns to the login screen and clears that
 * provider's access token. Both tests share signInAndOut, which asserts the common path and
 * returns the u_idx saved between sign-in and logout so each test can compare it.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;
import com.zalrarex.soodah.main.MainActivity;
import com.zalrarex.soodah.main.MenuActivity;
import com.zalrarex.soodah.member.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The sign-in and logout checks both read this one private preferences file, so it is opened
     * once per test instance.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.zalrarex.soodah", Context.MODE_PRIVATE);

    /** Signs in with the button, then logs out from the menu; returns the u_idx saved between. */
    private String signInAndOut(int button, String type) throws Exception {
        LoginActivity login = Screens.start(LoginActivity.class);
        login.findViewById(button).performClick();
        // The type and u_idx are read only after the login screen is finishing, so a read straight
        // after the click cannot see the preferences before they are written.
        Screens.waitUntil(login::isFinishing);
        assertEquals(type, pref.getString("type", null));
        assertEquals(MainActivity.class.getName(), Screens.next(login).getComponent().getClassName());
        // Captured before logout, because the logout step below removes every key, this one
        // included.
        String uIdx = pref.getString("u_idx", null);

        MenuActivity menu = Screens.start(MenuActivity.class, "menu", "home");
        menu.findViewById(R.id.menu_logout).performClick();
        // Logout must clear every key, not only type and u_idx.
        assertTrue(pref.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), Screens.next(menu).getComponent().getClassName());
        return uIdx;
    }

    @Test
    public void kakaoSignInSavesTheUserAndLogOutSignsOutOfKakao() throws Exception {
        assertEquals("3", signInAndOut(R.id.login_kakao, "kakao"));
        assertNull(Session.getCurrentSession().getAccessToken());
    }

    @Test
    public void naverSignInSignsUpANewUserAndLogOutSignsOutOfNaver() throws Exception {
        assertEquals("6", signInAndOut(R.id.login_naver, "naver"));
        assertNull(OAuthLogin.getInstance().getAccessToken(RuntimeEnvironment.getApplication()));
    }
}
