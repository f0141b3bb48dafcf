/*
 * Tests the fare screen shown after a trip ends. fareOfACompletedTrip books a trip and marks it
 * completed by driver 101 with a chosen pay mode. It then opens FareActivity and waits until the
 * screen has reloaded the trip and shows the amount. The tests pay and rate, apply promo codes,
 * and meet a declined card. The paying path and the skipping path both end on the main screen,
 * with the stored trip id reset to no.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlaza.hire_me.utils.TripHistory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FareActivityTest extends AppTestBase {
    /**
     * Shared singleton, read for the stored trip id and the current trip.
     */
    private Controller controller;

    @Before
    public void setUp() {
        controller = Controller.getInstance();
    }

    private Activity fareOfACompletedTrip(String payMode) {
        Trips.signIn();
        TripHistory trip = Trips.book();
        Trips.driver(trip.getTripId(), "driver_id", "101", "trip_status", "completed", "trip_pay_mode", payMode);
        Activity fare = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FareActivity.class));
        // The screen reads the trip again (the kept one is still a card request): pay only once it has.
        Ui.idleUntil(() -> "completed".equals(controller.getCurrentTrip().getTripStatus()));
        // The amount text is set separately, so the helper also waits for €20.00 before any test
        // clicks.
        Ui.idleUntil(() -> ((TextView) fare.findViewById(R.id.big_amount)).getText().toString().equals("€20.00"));
        return fare;
    }

    @Test
    public void paysRatesTheDriverAndGoesHomeClearingTheTrip() {
        Activity fare = fareOfACompletedTrip("Cash");
        // Kept before paying, because going home resets the stored id to no.
        String id = controller.pref.getTripid();

        Ui.click(fare.findViewById(R.id.fare_submit_button));
        // The rating panel only appears after the payment has gone through.
        Ui.idleUntil(() -> fare.findViewById(R.id.fare_rating_view1).getVisibility() == View.VISIBLE);
        assertEquals("Paid", Trips.trip(id).get("trip_pay_status").getAsString());

        ((RatingBar) fare.findViewById(R.id.fare_ratingbar)).setRating(4);
        Ui.click(fare.findViewById(R.id.fare_rating_done));
        Activity home = Ui.next(fare);
        assertTrue(home instanceof MainScreenActivity);
        // A task of its own: the trip screen under a fare opened from the notification doesn't stay behind it.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A RatingBar value of 4 reaches the server as the string 4.0.
        assertEquals("4.0", Trips.trip(id).get("trip_rating").getAsString());
        assertEquals("no", controller.pref.getTripid());
        assertEquals(null, controller.getCurrentTrip());
    }

    @Test
    public void promoCodeLowersTheFareAndABadOneLeavesItAsItWas() {
        Activity fare = fareOfACompletedTrip("Cash");
        TextView amount = fare.findViewById(R.id.big_amount), code = fare.findViewById(R.id.fare_et_promocode);
        assertEquals(View.GONE, fare.findViewById(R.id.rl_promo_amount).getVisibility());

        Ui.click(fare.findViewById(R.id.fare_promocode));
        Ui.click(fare.findViewById(R.id.fare_apply_promo));
        // Applying with an empty code shows the localized enter-code error on the field.
        assertEquals(Localizer.getLocalizerString("k_4_s12_enter_code_here"), code.getError().toString());

        code.setText("NOSUCHCODE");
        Ui.click(fare.findViewById(R.id.fare_apply_promo));
        // Waits until the reply has been handled; an unknown code leaves the amount unchanged.
        Ui.idleUntil(() -> !code.getText().toString().isEmpty() && controller.getCurrentTrip() != null);
        assertEquals("€20.00", amount.getText().toString());

        code.setText("SPRING10");
        Ui.click(fare.findViewById(R.id.fare_apply_promo));
        // SPRING10 takes €2.00, ten percent, off the €20.00 fare, which gives €18.00; the
        // breakdown then shows the discount and the original amount.
        Ui.idleUntil(() -> amount.getText().toString().equals("€18.00"));
        assertEquals(View.VISIBLE, fare.findViewById(R.id.rl_promo_amount).getVisibility());
        assertEquals("-€2.00", ((TextView) fare.findViewById(R.id.promo_code_price)).getText().toString());
        assertEquals("€20.00", ((TextView) fare.findViewById(R.id.actual_amount)).getText().toString());
        // Once a code is applied, the promo entry area is no longer shown.
        assertFalse(fare.findViewById(R.id.fare_promo_layout).isShown());
    }

    @Test
    public void aDeclinedCardLeavesTheTripUnpaidAndSkippingTheRatingGoesHome() {
        Activity fare = fareOfACompletedTrip("Card");
        String id = controller.pref.getTripid();
        // For a Card trip the charge is declined here: the screen asks the rider to try again,
        // keeps the rating hidden, and the trip stays Unpaid.
        Ui.click(fare.findViewById(R.id.fare_submit_button));
        Ui.awaitToast(Localizer.getLocalizerString("k_10_s3_plz_try_again"));
        assertEquals(View.GONE, fare.findViewById(R.id.fare_rating_view1).getVisibility());
        assertEquals("Unpaid", Trips.trip(id).get("trip_pay_status").getAsString());

        // The review can still be reached without paying, and skipping the rating goes home and
        // clears the stored trip id.
        Ui.click(fare.findViewById(R.id.fare_go_fare_review));
        Ui.click(fare.findViewById(R.id.fare_rating_skip));
        assertTrue(Ui.next(fare) instanceof MainScreenActivity);
        assertEquals("no", controller.pref.getTripid());
    }
}
