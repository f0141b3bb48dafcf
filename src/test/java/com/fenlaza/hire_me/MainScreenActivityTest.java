/*
 * Tests the main booking screen after a full sign-in and a simulated GPS fix at FIX, which
 * resolves to the SOL address. The helpers type into the pickup and drop search fields, pick the
 * first suggestion, and wait for PickDropSelectionModel to hold the choice; the screen and the
 * test both read this shared selection state. routeTo then waits further for the confirm booking
 * bar. The tests cover map and address picking, route and category fares, the fare details panel,
 * promo codes, booking with its 60 second driver search and cancels, the GPS and network banners,
 * the side menu, and the location bias of SearchAddress.
 */
package com.fenlaza.hire_me;

import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlaza.hire_me.MapHelper.Route;
import com.fenlaza.hire_me.MapHelper.model.PlaceAutoComplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;

public class MainScreenActivityTest extends AppTestBase {
    /**
     * The device position that every fix() reports; SOL is the pickup address expected for it.
     */
    private static final LatLng FIX = new LatLng(40.41678, -3.70380);
    private static final String SOL = "Puerta del Sol, 28013 Madrid, Spain";
    /**
     * The shadowed LocationManager, used to switch providers and push fixes.
     */
    private final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    /**
     * Kept so tests can pause, stop and resume the screen's lifecycle.
     */
    private ActivityController<MainScreenActivity> screen;
    private MainScreenActivity main;
    private PickDropSelectionModel model;

    @Before
    public void setUp() {
        // Granted before each test, so location access needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Signs Ana in as the app does; the main screen opens. */
    private void signIn(boolean gps) {
        // Both providers follow the gps flag; false gives the no-GPS banner test its starting
        // state.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gps);
        // Launches the app, takes the screen it opens next as the sign-in screen, and logs in
        // through its fields.
        Activity signIn = Ui.next(Ui.launch());
        ((EditText) signIn.findViewById(R.id.signin_phone)).setText("ana@example.com");
        ((EditText) signIn.findViewById(R.id.signin_password)).setText("secret1");
        signIn.findViewById(R.id.signin_dones1).performClick();
        Intent[] started = new Intent[1];
        // The started intent is captured inside the wait condition because getNextStartedActivity
        // consumes it. A one-element array is used because a lambda cannot assign a local
        // variable.
        Ui.idleUntil(() -> (started[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        // The main screen is built from the real intent, so it gets whatever extras sign-in
        // passed.
        screen = Robolectric.buildActivity(MainScreenActivity.class, started[0]).setup();
        main = screen.get();
        // Taken after setup, so the test reads the same model the screen updates.
        model = Controller.getInstance().getPickDropSelectionModelObserver();
    }

    private void fix() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(FIX.latitude);
        l.setLongitude(FIX.longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(l);
        // The fix is handled once the model marks the pickup as selected.
        Ui.idleUntil(() -> model.isPickUpSelected);
    }

    private void click(int id) {
        Ui.click(main.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).isShown();
    }

    /** Types into a search field and picks the first suggestion, which must hold the text. */
    private void choose(int field, String typed) {
        ListView list = main.findViewById(R.id.searchResultLV);
        ((EditText) main.findViewById(field)).setText(typed);
        // Waits for a non-empty suggestion list whose first entry contains the typed text, since
        // results for earlier input may still be showing.
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((PlaceAutoComplete) list.getAdapter().getItem(0)).getPlaceDesc().contains(typed));
        String chosen = ((PlaceAutoComplete) list.getAdapter().getItem(0)).getPlaceDesc();
        // Clicking position 0 without a view is enough to reach the list's item click listener.
        list.performItemClick(null, 0, 0);
        // Pickup choices land in pickUpAddress and drop choices in dropAddress, and the chosen
        // description is compared to whichever one applies.
        Ui.idleUntil(() -> chosen.equals(field == R.id.msa_ed_pickup ? model.pickUpAddress : model.dropAddress));
    }

    private void routeTo(String typed) {
        choose(R.id.msa_ed_drop, typed);
        // The confirm bar appears once the route and fares have arrived.
        Ui.idleUntil(() -> main.layout_confirm_booking.getVisibility() == VISIBLE);
    }

    @Test
    public void currentLocationCentresTheMapAndBecomesThePickup() {
        signIn(true);
        // Before any fix, the centre hint asks for a pickup and the pickup field is empty.
        assertEquals("Pickup tap here", text(R.id.tv_center_text));
        assertEquals("", text(R.id.msa_ed_pickup));
        assertFalse(shown(R.id.msa_tv_pickup_search_details));

        fix();

        // The fix centres the camera on itself and is reverse geocoded into the pickup field; the
        // hint then turns to the drop.
        assertEquals(FIX, main.mMap.getCameraPosition().target);
        assertEquals(SOL, text(R.id.msa_ed_pickup));
        assertEquals("Drop off tap here", text(R.id.tv_center_text));
        assertTrue(shown(R.id.msa_tv_pickup_search_details));
        // With only a pickup chosen, none of the booking panels are shown.
        assertFalse(shown(R.id.layout_bottom_slider) || shown(R.id.layout_confirm_booking) || shown(R.id.fare_details_button));
        // Waits for two markers, the first of which carries the driver's name as its title.
        Ui.idleUntil(() -> main.mMap.getMarkers().size() == 2);
        assertEquals("Carlos Ruiz", main.mMap.getMarkers().get(0).getTitle());
    }

    @Test
    public void pointsAreSearchedTappedOnTheMapAndClearedAndThePickupTakesNotes() {
        signIn(true);
        fix();
        click(R.id.msa_tv_pickup_search_details);
        // The notes dialog keeps its text between openings, so reopening it shows Gate 2.
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.etDetails)).setText("Gate 2");
        Ui.click(notes.getButton(DialogInterface.BUTTON_POSITIVE));
        click(R.id.msa_tv_pickup_search_details);
        assertEquals("Gate 2", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etDetails)).getText().toString());

