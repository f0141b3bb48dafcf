/*
 * Binds a list of TripHistory rows into a list adapter and handles taps on them. getView fills
 * each row from its trip. It shows or hides the cancel, driver, instruction and payment sections
 * by trip status and by the categories passed in through setCategories. It also tags views with
 * the trip so the shared click listeners can get it back. A tap on a row opens a notice dialog,
 * switches to the live-navigation screen, or opens a full trip-detail dialog, chosen by status and
 * the incoming flag. Trips arrive page by page through clear and addHistory, and current-trip
 * state is read from and written to controller.pref.
 */
package com.fenlaza.hire_me.ride.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.FareDetailsActivity;
import com.fenlaza.hire_me.FragmentRouteNavigation;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.Upcoming;
import com.fenlaza.hire_me.adaptor.HistoryData;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.deliveryResponse.Driver;
import com.fenlaza.hire_me.deliveryResponse.Receiver;
import com.fenlaza.hire_me.deliveryResponse.Sender;
import com.fenlaza.hire_me.deliveryResponse.Trip;
import com.fenlaza.hire_me.grepixutils.VolleySingleton;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.utils.Catagories;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.fenlaza.hire_me.utils.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps rows in the order they were added; positions also serve as item ids, so ids shift whenever
 * the list is cleared and refilled.
 */
