/*
 * Checks that the purchase page loads the address from the page extra into its WebView, and that
 * the toolbar back button finishes the screen.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalrarex.soodah.main.BuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Test
    public void loadsTheProductsPageAndBackClosesIt() {
        BuyActivity page = Screens.start(BuyActivity.class, "page", "https://www.teashop.example/goods/1");
        // The shadow records the last URL handed to loadUrl, so no network is touched.
        assertEquals("https://www.teashop.example/goods/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        page.findViewById(R.id.sub_back).performClick();
        assertTrue(page.isFinishing());
    }
}