        // After the camera moves, tapping the centre layout takes the camera target as the drop
        // and reverse geocodes it into an address.
        main.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.4153, -3.6845), 13f));
        click(R.id.ll_tap_layout);
        Ui.idleUntil(() -> model.isDropSelected);
        assertEquals("Plaza de la Independencia, 7, 28001 Madrid, Spain", text(R.id.msa_ed_drop));

        // Clearing the drop empties the field, unsets the drop, and recentres on the pickup at
        // zoom 16.
        click(R.id.msa_iv_drop_search);
        assertEquals("", text(R.id.msa_ed_drop));
        assertFalse(model.isDropSelected);
        assertEquals(FIX, main.mMap.getCameraPosition().target);
        assertEquals(16f, main.mMap.getCameraPosition().zoom, 0f);

        choose(R.id.msa_ed_drop, "Prado");
        assertEquals("Museo del Prado, Calle de Ruiz de Alarcón, 23, 28014 Madrid, Spain", text(R.id.msa_ed_drop));
        ListView list = main.findViewById(R.id.searchResultLV);
        // The suggestion row shows the description without the trailing country, while the chosen
        // value keeps it.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.place_name);
        assertEquals("Museo del Prado, Calle de Ruiz de Alarcón, 23, 28014 Madrid", name.getText().toString());
        // The chosen place is resolved to coordinates for the drop.
        assertEquals(new LatLng(40.41378, -3.692127), model.dropUpLatLng);

        // Clearing the pickup leaves the drop selected, and the new pickup moves the camera to its
        // coordinates.
        click(R.id.msa_iv_pickup_search);
        assertEquals("", text(R.id.msa_ed_pickup));
        assertFalse(model.isPickUpSelected);
        choose(R.id.msa_ed_pickup, "Mayor");
        assertEquals(new LatLng(40.415363, -3.707398), main.mMap.getCameraPosition().target);
        assertEquals("Plaza Mayor, 28012 Madrid, Spain", text(R.id.msa_ed_pickup));
        assertTrue(model.isDropSelected);

        // Cleared within a second of typing: the pending search goes out with an empty input.
        EditText drop = main.findViewById(R.id.msa_ed_drop);
        drop.setText("Re");
        drop.setText("");
        // Idles for three seconds of real time so the delayed search runs with the empty input;
        // the test only needs that to happen without a failure.
        long until = System.currentTimeMillis() + 3000;
        Ui.idleUntil(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void bothPointsGiveTheRouteTheCategoryFaresAndTheFareDetails() {
        signIn(true);
        fix();
        routeTo("Prado");

        // One polyline is drawn for the route, and the markers grow to four.
        assertEquals(1, main.mMap.getPolylines().size());
        Ui.idleUntil(() -> main.mMap.getMarkers().size() == 4);
        assertTrue(shown(R.id.layout_bottom_slider) && shown(R.id.share_layout));
        // The default category and the ride share option show the same €4.00 estimate for this
        // route.
        assertEquals("€4.00", text(R.id.fare_view));
        assertEquals("€4.00", text(R.id.fare_view_share));
        // Choosing ride share sets isRideSharing, and picking the hatchback category clears it
        // again.
        click(R.id.share_layout);
        assertTrue(model.isRideSharing);
        click(R.id.hatchbck_layout);
        assertFalse(model.isRideSharing);

        click(R.id.fare_details_button);
        // The joined values are base fare, per km, per minute, distance, time, seats and estimate.
        // They add up: 2.50 + 1.04 km × 1.05 + 2 min × 0.20 = 3.992, shown as €4.00.
        assertEquals("€2.50 €1.05 €0.20 1.04 km 2 min 4 €4.00", String.join(" ", text(R.id.base_fare_value), text(R.id.per_Km_value),
                text(R.id.per_min_value), text(R.id.distance_value), text(R.id.time_value), text(R.id.max_size_value), text(R.id.estimate_value)));
        // A second click closes the panel.
        click(R.id.fare_details_button);
        assertFalse(shown(R.id.fare_details_layout));

        // Removing the ride_share constant from the controller's list means the next route comes
        // without the share option.
        Controller.getInstance().getConstantsList().removeIf(k -> k.getConstant_key().equals("ride_share"));
        click(R.id.msa_iv_drop_search);
        assertFalse(shown(R.id.layout_bottom_slider) || shown(R.id.layout_confirm_booking));
        // A route reply that comes after the drop was cleared doesn't count.
        Route late = new Route();
        // Built by hand, with both route points at FIX and empty distance and duration objects.
        late.distance = new Route.Distance();
        late.duration = new Route.Duration();
        late.points = Arrays.asList(FIX, FIX);
        late.startLocation = late.endLocation = FIX;
        main.onDirectionFinderSuccess(Arrays.asList(late));
        assertFalse(shown(R.id.layout_confirm_booking));
        // A new drop brings a new route and fare, and the share layout stays hidden now that
        // ride_share is gone.
        routeTo("Retiro");
        assertTrue(shown(R.id.layout_bottom_slider));
        assertFalse(shown(R.id.share_layout));
        assertEquals("€4.83", text(R.id.fare_view));
    }

    @Test
    public void priceCalculatorShowsTheCityFares() {
        signIn(true);
        fix();
        routeTo("Prado");
        // The price calculator opens FareInfoActivity with city id 1, and its list fills from the
        // server.
        click(R.id.tv_price_calculator);
        Activity fares = Ui.next(main);
        assertTrue(fares instanceof FareInfoActivity);
        assertEquals("1", fares.getIntent().getStringExtra("city_id"));
        Ui.idleUntil(() -> Ui.texts(fares).contains("Van"));
        assertTrue(Ui.texts(fares).containsAll(Arrays.asList("Fare info", "Mini", "Sedan")));
    }

    @Test
    public void promoCodeIsRequiredThenAppliedAndBooked() {
        signIn(true);
        fix();
        routeTo("Prado");
        click(R.id.fare_apply_promo);
        // An empty code shows the localized prompt in a separate error text, not on the field
        // itself.
        assertEquals(Localizer.getLocalizerString("k_4_s12_enter_code_here"), text(R.id.fare_et_promocodeError));
        assertTrue(shown(R.id.fare_et_promocodeError));
        assertFalse(shown(R.id.fare_promo_layout));

        ((EditText) main.findViewById(R.id.fare_et_promocode)).setText(" SPRING10 ");
        // The code padded with spaces is still accepted, and it is saved without the spaces.
        click(R.id.fare_apply_promo);
        assertFalse(shown(R.id.fare_et_promocodeError));
        assertTrue(shown(R.id.fare_promo_layout));
        // fare_view_promo shows €4.00, and the main fare text gets the strike-through flag.
        assertEquals("€4.00", text(R.id.fare_view_promo));
        assertNotEquals(0, main.fareView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        click(R.id.layout_confirm_booking);
        Ui.idleUntil(() -> main.driverTimer.getVisibility() == VISIBLE);
        JsonObject booked = Trips.trip(Controller.getInstance().pref.getTripid());
        // Ten percent of €4.00 is 0.40, which leaves 3.60 to pay; these are stored with the code.
        assertEquals("SPRING10 0.40 3.60", booked.get("trip_promo_code").getAsString() + " " + booked.get("trip_promo_amt").getAsString() + " "
                + booked.get("trip_pay_amount").getAsString());
    }

    @Test
    public void bookingSavesTheTripSearchesForADriverAndCanBeCancelled() {
        signIn(true);
        fix();
        routeTo("Prado");
        Controller c = Controller.getInstance();

        click(R.id.layout_confirm_booking);
        Ui.idleUntil(() -> main.driverTimer.getVisibility() == VISIBLE);
        JsonObject saved = Trips.trip(c.pref.getTripid());
        // The saved trip is a request in category 1 for €4.00 from the SOL pickup.
        assertEquals("request 1 4.00 " + SOL, saved.get("trip_status").getAsString() + " " + saved.get("category_id").getAsString() + " "
                + saved.get("trip_pay_amount").getAsString() + " " + saved.get("trip_from_loc").getAsString());
        assertFalse(shown(R.id.layout_confirm_booking) || shown(R.id.rideLaout));
        // The driver search counts down from 60, and one idled second on the main looper makes it
        // 59.
        assertEquals("Searching for a driver 60", text(R.id.tv_duration_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Searching for a driver 59", text(R.id.tv_duration_text));

        // Cancelling resets the stored trip id to no, marks the server trip as cancel, and brings
        // the confirm bar back.
        click(R.id.cancel_trip);
        Ui.idleUntil(() -> "no".equals(c.pref.getTripid()));
        assertEquals("cancel", Trips.trip(saved.get("trip_id").getAsString()).get("trip_status").getAsString());
        assertTrue(shown(R.id.layout_confirm_booking) && !shown(R.id.timer_circle));

        click(R.id.layout_confirm_booking);
        Ui.idleUntil(() -> main.driverTimer.getVisibility() == VISIBLE);
        String second = c.pref.getTripid();
        // Idling past the 60 second search with no driver cancels the trip without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Ui.idleUntil(() -> "no".equals(c.pref.getTripid()));
        assertEquals("cancel", Trips.trip(second).get("trip_status").getAsString());

        // A driver takes the third booking while another screen is in front: the search runs out without cancelling it.
        click(R.id.layout_confirm_booking);
        Ui.idleUntil(() -> main.driverTimer.getVisibility() == VISIBLE);
        String third = c.pref.getTripid();
        // The screen is paused while the push arrives, so the search runs out with another screen
        // in front.
        screen.pause();
        Trips.push("trip_id", third, "trip_status", "accept");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The trip stays a request on the server instead of becoming cancel.
        assertEquals("request", Trips.trip(third).get("trip_status").getAsString());
        // On resume, the screen moves on to the trip screen and finishes.
        screen.resume();
        Ui.idleUntil(main::isFinishing);
        assertEquals(FragmentRouteNavigation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersRetryTheConnectionOrOpenTheLocationSettings() {
        signIn(false);
        // With both providers off, the no-GPS banner shows along with a dialog. Dismissing that
        // dialog and tapping the banner opens a new dialog, whose positive button goes to the
        // location settings.
        assertTrue(shown(R.id.error_no_gps));
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.click(gps.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(R.id.error_no_gps);
        assertNotEquals(gps, ShadowDialog.getLatestDialog());
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Cycling the lifecycle makes the screen check the provider again and drop the banner.
        screen.pause().stop().restart().start().resume();
        assertFalse(shown(R.id.error_no_gps));
        fix();
        assertEquals(SOL, text(R.id.msa_ed_pickup));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network and broadcasting the change shows the no-internet banner.
        // Tapping it while offline keeps it, and after the saved network info is restored a tap
        // hides it.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idleUntil(() -> shown(R.id.error_no_internet));
        click(R.id.error_no_internet);
        assertTrue(shown(R.id.error_no_internet));
        shadowOf(cm).setActiveNetworkInfo(online);
        click(R.id.error_no_internet);
        assertFalse(shown(R.id.error_no_internet));
    }

    @Test
    public void menuOpensEveryScreen() {
        signIn(true);
        fix();
        Class<?>[] screens = {TripHistoryActivity.class, WalletActivity.class, PaymentMethodsActivity.class, EmergencyContactsActivity.class,
                NotificationActivity.class, LanguageSelectionActivity.class, EditProfileActivity.class, PrivacyPolicy.class, DeliveryActivity.class,
                FareInfoActivity.class};
        click(R.id.main_menu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu must hold exactly as many items as there are expected screens, in the same
        // order.
        assertEquals(screens.length, menu.getMenu().size());
        assertEquals("Your rides", menu.getMenu().getItem(0).getTitle().toString());
        Activity opened = null;
        for (int i = 0; i < screens.length; i++) {
            // Each item is triggered through the menu itself, and the next started screen must be
            // the matching class.
            menu.getMenu().performIdentifierAction(menu.getMenu().getItem(i).getItemId(), 0);
            opened = Ui.next(main);
            assertEquals(screens[i], opened.getClass());
            // The delivery screen receives category 1 and city id 1 as extras.
            if (opened instanceof DeliveryActivity) {
                assertEquals("1 1", opened.getIntent().getStringExtra("category") + " " + opened.getIntent().getStringExtra("city_id"));
            }
        }
        // The last entry, the fare info screen, also receives city id 1.
        assertEquals("1", opened.getIntent().getStringExtra("city_id"));
    }

    @Test
    public void searchAddressLooksAroundThePickup() {
        signIn(true);
        fix();
        // The position is passed as the string 1.
        SearchAddress search = (SearchAddress) Ui.start(new Intent(main, SearchAddress.class).putExtra("position", "1"));
        ((EditText) search.findViewById(R.id.msa_ed_pickup)).setText("Prado");
        Ui.idleUntil(() -> search.request != null);
        // The place search is biased around the pickup: the request URL carries the FIX
        // coordinates, with the longitude printed as -3.7038 and no trailing zero.
        assertTrue(search.request.getUrl().contains("location=40.41678,-3.7038&"));
    }
}
