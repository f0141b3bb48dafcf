/*
 * Opens the privacy policy from the main menu and checks three things: the screen's only visible
 * text is its title, the WebView loads the policy page from the server's address, and the cancel
 * control finishes the screen.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import java.util.Collections;

public class PrivacyPolicyTest extends AppTestBase {


    @Test
    public void showsThePolicyPageOfTheServerConstant() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity page = Ui.start(Ui.menu(main, "Privacy policy"));
        assertEquals(Collections.singletonList("Privacy policy"), Ui.texts(page));
        assertEquals("https://api.example/standin/privacy.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        page.findViewById(R.id.recancel).performClick();
        assertTrue(page.isFinishing());
    }
}
