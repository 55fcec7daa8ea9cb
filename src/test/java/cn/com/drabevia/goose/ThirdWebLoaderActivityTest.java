/*
 * Checks that loadUrl, called from a web page activity, starts the web screen with the given
 * address, that the screen's web view loads exactly that address, and that its back button
 * finishes the screen.
 */
package cn.com.drabevia.goose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebLoaderActivityTest {

    @Test
    public void loadUrlOpensTheWebScreenOnThatUrl() {
        Activity page = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("url", "/www/index.html")).setup().get();
        ThirdWebLoaderActivity.loadUrl(page, "https://partner.example/offer.html");
        // The intent is read from the calling activity's shadow and used to build the screen, so
        // the address must travel inside that intent.
        Intent intent = shadowOf(page).getNextStartedActivity();
        ThirdWebLoaderActivity activity = Robolectric.buildActivity(ThirdWebLoaderActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://partner.example/offer.html", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
