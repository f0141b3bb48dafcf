/*
 * Checks the notifications screen reached from the main menu. It lists the signed-in user's two
 * notifications with title, body and a time containing the year, and shows no "Bienvenido" text.
 * Tapping a row opens NotificationDetails, which loads a page whose id matches that row.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

public class NotificationActivityTest extends AppTestBase {


    @Test
    public void listsTheRidersNotificationsAndOpensOne() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity screen = Ui.start(Ui.menu(main, "Notifications"));
        RecyclerView list = screen.findViewById(R.id.not_rec);
        // Rows are bound asynchronously, so the list is polled until both exist before any child
        // view is read.
        Ui.idleUntil(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertTrue(Ui.texts(screen).containsAll(Arrays.asList("Notifications", "Spring offer", "Your receipt",
                "Your ride of 3 May was paid from your wallet.")));
        assertFalse(Ui.texts(screen).contains("Bienvenido"));
        assertEquals("Your receipt", ((TextView) second.findViewById(R.id.notification_title)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.notification_time)).getText().toString().contains("2024"));

        second.performClick();
        Activity details = Ui.next(screen);
        assertTrue(details instanceof NotificationDetails);
        // The second row leads to id=2 in the loaded URL.
        assertEquals("https://api.example/standin/notification.html?id=2",
                shadowOf((WebView) details.findViewById(R.id.not_details)).getLastLoadedUrl());
        // The back control finishes the details screen.
        details.findViewById(R.id.noti_detail_Back).performClick();
        assertTrue(details.isFinishing());
    }
}
