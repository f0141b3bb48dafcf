/*
 * Shows the trip in progress: status, driver, pickup and drop, with buttons to call or chat with
 * the driver and, for a delivery, to see its details. The trip comes from the Controller or,
 * failing that, from the trip id kept in the preferences. Each local broadcast and each resume
 * runs onTripStatus, which reads the last pushed status from the preferences: a paid status opens
 * FareActivity, accept_payment_promo goes to HelperMethods, and any other status is shown before
 * getTrip re-reads the trip from the server. getTrip stores the fresh trip in the field, the
 * Controller and the preferences, then either opens the fare or redraws the screen.
 */
package com.fenlaza.hire_me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlaza.hire_me.chat.ChatActivity;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.HelperMethods;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.fenlaza.hire_me.utils.Utils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trip in progress: status, driver and addresses, with call, chat and a delivery's details.
 * Follows the trip's pushes and moves on to FareActivity once the trip is paid.
 */
public class FragmentRouteNavigation extends BaseCompatActivity {

    /**
     * The only endpoint used here: it returns the whole trip for a trip id.
     */
    private static final String TRIP_URL = "https://api.example/webservices/1.0.6/index.php/tripapi/gettrips?";
    // Ends without a fare: the status is shown and the screen is left to the user.
    private static final List<String> ENDED = Arrays.asList("cancel", "driver_cancel", "p_accept_cancel", "p_cancel_pickup", "expired");

    private Controller controller;
    private TripHistory trip;
    private TextView tvStatus, tvDriver, tvPhone, tvPickup, tvDrop;
    private Button btCall, btChat, btDeliveries;

    /**
     * The broadcast carries nothing this screen reads; the status is taken from the preferences in
     * onTripStatus.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTripStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navigation);
        controller = (Controller) getApplication();
        trip = controller.getCurrentTrip();
        if (trip == null && controller.pref.hasTrip()) {
            // Accepted but not booked here (on another device, or after the driver search gave up):
            // the push kept only its id, and getTrip reads the rest.
            trip = new TripHistory();
            // Only the id is set, so showTrip shows empty fields until getTrip fills them.
            trip.setTripId(controller.pref.getTripid());
        }
        // With neither a current trip nor a stored trip there is nothing to follow.
        if (trip == null) {
            finish();
            return;
        }
        tvStatus = findViewById(R.id.route_status);
        tvDriver = findViewById(R.id.route_driver_name);
        tvPhone = findViewById(R.id.route_driver_phone);
        tvPickup = findViewById(R.id.route_pickup);
        tvDrop = findViewById(R.id.route_drop);
        btCall = findViewById(R.id.route_call);
        btChat = findViewById(R.id.route_chat);
        btDeliveries = findViewById(R.id.route_deliveries);
        ((TextView) findViewById(R.id.route_title)).setText(Localizer.getLocalizerString("k_s_trip_status"));
        btCall.setText(Localizer.getLocalizerString("k_r1_s8_call_driver"));
        btChat.setText(Localizer.getLocalizerString("k_r1_s8_chat_with_driver"));
        btDeliveries.setText(Localizer.getLocalizerString("k_r9_s3_details"));
        // The close button goes through onBackPressed, so it too opens the main screen.
        findViewById(R.id.recancel).setOnClickListener(v -> onBackPressed());
        btCall.setOnClickListener(v -> callDriver());
        btChat.setOnClickListener(v -> startActivity(new Intent(this, ChatActivity.class).putExtra("trip_id", trip.getTripId())));
        btDeliveries.setOnClickListener(v -> startActivity(new Intent(this, DeliveryDetailsActivity.class).putExtra("tripHistory", trip)));
        showTrip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in front; statuses pushed while paused are still stored in the
        // preferences and picked up by the onTripStatus call below.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("some_custom_id"));
        // Run on every resume so a status that arrived while another screen was in front is acted
        // on.
        onTripStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /** Acts on the latest pushed status (stored by MyFirebaseMessagingService), then reloads the trip. */
    private void onTripStatus() {
        String status = controller.pref.getTripStatus();
        // Compared ignoring case, so "Paid" and "paid" both open the fare.
        if ("paid".equalsIgnoreCase(status)) {
            openFare();
            return;
        }
        if ("accept_payment_promo".equals(status)) {
            // This status is left to HelperMethods, which is given the receiver; the trip is not
            // re-read here.
            HelperMethods.manageTripStatus(this, status, receiver);
            return;
        }
        // A chat push uses the same status slot, so it leaves the status label as it was.
        if (status != null && !status.equals("chat")) {
            tvStatus.setText(Utils.getTextForStatus(status, trip.getTripPayStatus()));
        }
        getTrip();
    }

