/*
 * Runs the home screen: a map, pickup and drop search through MainScreenSearchingHelper, the ride
 * categories and nearby drivers, the fare estimate, booking and the menu to the other screens. The
 * first location fix centres the map and becomes the pickup; the categories load at start, and the
 * first one becomes catagorySt, which drivers, estimates and bookings then use. A route reply
 * through DirectionFinderListener sets distanceCover and minuts, from which estimate prices the
 * ride and bookRide sends the request. A saved booking notifies drivers and starts a countdown
 * that cancels the request if its stored status is still request when the countdown ends. Trip
 * status pushes arrive as local broadcasts and go to HelperMethods while the screen is in front.
 */
package com.fenlaza.hire_me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.MapHelper.DirectionFinderListener;
import com.fenlaza.hire_me.MapHelper.Route;
import com.fenlaza.hire_me.MapHelper.VolleyJSONRequest;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.service.model.CategoryResponse;
import com.fenlaza.hire_me.service.model.Driver;
import com.fenlaza.hire_me.service.model.DriverResponse;
import com.fenlaza.hire_me.util.PermissionUtils;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.Catagories;
import com.fenlaza.hire_me.utils.HelperMethods;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: map, pickup and drop search (MainScreenSearchingHelper), fare estimate,
 * booking, and the menu that opens the other screens.
 */
public class MainScreenActivity extends BaseCompatActivity implements DirectionFinderListener, PermissionUtils.PermissionResultCallback {

    /**
     * Base of the trip API; bookRide appends save and onCancelTrip appends updatetrip.
     */
    private static final String TRIP_API = "https://rides.example/webservices/1.0.6/index.php/tripapi/";
    /** How long the booking waits for a driver before the request is cancelled. */
    private static final long DRIVER_SEARCH_MILLIS = 60000;

    /**
     * Public and static: set from the application in onCreate and reachable from other classes
     * through this class.
     */
    public static Controller controller;
    /**
     * The route drawing posted in onDirectionFinderSuccess runs on this handler.
     */
    public static Handler handlerRoute;
    /**
     * The drivers of the last successful nearby load.
     */
    public static List<Driver> driverList;
    /**
     * The chosen category id, set to the first category loaded. While it is null no drivers load,
     * no booking is sent and the delivery menu item refuses to open.
     */
    public static String catagorySt;

    TextView pickLocationTag, dropLocationTag, base_fare_value, locationMarkerHad_, serviceNotAvailable, per_Km_value,
            per_min_value, per_Km_title, per_Km_title1, distance_value, max_size_value, estimate_value, timer, price_calculator,
            time_value, fareView, fareViewShare, apply_coupon, tvPromocodeError, costFareafterpromo;
    LinearLayout drop_location_line, fare_details_layout, llIntenetError, llGpsError, showViewLayout, rideLaout;
    ImageView fare_details_button;
    ProgressBar progressDriver;
    RelativeLayout driverTimer, hatch_layout, shareLayout, jumpingLayout, promo_frame;
    EditText fare_et_promocode;

    public GoogleMap mMap;
    public Handler handler;
    public Runnable ruteRunnable;
    public VolleyJSONRequest request;
    public String GETPLACESHIT = "places_hit";
    public View layout_confirm_booking, pickupLayout;
    /**
     * isRouteNotDraw turns false once a route is drawn, isUpdatedLocation allows re-centring in
     * callBackOfLocation, and isButtonShowing is the open state of the fare details panel.
     */
    public boolean isRouteNotDraw = true, isUpdatedLocation = true, isButtonShowing;
    /**
     * distanceCover is in the route reply's distance unit; estimate and bookRide divide it by 1000
     * for kilometres. minuts is the route's duration divided by 60.
     */
    public double latitude, longitude, distanceCover, minuts;
    /**
     * The point and category of the last nearby load, compared as strings in callNearbyDrivers to
     * skip a repeat load.
     */
    public String lastCategoryDrivers = "", lastlatitute = "0.0", lastlongitute = "0.0", lastcatagory = "10";
    /**
     * Set by fareApplyPromoCode and sent with the booking only when set.
     */
    public String promoCode;

