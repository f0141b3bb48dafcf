/*
 * Binds FareActivity's view fields and click handlers to views found under a root view, and undoes
 * that binding in unbind. The constructor looks up each view by id and casts it into the matching
 * activity field. For clickable views it also keeps a private reference and attaches a listener
 * that forwards the click to the activity method. unbind may run only once after construction: it
 * clears the fields and detaches every listener it attached.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlaza.hire_me.custom.BTextView;

public class FareActivity_ViewBinding implements Unbinder {
  private FareActivity target;
  /**
   * Private references to the clickable views, kept so unbind can remove their listeners; the
   * rating-done, apply-promo and rating-skip views are held only here, with no activity field.
   */
  private View viewFareGoFareReview;
  private View viewFareSubmitButton;
  private View viewFarePromocode;
  private View viewFareGoHome;
  private View viewFareRatingDone;
  private View viewFareApplyPromo;
  private View viewFareRatingSkip;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this constructor runs, or the required lookups fail.
   */
  public FareActivity_ViewBinding(FareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FareActivity_ViewBinding(final FareActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message raised when the id is missing from
    // the layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.fare_go_fare_review, "field 'farereview' and method 'goFareReview'");
    target.farereview = Utils.castView(view, R.id.fare_go_fare_review, "field 'farereview'", Button.class);
    viewFareGoFareReview = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been released on the main thread, so a fast double tap calls goFareReview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFareReview(p0);
      }
    });
    target.fareReviewView = Utils.findRequiredViewAsType(source, R.id.fare_review, "field 'fareReviewView'", LinearLayout.class);
    target.fareRatingView = Utils.findRequiredViewAsType(source, R.id.fare_rating_view1, "field 'fareRatingView'", RelativeLayout.class);
    target.fareRatingBar = Utils.findRequiredViewAsType(source, R.id.fare_ratingbar, "field 'fareRatingBar'", RatingBar.class);
    // Same lookup, field cast and listener pattern as the review button: the field and the click
    // handler share one view.
    view = Utils.findRequiredView(source, R.id.fare_submit_button, "field 'submit' and method 'fareSubmitButton'");
    target.submit = Utils.castView(view, R.id.fare_submit_button, "field 'submit'", Button.class);
    viewFareSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fareSubmitButton(p0);
      }
    });
    target.promoLayout = Utils.findRequiredViewAsType(source, R.id.fare_promo_layout, "field 'promoLayout'", RelativeLayout.class);
    target.rlPromoAmount = Utils.findRequiredViewAsType(source, R.id.rl_promo_amount, "field 'rlPromoAmount'", RelativeLayout.class);
    target.tvPromocode = Utils.findRequiredViewAsType(source, R.id.fare_et_promocode, "field 'tvPromocode'", TextView.class);
    target.bigAmount = Utils.findRequiredViewAsType(source, R.id.big_amount, "field 'bigAmount'", TextView.class);
    target.actualAmount = Utils.findRequiredViewAsType(source, R.id.actual_amount, "field 'actualAmount'", TextView.class);
    target.promoCodePrice = Utils.findRequiredViewAsType(source, R.id.promo_code_price, "field 'promoCodePrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fare_promocode, "field 'btPromocode' and method 'farePromoCode'");
    target.btPromocode = Utils.castView(view, R.id.fare_promocode, "field 'btPromocode'", TextView.class);
    viewFarePromocode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.farePromoCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_go_home, "field 'home' and method 'goFareHome'");
    target.home = Utils.castView(view, R.id.fare_go_home, "field 'home'", BTextView.class);
    viewFareGoHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFareHome(p0);
      }
    });
    target.promoCodeText = Utils.findRequiredViewAsType(source, R.id.promo_code_text, "field 'promoCodeText'", TextView.class);
    // Bound for its click method only, so no cast or activity field is involved.
    view = Utils.findRequiredView(source, R.id.fare_rating_done, "method 'ratingDoneButton'");
    viewFareRatingDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ratingDoneButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_apply_promo, "method 'fareApplyPromoCode'");
    viewFareApplyPromo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fareApplyPromoCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_rating_skip, "method 'ratingSkipButton'");
    viewFareRatingSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ratingSkipButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local before this.target is cleared, so the fields below can
    // still be nulled through it; a second unbind sees null and throws.
    FareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.farereview = null;
    target.fareReviewView = null;
    target.fareRatingView = null;
    target.fareRatingBar = null;
    target.submit = null;
    target.promoLayout = null;
    target.rlPromoAmount = null;
    target.tvPromocode = null;
    target.bigAmount = null;
    target.actualAmount = null;
    target.promoCodePrice = null;
    target.btPromocode = null;
    target.home = null;
    target.promoCodeText = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // stop holding a reference to it after unbind.
    viewFareGoFareReview.setOnClickListener(null);
    viewFareGoFareReview = null;
    viewFareSubmitButton.setOnClickListener(null);
    viewFareSubmitButton = null;
    viewFarePromocode.setOnClickListener(null);
    viewFarePromocode = null;
    viewFareGoHome.setOnClickListener(null);
    viewFareGoHome = null;
    viewFareRatingDone.setOnClickListener(null);
    viewFareRatingDone = null;
    viewFareApplyPromo.setOnClickListener(null);
    viewFareApplyPromo = null;
    viewFareRatingSkip.setOnClickListener(null);
    viewFareRatingSkip = null;
  }
}
