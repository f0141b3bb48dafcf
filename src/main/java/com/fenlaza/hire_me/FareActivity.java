/*
 * Shows the fare of the current trip and walks the rider through promo code, payment and driver
 * rating before returning to the main screen. The trip comes from the Controller at start and is
 * re-read from the trip API on create and on each new intent, so a newer amount replaces the
 * stored one. Every change goes through updateTrip, which adds the common fields, posts updatetrip
 * and hands the reply to setTrip. setTrip stores the trip in this field, the Controller and the
 * preferences, then redraws the fare. Each way out goes through goHome, which clears the trip and
 * restarts the main screen in a fresh task.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * The fare of the finished current trip: promo code, payment, then the driver's rating. Going home
 * clears the trip.
 */
public class FareActivity extends BaseCompatActivity {

    /**
     * Base of the trip API; getTrip appends gettrips and updateTrip appends updatetrip.
     */
    private static final String TRIP_API = "https://api.example/webservices/1.0.6/index.php/tripapi/";

    Button farereview;
    LinearLayout fareReviewView;
    RelativeLayout fareRatingView;
    RatingBar fareRatingBar;
    Button submit;
    RelativeLayout promoLayout;
    RelativeLayout rlPromoAmount;
    TextView tvPromocode;
    TextView bigAmount;
    TextView actualAmount;
    TextView promoCodePrice;
    TextView btPromocode;
    BTextView home;
    TextView promoCodeText;

