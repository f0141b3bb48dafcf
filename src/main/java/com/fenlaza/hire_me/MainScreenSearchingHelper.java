/*
 * Connects the main map screen's pick-up and drop-off search fields to place lookups and keeps the
 * shared PickDropSelectionModel, held by the Controller, in step with the screen's views. Typing
 * in either field schedules a debounced autocomplete request whose response arrives in onResponse
 * and fills the suggestion list. Tapping a suggestion calls the place-details service, moves the
 * camera and stores the place. Tapping the center marker instead reverse-geocodes the camera
 * target into whichever end is still unset. Each path that changes the selection ends in
 * manageUiAfterSearching, which requests a route when both ends are set and otherwise resets fare,
 * promo and map state. The helper reads and writes many MainScreenActivity fields directly. Its
 * constructor binds views from that activity and uses them at once, so the activity's content view
 * must already hold them.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.fenlaza.hire_me.MapHelper.DirectionFinder;
import com.fenlaza.hire_me.MapHelper.VolleyJSONRequest;
import com.fenlaza.hire_me.MapHelper.adapter.AutoCompleteAdapter;
import com.fenlaza.hire_me.MapHelper.google_place_details.GooglePlaceDetails;
import com.fenlaza.hire_me.MapHelper.google_place_details.GooglePlaceDetailsAddressComponent;
import com.fenlaza.hire_me.MapHelper.model.PlacePredictions;
import com.fenlaza.hire_me.custom.BEditText;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.VolleySingleton;
import com.fenlaza.hire_me.grepixutils.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance serves as both the success and the error listener of every autocomplete
 * VolleyJSONRequest built in the text watchers, so each suggestion response comes back through
 * onResponse.
 */
public class MainScreenSearchingHelper implements Response.ErrorListener, Response.Listener<String> {

    private static final String TAG = MainScreenSearchingHelper.class.getSimpleName();

    /**
     * Set by casting the constructor's Context, so passing any context that is not a
     * MainScreenActivity throws ClassCastException before any view is bound.
     */
    MainScreenActivity activity;
    @BindView(R.id.ll_center_layout)
    LinearLayout centerMarkerLayout;
    @BindView(R.id.tv_center_text)
    BTextView tvCenterMarker;
    @BindView(R.id.msa_iv_pickup_search)
    ImageView ivClearPickUp;
    @BindView(R.id.msa_iv_drop_search)
    ImageView ivClearDrop;
    @BindView(R.id.msa_ed_pickup)
    BEditText edPickUpSearch;
    @BindView(R.id.msa_ed_drop)
    BEditText edDropSearch;
    @BindView(R.id.bottomLayout)
    LinearLayout cardetails;
    @BindView(R.id.searchResultLV)
    ListView mAutoCompleteList;
    @BindView(R.id. layout_bottom_slider)
    LinearLayout layout_bottom_slider;
    @BindView(R.id.msa_tv_pickup_search_details)
    BTextView pickupDetails;
    @BindView(R.id.share_layout)
    RelativeLayout shareLayout;


    private Controller controller;
    private CustomProgressDialog progressDialog;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Set true when the pick-up watcher sees more than two characters in the drop field, and
     * cleared by the pick-up cancel. While it is true, manageUiAfterSearching does not wipe the
     * pick-up field even if no pick-up is selected.
     */
    public boolean isDropSelect = false;
    /**
     * Holds the last parsed autocomplete response. Item clicks index into it by list position, and
     * onResponse refills the adapter from this same object, which keeps positions aligned.
     */
    PlacePredictions predictions;

    /**
     * flagCheck and hatchBackOnly are stored by showBottomSlider. The pick-up watcher reads them
     * and shows the bottom slider only when flagCheck is 1 and hatchBackOnly equals "1", ignoring
     * case.
     */
    int flagCheck = 0;
    String hatchBackOnly = "";


    /**
     * Order matters here: ButterKnife must bind the fields before any view is touched, and the
     * progress dialog and controller must exist before manageSerching wires listeners that use
     * them.
     */
    public MainScreenSearchingHelper(Context context) {
        activity = (MainScreenActivity) context;
        ButterKnife.bind(this, activity);
        controller = (Controller) activity.getApplicationContext();
        progressDialog = new CustomProgressDialog(activity);
        // The initial prompt joins two localized strings with a single space. The same pair is
        // restored whenever the pick-up selection is cleared.
        tvCenterMarker.setText(Localizer.getLocalizerString("k_r61_s3_pick_rup") + " " + Localizer.getLocalizerString("k_r62_s3_tap_hre"));
        // Leaves both clear buttons disabled and registers the watchers. Text set on the fields
        // from this point on runs those watchers.
        manageSerching();

    }


