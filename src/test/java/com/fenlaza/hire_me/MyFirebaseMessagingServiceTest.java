/*
 * Checks how MyFirebaseMessagingService handles a new device token and incoming pushes, as seen
 * through Controller's stored values, the shadow NotificationManager and the screen the UI moves
 * to. Each test signs in and usually books a trip through Trips. It then sends a push with
 * Trips.push as alternating keys and values. Trip pushes show up as notification id 10010 and
 * "notif" pushes as id 144. The notification helper reads back a posted notification by id, and
 * opens names the activity class that tapping it would start.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenlaza.hire_me.chat.ChatActivity;
import com.fenlaza.hire_me.utils.TripHistory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestBase {
    /**
     * Shared singleton, fetched before each test so assertions read the same pref store the
     * service writes to.
     */
    private Controller controller;

    @Before
    public void setUp() {
        controller = Controller.getInstance();
    }

    private Notification notification(int id) {
        // Gives null when nothing was posted under that id, which the tests use to assert that no
        // notification was shown.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String opens(Notification notification) {
        // Reads the Intent saved inside the PendingIntent without firing it, so the result is the
        // class a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void newTokenIsKeptAndSentToTheServerOnceSignedIn() {
        // Before sign-in the token is only kept locally; the looper is idled so posted work
        // settles before the check.
        Ui.next(Ui.launch());
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok_first");
        shadowOf(getMainLooper()).idle();
        assertEquals("tok_first", Controller.getSaveDiceToken());

        Trips.signIn();
        // Once signed in, the new token must replace the stored one and also reach the server's
        // user record, which is polled until its JSON holds it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok_new_device");

        assertEquals("tok_new_device", Controller.getSaveDiceToken());
        Ui.idleUntil(() -> Ui.serverUser(Trips.KEY).toString().contains("\"u_device_token\":\"tok_new_device\""));
    }

    @Test
    public void statusPushReachesTheVisibleScreenWhichMovesOnToTheTrip() {
        Trips.signIn();
        TripHistory trip = Trips.book();
        Activity main = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MainScreenActivity.class));
        // Puts the trip's driver fields on the server before the push arrives.
        Trips.driver(trip.getTripId(), "driver_id", "101", "trip_status", "accept");

        Trips.push("trip_id", trip.getTripId(), "trip_status", "accept", "price", "Your driver is on the way");

        // With the main screen visible, the push goes to that screen instead of a notification, so
        // id 10010 stays empty while the status is still saved.
        assertTrue(Ui.next(main) instanceof FragmentRouteNavigation);
        assertEquals("accept", controller.pref.getTripStatus());
        assertNull(notification(10010));
    }

    @Test
    public void inTheBackgroundEachStatusNotifiesTheScreenItLeadsTo() {
        Trips.signIn();
        TripHistory trip = Trips.book();
        // Each row pairs a trip_status with the activity its notification should open. Every case
        // reuses id 10010, so each push replaces the one before.
        String[][] cases = {{"accept", FragmentRouteNavigation.class.getName()}, {"arrive", FragmentRouteNavigation.class.getName()},
                {"begin", FragmentRouteNavigation.class.getName()}, {"completed", FragmentRouteNavigation.class.getName()},
                {"paid", FareActivity.class.getName()}, {"chat", ChatActivity.class.getName()}, {"expired", MainScreenActivity.class.getName()}};
        for (String[] c : cases) {
            Trips.push("trip_id", trip.getTripId(), "trip_status", c[0], "price", "Trip " + c[0]);
            assertEquals(c[0], c[1], opens(notification(10010)));
            assertEquals(c[0], controller.pref.getTripStatus());
        }
        // A trip push with no trip_status opens MainScreenActivity and shows its price text as the
        // notification body.
        Trips.push("trip_id", trip.getTripId(), "price", "Your trip was updated");
        assertEquals("Your trip was updated", shadowOf(notification(10010)).getContentText());
        assertEquals(MainScreenActivity.class.getName(), opens(notification(10010)));
    }

    @Test
    public void onlyPushesOfTheStoredTripOrANewAcceptCount() {
        Trips.signIn();
        // With the stored trip id "no", an arrive push for trip 41 changes nothing and shows no
        // notification.
        controller.pref.setTripId("no");
        Trips.push("trip_id", "41", "trip_status", "arrive");
        assertEquals("no", controller.pref.getTripid());
        assertNull(notification(10010));

        // An accept adopts the pushed trip id. A later accept for trip 43 does not replace 42,
        // while a push for 42 still updates the status.
        Trips.push("trip_id", "42", "trip_status", "accept");
        assertEquals("42", controller.pref.getTripid());

        Trips.push("trip_id", "43", "trip_status", "accept");
        assertEquals("42", controller.pref.getTripid());
        Trips.push("trip_id", "42", "trip_status", "begin");
        assertEquals("begin", controller.pref.getTripStatus());
    }

    @Test
    public void notifMessageShowsAPlainNotificationEvenDuringATrip() {
        Trips.signIn();
        controller.pref.setTripId("7");
        // A "notif" push is shown under id 144 even though trip 7 is stored. Its price field is
        // the text and MainScreenActivity the target.
        Trips.push("type", "notif", "price", "10% off your next ride");

        Notification shown = notification(144);
        assertNotNull(shown);
        assertEquals("10% off your next ride", shadowOf(shown).getContentText());
        assertEquals(MainScreenActivity.class.getName(), opens(shown));
    }
}
