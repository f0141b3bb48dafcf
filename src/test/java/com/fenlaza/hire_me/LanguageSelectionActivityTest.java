/*
 * Tests the language list. Tapping the row of the language already in use does nothing, while
 * tapping another row saves that language to the server and restarts the app through the splash
 * screen, after which the menu shows localized titles.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LanguageSelectionActivityTest extends AppTestBase {


    /**
     * Sends a real down and up touch pair near the row's left edge at half its height, so the
     * list's own touch handling fires rather than a direct click call.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void choosingAnotherLanguageSavesItAndRestartsTheAppInIt() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity screen = Ui.start(Ui.menu(main, "Language"));
        RecyclerView list = screen.findViewById(R.id.lang_list);
        // Counting dialogs before and after shows that choosing the current language opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list, 0);
        screen.findViewById(R.id.ln_rbt_english).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        tap(list, 1);
        Activity splash = Ui.next(screen);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(screen.isFinishing());
        // Row 1 sets the server's u_language to es, and after the restart the menu title Monedero
        // opens the wallet.
        assertEquals("es", Ui.serverUser("ak_standin_ana_7f3c").get("u_language").getAsString());
        Activity again = Ui.next(splash);
        assertTrue(again instanceof MainScreenActivity);
        assertEquals(WalletActivity.class.getName(), Ui.menu(again, "Monedero").getComponent().getClassName());
    }
}