    /**
     * Fills the first unset end from the map's camera target: pick-up if it is not selected,
     * otherwise drop. When both ends are already selected, or when the model is null, the tap does
     * nothing.
     */
    @OnClick(R.id.ll_center_layout)
    public void onTapLayoutClecked() {
        PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
        if (pickDropSelectionModel != null) {
            LatLng mCenterLatLong = activity.mMap.getCameraPosition().target;
            if (!pickDropSelectionModel.isPickUpSelected) {
                // Only the pick-up branch marks the route as not drawn before the lookup starts.
                activity.isRouteNotDraw = true;
                fatchAddress(mCenterLatLong.latitude, mCenterLatLong.longitude, true, pickDropSelectionModel);
            } else if (!pickDropSelectionModel.isDropSelected) {
                fatchAddress(mCenterLatLong.latitude, mCenterLatLong.longitude, false, pickDropSelectionModel);
            }

        }
    }


    /**
     * Shows the slider only when both fields hold at least two characters. For example, "ab" and
     * "cd" show it, while "a" and "cd" hide it. The share row inside it also requires the
     * "ride_share" constant to equal "1", ignoring case.
     */
    public void showBottomSlider(int flags, String hatch) {
        if (edPickUpSearch != null && edPickUpSearch.getText() != null && edDropSearch != null && edDropSearch.getText() != null
                && edPickUpSearch.getText() != null && edPickUpSearch.getText().toString().length() > 1 && edDropSearch.getText() != null && edDropSearch.getText().toString().length() > 1) {
            layout_bottom_slider.setVisibility(View.VISIBLE);
            if (controller.getConstantsValueForKey("ride_share").equalsIgnoreCase("1")) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        } else {
            layout_bottom_slider.setVisibility(View.GONE);
        }

        // Both values are stored whatever the visibility outcome, so later calls from
        // manageUiAfterSearching reuse the latest pair.
        flagCheck = flags;
        hatchBackOnly = hatch;
    }


