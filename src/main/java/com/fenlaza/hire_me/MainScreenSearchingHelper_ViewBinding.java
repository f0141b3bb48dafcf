/*
 * Copies views from a layout onto the fields of a MainScreenSearchingHelper and connects three
 * click handlers to its methods, then undoes both in unbind(). The constructor looks up every view
 * by id through ButterKnife's Utils, so the source hierarchy must contain each id with a matching
 * type. It also keeps its own references to the three clickable views so that unbind() can detach
 * their listeners. unbind() may run only once per binding, because the second call throws.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlaza.hire_me.custom.BEditText;
import com.fenlaza.hire_me.custom.BTextView;

public class MainScreenSearchingHelper_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), and null afterwards; unbind() uses this to detect a
   * repeated call.
   */
  private MainScreenSearchingHelper target;

  /**
   * Holds the clickable view so unbind() can remove its listener; the other two view fields play
   * the same role.
   */
  private View view7f0902e7;

  private View view7f0902e8;

  private View view7f0902a3;

  /**
   * A missing id, or a view whose type does not match, makes the Utils lookup throw, and the
   * description string naming the field or method goes into that error.
   */
  public MainScreenSearchingHelper_ViewBinding(final MainScreenSearchingHelper target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.msa_iv_drop_search, "field 'ivClearDrop' and method 'onDropCancelClicked'");
    target.ivClearDrop = Utils.castView(view, R.id.msa_iv_drop_search, "field 'ivClearDrop'", ImageView.class);
    view7f0902e7 = view;
    // The debouncing listener drops taps that come in before the previous tap has been reset, so a
    // quick double tap calls the handler once; the anonymous class captures target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDropCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.msa_iv_pickup_search, "field 'ivClearPickUp' and method 'onPickUpCencelClicked'");
    target.ivClearPickUp = Utils.castView(view, R.id.msa_iv_pickup_search, "field 'ivClearPickUp'", ImageView.class);
    view7f0902e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickUpCencelClicked();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in a single call; these views only get
    // fields, not click handlers.
    target.edPickUpSearch = Utils.findRequiredViewAsType(source, R.id.msa_ed_pickup, "field 'edPickUpSearch'", BEditText.class);
    target.edDropSearch = Utils.findRequiredViewAsType(source, R.id.msa_ed_drop, "field 'edDropSearch'", BEditText.class);
    target.mAutoCompleteList = Utils.findRequiredViewAsType(source, R.id.searchResultLV, "field 'mAutoCompleteList'", ListView.class);
    target.cardetails = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'cardetails'", LinearLayout.class);
    target.centerMarkerLayout = Utils.findRequiredViewAsType(source, R.id.ll_center_layout, "field 'centerMarkerLayout'", LinearLayout.class);
    target.layout_bottom_slider = Utils.findRequiredViewAsType(source, R.id.layout_bottom_slider, "field 'layout_bottom_slider'", LinearLayout.class);
    target.tvCenterMarker = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterMarker'", BTextView.class);
    target.pickupDetails = Utils.findRequiredViewAsType(source, R.id.msa_tv_pickup_search_details, "field 'pickupDetails'", BTextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
    // This view is bound to a method only, with no field, so the local reference below is the only
    // way unbind() can reach it.
    view = Utils.findRequiredView(source, R.id.ll_tap_layout, "method 'onTapLayoutClecked'");
    view7f0902a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapLayoutClecked();
      }
    });
  }

  @Override
  public void unbind() {
    MainScreenSearchingHelper target = this.target;
    // A second unbind() lands here, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClearDrop = null;
    target.ivClearPickUp = null;
    target.edPickUpSearch = null;
    target.edDropSearch = null;
    target.mAutoCompleteList = null;
    target.cardetails = null;
    target.centerMarkerLayout = null;
    target.layout_bottom_slider = null;
    target.tvCenterMarker = null;
    target.pickupDetails = null;
    target.shareLayout = null;

    // Removing the listeners drops the anonymous classes, and with them their captured reference
    // to target.
    view7f0902e7.setOnClickListener(null);
    view7f0902e7 = null;
    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f0902a3.setOnClickListener(null);
    view7f0902a3 = null;
  }
}