    private Controller controller;
    /**
     * The trip on screen; setTrip replaces it with each parsed reply, so the handlers read the
     * last server copy.
     */
    private TripHistory trip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare);
        ButterKnife.bind(this);
        controller = (Controller) getApplication();
        trip = controller.getCurrentTrip();
        // getTrip and updateTrip dereference the trip id and the logged user, so without them the
        // screen closes before any request.
        if (trip == null || trip.getTripId() == null || controller.getLoggedUser() == null) {
            finish();
            return;
        }
        btPromocode.setText(Localizer.getLocalizerString("k_4_s11_promo"));
        // The stored amounts are drawn at once; getTrip redraws them if the server sends a newer
        // trip.
        showFare();
        getTrip();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "paid" push reuses this screen (CLEAR_TOP|SINGLE_TOP): read the trip again.
        getTrip();
    }

    /** The pushed "paid" status may carry a newer amount than the stored trip. */
    private void getTrip() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", trip.getTripId());
        // The no-alert variant is used, so a failed refresh leaves the stored fare on screen
        // without a message.
        WebService.excuteRequestWithNoAlert(this, params, TRIP_API + "gettrips?", (response, success, error) -> {
            if (success) setTrip(response.toString());
        });
    }

    private void setTrip(String json) {
        TripHistory fresh = new ParseJson(this).parseSingleTrip(json);
        // An unparsable reply keeps the current trip rather than blanking the screen.
        if (fresh == null) return;
        trip = fresh;
        controller.setCurrentTrip(fresh);
        // Saved as JSON in the preferences as well, so the trip survives a restart in its
        // refreshed form.
        controller.pref.setTripResponce(new Gson().toJson(fresh));
        showFare();
    }

    /** The amount to pay; with a promo, the amount before it struck through and the discount. */
    private void showFare() {
        String city = trip.getCity_id();
        // The pay amount is the figure after the promo; for example pay 80 and promo 20 show 80 in
        // large type and 100 struck through, with 20 on the discount line.
        float pay = Controller.parseFloat(trip.getTripPayAmount()), promo = Controller.parseFloat(trip.getTrip_promo_amt());
        bigAmount.setText(controller.formatAmmountWithCurrencyUnit(pay, city));
        actualAmount.setText(controller.formatAmmountWithCurrencyUnit(pay + promo, city));
        int flags = actualAmount.getPaintFlags();
        // The strike is set or removed on every call, because showFare runs again after each
        // refresh and a fare without a promo must lose a strike left from before.
        actualAmount.setPaintFlags(promo > 0 ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        rlPromoAmount.setVisibility(promo > 0 ? View.VISIBLE : View.GONE);
        if (promo > 0) {
            // A trip without a stored code shows the promo label alone.
            promoCodeText.setText(String.format("%s %s", Localizer.getLocalizerString("k_4_s11_promo"),
                    trip.getTripPromoCode() == null ? "" : trip.getTripPromoCode()));
            promoCodePrice.setText(controller.formatAmountWithCurrencyUnit(promo, city, "-"));
        }
    }

    /** Sends tripapi/updatetrip for the trip with the given fields; the reply is the updated trip. */
    private void updateTrip(Map<String, String> params, final Runnable done) {
        // The caller's map is filled in place, so callers pass only the fields they change.
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("trip_id", trip.getTripId());
        showProgress();
        WebService.excuteRequest(this, params, TRIP_API + "updatetrip?", (response, success, error) -> {
            hideProgress();
            // A failure without an error object is silent; in both failure cases the follow-up is
            // not run and the screen stays as it was.
            if (!success) {
                if (error != null) {
                    Toast.makeText(this, Localizer.getLocalizerString("k_10_s3_plz_try_again"), Toast.LENGTH_LONG).show();
                }
                return;
            }
            // setTrip runs before the follow-up so the follow-up reads the updated trip, such as
            // the promo amount checked in fareApplyPromoCode.
            setTrip(response.toString());
            done.run();
        });
    }

    public void farePromoCode(View view) {
        promoLayout.setVisibility(View.VISIBLE);
    }

    public void fareApplyPromoCode(View view) {
        String code = tvPromocode.getText().toString().trim();
        // An empty code is never sent; the field shows the prompt as its error.
        if (code.isEmpty()) {
            tvPromocode.setError(Localizer.getLocalizerString("k_4_s12_enter_code_here"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("trip_promo_code", code);
        updateTrip(params, () -> {
            // The entry panel closes only when the server's reply carries a positive promo amount;
            // otherwise it stays open for another code.
            if (Controller.parseFloat(trip.getTrip_promo_amt()) > 0) promoLayout.setVisibility(View.GONE);
        });
    }

    public void fareSubmitButton(View view) {
        // A trip already marked paid, for example by the pushed status, skips the payment request
        // and goes straight to the rating.
        if ("paid".equalsIgnoreCase(trip.getTripPayStatus())) {
            fareRatingView.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("trip_pay_status", "Paid");
        // The pay mode is sent only when the trip has one; the pay date is taken in GMT in the
        // server's format.
        if (trip.getTripPayMode() != null) params.put("trip_pay_mode", trip.getTripPayMode());
        params.put("trip_pay_date", AppUtil.getCurrentDateInGMTZeroInServerFormat());
        updateTrip(params, () -> fareRatingView.setVisibility(View.VISIBLE));
    }

    public void goFareReview(View view) {
        fareRatingView.setVisibility(View.VISIBLE);
    }

    public void ratingDoneButton(View view) {
        // No stars picked counts as skipping.
        if (fareRatingBar.getRating() == 0) {
            goHome();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The star count is sent as a float string, so four stars become "4.0".
        params.put("trip_rating", String.valueOf(fareRatingBar.getRating()));
        // The screen leaves only after the rating is saved; on failure it stays so the rider can
        // retry or skip.
        updateTrip(params, this::goHome);
    }

    public void ratingSkipButton(View view) {
        goHome();
    }

    public void goFareHome(View view) {
        goHome();
    }

    @Override
    public void onBackPressed() {
        // Back ends the trip like the home button, so this screen is never left with the trip
        // still set.
        goHome();
    }

    /** Ends the trip on this device and opens the main screen in a new task (no trip screen stays behind it). */
    private void goHome() {
        // The trip, the running flag and the pickup and drop choices are cleared together so the
        // main screen opens with nothing selected.
        controller.clearCurrentTrip();
        controller.pref.setTripRunningStatus(false);
        controller.getPickDropSelectionModelObserver().clearPickAndDropInfo();
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finished as well, so back from the main screen cannot return to a cleared trip.
        finish();
    }
}