    /**
     * Reverse-geocodes a coordinate and stores the address as the pick-up or drop end. A progress
     * dialog is shown here and dismissed first thing in the callback, on every outcome.
     */
    private void fatchAddress(double latitude, double longitude, boolean isPickUp, PickDropSelectionModel pickdropModel) {
        progressDialog.showDialog();
        HashMap<String, String> params = new HashMap<>();

        String url = "https://maps.google.com/maps/api/geocode/json?" + "latlng=" + latitude + "," + longitude + "&key=" + MainScreenActivity.controller.getConstantsValueForKey("gkey");
        // Any spaces in the built URL are replaced with %20 before the request is sent.
        url = url.replaceAll(" ", "%20");
        // log the URL without the API key
        Log.d(TAG, "fatchAddress: url: " + url.substring(0, url.indexOf("&key=")));
        WebService.excuteRequest(activity, com.android.volley.Request.Method.GET, params, url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isError, VolleyError error) {
                progressDialog.dismiss();
                String address = "";
                // The response body is parsed only when isError is true and result is non-null.
                // When isError is false, a toast appears only if a VolleyError is present.
                if (isError) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            String status = object.getString("status");
                            // Only the first entry of "results" is used. A missing or empty array
                            // leaves the selection untouched, and no message is shown.
                            if (status.equalsIgnoreCase("OK")) {
                                if (object.has("results")) {
                                    JSONArray results = object.getJSONArray("results");
                                    if (results.length() > 0) {

                                        JSONObject json = results.getJSONObject(0);
                                        address = json.optString("formatted_address");
                                        // optString yields "" when formatted_address is missing.
                                        // That case falls through to the locality search below.
                                        if (address != null && !address.equals("")) {

                                            // Setting the field text fires the pick-up
                                            // TextWatcher. With more than two characters, the
                                            // watcher re-shows the suggestion list and schedules
                                            // an autocomplete request. The manageUiAfterSearching
                                            // call that follows is what hides the list again when
                                            // both ends are selected.
                                            if (isPickUp) {
                                                pickdropModel.setPickData(true, address, new LatLng(latitude, longitude));
                                                pickupDetails.setVisibility(View.VISIBLE);
                                                edPickUpSearch.setText(address);
                                                // If drop is still open, the drop field is cleared
                                                // and the prompt switches to the drop request.
                                                // Clearing the field runs the drop watcher's
                                                // empty-text path, which calls callBackOfLocation.
                                                if (!pickdropModel.isDropSelected) {
                                                    try {
                                                        edDropSearch.setText("");
                                                        tvCenterMarker.setText(String.format("%s %s", Localizer.getLocalizerString("k_r63_s3_drop_off"), Localizer.getLocalizerString("k_r62_s3_tap_hre")));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                manageUiAfterSearching();

                                            } else {
                                                // Mirrors the pick-up branch, but the pick-up
                                                // details view is not shown for a drop address.
                                                pickdropModel.setDropData(true, address, new LatLng(latitude, longitude));
                                                edDropSearch.setText(address);
                                                if (!pickdropModel.isPickUpSelected) {
                                                    try {
                                                        edPickUpSearch.setText("");
                                                        tvCenterMarker.setText(String.format("%s %s", Localizer.getLocalizerString("k_r61_s3_pick_rup"), Localizer.getLocalizerString("k_r62_s3_tap_hre")));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                manageUiAfterSearching();

                                            }
                                        } else {
                                            // Fallback when no formatted address exists. The code
                                            // scans the first result's address_components for a
                                            // "locality" type and uses that component's long_name.
                                            // The break leaves only the types loop, so every
                                            // component tagged locality is applied in turn, the
                                            // last one wins, and manageUiAfterSearching runs once
                                            // per match.
                                            if (results.length() > 0) {
                                                JSONObject json1 = results.getJSONObject(0);
                                                JSONArray addressCompArray = json1.getJSONArray("address_components");
                                                for (int j = 0; j < addressCompArray.length(); j++) {
                                                    JSONObject nameObject = addressCompArray.getJSONObject(j);
                                                    JSONArray typArray = nameObject.getJSONArray("types");
                                                    for (int k = 0; k < typArray.length(); k++) {
                                                        if (typArray.getString(k).equals("locality")) {
                                                            if (isPickUp) {
                                                                pickdropModel.setPickData(true, nameObject.getString("long_name"), new LatLng(latitude, longitude));
                                                                edPickUpSearch.setText(nameObject.getString("long_name"));
                                                            } else {
                                                                pickdropModel.setDropData(true, nameObject.getString("long_name"), new LatLng(latitude, longitude));
                                                                edDropSearch.setText(nameObject.getString("long_name"));
                                                            }
                                                            manageUiAfterSearching();

                                                            break;
                                                        }


                                                    }
                                                }

                                            }
                                        }

                                    }
                                }

                            } else {


                                // For OVER_QUERY_LIMIT, the server's own error_message is shown.
                                // If that key is absent, getString throws and the catch below
                                // shows the generic message instead.
                                if (status.equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                                    String errorMsg = object.getString("error_message");
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, Localizer.getLocalizerString("k_2_23_unable_fetch_location") + (isPickUp ? (Localizer.getLocalizerString("k_10_s8_pickup_nd_location ")) : Localizer.getLocalizerString("k_11_s8_search_drop_location") + Localizer.getLocalizerString("k_10_s3_plz_try_again")), Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing required key such as "status" or
                            // "address_components", ends here with the generic unable-to-fetch
                            // message.
                            Toast.makeText(activity, Localizer.getLocalizerString("k_2_23_unable_fetch_location") + (isPickUp ? (Localizer.getLocalizerString("k_10_s8_pickup_nd_location ")) : Localizer.getLocalizerString("k_11_s8_search_drop_location") + Localizer.getLocalizerString("k_10_s3_plz_try_again")), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, Localizer.getLocalizerString("k_2_23_unable_fetch_location") + (isPickUp ? (Localizer.getLocalizerString("k_10_s8_pickup_nd_location ")) : Localizer.getLocalizerString("k_11_s8_search_drop_location") + Localizer.getLocalizerString("k_10_s3_plz_try_again")), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (error != null) {
                        Toast.makeText(activity, Localizer.getLocalizerString("k_2_23_unable_fetch_location") + (isPickUp ? (Localizer.getLocalizerString("k_10_s8_pickup_nd_location ")) : Localizer.getLocalizerString("k_11_s8_search_drop_location") + Localizer.getLocalizerString("k_10_s3_plz_try_again")), Toast.LENGTH_LONG).show();
                    }
                }

            }

        });
    }

    /**
     * Clears the drop end, but only when there is no current trip or the trip has no id. During an
     * active trip, the tap does nothing.
     */
    @OnClick(R.id.msa_iv_drop_search)
    void onDropCancelClicked() {

        if (controller.getCurrentTrip() == null || controller.getCurrentTrip().getTripId() == null) {
            hideKeyboard(activity.findViewById(R.id.msa_iv_drop_search));
            manageButton(false, false);
            PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
            // The drop data is reset before manageUiAfterSearching runs, so that method sees drop
            // as unselected and takes its reset path: it clears the drop field and resets the map.
            pickDropSelectionModel.setDropData(false, "", null);
            manageUiAfterSearching();
            activity.isRouteNotDraw = true;
            activity.rideLaout.setVisibility(View.VISIBLE);
            activity.layout_confirm_booking.setVisibility(View.GONE);
            // Removes a pending route runnable from the static handler, so no route work from the
            // cancelled selection runs later.
            if (MainScreenActivity.handlerRoute != null && activity.ruteRunnable != null)
                MainScreenActivity.handlerRoute.removeCallbacks(activity.ruteRunnable);
            Log.d("MainScreenSearch", "onCancelTrip: onDropCancelClicked: ");
        }
    }

    /**
     * Clears the pick-up end under the same no-active-trip condition as the drop cancel.
     */
    @OnClick(R.id.msa_iv_pickup_search)
    void onPickUpCencelClicked() {

        if (controller.getCurrentTrip() == null || controller.getCurrentTrip().getTripId() == null) {
            // isDropSelect is cleared first so that manageUiAfterSearching's pick-up reset branch,
            // which clears the field and prompt, is not skipped.
            isDropSelect = false;
            hideKeyboard(activity.findViewById(R.id.msa_iv_pickup_search));
            manageButton(true, false);
            PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
            pickDropSelectionModel.setPickData(false, "", null);
            manageUiAfterSearching();
            activity.isRouteNotDraw = true;
            activity.rideLaout.setVisibility(View.VISIBLE);
            activity.layout_confirm_booking.setVisibility(View.GONE);
            if (MainScreenActivity.handlerRoute != null && activity.ruteRunnable != null)
                MainScreenActivity.handlerRoute.removeCallbacks(activity.ruteRunnable);
            Log.d("MainScreenSearch", "onCancelTrip: onPickUpCencelClicked: ");
        }
    }

    /**
     * Disables both clear buttons, installs a watcher on each search field, and wires the details
     * click and the suggestion click.
     */
    private void manageSerching() {
        manageButton(true, false);
        manageButton(false, false);
        edPickUpSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An emptied pick-up field triggers callBackOfLocation and, if a pick-up was
                // selected, the full cancel. A re-entrant watcher call caused by that cancel finds
                // isPickUpSelected already false, so the cancel does not repeat.
                if (edPickUpSearch != null && edPickUpSearch.getText() != null && edPickUpSearch.getText().length() < 1) {
                    activity.callBackOfLocation();
                    PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                    if (pickDropSelectionModel.isPickUpSelected)
                        onPickUpCencelClicked();
                }

                // The pick-up search starts at three characters: "abc" triggers it, "ab" does not.
                // The drop watcher starts at two.
                if (edPickUpSearch != null && edPickUpSearch.getText() != null && edPickUpSearch.getText().toString().length() > 2) {
                    manageButton(true, true);

                    mAutoCompleteList.setVisibility(View.VISIBLE);


                    centerMarkerLayout.setVisibility(View.VISIBLE);


                    // When the drop field also holds at least three characters,
                    // manageUiAfterSearching runs now. That call requests a route if both ends are
                    // already selected in the model.
                    if (edDropSearch != null && edDropSearch.getText() != null && edDropSearch.getText().toString().length() > 2) {

                        isDropSelect = true;
                        cardetails.setVisibility(View.GONE);
                        if (flagCheck == 1 && hatchBackOnly.equalsIgnoreCase("1"))
                            layout_bottom_slider.setVisibility(View.VISIBLE);


                        manageUiAfterSearching();
                    } else {
                        cardetails.setVisibility(View.VISIBLE);
                    }
                    PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                    // Records that the current suggestions belong to the pick-up field.
                    // onItemClick reads this flag to decide which field and which end receive the
                    // tapped place.
                    pickDropSelectionModel.setPickUpSearching(true);
                    // debounce the autocomplete request while the user is typing
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {

                            // Cancels any queued or in-flight autocomplete request with the same
                            // tag, so an older response cannot overwrite newer suggestions.
                            VolleySingleton.getInstance().cancelRequestInQueue(activity.GETPLACESHIT);
                            activity.request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(edPickUpSearch.getText().toString()), null, null, MainScreenSearchingHelper.this, MainScreenSearchingHelper.this);
                            activity.request.setTag(activity.GETPLACESHIT);
                            VolleySingleton.getInstance().addToRequestQueue(activity.request);


                        }
                    };
                    // The handler is created lazily. Handler() with no arguments binds to the
                    // looper of the thread running the watcher.
                    if (activity.handler != null)
                        activity.handler.removeCallbacksAndMessages(null);
                    else
                        activity.handler = new Handler();
                    activity.handler.postDelayed(run, 1000);


                } else if (edPickUpSearch != null && edPickUpSearch.getText() != null && edPickUpSearch.getText().length() == 0) {
                    manageButton(true, false);
                    activity.pickupLayout.setVisibility(View.VISIBLE);
                    mAutoCompleteList.setVisibility(View.GONE);
                    centerMarkerLayout.setVisibility(View.VISIBLE);
                    cardetails.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        edDropSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The empty drop field is handled like the empty pick-up field: callBackOfLocation
                // runs, and the cancel runs only if a drop was selected.
                if (edDropSearch != null && edDropSearch.getText() != null && edDropSearch.getText().length() < 1) {
                    activity.callBackOfLocation();
                    PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                    if (pickDropSelectionModel.isDropSelected) {
                        onDropCancelClicked();
                    }
                }
                // Two characters are enough for a drop search. For example, "ab" triggers it.
                if (edDropSearch != null && edDropSearch.getText() != null && edDropSearch.getText().length() >= 2) {
                    manageButton(false, true);
                    mAutoCompleteList.setVisibility(View.VISIBLE);
                    // Unlike the pick-up search, typing in the drop field hides the center marker
                    // and the car details while suggestions are shown.
                    centerMarkerLayout.setVisibility(View.GONE);
                    cardetails.setVisibility(View.GONE);

                    if (edPickUpSearch != null && edPickUpSearch.getText() != null && edPickUpSearch.getText().toString().length() > 2)
                        layout_bottom_slider.setVisibility(View.VISIBLE);
                    PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                    // Marks the suggestions as belonging to the drop field. The runnable below
                    // follows the same debounce and cancel pattern as the pick-up watcher.
                    pickDropSelectionModel.setPickUpSearching(false);

                    Runnable run = new Runnable() {
                        @Override
                        public void run() {

                            VolleySingleton.getInstance().cancelRequestInQueue(activity.GETPLACESHIT);
                            activity.request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(edDropSearch.getText().toString()), null, null, MainScreenSearchingHelper.this, MainScreenSearchingHelper.this);
                            activity.request.setTag(activity.GETPLACESHIT);
                            VolleySingleton.getInstance().addToRequestQueue(activity.request);


                        }
                    };
                    if (activity.handler != null)
                        activity.handler.removeCallbacksAndMessages(null);
                    else
                        activity.handler = new Handler();
                    activity.handler.postDelayed(run, 1000);


                } else if (edDropSearch != null && edDropSearch.getText() != null && edDropSearch.getText().length() == 0) {
                    manageButton(false, false);
                    activity.pickupLayout.setVisibility(View.VISIBLE);
                    mAutoCompleteList.setVisibility(View.GONE);
                    centerMarkerLayout.setVisibility(View.VISIBLE);
                    cardetails.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Opens a dialog for free-text pick-up details, only once a pick-up is selected. Any
        // previously saved details are prefilled.
        pickupDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                if (pickDropSelectionModel == null || !pickDropSelectionModel.isPickUpSelected)
                    return;
                final View popupView = activity.getLayoutInflater().inflate(R.layout.pickup_details_layout, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final BEditText edittext = popupView.findViewById(R.id.etDetails);
                edittext.setHint(Localizer.getLocalizerString("k_75_s4_entr_det"));
                builder.setTitle(Localizer.getLocalizerString("k_r72_s3_pikup_details"));
                builder.setView(popupView);
                if (pickDropSelectionModel.isPickUpDetailsEntered && pickDropSelectionModel.pickUpAddressDetails != null)
                    edittext.setText(pickDropSelectionModel.pickUpAddressDetails);
                builder.setPositiveButton(Localizer.getLocalizerString("k_23_s8_done"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String etValue = edittext.getText().toString();
                        // Blank input only shows a toast and returns before saving. The builder's
                        // positive button still closes the dialog, so no details are stored.
                        if (etValue.trim().length() == 0) {
                            Toast.makeText(activity, Localizer.getLocalizerString("k_75_s4_entr_det"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        pickDropSelectionModel.isPickUpDetailsEntered = true;
                        pickDropSelectionModel.pickUpAddressDetails = etValue;
                    }
                });
                builder.show();


            }
        });

        // The listener field is already assigned when this runs, because field initializers
        // execute before the constructor body.
        mAutoCompleteList.setOnItemClickListener(onItemClick);
    }

    /**
     * Selects the pick-up or drop clear icon. A true status shows the remove image and enables the
     * view. A false status shows the add image and disables it, so the cancel handlers only fire
     * while a field has enough text.
     */
    public void manageButton(boolean isPickUP, boolean status) {
        ImageView ivSearch = isPickUP ? ivClearPickUp : ivClearDrop;
        ivSearch.setImageResource(status ? R.drawable.remove_loc : R.drawable.add_loc);
        ivSearch.setEnabled(status);

    }


    //perform action on item click
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        // Writes the tapped suggestion into the field that produced it, then resolves its
        // coordinates through callPlaceDetailsApi. The position must index the same predictions
        // list the adapter was filled from.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideKeyboard(view);

            boolean isPickUpSearch = controller.getPickDropSelectionModelObserver().isPickUpSearching();
            (isPickUpSearch ? edPickUpSearch : edDropSearch).setText("" + predictions.getPlaces().get(position).getPlaceDesc());

            // This hiding must come after setText, because the watcher fired by setText makes the
            // suggestion list visible again.
            mAutoCompleteList.setVisibility(View.GONE);
            centerMarkerLayout.setVisibility(View.VISIBLE);
            cardetails.setVisibility(View.VISIBLE);
            callPlaceDetailsApi(predictions.getPlaces().get(position).getPlaceID(), isPickUpSearch, predictions.getPlaces().get(position).getPlaceDesc());
        }


    };

    /**
     * A null view does nothing. Otherwise the soft keyboard is dismissed using that view's window
     * token.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reverse-geocodes the given position into the pick-up end. The boxed arguments are unboxed
     * when passed on, so null values throw NullPointerException.
     */
    public void CurrentLocation(Double latitude, Double longitude) {

        PickDropSelectionModel pickdropModel = controller.getPickDropSelectionModelObserver();
        fatchAddress(latitude, longitude, true, pickdropModel);


    }

    /**
     * Builds the autocomplete request URL. The query is URL-encoded as UTF-8, so "Main St" becomes
     * "Main+St". Results are biased toward the activity's current latitude and longitude within a
     * 500 radius, in English. If encoding fails, the input is left out and the URL is still
     * returned.
     */
    private String getPlaceAutoCompleteUrl(String input) {
        String clientKey = controller.getConstantsValueForKey("gkey");
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        urlString.append("&location=");
        urlString.append(activity.latitude).append(",").append(activity.longitude); // append lat long of current location to show nearby results.
        urlString.append("&radius=500&language=en");
        urlString.append("&key=" + clientKey);

        // log the URL without the API key
        Log.d("FINAL URL:::   ", urlString.substring(0, urlString.indexOf("&key=")));
        return urlString.toString();
    }

    // perform Place Details API
    private void callPlaceDetailsApi(String place_Id, final boolean isPickUpSerching, final String place) {
        progressDialog.showDialog();
        String clientKey = controller.getConstantsValueForKey("gkey");
        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="
                + place_Id + "&key=" + clientKey;

        HashMap<String, String> params = new HashMap<>();

        WebService.excuteRequestGet(activity, params, url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isError, VolleyError error) {
                progressDialog.dismiss();
                String addressLine1 = null, addressLine2 = null, addressLine3 = null;
                String subLocalityLevel1 = null, subLocalityLevel2 = null, streetNumber = null, route = null, locality = null, state = null, district = null, country = null, postalCode = null;
                if (isError) {
                    // The body is parsed only when isError is true. Otherwise the dialog is
                    // dismissed and nothing else happens.
                    GooglePlaceDetails placeDetail = new GooglePlaceDetails().parseGooglePlaceDetails(result.toString());

                    for (GooglePlaceDetailsAddressComponent addressComponent : placeDetail.getResult().getAddressComponents()) {
                        if (addressComponent.getTypes().size() > 0) {
                            // Only the first type of each address component is compared. A later
                            // component with the same first type overwrites the earlier value.
                            String type = addressComponent.getTypes().get(0);
                            if (type.equalsIgnoreCase("sublocality_level_2"))
                                subLocalityLevel2 = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("sublocality_level_1"))
                                subLocalityLevel1 = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("street_number"))
                                streetNumber = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("route"))
                                route = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("locality"))
                                locality = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("administrative_area_level_1"))
                                state = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("administrative_area_level_2"))
                                district = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("administrative_area_level_2"))
                                district = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("postal_code"))
                                postalCode = addressComponent.getLongName();
                            if (type.equalsIgnoreCase("country"))
                                country = addressComponent.getLongName();
                        }

                    }

                    if (subLocalityLevel1 != null)
                        addressLine1 = subLocalityLevel1 + ", ";
                    if (subLocalityLevel2 != null) {
                        addressLine1 = addressLine1 + "" + subLocalityLevel2 + ", ";
                    }
                    if (streetNumber != null) {
                        addressLine1 = addressLine1 + "" + streetNumber + ", ";
                    }
                    if (route != null) {
                        addressLine1 = addressLine1 + "" + route + ", ";
                    }
                    if (locality != null) {
                        if (addressLine2 == null)
                            addressLine2 = locality + ", ";
                        else addressLine2 = addressLine2 + locality + ", ";
                    }
                    if (district != null) {
                        if (addressLine2 == null)
                            addressLine2 = district + ", ";
                        else addressLine2 = addressLine2 + district + ", ";
                    }
                    if (state != null) {
                        if (addressLine2 == null)
                            addressLine2 = state + ", ";
                        else addressLine2 = addressLine2 + state + ", ";
                    }
                    if (country != null) {
                        if (addressLine3 == null)
                            addressLine3 = country + " ";
                        else addressLine3 = addressLine3 + country + " ";
                    }


                    LatLng latLng = new LatLng(placeDetail.getResult().getGeometry().getLocation().getLat(),
                            placeDetail.getResult().getGeometry().getLocation().getLng());


                    // The camera jumps to the place without animation, before the selection is
                    // stored and the UI is refreshed.
                    activity.mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    // code for source location if address selection is used
                    PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
                    // Only a pick-up selection asks the activity for the categories available at
                    // that point. A drop selection just stores its data.
                    if (isPickUpSerching) {
                        activity.getCurrentCityCategories(latLng);
                        pickDropSelectionModel.setPickData(true, place, latLng);


                    }

                    // code for destination location if address selection is used
                    else {
                        pickDropSelectionModel.setDropData(true, place, latLng);
                    }
                    manageUiAfterSearching();
                }
            }
        });


    }


    /**
     * Central refresh after any selection change. Both ends selected leads to a route request.
     * Otherwise fare, promo and map state are reset, and empty fields and prompts are restored.
     * Every branch ends by asking the activity for nearby drivers.
     */
    public void manageUiAfterSearching() {
        PickDropSelectionModel pickDropSelectionModel = controller.getPickDropSelectionModelObserver();
        if (pickDropSelectionModel == null) {
            pickupDetails.setVisibility(View.INVISIBLE);
            activity.callNearbyDrivers(false);

        } else {

            // With both ends selected, fares are reset to "$ 0" and the bottom slider is
            // re-evaluated with the stored flags. Driver markers and the whole map are cleared
            // before a new route is requested.
            if (pickDropSelectionModel.isPickUpSelected && pickDropSelectionModel.isDropSelected) {

                activity.fareView.setText("$ 0");
                activity.fareViewShare.setText("$ 0");
                showBottomSlider(flagCheck, hatchBackOnly);

                try {
                    activity.clearDriverMarker();
                    activity.lastCategoryDrivers = "";
                    if (activity.mMap != null)
                        activity.mMap.clear();

                    activity.lastlatitute = "0.0";
                    activity.lastlongitute = "0.0";
                    activity.lastcatagory = "10";

                } catch (Exception e) {
                    activity.clearDriverMarker();
                    activity.lastCategoryDrivers = "";
                    if (activity.mMap != null)
                        activity.mMap.clear();
                    activity.isRouteNotDraw = true;
                }

                    activity.isRouteNotDraw = true;
                try {
                    LatLng source = pickDropSelectionModel.pickUpLatLng;
                    LatLng destination;
                    // A drop at exactly (0.0, 0.0) makes the route run from the pick-up to itself.
                    // A null LatLng throws inside this try, the trace is printed, and no route is
                    // requested.
                    if (pickDropSelectionModel.dropUpLatLng.latitude == 0.0 && pickDropSelectionModel.dropUpLatLng.longitude == 0.0) {
                        destination = pickDropSelectionModel.pickUpLatLng;
                    } else {
                        destination = pickDropSelectionModel.dropUpLatLng;
                    }

                    // Both ends are passed as "lat,lng" strings, for example "12.5,77.6".
                    new DirectionFinder(activity, source.latitude + "," + source.longitude, destination.latitude + "," + destination.longitude, true).execute();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAutoCompleteList.setVisibility(View.GONE);
                centerMarkerLayout.setVisibility(View.VISIBLE);
                cardetails.setVisibility(View.VISIBLE);


            } else {
                // With at most one end selected, the promo is cleared, the coupon label and its
                // font are restored, promo fields are blanked, and strike-through is removed from
                // the fare.
                activity.promo_frame.setVisibility(View.GONE);

                activity.promoCode = null;
                activity.apply_coupon.setText(Localizer.getLocalizerString("k_r45_s3_apply_coupon"));

                // The typeface is loaded from the assets on every call that reaches this branch.
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Karla-Regular.ttf");
                activity.apply_coupon.setTypeface(typeface);

                activity.fare_et_promocode.setText(R.string.blank);
                activity.costFareafterpromo.setText(R.string.blank);

                // Masking with the complement clears only the strike-through bit. For example,
                // flags 0x11 with the 0x10 bit removed become 0x01.
                if ((activity.fareView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    activity.fareView.setPaintFlags(activity.fareView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }


                // resetMap can run up to three times in one call: here, in the drop branch and in
                // the pick-up branch, when neither end is selected and isDropSelect is false.
                if (!pickDropSelectionModel.isDropSelected && !pickDropSelectionModel.isPickUpSelected) {


                    resetMap();
                }


                // Clearing the drop text runs the drop watcher's empty-text path. isDropSelected
                // is already false there, so the cancel is not triggered again.
                if (!pickDropSelectionModel.isDropSelected) {
                    try {
                        resetMap();
                        edDropSearch.setText("");
                        tvCenterMarker.setText(Localizer.getLocalizerString("k_r63_s3_drop_off") + " " + Localizer.getLocalizerString("k_r62_s3_tap_hre"));
                        activity.isUpdatedLocation = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The pick-up field is cleared only when isDropSelect is false as well, so a drop
                // typed after the pick-up keeps the pick-up text.
                if (!isDropSelect && !pickDropSelectionModel.isPickUpSelected) {
                    try {
                        resetMap();
                        edPickUpSearch.setText("");
                        tvCenterMarker.setText(Localizer.getLocalizerString("k_r61_s3_pick_rup") + " " + Localizer.getLocalizerString("k_r62_s3_tap_hre"));
                        activity.isUpdatedLocation = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // The details view follows the pick-up selection. When there is no pick-up, any
            // entered details are discarded so they cannot attach to a later pick-up.
            if (pickDropSelectionModel.isPickUpSelected)
                pickupDetails.setVisibility(View.VISIBLE);
            else {
                pickDropSelectionModel.isPickUpDetailsEntered = false;
                pickDropSelectionModel.pickUpAddressDetails = null;
                pickupDetails.setVisibility(View.INVISIBLE);
            }

             activity.callNearbyDrivers(false);



        }
    }

    /**
     * Returns the map to its idle state. cardetails is set VISIBLE and then GONE, so it ends
     * hidden. The camera is recentred at zoom 16 only when a position is known (not 0,0).
     */
    private void resetMap() {

        activity.pickupLayout.setVisibility(View.VISIBLE);
        mAutoCompleteList.setVisibility(View.GONE);
        centerMarkerLayout.setVisibility(View.VISIBLE);
        cardetails.setVisibility(View.VISIBLE);

        // GoogleMap.clear removes every marker, polyline and overlay, including any drawn route,
        // in addition to the driver markers.
        activity.clearDriverMarker();
        activity.lastCategoryDrivers = "";
        if (activity.mMap != null)
            activity.mMap.clear();
        centerMarkerLayout.setVisibility(View.VISIBLE);
        cardetails.setVisibility(View.GONE);
        activity.isRouteNotDraw = true;

        // The fare controls are hidden and the trip distance and minutes are reset to zero before
        // nearby drivers are requested again.
        activity.fare_details_button.setVisibility(View.GONE);
        activity.price_calculator.setVisibility(View.GONE);
        activity.fare_details_layout.setVisibility(View.GONE);
        activity.isButtonShowing = false;

        activity.distanceCover = 0.0;
        activity.minuts = 0.0;
        activity.lastlatitute = "0.0";
        activity.lastlongitute = "0.0";
        activity.lastcatagory = "10";
        activity.callNearbyDrivers(false);

        if (activity.latitude != 0 || activity.longitude != 0)
            activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.latitude, activity.longitude), 16f));
    }

    /**
     * Parses the autocomplete JSON with Gson. predictions is replaced before the adapter is
     * updated, so item positions keep matching the list. The first response creates and sets the
     * adapter; later ones replace its contents in place.
     */
    @Override
    public void onResponse(String response) {

        Gson gson = new Gson();
        predictions = gson.fromJson(response, PlacePredictions.class);

        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(activity, predictions.getPlaces(), activity);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }


    }

    /**
     * Errors are ignored, and the list keeps the suggestions it already shows.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