    private MainScreenSearchingHelper searchingHelper;
    private MapView mapView;
    private PermissionUtils permissionUtils;
    private ArrayList<Catagories> categories = new ArrayList<>();
    /**
     * The driver markers on the map; each new load removes them before adding its own.
     */
    private final List<Marker> driverMarkers = new ArrayList<>();
    /**
     * Not null only while a driver search runs; onResume and onDestroy test it.
     */
    private CountDownTimer searchTimer;
    /**
     * Set on the first fix and never reset here, so only that fix moves the camera and sets the
     * pickup.
     */
    private boolean hasLocation;

    /**
     * Reads the last status from the preferences and passes it to HelperMethods with this
     * receiver; the intent itself is not read.
     */
    private final BroadcastReceiver tripStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = controller.pref.getTripStatus();
            if (status != null) {
                HelperMethods.manageTripStatus(MainScreenActivity.this, status, this);
            }
        }
    };

    /**
     * Redraws the internet and GPS banners on each connectivity change.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showErrorBanners();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        controller = (Controller) getApplication();
        ButterKnife.bind(this);
        pickupLayout = findViewById(R.id.pickup_layout);
        layout_confirm_booking = findViewById(R.id.layout_confirm_booking);
        handler = new Handler();
        handlerRoute = new Handler();
        // The map view is created in code and placed in its container; its lifecycle calls are
        // passed on in onResume, onPause and onDestroy.
        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.map_container)).addView(mapView);
        mapView.onCreate(savedInstanceState);
        // The map and the first fix can arrive in either order; this callback centres the map if
        // the fix came first, and onLocationChanged does so if the map came first.
        mapView.getMapAsync(googleMap -> {
            mMap = googleMap;
            if (hasLocation) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16f));
            }
        });
        searchingHelper = new MainScreenSearchingHelper(this);
        pickLocationTag.setText(Localizer.getLocalizerString("k_r61_s3_pick_rup"));
        dropLocationTag.setText(Localizer.getLocalizerString("k_r63_s3_drop_off"));
        apply_coupon.setText(Localizer.getLocalizerString("k_r45_s3_apply_coupon"));
        price_calculator.setText(Localizer.getLocalizerString("k_2_s10_fare_info"));
        per_Km_title.setText(Localizer.getLocalizerString("k_r65_s3_fare_per_km"));
        per_Km_title1.setText(Localizer.getLocalizerString("k_r66_s3_fare_per_min"));
        ((TextView) layout_confirm_booking).setText(Localizer.getLocalizerString("k_s_book_now"));
        View menu = findViewById(R.id.main_menu);
        ((TextView) menu).setText(Localizer.getLocalizerString("k_s_menu"));
        menu.setOnClickListener(this::showMenu);
        layout_confirm_booking.setOnClickListener(v -> bookRide());
        // Passing null makes the category reply force a load of nearby drivers.
        getCurrentCityCategories(null);
        permissionUtils = new PermissionUtils(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Both receivers are registered here and removed in onPause, so they work only while this
        // screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(tripStatusReceiver, new IntentFilter("some_custom_id"));
        registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        showErrorBanners();
        // A driver took the booking while another screen was in front.
        if (searchTimer != null) {
            // Called directly with a null intent, which the receiver does not read, so a status
            // stored during the search is handled now.
            tripStatusReceiver.onReceive(this, null);
        }
    }

    /** Back from the location settings (or another screen) without a fix: ask for the location again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!hasLocation) {
            // Only needed while there is no fix; after one, returning here asks for nothing.
            permissionUtils.checkLocationAndSettings();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tripStatusReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchTimer != null) {
            // Cancelling stops onFinish from cancelling the request once the screen is gone.
            searchTimer.cancel();
        }
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        mapView.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so PermissionUtils can answer through PermissionGranted or the other
        // callbacks.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showErrorBanners() {
        llIntenetError.setVisibility(controller.isOnline(this) ? View.GONE : View.VISIBLE);
        llGpsError.setVisibility(controller.isEnableLocation() ? View.GONE : View.VISIBLE);
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        // The two arrays are read in parallel: each item's id is its index, so titles[1] labels
        // screens[1], the wallet, and both must keep the same order and length.
        final Class<?>[] screens = {TripHistoryActivity.class, WalletActivity.class, PaymentMethodsActivity.class,
                EmergencyContactsActivity.class, NotificationActivity.class, LanguageSelectionActivity.class,
                EditProfileActivity.class, PrivacyPolicy.class, DeliveryActivity.class, FareInfoActivity.class};
        String[] titles = {"k_6_s4_a1_your_rides", "k_1_s10_wallet", "k_r35_s1_payment_methods", "k_s40_contacts_title",
                "k_r1_s11_notification", "k_12_s4_a1_language", "k_s_edit_profile", "k_r2_s3_privacy_policy", "k_s_delivery",
                "k_2_s10_fare_info"};
        for (int i = 0; i < titles.length; i++) {
            popup.getMenu().add(0, i, i, Localizer.getLocalizerString(titles[i]));
        }
        popup.setOnMenuItemClickListener(item -> {
            Class<?> screen = screens[item.getItemId()];
            // The fare info item opens FareInfoActivity for the rider's city through
            // openFareDetailsLayoutw instead of the plain intent below.
            if (screen == FareInfoActivity.class) {
                openFareDetailsLayoutw();
                return true;
            }
            Intent intent = new Intent(this, screen);
            if (screen == DeliveryActivity.class) {
                // A delivery is picked up at the pickup chosen here.
                if (!controller.getPickDropSelectionModelObserver().isPickUpSelected || catagorySt == null) {
                    Toast.makeText(this, Localizer.getLocalizerString("k_10_s8_pickup_nd_location "), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The delivery screen gets the chosen category and the rider's city.
                intent.putExtra("category", catagorySt);
                intent.putExtra("city_id", controller.getLoggedUser().getCity_id());
            }
            startActivity(intent);
            return true;
        });
        popup.show();
    }

    // ---- location ----

    @SuppressLint("MissingPermission")
    @Override
    public void PermissionGranted(int request_code) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates are requested from each enabled provider, GPS first, with this activity as the
        // listener.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // A new fix is delivered after at least 10 seconds and 10 metres.
                manager.requestLocationUpdates(provider, 10000, 10, this);
                Location last = manager.getLastKnownLocation(provider);
                // A stored last fix is used at once when there is no fix yet, so the map need not
                // wait for a fresh one; the GPS one wins when both exist.
                if (last != null && !hasLocation) {
                    onLocationChanged(last);
                }
            }
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
    }

    @Override
    public void PermissionDenied(int request_code) {
    }

    @Override
    public void NeverAskAgain(int request_code) {
    }

    /** The first fix centres the map and becomes the pickup; later fixes only update the position. */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (!hasLocation) {
            hasLocation = true;
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16f));
            }
            // The first fix is handed to the searching helper as the current position.
            searchingHelper.CurrentLocation(latitude, longitude);
        }
    }

    /** Back to the current position once a search field is emptied; the ride types hide with the emptied point. */
    public void callBackOfLocation() {
        searchingHelper.showBottomSlider(1, "1");
        // The camera moves only with a fix, a map and isUpdatedLocation set.
        if (hasLocation && mMap != null && isUpdatedLocation) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        }
    }

    // ---- categories and nearby drivers ----

    /** The rider's city's categories; the first one is the ride that is priced and booked. */
    public void getCurrentCityCategories(LatLng latLng) {
        // The categories are those of the logged user's city; latLng only decides whether the
        // driver load below is forced.
        APIClient.getClient().create(APIInterface.class).getCategories(controller.getLoggedUser().getApiKey(), controller.getLoggedUser().getCity_id())
                .enqueue(new Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        // The whole reply is also kept as JSON in the preferences.
                        controller.pref.setCatagoryResponce(new Gson().toJson(response.body()));
                        // A missing list becomes empty, so the not-available banner shows and
                        // nothing else changes.
                        categories = response.body().getCatagories() != null ? response.body().getCatagories() : new ArrayList<>();
                        serviceNotAvailable.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                        if (!categories.isEmpty()) {
                            catagorySt = categories.get(0).getCategory_id();
                            searchingHelper.showBottomSlider(1, "1");
                            // A searched pickup has loaded its drivers already; the start and the retry load them anew.
                            callNearbyDrivers(latLng == null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {
                        // On failure the previous categories stay; the internet banner's click
                        // calls this again.
                        call.cancel();
                    }
                });
    }

    /** Loads the drivers near the pickup (or the current position) unless nothing changed since the last load. */
    public void callNearbyDrivers(boolean force) {
        PickDropSelectionModel model = controller.getPickDropSelectionModelObserver();
        // The chosen pickup is used when there is one, otherwise the current position.
        LatLng point = model.isPickUpSelected && model.pickUpLatLng != null ? model.pickUpLatLng : new LatLng(latitude, longitude);
        String lat = String.valueOf(point.latitude), lng = String.valueOf(point.longitude);
        // The skip test compares the point and category as strings; a forced load passes it, and
        // no category stops the load.
        if (catagorySt == null || (!force && lat.equals(lastlatitute) && lng.equals(lastlongitute) && catagorySt.equals(lastcatagory))) {
            return;
        }
        // The key is updated before the reply, so a failed load for the same point and category is
        // only repeated when forced.
        lastlatitute = lat;
        lastlongitute = lng;
        lastcatagory = catagorySt;
        progressDriver.setVisibility(View.VISIBLE);
        APIClient.getClient().create(APIInterface.class).getNearDrivers(controller.getLoggedUser().getApiKey(), catagorySt, lat, lng, "5",
                controller.getLoggedUser().getCity_id()).enqueue(new Callback<DriverResponse>() {
            @Override
            public void onResponse(Call<DriverResponse> call, Response<DriverResponse> response) {
                progressDriver.setVisibility(View.GONE);
                // A failed or empty reply keeps the old markers and list.
                if (response.isSuccessful() && response.body() != null && response.body().getDrivers() != null) {
                    driverList = response.body().getDrivers();
                    lastCategoryDrivers = catagorySt;
                    clearDriverMarker();
                    for (Driver driver : driverList) {
                        // Without a map the list is stored but no markers are drawn.
                        if (mMap != null) {
                            driverMarkers.add(mMap.addMarker(new MarkerOptions().title(driver.getD_name())
                                    .position(new LatLng(Double.parseDouble(driver.getD_lat()), Double.parseDouble(driver.getD_lng())))));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverResponse> call, Throwable t) {
                progressDriver.setVisibility(View.GONE);
            }
        });
    }

    public void clearDriverMarker() {
        for (Marker marker : driverMarkers) {
            marker.remove();
        }
        driverMarkers.clear();
    }

    // ---- route and fares ----

    @Override
    public void onDirectionFinderStart() {
        // The fare button stays hidden until a route reply arrives.
        fare_details_button.setVisibility(View.GONE);
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // A reply counts only while both points are still selected.
        PickDropSelectionModel model = controller.getPickDropSelectionModelObserver();
        // An empty reply is dropped as well.
        if (routes.isEmpty() || !model.isPickUpSelected || !model.isDropSelected) {
            return;
        }
        final Route route = routes.get(0);
        distanceCover = route.distance.value;
        // The duration divided by 60; a duration of 1500 gives 25.
        minuts = route.duration.value / 60;
        // The drawing needs the map, so it runs on handlerRoute and waits for nothing else;
        // isRouteNotDraw turns false only once the map has drawn it.
        ruteRunnable = () -> {
            if (mMap == null) {
                return;
            }
            mMap.addPolyline(new PolylineOptions().addAll(route.points).color(Color.BLUE).width(8));
            mMap.addMarker(new MarkerOptions().position(route.startLocation).title(route.startAddress));
            mMap.addMarker(new MarkerOptions().position(route.endLocation).title(route.endAddress));
            isRouteNotDraw = false;
        };
        handlerRoute.post(ruteRunnable);
        // The fare is shown from the route figures at once, without waiting for the drawing.
        showFares();
        fare_details_button.setVisibility(View.VISIBLE);
        price_calculator.setVisibility(View.VISIBLE);
        layout_confirm_booking.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when catagorySt is not among the loaded categories, which estimate treats as a
     * zero fare.
     */
    private Catagories selectedCategory() {
        for (Catagories category : categories) {
            if (category.getCategory_id().equals(catagorySt)) {
                return category;
            }
        }
        return null;
    }

    /** Estimate of the route for the chosen category: base fare + per km + per minute. */
    private float estimate() {
        Catagories category = selectedCategory();
        if (category == null) {
            return 0;
        }
        // distanceCover is divided by 1000 for kilometres, then converted to the city's distance
        // unit.
        double km = controller.convertDistanceKmToUnit(distanceCover / 1000, controller.getLoggedUser().getCity_id());
        // For example base 50, per km 10 over 5 km, and per minute 2 over 12 minutes give 50 + 50
        // + 24 = 124.
        return (float) (Double.parseDouble(category.getCat_base_price()) + km * Double.parseDouble(category.getCat_fare_per_km())
                + minuts * Double.parseDouble(category.getCat_fare_per_min()));
    }

    private void showFares() {
        String fare = controller.formatAmmountWithCurrencyUnit(estimate(), controller.getLoggedUser().getCity_id());
        fareView.setText(fare);
        fareViewShare.setText(fare);
    }

    void openFareDetailsLayout() {
        // Each call flips the panel; its values are filled only when it opens and a category is
        // chosen.
        isButtonShowing = !isButtonShowing;
        fare_details_layout.setVisibility(isButtonShowing ? View.VISIBLE : View.GONE);
        Catagories category = selectedCategory();
        if (!isButtonShowing || category == null) {
            return;
        }
        String cityId = controller.getLoggedUser().getCity_id();
        base_fare_value.setText(controller.formatAmmountWithCurrencyUnit(category.getCat_base_price(), cityId));
        per_Km_value.setText(controller.formatAmmountWithCurrencyUnit(category.getCat_fare_per_km(), cityId));
        per_min_value.setText(controller.formatAmmountWithCurrencyUnit(category.getCat_fare_per_min(), cityId));
        // The distance is shown in kilometres before the city unit is applied.
        distance_value.setText(controller.formatDistanceWithUnit(String.valueOf(distanceCover / 1000), cityId));
        // Minutes are rounded to whole numbers, so 12.4 shows as 12.
        time_value.setText(String.format(Locale.ENGLISH, "%.0f %s", minuts, Localizer.getLocalizerString("k_17_s4_min")));
        max_size_value.setText(category.getCat_max_size());
        estimate_value.setText(controller.formatAmmountWithCurrencyUnit(estimate(), cityId));
    }

    void openFareDetailsLayoutw() {
        startActivity(new Intent(this, FareInfoActivity.class).putExtra("city_id", controller.getLoggedUser().getCity_id()));
    }

    void cal() {
        // cal sets ride sharing off and selects the hatch; cal1 below does the opposite. Both
        // redraw the fares.
        controller.getPickDropSelectionModelObserver().isRideSharing = false;
        hatch_layout.setSelected(true);
        shareLayout.setSelected(false);
        showFares();
    }

    void cal1() {
        controller.getPickDropSelectionModelObserver().isRideSharing = true;
        hatch_layout.setSelected(false);
        shareLayout.setSelected(true);
        showFares();
    }

    void onInternetErrorClick() {
        showErrorBanners();
        // Categories are reloaded only once the device is back online.
        if (controller.isOnline(this)) {
            getCurrentCityCategories(null);
        }
    }

    void onGPSErrorClick() {
        permissionUtils.checkLocationAndSettings();
    }

    /** Keeps the code for the booking; the fare it gives is known when the trip is paid. */
    void fareApplyPromoCode(View v) {
        String code = fare_et_promocode.getText().toString().trim();
        if (code.isEmpty()) {
            tvPromocodeError.setText(Localizer.getLocalizerString("k_4_s12_enter_code_here"));
            tvPromocodeError.setVisibility(View.VISIBLE);
            return;
        }
        tvPromocodeError.setVisibility(View.GONE);
        promoCode = code;
        apply_coupon.setText(code);
        // No discount is computed: the fare before the code is copied to the promo line and the
        // original is struck through.
        costFareafterpromo.setText(fareView.getText());
        fareView.setPaintFlags(fareView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        promo_frame.setVisibility(View.VISIBLE);
    }

    // ---- booking ----

    private void bookRide() {
        PickDropSelectionModel model = controller.getPickDropSelectionModelObserver();
        // Both points and a category are needed; otherwise the tap does nothing.
        if (!model.isPickUpSelected || !model.isDropSelected || catagorySt == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("city_id", controller.getLoggedUser().getCity_id());
        params.put("category_id", catagorySt);
        params.put("trip_scheduled_pick_lat", String.valueOf(model.pickUpLatLng.latitude));
        params.put("trip_scheduled_pick_lng", String.valueOf(model.pickUpLatLng.longitude));
        params.put("trip_scheduled_drop_lat", String.valueOf(model.dropUpLatLng.latitude));
        params.put("trip_scheduled_drop_lng", String.valueOf(model.dropUpLatLng.longitude));
        params.put("trip_from_loc", model.pickUpAddress);
        // The drop address is sent under all three drop fields.
        params.put("trip_searched_addr", model.dropAddress);
        params.put("trip_search_result_addr", model.dropAddress);
        params.put("trip_to_loc", model.dropAddress);
        if (model.isPickUpDetailsEntered && model.pickUpAddressDetails != null) {
            params.put("pickup_notes", model.pickUpAddressDetails);
        }
        if (promoCode != null) {
            params.put("trip_promo_code", promoCode);
        }
        params.put("trip_status", "request");
        params.put("trip_date", AppUtil.getCurrentDateInGMTZeroInServerFormat());
        // Kilometres with two decimals, such as 12345 giving "12.35".
        params.put("trip_distance", String.format(Locale.ENGLISH, "%.2f", distanceCover / 1000));
        // The estimate of the chosen category is sent as the pay amount.
        params.put("trip_pay_amount", String.format(Locale.ENGLISH, "%.02f", estimate()));
        params.put("is_delivery", "0");
        // Disabled until the reply so a second tap cannot book twice.
        layout_confirm_booking.setEnabled(false);
        WebService.excuteRequest(this, params, TRIP_API + "save?", (result, isSuccess, error) -> {
            layout_confirm_booking.setEnabled(true);
            // A success whose reply does not parse as a trip is handled as a failure.
            TripHistory trip = isSuccess ? new ParseJson(this).getTripDetails(result.toString()) : null;
            if (trip == null) {
                // A refusal, such as an unknown promo code, is shown as the server words it.
                if (error != null) {
                    // The server's message field is shown; a reply without it is only logged.
                    try {
                        Toast.makeText(this, new JSONObject(result.toString()).getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // The trip and its status are stored before the search starts, since the countdown's
            // end and the status receivers read them.
            controller.setCurrentTrip(trip);
            controller.pref.setTripResponce(result.toString());
            controller.pref.setTripId(trip.getTripId());
            controller.pref.setTripStatus(trip.getTripStatus());
            // The notification call's outcome is not checked, so the search starts whether or not
            // it succeeds.
            notifyDrivers(trip);
            startDriverSearch();
        });
    }

    /** Lets the drivers know of the new booking. */
    private void notifyDrivers(TripHistory trip) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", trip.getTripId());
        APIClient.getClient().create(APIInterface.class).sendNotificationOnTripSave(params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    private void startDriverSearch() {
        rideLaout.setVisibility(View.GONE);
        layout_confirm_booking.setVisibility(View.GONE);
        driverTimer.setVisibility(View.VISIBLE);
        searchTimer = new CountDownTimer(DRIVER_SEARCH_MILLIS, 1000) {
            @Override
            public void onTick(long left) {
                // Ticks each second; 45000 ms left shows the label followed by 45.
                timer.setText(String.format(Locale.ENGLISH, "%s %d", Localizer.getLocalizerString("k_s_searching_driver"), left / 1000));
            }

            @Override
            public void onFinish() {
                // A push that moved the trip on, such as an accept, leaves the request standing.
                if ("request".equals(controller.pref.getTripStatus())) {
                    onCancelTrip();
                }
            }
        }.start();
    }

    /** Ends the driver search and cancels the request on the server. */
    void onCancelTrip() {
        if (searchTimer != null) {
            searchTimer.cancel();
            // Cleared so onResume stops replaying the status receiver.
            searchTimer = null;
        }
        driverTimer.setVisibility(View.GONE);
        rideLaout.setVisibility(View.VISIBLE);
        layout_confirm_booking.setVisibility(View.VISIBLE);
        TripHistory trip = controller.getCurrentTrip();
        // Without a saved trip only the screen is reset.
        if (trip == null || trip.getTripId() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("trip_id", trip.getTripId());
        params.put("is_cancelled", "1");
        params.put("trip_status", "cancel");
        WebService.excuteRequest(this, params, TRIP_API + "updatetrip?", (result, isSuccess, error) -> {
            // The local trip is cleared only once the server accepts the cancel; on failure it
            // stays.
            if (isSuccess) {
                controller.clearCurrentTrip();
            }
        });
    }
}
