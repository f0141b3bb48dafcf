/*
 * Tests the live trip screen. The first test opens it for a trip accepted by driver 101 and moves
 * the trip along with server updates and pushes. It checks the status text and the dial and chat
 * intents, and that a paid push replaces the screen with the fare screen. The second test shows
 * that an accept push for a trip saved on the server, but not booked on this phone, still opens
 * the trip screen over the main screen with the driver's details.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlaza.hire_me.chat.ChatActivity;
import com.fenlaza.hire_me.utils.TripHistory;
import com.fenlaza.hire_me.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FragmentRouteNavigationTest extends AppTestBase {


    @Test
    public void showsTheTripFollowsItsPushesOffersCallAndChatAndEndsAtTheFare() {
        Trips.signIn();
        String id = Trips.book().getTripId();
        Trips.driver(id, "driver_id", "101", "trip_status", "accept");
        // Each status change is written to the server before the matching push is sent.
        Trips.push("trip_id", id, "trip_status", "accept");
        Ui.installDialer();
        Activity route = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FragmentRouteNavigation.class));
        TextView status = route.findViewById(R.id.route_status);
        Ui.idleUntil(() -> Ui.texts(route).contains("Carlos Ruiz"));
        // The expected text comes from Utils.getTextForStatus with pay status Unpaid, so the
        // wording isn't repeated in the test.
        assertEquals(Utils.getTextForStatus("accept", "Unpaid"), status.getText().toString());

        Trips.driver(id, "trip_status", "completed");
        Trips.push("trip_id", id, "trip_status", "completed");
        Ui.idleUntil(() -> status.getText().toString().equals(Utils.getTextForStatus("completed", "Unpaid")));

        Ui.click(route.findViewById(R.id.route_call));
        Intent dial = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the driver's number in international form.
        assertEquals("tel:+34655111222", dial.getDataString());
        Ui.click(route.findViewById(R.id.route_chat));
        Intent chat = shadowOf(route).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat is opened for this trip, identified by its id.
        assertEquals(id, chat.getStringExtra("trip_id"));

        Trips.push("trip_id", id, "trip_status", "paid");
        // A paid push opens the fare screen and finishes this one.
        assertTrue(Ui.next(route) instanceof FareActivity);
        assertTrue(route.isFinishing());
    }

    @Test
    public void aTripAcceptedThatThisPhoneDidNotBookIsShownWithItsDriver() {
        Activity main = Ui.signInAna();
        // Saved straight to the server, so the phone holds no booking for this trip.
        String id = Trips.save("trip_to_loc", "Plaza Mayor, Madrid", "trip_status", "request");
        Trips.driver(id, "driver_id", "101", "trip_status", "accept");
        Trips.push("trip_id", id, "trip_status", "accept");
        Activity route = Ui.next(main);
        assertTrue(route instanceof FragmentRouteNavigation);
        Ui.idleUntil(() -> Ui.texts(route).contains("Carlos Ruiz"));
        // The drop line ends with the destination saved on the trip.
        assertTrue(((TextView) route.findViewById(R.id.route_drop)).getText().toString().endsWith("Plaza Mayor, Madrid"));
        assertTrue(route.findViewById(R.id.route_call).isShown() && route.findViewById(R.id.route_chat).isShown());
        assertFalse(route.isFinishing());
    }
}
