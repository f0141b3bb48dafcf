/*
 * Shows the fare breakdown of one past trip, passed in the launching intent as a serialized
 * TripHistory under the key "tripHistory". onCreate sets the layout, initializes Maps and obtains
 * the Controller application object. It then closes the screen at once if the extra is absent;
 * otherwise showTripDetails fills localized labels and amounts formatted for the trip's city. The
 * back arrow behaves like the system back action, and the fare-policy row opens
 * FairPolicyActivity.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapsInitializer;
import com.fenlaza.hire_me.utils.TripHistory;

public class FareDetailsActivity extends BaseCompatActivity {

  private static final String TAG = "FareDetailsActivity";
  Controller controller;
  TripHistory tripHistory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fare_details);
    View decorView = getWindow().getDecorView();
    // Setting only the light-status-bar flag gives dark status icons and replaces any other system
    // UI flags on the decor view.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    MapsInitializer.initialize(this);

    // The cast requires the application class to be Controller; any other application type throws
    // ClassCastException here.
    controller = ((Controller) getApplication());

    tripHistory = (TripHistory) getIntent().getSerializableExtra("tripHistory");
    // With no trip extra the activity finishes and returns before showTripDetails runs and before
    // the back listener is attached.
    if (tripHistory == null) {
      finish();
      return;
    }
    showTripDetails();


    ImageView back = findViewById(R.id.back_fare);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }


  private void showTripDetails() {
    if (tripHistory == null) {
      return;
    }
    TextView tv_title = findViewById(R.id.tv_title);
    TextView tvBaseFareLabel = findViewById(R.id.tvBaseFareLabel);
    TextView tvBookingFeeLabel = findViewById(R.id.tvBookingFeeLabel);
    TextView tvGTLLabel = findViewById(R.id.tvGTLLabel);
    TextView tvCTPLabel = findViewById(R.id.tvCTPLabel);
    TextView tvPromoLabel = findViewById(R.id.tvPromoLabel);
    TextView tvServicesFeeLabel = findViewById(R.id.tvServicesFeeLabel);

    TextView tvBookingFeeMLabel = findViewById(R.id.tvBookingFeeMLabel);
    TextView tvGTLMLabel = findViewById(R.id.tvGTLMLabel);
    TextView tvCTPMLabel = findViewById(R.id.tvCTPMLabel);

    TextView tvFarePolicy = findViewById(R.id.tvFarePolicy);
    LinearLayout layoutFarePolicy = findViewById(R.id.layoutFarePolicy);


    // Each label text comes from Localizer by key, so the displayed wording depends on the loaded
    // translation table.
    tv_title.setText(Localizer.getLocalizerString("k_r9_s3_details"));
    tvBaseFareLabel.setText(Localizer.getLocalizerString("k_1_s8_fare"));
    tvBookingFeeLabel.setText(Localizer.getLocalizerString("k_1_s8_bkng_fee"));
    tvGTLLabel.setText(Localizer.getLocalizerString("k_1_s8_gtl"));
    tvCTPLabel.setText(Localizer.getLocalizerString("k_1_s8_ctp_fee"));
    tvPromoLabel.setText(Localizer.getLocalizerString("k_4_s11_promo"));
    tvServicesFeeLabel.setText(Localizer.getLocalizerString("k_1_s8_srvs_fee"));

    tvBookingFeeMLabel.setText(Localizer.getLocalizerString("k_1_s8_bkng_fee"));
    tvGTLMLabel.setText(Localizer.getLocalizerString("k_1_s8_gtl"));
    tvCTPMLabel.setText(Localizer.getLocalizerString("k_1_s8_ctp_fee"));

    tvFarePolicy.setText(Localizer.getLocalizerString("k_s3_show_fare_policy"));

    TextView tvCurrency = findViewById(R.id.tvCurrency);
    TextView tvFare = findViewById(R.id.tvFare);
    TextView tvBaseFare = findViewById(R.id.tvBaseFare);
    TextView tvBookingFee = findViewById(R.id.tvBookingFee);
    TextView tvGTL = findViewById(R.id.tvGTL);
    TextView tvCTP = findViewById(R.id.tvCTP);
    TextView tvPromo = findViewById(R.id.tvPromo);
    LinearLayout layoutPromo = findViewById(R.id.layoutPromo);

    // Hides the promo row unless the promo amount parses above zero, e.g. "0.00" hides it and "5"
    // keeps it; a null or non-numeric string makes parseDouble throw.
    if (Double.parseDouble(tripHistory.getTrip_promo_amt()) <= 0)
      layoutPromo.setVisibility(View.GONE);

    tvCurrency.setText(controller.currencyUnit(tripHistory.getCity_id()));
    // The total is shown as returned by the trip, without currency formatting, while the unit is
    // shown separately in tvCurrency.
    tvFare.setText(tripHistory.getTripPayAmount());
    tvBaseFare.setText(controller.formatAmmountWithCurrencyUnit(tripHistory.getTripBaseFare(), tripHistory.getCity_id()));
    // Booking fee and CTP are not read from the trip: both always show a zero amount in the city's
    // currency.
    tvBookingFee.setText(controller.formatAmmountWithCurrencyUnit(0.0F, tripHistory.getCity_id()));
    tvGTL.setText(controller.formatAmmountWithCurrencyUnit(tripHistory.getTaxAmount(), tripHistory.getCity_id()));
    tvCTP.setText(controller.formatAmmountWithCurrencyUnit(0.0F, tripHistory.getCity_id()));
    tvPromo.setText(controller.formatAmmountWithCurrencyUnit(tripHistory.getTrip_promo_amt(), tripHistory.getCity_id()));


    // Only the layout row has the click listener; tvFarePolicy inside it just carries the
    // localized caption.
    layoutFarePolicy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(FareDetailsActivity.this, FairPolicyActivity.class);
        startActivity(intent);
      }
    });

  }


}
