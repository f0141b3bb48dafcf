/*
 * Shows the deliveries of one trip passed in through the launching intent, fetching missing trip
 * data from the web service first. onCreate reads the trip and hands it to updateTripData, which
 * takes one of three paths: it re-fetches the trip by id when the trip has no driver and no
 * deliveries are loaded, requests the deliveries when they are still null, or binds them to the
 * list. Both request callbacks lead back into that flow: getTripStatus replaces currentTrip and
 * calls getDeliveries, and getDeliveries fills the deliveries field and calls updateTripData
 * again. Whether the deliveries field is null is the shared state that ends this cycle.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.adaptor.DeliveryAdapter;
import com.fenlaza.hire_me.app_controller.Delivery;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDetailsActivity extends AppCompatActivity {
    /**
     * Set to the id of the last parsed delivery whose receiver is the logged-in user, and stays
     * null when none matches.
     */
    private String deliveryId;
    RecyclerView deliveryList;
    /**
     * Null until the first successful deliveries response. After that it is non-null even if
     * nothing was parsed, and updateTripData reads that as already fetched.
     */
    ArrayList<Delivery> deliveries;
    /**
     * Static and reassigned on every onCreate from the application object; both requests read the
     * logged user's api key and id from it.
     */
    public static Controller controller;
    TripHistory currentTrip;
    /**
     * Starts false, and while it is false the parser also keeps deliveries addressed to other
     * receivers.
     */
    boolean isReciever = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        controller = (Controller) getApplication();
        // Without a "tripHistory" extra, currentTrip stays null and no data is loaded.
        if (getIntent() != null) {
            if (getIntent().hasExtra("tripHistory")) {
                currentTrip = (TripHistory) getIntent().getSerializableExtra("tripHistory");
            }
        }
        deliveryList = findViewById(R.id.deliveryList);

        // For a null trip, updateTripData would fall through to getTripStatus, which reads
        // currentTrip.getTripId(), so the call is skipped when no trip was passed.
        if (currentTrip != null) {
            updateTripData();
        }
        findViewById(R.id.recancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Fetches the trip by id without an error alert. On success the parsed trip replaces
     * currentTrip and the deliveries are requested next; a null response or any parse exception is
     * dropped silently and the screen stays as it was.
     */
    private void getTripStatus() {
        Map params = new HashMap();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", currentTrip.getTripId());
        System.out.println("GetTripByID : " + params);
        WebService.excuteRequestWithNoAlert(this, params, "https://api.example/webservices/1.0.6/index.php/tripapi/gettrips?", new WebService.DeviceTokenServiceListener() {
            public void onUpdateDeviceTokenOnServer(Object _response, boolean isUpdated, VolleyError error) {
                if (isUpdated) {
                    if (_response != null) {
                        try {
                            ParseJson parseJson = new ParseJson(DeliveryDetailsActivity.this);
                            currentTrip = parseJson.parseSingleTrip(_response.toString());
                            getDeliveries();
                        } catch (Exception e) {
                        }
                    }
                    // Runs on every successful callback, whether or not the response parsed, and
                    // only when a view has focus, because getCurrentFocus() returns null
                    // otherwise.
                    try {
                        if (DeliveryDetailsActivity.this.getCurrentFocus() != null) {
                            ((InputMethodManager) DeliveryDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(DeliveryDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateTripData() {
        // A trip with no driver is fetched again by id, then its deliveries. Once they are
        // fetched the trip is shown, so the driver check is not repeated.
        if (currentTrip != null && (currentTrip.getDriver() != null || deliveries != null)) {


            Log.e("currentTripDelivery", currentTrip.getIs_delivery() + "");


            //Delivery sender and receiver
            if (currentTrip.getIs_delivery() != null && currentTrip.getIs_delivery().equals("1")) {
                deliveryList.setVisibility(View.VISIBLE);



                // The adapter is built once the deliveries have been fetched, even when none were
                // parsed. Otherwise they are requested, and that callback calls back into this method.
                if(deliveries!=null){
                    DeliveryAdapter deliveryAdapter = new DeliveryAdapter(deliveries, getApplicationContext());
                    LinearLayoutManager deliveryLayoutManager = new LinearLayoutManager(DeliveryDetailsActivity.this, RecyclerView.VERTICAL, false);
                    deliveryList.setLayoutManager(deliveryLayoutManager);
                    deliveryList.setAdapter(deliveryAdapter);
                }else{
                    // Example: a trip with a driver and is_delivery "1" first arrives here with
                    // deliveries null. The getDeliveries callback sets the list and calls this
                    // method again, which then takes the branch above and binds the adapter.
                    getDeliveries();
                }
            }else {
                deliveryList.setVisibility(View.GONE);
            }
        }else{
            // Reached only when the trip has no driver and no deliveries are loaded; if both
            // requests succeed, the flow returns to this method with deliveries set.
            getTripStatus();
        }


    }

    /**
     * Requests the trip's deliveries for the logged-in user. When the server reports success, the
     * list is rebuilt and updateTripData runs afterwards, even if the JSON failed to parse. When
     * it does not, nothing changes and updateTripData is not called.
     */
    private void getDeliveries() {
        Map params = new HashMap();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", currentTrip.getTripId());
        params.put("user_id", controller.getLoggedUser().getUserId());

        Log.e("getDeliveriesParams", params + "");


        WebService.excuteRequest(this, params, "https://api.example/webservices/1.0.6/index.php/deliveryapi/getdeliveries", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                if (isUpdated) {
                    // A new list replaces any earlier one, so a repeated fetch does not duplicate
                    // entries.
                    deliveries = new ArrayList<>();
                    try {
                        JSONObject mainObj = new JSONObject(object.toString());
                        if (mainObj.has("response")) {
                            // This local JSON array shadows the RecyclerView field of the same
                            // name inside the callback.
                            JSONArray deliveryList = mainObj.getJSONArray("response");
                            if (deliveryList != null && deliveryList.toString().trim().length() != 0) {
                                Log.e("deliveryList",deliveryList.length()+"");
                                for (int loop = 0; loop < deliveryList.length(); loop++) {
                                    Delivery delivery = new Delivery();

                                    JSONObject eachDel = deliveryList.getJSONObject(loop);
                                    if (eachDel.has("delivery_address")) {
                                        delivery.setDeliveryAddress(eachDel.getString("delivery_address"));
                                    }
                                    if (eachDel.has("delivery_id")) {
                                        delivery.setDelId(eachDel.getString("delivery_id"));
                                    }
                                    if (eachDel.has("delivery_notes")) {
                                        delivery.setDeliveryNotes(eachDel.getString("delivery_notes"));
                                    }
                                    if (eachDel.has("pay_amount")) {
                                        delivery.setAmount(eachDel.getString("pay_amount"));
                                    }
                                    if (eachDel.has("is_prepaid")) {
                                        String isPrepaid = eachDel.getString("is_prepaid");
                                        Log.e("isPrepaid",isPrepaid+"");

                                        // Only "1" gives the sender label and every other value
                                        // gives the receiver label; a delivery without the key
                                        // gets no payer set.
                                        if (isPrepaid.equals("1")) {
                                            delivery.setPaidBy(Localizer.getLocalizerString("k_1_s21_sender"));
                                        } else {
                                            delivery.setPaidBy(Localizer.getLocalizerString("k_2_s21_recv"));
                                        }
                                    }
                                    // Stays empty when there is no "receiver" object, so such a
                                    // delivery never matches the logged user. A receiver without
                                    // "user_id" throws, and the catch below ends parsing with only
                                    // the deliveries added so far.
                                    String userID = "";
                                    if (eachDel.has("receiver")) {
                                        JSONObject receiver = eachDel.getJSONObject("receiver");
                                        userID = receiver.getString("user_id");
                                        if (receiver.has("u_name")) {
                                            delivery.setuName(receiver.getString("u_name"));
                                        }
                                    }
                                    Log.e("userID",userID+"");
                                    Log.e("loginUserId",controller.getLoggedUser().getUserId()+"");
                                    // Deliveries addressed to the logged-in user are always kept
                                    if (userID.equals(controller.getLoggedUser().getUserId())) {
                                        // With several matches, deliveryId ends up holding the id
                                        // of the last one.
                                        deliveryId = delivery.getDelId();
                                        deliveries.add(delivery);
                                        Log.e("receiver", "yes");
                                    } else if (!isReciever) {
                                        Log.e("notgReceiver", "yes");
                                        deliveries.add(delivery);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after the catch, so a malformed response still leaves
                    // deliveries non-null and the list is bound with whatever was parsed.
                    updateTripData();
                }
            }
        });
    }
}