    private void getTrip() {
        // A trip without an id, or no logged user, cannot be requested and keeps what is shown.
        if (controller.getLoggedUser() == null || trip.getTripId() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", trip.getTripId());
        WebService.excuteRequestWithNoAlert(this, params, TRIP_URL, (response, success, error) -> {
            // A reply that arrives after the screen started closing, for example after openFare,
            // is dropped.
            if (!success || isFinishing()) return;
            TripHistory fresh = new ParseJson(this).parseSingleTrip(response.toString());
            if (fresh == null) return;
            trip = fresh;
            controller.setCurrentTrip(fresh);
            controller.pref.setTripResponce(new Gson().toJson(fresh));
            // Paid opens the fare only for a trip that did not end in the ENDED list; a trip with
            // status cancel and pay status Paid stays here showing its status, and a trip with no
            // status counts as not ended.
            if ("paid".equalsIgnoreCase(fresh.getTripPayStatus()) && !ENDED.contains(fresh.getTripStatus())) {
                openFare();
            } else {
                showTrip();
            }
        });
    }

    private void showTrip() {
        if (trip.getTripStatus() != null) {
            tvStatus.setText(Utils.getTextForStatus(trip.getTripStatus(), trip.getTripPayStatus()));
        }
        DriverInfo driver = trip.getDriver();
        tvDriver.setText(driver == null || driver.getUName() == null ? "" : driver.getUName());
        tvPhone.setText(driver == null || driver.getUPhone() == null ? "" : phone(driver));
        tvPickup.setText(label("k_r61_s3_pick_rup", trip.getTripFromLoc()));
        tvDrop.setText(label("k_r63_s3_drop_off", trip.getTripToLoc()));
        // Call needs a phone number, chat needs a driver, and details need a driver and
        // is_delivery "1".
        btCall.setVisibility(driver == null || driver.getUPhone() == null ? View.GONE : View.VISIBLE);
        btChat.setVisibility(driver == null ? View.GONE : View.VISIBLE);
        btDeliveries.setVisibility(driver != null && "1".equals(trip.getIs_delivery()) ? View.VISIBLE : View.GONE);
    }

    private static String label(String key, String value) {
        // A missing value leaves the key and the colon, such as "Drop off: ".
        return Localizer.getLocalizerString(key) + ": " + (value == null ? "" : value);
    }

    /** The phone with "+" and the country code in front when the code is given, as the call sheet dials it. */
    private static String phone(DriverInfo driver) {
        String code = driver.getC_code();
        // The text "null", in any case, is treated like a missing code; code 91 and phone 5550100
        // give "+915550100".
        if (code != null && !code.equalsIgnoreCase("null") && !code.trim().isEmpty()) {
            return "+" + code + driver.getUPhone();
        }
        return driver.getUPhone();
    }

    private void callDriver() {
        DriverInfo driver = trip.getDriver();
        // With no driver or no phone, null is passed on in place of a number.
        callFunctionality(driver == null || driver.getUPhone() == null ? null : phone(driver), trip);
    }

    private void openFare() {
        // Both the pushed status and the server reply can say paid; the check stops a second fare
        // screen from being started.
        if (isFinishing()) return;
        startActivity(new Intent(this, FareActivity.class));
        // Finished so back from the fare screen cannot return to the finished trip.
        finish();
    }

    /** Alone in its task (its starters finish themselves): back opens the main screen. */
    @Override
    public void onBackPressed() {
        backToMainScreen();
    }
}