public class CustomRiderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, build dialogs and start activities; the navigation branch also casts
     * it to FragmentActivity to finish it.
     */
    private Context context;
    private List<TripHistory> tripHistoryList;
    /**
     * Cast from context.getApplicationContext(), so both constructors throw ClassCastException
     * unless the application object is a Controller; it supplies prefs, amount and distance
     * formatting, constants and current-trip state.
     */
    private Controller controller;
    private LayoutInflater inflater;
    /**
     * Filled from prefs in getDeliveryRequests and then overwritten by handleDeliveryResponse with
     * the id of the last delivery it keeps.
     */
    private String deliveryId;
    /**
     * One field shared by the "request" notice and the trip-detail dialog; the row listener checks
     * it first, so while either is showing, another tap opens nothing.
     */
    Dialog dialog;
    /**
     * Null when the single-argument constructor is used, and then cancel and contact taps do
     * nothing.
     */
    private Upcoming.ClickListenerCallback mCallback;
    private ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
    /**
     * True for the incoming-trips list. It changes when cancel is offered, skips the amount text
     * in rows, and sends taps on non-assigned trips to navigation instead of the detail dialog.
     */
    boolean incoming = false;
    /**
     * Categories read by setTripInstructions; until setCategories supplies a list, every row hides
     * its instruction and payment sections.
     */
    ArrayList<Catagories> catList = new ArrayList<>();

    /**
     * Builds an adapter with no callback and incoming left false.
     */
    public CustomRiderAdapter(Context context) {
        this.context = context;
        controller = (Controller) context.getApplicationContext();
        tripHistoryList = new ArrayList<>();
    }

    /**
     * Builds an adapter whose cancel and contact taps are forwarded to callback; incoming picks
     * the incoming-list behaviour.
     */
    public CustomRiderAdapter(FragmentActivity context, boolean incoming, Upcoming.ClickListenerCallback callback) {
        this.incoming = incoming;
        this.context = context;
        controller = (Controller) context.getApplicationContext();
        tripHistoryList = new ArrayList<>();
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // The row count; the list view calls getView this many times for visible positions.
        return tripHistoryList.size();
    }

    @Override
    public TripHistory getItem(int position) {
        return tripHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because TripHistory rows carry no numeric id here.
        return position;
    }

    /**
     * Reads the row's TripHistory from the tag set in getView and hands it to the callback, if
     * there is one.
     */
    private OnClickListener onCancelClickListenr = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TripHistory tripHistory = (TripHistory) v.getTag();
            if (mCallback != null)
                mCallback.onCancelTrip(tripHistory);
        }
    };

    /**
     * Row tap handler. Status is checked in this order: "request" shows a one-button notice;
     * "assigned", or any status when incoming is true, goes to the navigation branch; every other
     * status opens the trip-detail dialog. Inside the navigation branch an "assigned" trip matches
     * no inner case, so tapping it changes nothing.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TripHistory tripHistory = (TripHistory) v.getTag();
            // The tag is set in getView just before this listener is attached; a view without a
            // tag is ignored.
            if (tripHistory != null) {
                if (tripHistory.getTripStatus().equals("request")) {
                    // Guards against stacking a second dialog when the row is tapped again while
                    // one is open.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    dialog = new Dialog(context);
                    // The window is configured only when present; requestFeature has to run before
                    // setContentView, or Android throws.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.logout_layout);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Window window = dialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setGravity(Gravity.CENTER);
                        TextView tvTitle = (TextView) dialog
                                .findViewById(R.id.tv_dialog_title);
                        Button yesBtn = (Button) dialog.findViewById(R.id.yes_btn);
                        Button noBtn = (Button) dialog.findViewById(R.id.no_btn);
                        // Reuses the two-button layout as a plain notice by hiding the second
                        // button, so OK is the only way out apart from back.
                        noBtn.setVisibility(View.GONE);
                        tvTitle.setText(Localizer.getLocalizerString("k_r21_s10_drvr_asign_shrtly"));
                        yesBtn.setText(Localizer.getLocalizerString("k_18_s4_Ok"));
                        yesBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else if (tripHistory.getTripStatus().equals("assigned") || incoming) {
                    // Reached only on the incoming list for non-assigned trips. The stored trip
                    // JSON is parsed first: if it already holds a trip id, a toast refuses to
                    // start another trip.
                    if (incoming && !tripHistory.getTripStatus().equals("assigned")) {
                        String responce = controller.pref.getTripResponce();
                        TripHistory tripDetail = new ParseJson(context).getTripDetails(responce);
                        if (tripDetail != null && tripDetail.getTripId() != null) {
                            Toast.makeText(controller, Localizer.getLocalizerString("k_46_s4_already_in_trip"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Saves the tapped trip as the current trip in controller memory and
                            // in prefs (JSON, status, id) before navigating; getView later
                            // compares row ids with this stored JSON to decide whether to hide
                            // cancel.
                            Gson gson = new Gson();
                            controller.setCurrentTrip(tripHistory);
                            controller.pref.setTripResponce(gson.toJson(tripHistory));
                            controller.pref.setTripStatus(tripHistory.getTripStatus());
                            controller.pref.setTripId(tripHistory.getTripId());
                            controller.setAccepted(true);
                            // A trip with no driver throws here; the exception is swallowed, so
                            // navigation still starts and the stored driver id stays as it was.
                            try {
                                controller.setDriverId(tripHistory.getDriver().getDriver_id());
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent(context, FragmentRouteNavigation.class);
                            context.startActivity(intent);
                            // Finishing only succeeds when context is an Activity; a failed cast
                            // is ignored and the list stays under the new screen.
                            try {
                                ((FragmentActivity) context).finish();
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    // Builds the full trip-detail dialog for every status not handled above.
                    dialog = new Dialog(context);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.tripdetail);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
                        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.90);
                        // This 90% size is replaced by the MATCH_PARENT layout set right after, so
                        // the window ends up filling the screen.
                        dialog.getWindow().setLayout(width, height);
                        Window window = dialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        window.setGravity(Gravity.CENTER);
                    }
                    SimpleDraweeView driverProfile = (SimpleDraweeView) dialog.findViewById(R.id.driver_profile);
                    TextView avgRatingTv = (TextView) dialog.findViewById(R.id.driver_average_rating);
                    TextView driverName = (TextView) dialog.findViewById(R.id.driver_name);
                    TextView driverCar = (TextView) dialog.findViewById(R.id.car_no);
                    RatingBar driverRatings = (RatingBar) dialog.findViewById(R.id.ratingBarDriver);
                    TextView dateTextView = (TextView) dialog.findViewById(R.id.timestamp);
                    TextView promoAmount = (TextView) dialog
                            .findViewById(R.id.promo_amount);
                    View promoLayout = dialog.findViewById(R.id.layoutPromo);
                    TextView pickupTextView = (TextView) dialog
                            .findViewById(R.id.pickup_location);
                    TextView dropTextView = (TextView) dialog
                            .findViewById(R.id.drop_location);
                    TextView totalAmount = (TextView) dialog
                            .findViewById(R.id.total_amount);
                    TextView distanceTextView = (TextView) dialog
                            .findViewById(R.id.distance);
                    ImageView closeImageView = (ImageView) dialog
                            .findViewById(R.id.close);
                    TextView statusView = (TextView) dialog
                            .findViewById(R.id.tripStatus);
                    TextView pickup = (TextView) dialog
                            .findViewById(R.id.msa_tv_pickup);
                    TextView drop = (TextView) dialog
                            .findViewById(R.id.msa_tv_drop);
                    TextView waitingTime = (TextView) dialog
                            .findViewById(R.id.tvWaitingTime);
                    // Fills the fixed labels first, including a placeholder status text that is
                    // overwritten further down by the trip's real status.
                    setDialogTripDetail(dialog);
                    String waitingTimeStr = tripHistory.getWait_duration();
                    // A null, empty or literal "null" wait time shows "0" plus the localized
                    // minute unit; a value of "5" shows "5" plus that unit.
                    if (waitingTimeStr != null && !waitingTimeStr.equals("")&& !waitingTimeStr.equalsIgnoreCase("null")) {
                        waitingTime.setText(String.format("%s %s", waitingTimeStr, Localizer
                                .getLocalizerString("k_17_s4_min")));
                    } else {
                        waitingTime.setText(String.format("0 %s", Localizer
                                .getLocalizerString("k_17_s4_min")));
                    }
                    TextView taxTextView = (TextView) dialog
                            .findViewById(R.id.tax_amount1);
                    View taxLayout = dialog.findViewById(R.id.layoutTax);
                    // A positive tax makes the tax row visible and shows the formatted amount.
                    // Zero, a negative value, or text that fails to parse shows a formatted "0"
                    // and leaves the row's visibility as the layout set it.
                    try {
                        if (Double.parseDouble(tripHistory.getTaxAmount()) > 0) {
                            taxLayout.setVisibility(View.VISIBLE);
                            taxTextView.setText(controller
                                    .formatAmmountWithCurrencyUnit(tripHistory.getTaxAmount(), tripHistory.getCity_id()));
                        } else {
                            taxTextView.setText(controller
                                    .formatAmmountWithCurrencyUnit("0", tripHistory.getCity_id()));
                        }
                    } catch (Exception e) {
                        taxTextView.setText(controller
                                .formatAmmountWithCurrencyUnit("0", tripHistory.getCity_id()));

                    }

                    // The pickup label gets " @ time" added only when the converted time is
                    // non-null and not "nul"; otherwise it keeps the plain label from
                    // setDialogTripDetail.
                    if (Utils.convertServerDateToAppLocalTime(tripHistory.getTripPickupTime()) != null &&
                            !Utils.convertServerDateToAppLocalTime(tripHistory.getTripPickupTime()).equalsIgnoreCase("nul")) {
                        pickup.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location ") + " @" + " " + Utils.convertServerDateToAppLocalTime(tripHistory.getTripPickupTime()));
                    }


                    // Same rule for the drop label and drop time.
                    if (Utils.convertServerDateToAppLocalTime(tripHistory.getTripDropTime()) != null &&
                            !Utils.convertServerDateToAppLocalTime(tripHistory.getTripDropTime()).equalsIgnoreCase("nul")) {
                        drop.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location") + " @" + " " + Utils.convertServerDateToAppLocalTime(tripHistory.getTripDropTime()));
                    }

                    // Status text comes from Utils using both trip and pay status; any text other
                    // than "Cancelled" (case-insensitive) is drawn in black_80, and "Cancelled"
                    // keeps the layout's colour.
                    statusView.setText(Utils.getTextForStatus(tripHistory.getTripStatus(), tripHistory.getTripPayStatus()));
                    if (!statusView.getText().toString().equalsIgnoreCase("Cancelled")) {
                        statusView.setTextColor(context.getResources().getColor(R.color.black_80));
                    }

                    // The driver section is filled only when the trip has a driver; otherwise its
                    // views keep whatever the freshly set content view shows.
                    if (tripHistory.getDriver() != null) {
                        String categoryName = "";
                        // Looks up the category name in the category JSON cached in prefs, not in
                        // catList. The loop has no break, so the last matching id wins; with no
                        // match the name stays empty.
                        ArrayList<Catagories> catgory = new ParseJson(context).getCatgory(controller.pref
                                .getCatagoryResponce());
                        for (Catagories c : catgory) {
                            if (c.getCategory_id().equals(tripHistory.getDriver().getCategory_id()))
                                categoryName = c.getCat_name();
                        }
                        Log.e("ratings", "" + tripHistory.getDriver().getD_rating());
                        // A null, empty or literal "null" rating hides the average label; otherwise
                        // "##.#" keeps one decimal and drops a trailing zero, so 4.0 shows "4" and
                        // 4.67 shows "4.7".
                        if (tripHistory.getDriver().getD_rating() != null && !tripHistory.getDriver().getD_rating().isEmpty() && !tripHistory.getDriver().getD_rating().equals("null")) {
                            float driverRate = Float.parseFloat(tripHistory.getDriver().getD_rating());
                            driverRatings.setRating(driverRate);
                            avgRatingTv.setVisibility(View.VISIBLE);
                            avgRatingTv.setText(new DecimalFormat("##.#")
                                    .format(driverRate));
                        } else {
                            avgRatingTv.setVisibility(View.GONE);
                        }
                        driverName.setText(tripHistory.getDriver().getUName());
                        // The car field shows the driver's category name found above.
                        driverCar.setText(categoryName);
                        // The profile image path is appended to a fixed base address with no check
                        // for an empty path, unlike the row thumbnail in getView.
                        driverProfile.setImageURI("https://rides.example/webservices/images/originals/" + tripHistory.getDriver().getUProfileImagePath());

                    }

                    // Close cancels the dialog, which lets the next row tap pass the isShowing
                    // guard.
                    closeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dateTextView.setText(Utils.convertServerDateToAppLocalDateOnly(tripHistory.getTripDate()));
                    // Double.valueOf throws on a null or non-numeric pay amount and nothing here
                    // catches it; this one value feeds the total, the paid amount and nothing
                    // else.
                    Double totalCharge = Double.valueOf(tripHistory
                            .getTripPayAmount());
                    distanceTextView
                            .setText(controller.formatDistanceWithUnit(tripHistory.getTripDistance(), tripHistory.getCity_id()));

                    String promoKey = tripHistory.getTripPromoCode();
                    // With a promo code, the promo line reads as the code followed by the
                    // formatted promo amount, for example code "SAVE" and amount "2.5" give "SAVE"
                    // plus formatted 2.5. In both branches the total shows the unreduced pay
                    // amount.
                    if (promoKey != null && promoKey.trim().length() != 0 && !promoKey.equals("null")) {
                        Double promoValue = Double.valueOf(tripHistory
                                .getTripPromoAmt());

                        totalAmount.setText(controller
                                .formatAmmountWithCurrencyUnit(String.valueOf(totalCharge), tripHistory.getCity_id()));
                        promoAmount.setText(String.format("%s %s", tripHistory.getTripPromoCode(),
                                controller
                                        .formatAmmountWithCurrencyUnit(String.valueOf(promoValue), tripHistory.getCity_id())));
                    } else {
                        totalAmount.setText(controller
                                .formatAmmountWithCurrencyUnit(String.valueOf(totalCharge), tripHistory.getCity_id()));
                        promoAmount.setText(controller
                                .formatAmmountWithCurrencyUnit(String.valueOf(0), tripHistory.getCity_id()));
                    }

                    // Pickup prefers the actual pickup location over the requested one when it is
                    // non-blank and not "null"; non-null pickup notes are put in front as "notes,
                    // location".
                    if (tripHistory.getActual_from_loc() != null && tripHistory.getActual_from_loc().trim().length() != 0 && !tripHistory.getActual_from_loc().equals("null"))
                        if (tripHistory.getPickup_notes() != null)
                            pickupTextView.setText(String.format("%s, %s", tripHistory.getPickup_notes(), tripHistory.getActual_from_loc()));
                        else
                            pickupTextView.setText(tripHistory.getActual_from_loc());
                    else {

                        if (tripHistory.getPickup_notes() != null)
                            pickupTextView.setText(String.format("%s, %s", tripHistory.getPickup_notes(), tripHistory.getTripFromLoc()));
                        else
                            pickupTextView.setText(tripHistory.getTripFromLoc());
                    }

                    // Drop uses the actual drop location under the same non-blank, not-"null"
                    // rule, otherwise the requested one.
                    if (tripHistory.getActual_to_loc() != null && tripHistory.getActual_to_loc().trim().length() != 0 && !tripHistory.getActual_to_loc().equals("null"))
                        dropTextView.setText(tripHistory.getActual_to_loc());
                    else
                        dropTextView.setText(tripHistory.getTripToLoc());

                    final ImageView ivFareDetails = (ImageView) dialog
                            .findViewById(R.id.ivFareDetails);
                    TextView tvPayableAmount = (TextView) dialog
                            .findViewById(R.id.tvPayAmountLabel);
                    TextView tvAmount = (TextView) dialog
                            .findViewById(R.id.tvPayAmount);

                    // The paid row repeats the same total charge shown above under its own label.
                    tvPayableAmount.setText(Localizer.getLocalizerString("k_1_s8_amount_paid"));
                    tvAmount.setText(controller
                            .formatAmmountWithCurrencyUnit(String.valueOf(totalCharge), tripHistory.getCity_id()));

                    View payableLayout = dialog.findViewById(R.id.payableLayout);
                    View tvOldFareInfo = dialog.findViewById(R.id.oldFareInfo);
                    // The constant "enable_one_to_one" equal to "1" shows the payable row and
                    // hides the old fare note; any other value does the reverse.
                    if (controller.getConstantsValueForKey("enable_one_to_one").equalsIgnoreCase("1")) {
                        tvOldFareInfo.setVisibility(View.GONE);
                        payableLayout.setVisibility(View.VISIBLE);
                    } else {
                        payableLayout.setVisibility(View.GONE);
                        tvOldFareInfo.setVisibility(View.VISIBLE);
                    }
                    // The trip rides on the view's tag so the click handler reads it from the
                    // clicked view rather than the enclosing variable.
                    ivFareDetails.setTag(tripHistory);
                    ivFareDetails.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TripHistory tripHistory = (TripHistory) v.getTag();
                            Intent intent = new Intent(context,
                                    FareDetailsActivity.class);
                            intent.putExtra("tripHistory", tripHistory);
                            // NEW_TASK lets startActivity succeed even when context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    /**
     * Binds one row. Reuses convertView when one is given and inflates only otherwise. Because
     * rows are recycled, each call resets the visibility of the cancel, status, driver, payment
     * and separator views instead of trusting values left by an earlier trip.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The inflater is fetched once, on the first bind, and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            vi = inflater.inflate(R.layout.review_list, parent, false);

        if (imageLoader == null)
            imageLoader = VolleySingleton.getInstance().getImageLoader();

        SimpleDraweeView thumbNail = (SimpleDraweeView) vi
                .findViewById(R.id.icon);
        LinearLayout review = (LinearLayout) vi.findViewById(R.id.revi);
        BTextView pickupLocation = (BTextView) vi
                .findViewById(R.id.pickup_location);
        BTextView dropLocation = (BTextView) vi
                .findViewById(R.id.drop_location);
        TextView date = (TextView) vi.findViewById(R.id.timestamp);
        TextView name = (TextView) vi.findViewById(R.id.name);
        TextView status = (TextView) vi.findViewById(R.id.tripStatus);
        TextView amount = (TextView) vi.findViewById(R.id.amount2);
        BTextView payType = (BTextView) vi.findViewById(R.id.rideType);
        TextView cancelTrip = (TextView) vi.findViewById(R.id.request_cancel);
        LinearLayout driver = (LinearLayout) vi.findViewById(R.id.layoutDriver);
        LinearLayout payment = (LinearLayout) vi
                .findViewById(R.id.layoutTripPayment);
        LinearLayout LayoutTrip = (LinearLayout) vi
                .findViewById(R.id.layoutTripDetails);
        TextView tvInstruction = (TextView) vi.findViewById(R.id.tvInstructions);
        View paymentLine = vi.findViewById(R.id.view1);

        TextView contactDriver = (TextView) vi.findViewById(R.id.callMe);
        TextView tripPayMode = (TextView) vi.findViewById(R.id.trip_pay_mode);
        TextView tripPayAmount = (TextView) vi
                .findViewById(R.id.trip_pay_amount);
        setYourTripsLocalizeData(vi);
        TripHistory tripHistory = tripHistoryList.get(position);
        // Cancel is offered for "request" trips, and for "assigned" trips on the incoming list,
        // except the trip whose id matches the current trip stored in prefs. The row's trip id
        // must be non-null here because equals is called on it.
        if (tripHistory.getTripStatus().equals("request") || (tripHistory.getTripStatus().equals("assigned") && this.incoming)) {
            String responce = controller.pref.getTripResponce();
            TripHistory tripDetail = new ParseJson(context).getTripDetails(responce);
            if (tripDetail != null && tripDetail.getTripId() != null && tripHistory.getTripId().equals(tripDetail.getTripId()))
                cancelTrip.setVisibility(View.GONE);
            else
                cancelTrip.setVisibility(View.VISIBLE);
        } else {
            cancelTrip.setVisibility(View.GONE);
        }

        // This sets the payment section's visibility, which the separator check at the end of this
        // method reads, so it must run before that check.
        setTripInstructions(tvInstruction, tripPayMode, tripPayAmount, payment, tripHistory);

        // Delivery trips (is_delivery "1") are labelled send or receive by isSend; any other trip
        // shows its status text in the same view.
        if (tripHistory.getIs_delivery() != null && tripHistory.getIs_delivery().equals("1") && tripHistory.isSend()) {
            payType.setText(Localizer.getLocalizerString("k_r5_s10_send"));
        } else if (tripHistory.getIs_delivery() != null && tripHistory.getIs_delivery().equals("1") && !tripHistory.isSend()) {
            payType.setText(Localizer.getLocalizerString("k_r6_s10_receive"));
        } else {
            payType.setText(Utils.getTextForStatus(tripHistory.getTripStatus(), tripHistory.getTripPayStatus()));
        }

        if (tripHistory.getActual_from_loc() != null && tripHistory.getActual_from_loc().trim().length() != 0 && !tripHistory.getActual_from_loc().equals("null"))
            if (tripHistory.getPickup_notes() != null)
                pickupLocation.setText(String.format("%s, %s", tripHistory.getPickup_notes(), tripHistory.getActual_from_loc()));
            else
                pickupLocation.setText(tripHistory.getActual_from_loc());
        else {

            if (tripHistory.getPickup_notes() != null)
                pickupLocation.setText(String.format("%s, %s", tripHistory.getPickup_notes(), tripHistory.getTripFromLoc()));
            else
                pickupLocation.setText(tripHistory.getTripFromLoc());
        }

        if (tripHistory.getActual_to_loc() != null && tripHistory.getActual_to_loc().trim().length() != 0 && !tripHistory.getActual_to_loc().equals("null"))
            dropLocation.setText(tripHistory.getActual_to_loc());
        else
            dropLocation.setText(tripHistory.getTripToLoc());

        // The status view is hidden for every row; status appears through the payType text
        // instead.
        status.setVisibility(View.GONE);
        // Only the non-incoming list shows an amount; Float.parseFloat throws on a non-numeric pay
        // amount. Incoming rows leave the amount text as it was.
        if (!incoming) {
            amount.setText(controller
                    .formatAmmountWithCurrencyUnit(Float.parseFloat(tripHistory.getTripPayAmount()), tripHistory.getCity_id()));
            date.setText(Utils
                    .convertServerDateToAppLocalDate(tripHistory.getTripDate()));
        } else {
            date.setText(Utils
                    .convertServerDateToAppLocalDate(tripHistory.getTripDate()));
        }
        // Tags are set before the shared listeners are attached, so each tap reads the trip now
        // bound to that recycled view.
        cancelTrip.setTag(tripHistory);
        cancelTrip.setOnClickListener(onCancelClickListenr);
        review.setTag(tripHistory);
        review.setOnClickListener(onClickListener);
        DriverInfo driverInfo = tripHistory.getDriver();
        // This is a substring test on the comma-joined text, so a status matches whenever it
        // appears anywhere in it, for example "begin".
        if ("assigned,arrive,begin,accept".contains(tripHistory.getTripStatus())) {
            if (driverInfo != null) {
                driver.setVisibility(View.VISIBLE);
                contactDriver.setVisibility(View.VISIBLE);
                name.setText(driverInfo.getUName());
                contactDriver.setTag(tripHistory);
                contactDriver
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TripHistory tripHistory = (TripHistory) v.getTag();
                                if (mCallback != null)
                                    mCallback.onContactDriver(tripHistory);
                            }
                        });
                String profileImagePath = driverInfo.getUProfileImagePath();
                // An empty or "null" image path falls back to the bundled user drawable; any other
                // path is loaded from the fixed base address.
                if (profileImagePath.equals("") || profileImagePath.equals("null"))
                    thumbNail.setImageResource(R.drawable.user);
                else {
                    thumbNail.setImageURI("https://rides.example/webservices/images/originals/" + driverInfo.getUProfileImagePath());
                }

            } else {
                driver.setVisibility(View.GONE);
            }
        } else {
            driver.setVisibility(View.GONE);
        }

        // The separator line and trip-details block are hidden only when both the driver and
        // payment sections are gone; if either is visible, both are shown.
        if (driver.getVisibility() == View.GONE
                && payment.getVisibility() == View.GONE) {
            paymentLine.setVisibility(View.GONE);
            LayoutTrip.setVisibility(View.GONE);
        } else {
            paymentLine.setVisibility(View.VISIBLE);
            LayoutTrip.setVisibility(View.VISIBLE);
        }

        return vi;
    }

    /**
     * A null list is ignored and the old categories stay. Otherwise the list is replaced and rows
     * are redrawn so setTripInstructions sees the new categories.
     */
    public void setCategories(ArrayList<Catagories> list) {
        if (list != null) {
            catList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Drives the instruction link and the payment row from the category of the trip's driver. With
     * no matching category, both the instructions and the payment section are hidden. With one,
     * the payment section shows, the instructions depend on status and location text, and the pay
     * mode and fare lines each depend on a category flag.
     */
    private void setTripInstructions(TextView tvInstruction, TextView tripPayMode, TextView tripPayAmount, View payment, final TripHistory tripHistory) {
        Catagories cat = null;
        int pos = 0;
        // Finds the first category whose id equals the driver's category id, ignoring case; pos
        // keeps that index for the later lookups.
        if (catList != null && tripHistory != null && tripHistory.getDriver() != null) {
            for (int i = 0; i < catList.size(); i++) {
                if (catList.get(i).getCategory_id().equalsIgnoreCase(tripHistory.getDriver().getCategory_id())) {
                    cat = catList.get(i);
                    pos = i;
                    break;
                }
            }
        }
        if (cat != null) {
            payment.setVisibility(View.VISIBLE);
            // Pickup instructions appear only for "accept" or "arrive" trips, and only when
            // Utils.isTextContains accepts the from-location or the pickup notes and the category
            // has instruction text.
            if (tripHistory.getTripStatus().equalsIgnoreCase("accept") || tripHistory.getTripStatus().equalsIgnoreCase("arrive")) {
                if (Utils.isTextContains(tripHistory.getTripFromLoc()) || Utils.isTextContains(tripHistory.getPickup_notes())) {
                    if (catList.get(pos).getAirport_instructions() != null) {
                        tvInstruction.setVisibility(View.VISIBLE);
                        // The HTML instructions are kept on the view's tag; the click reads the
                        // tag, so once a rebind clears it the click shows nothing.
                        tvInstruction.setTag(catList.get(pos).getAirport_instructions());
                        tvInstruction.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    // The dialog cannot be cancelled by back or an outside touch;
                                    // only the OK button closes it.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                                    alertDialog.setTitle(Localizer.getLocalizerString("k_1_23_pckup_ins"));
                                    alertDialog.setMessage(Html.fromHtml(v.getTag() + ""));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setInverseBackgroundForced(false);
                                    alertDialog.setPositiveButton(Localizer.getLocalizerString("k_18_s4_Ok"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.create().show();
                                }
                            }
                        });
                    } else {
                        // A null tag and GONE are set together in every hiding branch, so a
                        // recycled row never keeps an earlier trip's instructions.
                        tvInstruction.setTag(null);
                        tvInstruction.setVisibility(View.GONE);
                    }
                } else {
                    tvInstruction.setTag(null);
                    tvInstruction.setVisibility(View.GONE);
                }
            } else {
                tvInstruction.setTag(null);
                tvInstruction.setVisibility(View.GONE);
            }

            // Same substring test as in getView, with "request" added; statuses outside it hide
            // the whole payment section.
            if ("request,assigned,arrive,begin,accept".contains(tripHistory.getTripStatus())) {
                // Pay mode shows as the "pay via" label plus the mode when the mode is non-blank,
                // not "null", and the category's show_paymode is "1".
                if (tripHistory.getTripPayMode() != null && !tripHistory.getTripPayMode().trim().isEmpty()
                        && !tripHistory.getTripPayMode().trim().equalsIgnoreCase("null") && cat.getShow_paymode().equalsIgnoreCase("1")) {
                    tripPayMode.setVisibility(View.VISIBLE);
                    tripPayMode.setText(String.format("%s %s", Localizer.getLocalizerString("k_1_s8_pay_via"), tripHistory.getTripPayMode()));
                } else {
                    tripPayMode.setVisibility(View.GONE);
                }
                // The estimated fare shows only when the amount is non-blank, not "null", not
                // exactly "0", and show_fare is "1"; a value of "0.00" passes because only the
                // literal "0" is rejected.
                if (tripHistory.getTripPayAmount() != null && !tripHistory.getTripPayAmount().trim().isEmpty() &&
                        !tripHistory.getTripPayAmount().trim().equalsIgnoreCase("null") &&
                        !tripHistory.getTripPayAmount().trim().equalsIgnoreCase("0")
                        && cat.getShow_fare().equalsIgnoreCase("1")) {
                    tripPayAmount.setVisibility(View.VISIBLE);
                    tripPayAmount.setText(String.format("%s %s", Localizer.getLocalizerString("k_1_s8_est"), controller.formatAmmountWithCurrencyUnit(tripHistory.getTripPayAmount(), tripHistory.getCity_id())));
                } else {
                    tripPayAmount.setVisibility(View.GONE);
                }
            } else {
                // The parent section is hidden here, while the pay mode and amount views keep
                // whatever visibility they had before.
                payment.setVisibility(View.GONE);
            }
        } else {
            tvInstruction.setTag(null);
            tvInstruction.setVisibility(View.GONE);
            payment.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the localized fixed labels into a row; getView calls it on every bind, so recycled
     * rows follow the current language too.
     */
    private void setYourTripsLocalizeData(View vi) {
        TextView contactDriver = (TextView) vi.findViewById(R.id.callMe);
        TextView rideTypeName = (TextView) vi.findViewById(R.id.rideType);
        TextView pickupTv = (TextView) vi.findViewById(R.id.msa_tv_pickup);
        TextView dropTv = (TextView) vi.findViewById(R.id.msa_tv_drop);
        TextView cancelTripTV = (TextView) vi.findViewById(R.id.request_cancel);
        contactDriver.setText(Localizer.getLocalizerString("s_2_s10_call_me"));
        rideTypeName.setText(Localizer.getLocalizerString("k_r1_s10_ride"));
        pickupTv.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location "));
        dropTv.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location"));
        cancelTripTV.setText(Localizer.getLocalizerString("k_30_s6_cancel_j"));
    }


    /**
     * Writes the localized fixed labels into the detail dialog. The status text set here is a
     * placeholder that the caller overwrites with the trip's own status.
     */
    private void setDialogTripDetail(Dialog dialog) {
        TextView statusView = (TextView) dialog
                .findViewById(R.id.tripStatus);
        TextView pickup = (TextView) dialog
                .findViewById(R.id.msa_tv_pickup);
        TextView drop = (TextView) dialog
                .findViewById(R.id.msa_tv_drop);
        TextView waitingTime = (TextView) dialog
                .findViewById(R.id.waiting_label);
        statusView.setText(Localizer.getLocalizerString("k_r8_s10_cancelled"));
        pickup.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location "));
        drop.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location"));
        waitingTime.setText(Localizer.getLocalizerString("k_3_s11_wait_time"));
        TextView promo = (TextView) dialog
                .findViewById(R.id.promo_label);
        promo.setText(Localizer.getLocalizerString("k_4_s11_promo"));
        TextView distance = (TextView) dialog
                .findViewById(R.id.distance_label);
        distance.setText(Localizer.getLocalizerString("k_3_s8_distance"));
        TextView tax = (TextView) dialog
                .findViewById(R.id.tax_layout);
        tax.setText(Localizer.getLocalizerString("k_6_s11_taxes"));
        TextView rideCost = (TextView) dialog
                .findViewById(R.id.cost_label);
        rideCost.setText(Localizer.getLocalizerString("k_7_s11_ride_cost"));
    }

    /**
     * Asks the server for the delivery records of one trip and, once the call succeeds, shows
     * trackRide. The request carries the api key, the trip id and the user id, plus a delivery id
     * from prefs when one is stored.
     */
    private void getDeliveryRequests(final TripHistory tripHistory, final ImageView trackRide) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", tripHistory.getTripId());
        params.put("user_id", controller.getLoggedUser().getUserId());
        // A stored delivery id is sent only when it is non-null, not "null" and non-blank; it is
        // also kept in the deliveryId field.
        if (controller.pref.getDELIVERY_ID() != null && !controller.pref.getDELIVERY_ID().equals("null") && controller.pref.getDELIVERY_ID().trim().length() != 0) {
            deliveryId = controller.pref.getDELIVERY_ID();
            params.put("delivery_id", deliveryId);
        }

        Log.d("CustomeRider", "getDeliveryRequests: trip_id=" + params.get("trip_id"));
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which is why trackRide can be changed in onResponse.
        apiInterface.getTripDeliveryResponseList(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A non-2xx response leaves trackRide unchanged.
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        // handleDeliveryResponse catches its own errors, so trackRide is shown
                        // after any successful read of the body, even if parsing then failed.
                        handleDeliveryResponse(responseString, tripHistory);
                        trackRide.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed or cancelled call returns with no visible change.
                if (call.isCanceled())
                    ;
                return;
            }
        });
    }

    /**
     * Parses the "response" array of delivery records and keeps the ones that belong to this
     * trip's side. On a receive trip only records whose receiver is the logged-in user are kept;
     * on a send trip every record is kept. The lasting effect is deliveryId, which ends as the id
     * of the last record kept.
     */
    private void handleDeliveryResponse(String responseString, TripHistory tripHistory) {
        try {
            Gson gson = new Gson();
            ArrayList<com.fenlaza.hire_me.deliveryResponse.Response> responseList = new ArrayList<>();
            ArrayList<HistoryData> Newdata = new ArrayList<>();
            ArrayList<HistoryData> Olddata = new ArrayList<>();
            // The top-level object must contain a "response" array, or the catch below ends the
            // whole parse.
            JSONArray array = new JSONObject(responseString).getJSONArray("response");
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject = array.getJSONObject(j);
                com.fenlaza.hire_me.deliveryResponse.Response response = new com.fenlaza.hire_me.deliveryResponse.Response();
                // getString throws for any missing key; the single outer catch then stops the
                // loop, so later records are skipped too.
                response.setDeliveryStatus(jsonObject.getString("delivery_status"));
                response.setDeliveryId(jsonObject.getString("delivery_id"));
                response.setSenderId(jsonObject.getString("sender_id"));
                response.setTripId(jsonObject.getString("trip_id"));
                response.setDeliveryAddress(jsonObject.getString("delivery_address"));
                response.setDeliveryLatitude(jsonObject.getString("delivery_latitude"));
                response.setDeliveryLongitude(jsonObject.getString("delivery_longitude"));
                response.setPayAmount(jsonObject.getString("pay_amount"));
                response.setDeliveryStatus(jsonObject.getString("delivery_status"));
                response.setDeliveryNotes(jsonObject.getString("delivery_notes"));
                response.setDeliveryRemarks(jsonObject.getString("delivery_remarks"));
                response.setIsPrepaid(jsonObject.getString("is_prepaid"));
                response.setDeliveryCreated(jsonObject.getString("delivery_created"));
                response.setDeliveryModified(jsonObject.getString("delivery_modified"));
                // String.valueOf on a missing nested object gives "null", which Gson turns into
                // null; a missing receiver or trip then throws further down and ends in the catch.
                Sender sender = gson.fromJson(String.valueOf(jsonObject.optJSONObject("sender")), Sender.class);
                Receiver receiver = gson.fromJson(String.valueOf(jsonObject.optJSONObject("receiver")), Receiver.class);
                JSONObject tripJson = jsonObject.optJSONObject("trip");
                Trip trip = gson.fromJson(String.valueOf(tripJson), Trip.class);
                Driver driver = gson.fromJson(String.valueOf(tripJson.optJSONObject("Driver")), Driver.class);
                HistoryData historyData = new HistoryData();
                historyData.setDropOff(jsonObject.getString("delivery_address"));
                historyData.setReceverName(receiver.getUName());
                historyData.setDescription(jsonObject.getString("delivery_notes"));
                historyData.setPrice(jsonObject.getString("pay_amount"));
                // For a receive trip, a record addressed to someone else is dropped, because the
                // else branch keeps records only when isSend is true.
                if (!tripHistory.isSend() && receiver.getUserId().equals(controller.getLoggedUser().getUserId())) {
                    Newdata.add(historyData);
                    deliveryId = response.getDeliveryId();
                    responseList.add(response);
                } else {
                    if (tripHistory.isSend()) {
                        Newdata.add(historyData);
                        deliveryId = response.getDeliveryId();
                        responseList.add(response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        // Empties the rows and redraws, which also resets getLastOffSet and getHasMore to zero-row
        // answers.
        tripHistoryList.clear();
        notifyDataSetChanged();
    }

    public void addHistory(List<TripHistory> historyList) {
        // Appends a page after the existing rows; callers reload from the start by calling clear
        // first.
        tripHistoryList.addAll(historyList);
        notifyDataSetChanged();
    }

    public int getLastOffSet() {
        // The next page offset equals the number of rows already loaded, for example 20 after two
        // full pages.
        return tripHistoryList.size();
    }

    public boolean getHasMore() {
        // True while the list holds whole pages: 10 or 20 rows give true, 0 or 9 rows false.
        double loops = tripHistoryList.size() * 1.0 / (getDataLimit() * 1.0);
        // The modulo test checks for a whole number of pages: 15 rows give 1.5, which fails.
        if (loops >= 1.0 && loops % 1 == 0)
            return true;
        return false;
    }

    /**
     * Page size used by getHasMore; changing it changes which row counts count as full pages.
     */
    public int getDataLimit() {
        return 10;
    }
}
