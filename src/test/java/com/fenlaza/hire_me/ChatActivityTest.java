package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.chat.ChatActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityTest extends AppTestBase {
    /** The chat of a trip as the driver's app sees it: message key to message. */
    private static Map<String, Map<String, Object>> driverSide(DatabaseReference chat) {
        Map<String, Map<String, Object>> messages = new HashMap<>();
        chat.addChildEventListener(new ChildEventListener() {
            @SuppressWarnings("unchecked")
            private void keep(DataSnapshot s) {
                // Replacing the entry by key lets a later change, such as is_read turning true,
                // overwrite the stored message.
                messages.put(s.getKey(), (Map<String, Object>) s.getValue());
            }

            public void onChildAdded(DataSnapshot s, String previous) {
                keep(s);
            }

            public void onChildChanged(DataSnapshot s, String previous) {
                keep(s);
            }

            public void onChildRemoved(DataSnapshot s) {
            }

            public void onChildMoved(DataSnapshot s, String previous) {
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        return messages;
    }

    /**
     * Writes as driver fire_drv101 to the rider fire_ana, with is_read false so the screen has
     * something to mark read. push() creates a new key for each call, so each call adds a separate
     * message.
     */
    private static void driverWrites(DatabaseReference chat, String text) {
        Map<String, Object> message = new HashMap<>();
        message.put("text", text);
        message.put("from", "fire_drv101");
        message.put("to", "fire_ana");
        message.put("is_read", false);
        message.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        chat.push().setValue(message);
    }

    /** The chat screen of a new trip of the signed-in rider, taken by driver 101 and now in that status. */
    private Activity chatOfATripWith(String status) {
        String id = Trips.book().getTripId();
        Trips.driver(id, "driver_id", "101", "trip_status", status);
        return Ui.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("trip_id", id));
    }

    @Test
    public void listsTheTripsMessagesSendsOneMarksReceivedOnesReadAndStopsListeningOnceLeft() {
        Trips.signIn();
        String id = Trips.book().getTripId();
        // The driver must be set before the screen opens, since the screen shows that driver's
        // name, Carlos Ruiz for driver 101 in the seed data.
        Trips.driver(id, "driver_id", "101", "trip_status", "accept");
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference().child("Chats").child(id);
        Map<String, Map<String, Object>> seen = driverSide(chat);
        driverWrites(chat, "I am outside");
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("trip_id", id)).setup();
        Activity screen = opened.get();
        RecyclerView list = screen.findViewById(R.id.messages_view);

        // The message written before opening must appear as the only item.
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The sole message on the driver side is the one written above, so this waits for the
        // screen to mark it read.
        Ui.idleUntil(() -> Boolean.TRUE.equals(seen.values().iterator().next().get("is_read")));
        assertTrue(Ui.texts(screen).contains("Carlos Ruiz"));

        ((EditText) screen.findViewById(R.id.messageArea)).setText("Coming down");
        Ui.click(screen.findViewById(R.id.sendButton));
        // Both counts must reach 2: the screen lists its own message, and the database delivered
        // it to the driver side.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 2 && seen.size() == 2);
        assertTrue(seen.values().stream().anyMatch(m -> "Coming down".equals(m.get("text")) && "fire_ana".equals(m.get("from"))));
        Ui.idleUntil(() -> StandIn.get("/standin/pushes").contains("\"trip_status\":\"chat\""));

        driverWrites(chat, "Great");
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(Ui.texts(screen).contains("Great"));

        // Runs the full lifecycle down to destroy, after which the screen must no longer receive
        // messages.
        opened.pause().stop().destroy();
        driverWrites(chat, "Still there?");
        // Waiting until the driver side holds the fourth message proves it reached the database.
        // Only then does the unchanged count of 3 show that the screen stopped listening.
        Ui.idleUntil(() -> seen.size() == 4);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void noMessageCanBeWrittenOnAFinishedTrip() {
        Trips.signIn();
        // Both finished statuses get a fresh trip and screen each. The status is the assert
        // message, so a failure names which status left input enabled.
        for (String status : new String[]{"completed", "cancel"}) {
            Activity screen = chatOfATripWith(status);
            Ui.idleUntil(() -> Ui.texts(screen).contains("Carlos Ruiz"));
            assertFalse(status, screen.findViewById(R.id.sendButton).isEnabled());
            assertFalse(status, screen.findViewById(R.id.messageArea).isEnabled());
        }
        // begin counts as an open trip, so sending stays possible.
        Activity open = chatOfATripWith("begin");
        Ui.idleUntil(() -> Ui.texts(open).contains("Carlos Ruiz"));
        assertTrue(open.findViewById(R.id.sendButton).isEnabled());
    }
}
