/*
 * Shows and sends chat messages between the logged-in user and the driver of one trip, stored in
 * the Firebase Realtime Database under Chats/<tripId>. onCreate reads the trip id, then
 * getTripByID fetches the trip from the web service. Only on a successful response does
 * setupChatDetails wire the send button, attach the message listener and write the user's records
 * to ref_TripChat and user_details. Each send pushes a message map and asks the push service to
 * notify the driver. isOnResume is shared with the listener so incoming messages are marked read
 * only while the screen is in the foreground.
 */
package com.fenlaza.hire_me.chat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.fenlaza.hire_me.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatActivity extends AppCompatActivity {
    private static final String TAG = ChatActivity.class.getSimpleName();
    TextView tvTitle;
    EditText messageArea;
    RecyclerView recyclerView;
    ImageView sendButton;
    ImageView recancel;
    /**
     * True between onResume and onPause; the message listener reads it to decide whether a
     * received message counts as seen.
     */
    private boolean isOnResume = false;
    ChatListAdapter chatListAdapter;
    ArrayList<ChatModel> chatList;
    private DatabaseReference mDatabase;
    private DatabaseReference mChatDatabase;
    private ChildEventListener chatListener;
    private String user_fire_id;
    private Controller controller;
    private DriverInfo driver = null;
    private DriverInfo userInfo = null;
    private String trip_id;
    private CustomProgressDialog dialog = null;
    private TripHistory createdTrip = null;
    /**
     * Set once a fetch starts and never cleared, so the trip is requested at most once per
     * activity instance.
     */
    private boolean isGettingTrip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        controller = (Controller) getApplication();
        tvTitle = findViewById(R.id.tvTitle);
        // Both checks are needed: the extra can be present and still hold null.
        if (getIntent().hasExtra("trip_id") && getIntent().getStringExtra("trip_id") != null) {
            trip_id = getIntent().getStringExtra("trip_id");
        }
        // Returning after finish() keeps the rest of onCreate from touching views or the database
        // without a trip or a user.
        if (trip_id == null || controller.getLoggedUser() == null) {
            finish();
            return;
        }
        Firebase.setAndroidContext(this);
        mDatabase = controller.getmDatabase();

        chatList = new ArrayList<>();
        isOnResume = true;
        sendButton = findViewById(R.id.sendButton);
        messageArea = findViewById(R.id.messageArea);
        messageArea.setHint(Localizer.getLocalizerString("k_s11_type_message"));
        recancel = findViewById(R.id.recancel);
        recancel.setOnClickListener(v -> onBackPressed());

        // Chat wiring waits for the trip response, so until it arrives the send button has no
        // click handler.
        getTripByID();
    }

    /**
     * Every early return here leaves the screen without a listener or a send handler, so nothing
     * is sent or shown.
     */
    private void setupChatDetails() {
        if (createdTrip == null || createdTrip.getTripId() == null || createdTrip.getDriver() == null || controller.getLoggedUser() == null) {
            return;
        }
        driver = createdTrip.getDriver();
        userInfo = controller.getLoggedUser();

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(driver.getUName());

        // A missing status is treated like a closed trip, so input stays disabled unless the
        // status is known and still open.
        if (createdTrip.getTripStatus() == null || createdTrip.getTripStatus().equalsIgnoreCase("completed") ||
                createdTrip.getTripStatus().equalsIgnoreCase("cancel") || createdTrip.getTripStatus().equalsIgnoreCase("expired")) {
            findViewById(R.id.layoutSendChat).setEnabled(false);
            // A layout's children stay enabled: disable the field and the send button themselves.
            messageArea.setEnabled(false);
            sendButton.setEnabled(false);
        }
        // Without the user's Firebase id, messages could not be told apart by sender, so no
        // listener or send handler is set up.
        if (userInfo.getFire_id() != null) {
            user_fire_id = userInfo.getFire_id();
            mChatDatabase = mDatabase.child("Chats").child(createdTrip.getTripId());

            sendButton.setOnClickListener(v -> {
                String messageText = messageArea.getText().toString();

                // Empty text is not sent, but the field is still cleared below either way.
                if (!messageText.equals("")) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("text", messageText);
                    map.put("id", userInfo.getUserId());
                    map.put("isUser", true);
                    map.put("is_read", false);
                    map.put("user_name", userInfo.getUName());
                    map.put("to", driver.getFire_id());
                    map.put("from", user_fire_id);
                    // Stored as a decimal string of epoch milliseconds; onChildAdded parses it
                    // back with Long.parseLong, so the format must stay numeric.
                    map.put("timeStamp", String.valueOf(System.currentTimeMillis()));

                    Log.e("send Data", "" + map);
                    // push() creates a time-ordered unique key, so messages arrive at listeners in
                    // send order. The sender's own message is shown only when onChildAdded reports
                    // it back, not added to the list here.
                    mChatDatabase.push().setValue(map);

                    sendNotification();
                }

                messageArea.setText("");
            });
            // onChildAdded runs once for each message already stored and then for each new one, so
            // this single callback both loads the history and receives live messages.
            chatListener = mChatDatabase.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    Log.e("sChat", "" + previousChildName);
                    ChatModel model = dataSnapshot.getValue(ChatModel.class);
                    if (model != null) {
                        // setTime writes into the same field as timeStamp, so after this line the
                        // model holds the formatted time and no longer the milliseconds.
                        model.setTime(Utils.timeFormat(new Date(Long.parseLong(model.getTimeStamp()))));
                        model.setUserID(model.getText());
                        // view type 0 = own message, 1 = received message
                        if (model.getFrom().equals(user_fire_id)) {
                            model.setViewType(0);
                        } else {
                            model.setViewType(1);
                        }
                        // The adapter is rebuilt over the whole chatList on every message, and the
                        // view scrolls to the last index. For example, with 5 messages it scrolls
                        // to position 4.
                        chatList.add(model);
                        chatListAdapter = new ChatListAdapter(ChatActivity.this, chatList);
                        recyclerView = findViewById(R.id.messages_view);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChatActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(chatListAdapter);
                        recyclerView.scrollToPosition(chatListAdapter.getItemCount() - 1);
                        // The write flips is_read in the database only; onChildChanged is empty,
                        // so the local model keeps its old value.
                        if (!model.getFrom().equals(user_fire_id) && isOnResume && !model.isIs_read()) {
                            dataSnapshot.getRef().child("is_read").setValue(true);
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            // The user's record for this trip's chat is stored at ref_TripChat/<tripId>/<fireId>.
            // setValue replaces any earlier record at that path each time the chat is opened.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("device_token", userInfo.getUDeviceToken());
            map.put("device_type", userInfo.getUDeviceType());
            map.put("domery_user_id", userInfo.getUserId());
            map.put("user_name", userInfo.getUFname() + " " + userInfo.getULname());
            map.put("time", AppUtil.getCurrentDateInGMTZeroInServerFormat());
            map.put("user_id", user_fire_id);
            map.put("is_user", true);
            map.put("profile_image", userInfo.getUProfileImagePath());

            Log.e("send Data", "" + map);
            mDatabase.child("ref_TripChat").child(createdTrip.getTripId()).child(user_fire_id).setValue(map);


            // Stored per user at user_details/<fireId>, again replaced whole on each open.
            Map<String, Object> userDetails = new HashMap<String, Object>();
            userDetails.put("user_id", user_fire_id);
            userDetails.put("domery_user_id", userInfo.getUserId());
            // String concatenation turns a null saved token into the text "null" rather than
            // leaving the value out.
            userDetails.put("device_token", "" + Controller.getSaveDiceToken());
            userDetails.put("time", AppUtil.getCurrentDateInGMTZeroInServerFormat());
            userDetails.put("is_user", true);
            userDetails.put("device_type", "android");
            mDatabase.child("user_details").child(user_fire_id).setValue(userDetails);

        }
    }

    /**
     * The dialog is reused until hideProgress drops it. Errors while showing, such as a window
     * already gone, are only printed.
     */
    public void showProgress() {
        try {
            if (dialog == null) {
                dialog = new CustomProgressDialog(this);
            }
            dialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference makes the next showProgress build a fresh dialog.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The only caller is onCreate; the result drives setupChatDetails.
     */
    private void getTripByID() {
        if (isGettingTrip || controller.getLoggedUser() == null) {
            return;
        }
        isGettingTrip = true;
        showProgress();
        Map<String, String> param = new HashMap<>();
        param.put("api_key", controller.getLoggedUser().getApiKey());
        param.put("trip_id", trip_id);
        String url = "https://hireme.example/webservices/1.0.6/index.php/tripapi/gettrips?";
        final ParseJson json = new ParseJson(this);
        WebService.excuteRequestWithNoAlert(this, param, url, (response, success, error) -> {
            // Progress is hidden on failure too; only a successful response is parsed and wired.
            hideProgress();
            if (success) {
                createdTrip = json.parseSingleTrip(response.toString());
                setupChatDetails();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already sets this flag, and onResume sets it again each time the screen
        // returns.
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * Needs both the parsed trip and the driver, so this does nothing before setupChatDetails has
     * run.
     */
    private void sendNotification() {
        if (createdTrip == null || driver == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("message", "You have received a message");

        params.put("trip_id", createdTrip.getTripId());
        params.put("trip_status", "chat");
        try {
            // The device type is compared case-insensitively and picks the key for the token. If
            // reading the type or token throws, the exception is logged and the request still goes
            // out without a token key.
            if (driver.getUDeviceType().equalsIgnoreCase("Android"))
                params.put("android", driver.getUDeviceToken());
            else
                params.put("ios", driver.getUDeviceToken());
        } catch (Exception e) {
            Log.e(TAG, "sendNotification: " + e.getMessage(), e);
        }
        // The callback is empty: the result of the push request is ignored.
        WebService.excuteRequestWithNoAlert(this, params, "https://hireme.example/webservices/push/DriverAndroidIosPushNotification.php", (response, success, error) -> {

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The message listener is released with the screen.
        if (chatListener != null) {
            mChatDatabase.removeEventListener(chatListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Hiding the keyboard before super.onBackPressed() means it runs while this activity still
        // has its window.
        hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Static, so any activity can use it. Failures from the input service are logged, not thrown.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With nothing focused, a new unattached View stands in so there is still a window
            // token argument to pass.
            if (view == null) {
                view = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, "hideKeyboard: " + e.getMessage());
        }
    }
}
