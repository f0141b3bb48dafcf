/*
 * Binds MainScreenActivity's fare, location, timer, error, ride-type and promo fields from a root
 * view. It attaches debounced click listeners that forward to the activity's handler methods. A
 * view that is both a field and a click target is fetched once, type-checked with castView and
 * kept in a private field. Cancel-trip and apply-promo have handlers but no field. unbind may run
 * once: it nulls every field and then removes the eight listeners.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainScreenActivity_ViewBinding implements Unbinder {
  private MainScreenActivity target;

  /**
   * These view references exist only so that unbind can clear their click listeners.
   */
  private View viewFareDetailsButton;

  private View viewInternetError;

  private View viewGpsError;

  private View viewPriceCalculator;

  private View viewHatchLayout;

  private View viewShareLayout;

  private View viewCancelTrip;

  private View viewApplyPromo;

  /**
   * Uses the window decor view as the root for every lookup.
   */
  public MainScreenActivity_ViewBinding(MainScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainScreenActivity_ViewBinding(final MainScreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.pickLocationTag = Utils.findRequiredViewAsType(source, R.id.pick_locationTag, "field 'pickLocationTag'", TextView.class);
    target.dropLocationTag = Utils.findRequiredViewAsType(source, R.id.drop_LocationTag, "field 'dropLocationTag'", TextView.class);
    target.drop_location_line = Utils.findRequiredViewAsType(source, R.id.drop_location_line, "field 'drop_location_line'", LinearLayout.class);
    // One lookup serves both the field and the listener; castView then checks that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.fare_details_button, "field 'fare_details_button' and method 'openFareDetailsLayout'");
    target.fare_details_button = Utils.castView(view, R.id.fare_details_button, "field 'fare_details_button'", ImageView.class);
    viewFareDetailsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments, so the clicked view isn't passed on.
        target.openFareDetailsLayout();
      }
    });
    target.fare_details_layout = Utils.findRequiredViewAsType(source, R.id.fare_details_layout, "field 'fare_details_layout'", LinearLayout.class);
    target.base_fare_value = Utils.findRequiredViewAsType(source, R.id.base_fare_value, "field 'base_fare_value'", TextView.class);
    target.locationMarkerHad_ = Utils.findRequiredViewAsType(source, R.id.locationMarkerHad, "field 'locationMarkerHad_'", TextView.class);
    target.serviceNotAvailable = Utils.findRequiredViewAsType(source, R.id.serviceNotAvailable, "field 'serviceNotAvailable'", TextView.class);
    target.per_Km_value = Utils.findRequiredViewAsType(source, R.id.per_Km_value, "field 'per_Km_value'", TextView.class);
    target.per_min_value = Utils.findRequiredViewAsType(source, R.id.per_min_value, "field 'per_min_value'", TextView.class);
    target.per_Km_title = Utils.findRequiredViewAsType(source, R.id.per_Km_title, "field 'per_Km_title'", TextView.class);
    target.per_Km_title1 = Utils.findRequiredViewAsType(source, R.id.per_Km_title1, "field 'per_Km_title1'", TextView.class);
    target.distance_value = Utils.findRequiredViewAsType(source, R.id.distance_value, "field 'distance_value'", TextView.class);
    target.max_size_value = Utils.findRequiredViewAsType(source, R.id.max_size_value, "field 'max_size_value'", TextView.class);
    target.estimate_value = Utils.findRequiredViewAsType(source, R.id.estimate_value, "field 'estimate_value'", TextView.class);
    // Field and id names differ here: timer is bound to tv_duration_text.
    target.timer = Utils.findRequiredViewAsType(source, R.id.tv_duration_text, "field 'timer'", TextView.class);
    // The price calculator text has its own handler, openFareDetailsLayoutw, separate from the
    // fare details button.
    view = Utils.findRequiredView(source, R.id.tv_price_calculator, "field 'price_calculator' and method 'openFareDetailsLayoutw'");
    target.price_calculator = Utils.castView(view, R.id.tv_price_calculator, "field 'price_calculator'", TextView.class);
    viewPriceCalculator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openFareDetailsLayoutw();
      }
    });
    target.time_value = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'time_value'", TextView.class);
    // Driver refresh progress bar and the timer circle container.
    target.progressDriver = Utils.findRequiredViewAsType(source, R.id.refressh_driver_progressbar, "field 'progressDriver'", ProgressBar.class);
    target.driverTimer = Utils.findRequiredViewAsType(source, R.id.timer_circle, "field 'driverTimer'", RelativeLayout.class);
    // The no-internet banner is both a field and a click target that calls onInternetErrorClick.
    view = Utils.findRequiredView(source, R.id.error_no_internet, "field 'llIntenetError' and method 'onInternetErrorClick'");
    target.llIntenetError = Utils.castView(view, R.id.error_no_internet, "field 'llIntenetError'", LinearLayout.class);
    viewInternetError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInternetErrorClick();
      }
    });
    // The no-GPS banner works the same way, calling onGPSErrorClick.
    view = Utils.findRequiredView(source, R.id.error_no_gps, "field 'llGpsError' and method 'onGPSErrorClick'");
    target.llGpsError = Utils.castView(view, R.id.error_no_gps, "field 'llGpsError'", LinearLayout.class);
    viewGpsError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGPSErrorClick();
      }
    });
    // Ride-type layouts: the hatch_layout click calls cal and the shareLayout click calls cal1.
    view = Utils.findRequiredView(source, R.id.hatchbck_layout, "field 'hatch_layout' and method 'cal'");
    target.hatch_layout = Utils.castView(view, R.id.hatchbck_layout, "field 'hatch_layout'", RelativeLayout.class);
    viewHatchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cal();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'cal1'");
    target.shareLayout = Utils.castView(view, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
    viewShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cal1();
      }
    });
    // The remaining layout, fare and promo views are bound as fields only, with no click handling.
    target.showViewLayout = Utils.findRequiredViewAsType(source, R.id.new_layout, "field 'showViewLayout'", LinearLayout.class);
    target.fareView = Utils.findRequiredViewAsType(source, R.id.fare_view, "field 'fareView'", TextView.class);
    target.fareViewShare = Utils.findRequiredViewAsType(source, R.id.fare_view_share, "field 'fareViewShare'", TextView.class);
    target.rideLaout = Utils.findRequiredViewAsType(source, R.id.rideLaout, "field 'rideLaout'", LinearLayout.class);
    target.jumpingLayout = Utils.findRequiredViewAsType(source, R.id.jumping_layout, "field 'jumpingLayout'", RelativeLayout.class);
    target.promo_frame = Utils.findRequiredViewAsType(source, R.id.fare_promo_layout, "field 'promo_frame'", RelativeLayout.class);
    target.apply_coupon = Utils.findRequiredViewAsType(source, R.id.applyCoupon, "field 'apply_coupon'", TextView.class);
    target.fare_et_promocode = Utils.findRequiredViewAsType(source, R.id.fare_et_promocode, "field 'fare_et_promocode'", EditText.class);
    target.tvPromocodeError = Utils.findRequiredViewAsType(source, R.id.fare_et_promocodeError, "field 'tvPromocodeError'", TextView.class);
    target.costFareafterpromo = Utils.findRequiredViewAsType(source, R.id.fare_view_promo, "field 'costFareafterpromo'", TextView.class);
    // Cancel trip has only a listener; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.cancel_trip, "method 'onCancelTrip'");
    viewCancelTrip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelTrip();
      }
    });
    // Unlike the other handlers, fareApplyPromoCode receives the clicked view.
    view = Utils.findRequiredView(source, R.id.fare_apply_promo, "method 'fareApplyPromoCode'");
    viewApplyPromo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fareApplyPromoCode(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainScreenActivity target = this.target;
    // The target is cleared right after this check, so a repeated unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the inflated views.
    target.pickLocationTag = null;
    target.dropLocationTag = null;
    target.drop_location_line = null;
    target.fare_details_button = null;
    target.fare_details_layout = null;
    target.base_fare_value = null;
    target.locationMarkerHad_ = null;
    target.serviceNotAvailable = null;
    target.per_Km_value = null;
    target.per_min_value = null;
    target.per_Km_title = null;
    target.per_Km_title1 = null;
    target.distance_value = null;
    target.max_size_value = null;
    target.estimate_value = null;
    target.timer = null;
    target.price_calculator = null;
    target.time_value = null;
    target.progressDriver = null;
    target.driverTimer = null;
    target.llIntenetError = null;
    target.llGpsError = null;
    target.hatch_layout = null;
    target.shareLayout = null;
    target.showViewLayout = null;
    target.fareView = null;
    target.fareViewShare = null;
    target.rideLaout = null;
    target.jumpingLayout = null;
    target.promo_frame = null;
    target.apply_coupon = null;
    target.fare_et_promocode = null;
    target.tvPromocodeError = null;
    target.costFareafterpromo = null;

    // Each of the eight stored views has its listener removed, so none keeps calling into the
    // activity.
    viewFareDetailsButton.setOnClickListener(null);
    viewFareDetailsButton = null;
    viewPriceCalculator.setOnClickListener(null);
    viewPriceCalculator = null;
    viewInternetError.setOnClickListener(null);
    viewInternetError = null;
    viewGpsError.setOnClickListener(null);
    viewGpsError = null;
    viewHatchLayout.setOnClickListener(null);
    viewHatchLayout = null;
    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;
    viewCancelTrip.setOnClickListener(null);
    viewCancelTrip = null;
    viewApplyPromo.setOnClickListener(null);
    viewApplyPromo = null;
  }
}
