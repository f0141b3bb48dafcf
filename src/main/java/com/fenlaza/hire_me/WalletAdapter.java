/*
 * Shows wallet transactions as list rows, one per TransactionList, and handles taps on those rows.
 * addTransactions appends rows and clear empties them, and both refresh the list. getLastOffSet
 * reports how many rows are loaded, and getDataLimit returns a fixed page size of 10. getView
 * fills each row with the balance, a signed amount, a description and a local time, then sets a
 * click listener. Tapping a trip row calls getTripByID, which fetches the trip through WebService
 * and builds a detail Dialog in the callback. Tapping any other row that has details starts
 * WalletDetails with the row's transaction, and the isLoading and dialog fields link each tap to
 * its callback.
 */
package com.fenlaza.hire_me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.Catagories;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.fenlaza.hire_me.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows in display order. getCount, getItem and getView index straight into this list, so a
	 * row's position is its list index.
	 */
	private List<TransactionList> transactionLists;
	/**
	 * Application object, cast from the context's application context. A ClassCastException
	 * follows if it is not a Controller. It supplies the logged-in user, the currency and distance
	 * formatting, and the constants.
	 */
	private Controller controller;
	/**
	 * True while a trip request is in flight. getTripByID ignores new taps until the network
	 * callback sets it back to false.
	 */
	boolean isLoading = false;
	double balance;
	double bal;
	/**
	 * Trip-detail dialog from the last successful request. A new request dismisses it and sets it
	 * to null before loading, and the callback replaces it.
	 */
	Dialog dialog;

	/**
	 * Created on the first getView call from the context's layout inflater service, then reused.
	 */
	private LayoutInflater inflater;
	public WalletAdapter(Context c) {
		this.context = c;
		controller = (Controller) context.getApplicationContext();
		transactionLists = new ArrayList<TransactionList>();
		bal = balance;
	}

	@Override
	public int getCount() {
		return transactionLists.size();
	}

	@Override
	public TransactionList getItem(int position) {
		return transactionLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order rather than identifying a transaction.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused. Every view below is set again on each call, so no value stays
		// behind from the row it last showed.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.wallet_layout, parent, false);

		// alternate row colours
		if (position % 2 == 1) {
			// Odd positions (1, 3, ...) get this color and even positions get the other, so
			// neighbouring rows differ.
			convertView.setBackgroundColor(Color.parseColor("#D3D3D3"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FAF8FD"));
		}
		
		RelativeLayout rela = (RelativeLayout) convertView.findViewById(R.id.relative);
		TextView desc = (TextView) convertView.findViewById(R.id.trans_desc);
		TextView time = (TextView) convertView.findViewById(R.id.trans_time);
		TextView amount = (TextView) convertView.findViewById(R.id.trans_amount);
		TextView rem_amount = (TextView) convertView.findViewById(R.id.rem_amount);

		// Final so the click listener below captures this row's transaction.
		final TransactionList transactionList = this.transactionLists.get(position);

			// Running balance after this transaction, formatted for the logged-in user's city.
			rem_amount.setText(controller.formatAmmountWithCurrencyUnit(transactionList.getCurrent_bal(),controller.getLoggedUser().getCity_id()));
			String tran_type = transactionList.getTrans_type();
		    String.format(Locale.ENGLISH, "%.2f", Double.valueOf(transactionList.getAmount()));


        // The type CR marks a credit and passes "+" as the sign. Every other type passes "-". For
        // example, amount "25" with type CR is formatted with "+", and with type DR with "-".
        if(tran_type.equalsIgnoreCase("CR")) {
            amount.setText(controller.formatAmountWithCurrencyUnit(transactionList.getAmount(),controller.getLoggedUser().getCity_id(),"+"));
        }else {
            amount.setText(controller.formatAmountWithCurrencyUnit(transactionList.getAmount(),controller.getLoggedUser().getCity_id(),"-"));
		}
			// Trip rows get the description "Trip Id : <trip id>" and have the payment mode
			// appended to the signed amount, as in "<amount> (<pay mode>)".
			if(transactionList.getUserTransactions()!=null && transactionList.getUserTransactions().getTrans_type().equals("Trip")) {
				 desc.setText(String.format("%s Id : %s", transactionList.getUserTransactions().getTrans_type(), transactionList.getUserTransactions().getTrip_id()));
				amount.setText(String.format("%s (%s)", amount.getText().toString(), transactionList.getUserTransactions().getTrans_pay_mode()));
				}

			else {
			// A row without user transaction details gets an empty description, which clears any
			// text left from a recycled row.
			desc.setText(transactionList.getUserTransactions()!=null ? transactionList.getUserTransactions().getTrans_type() : "");
				}
			time.setText((Utils.convertServerDateToAppLocalDate(transactionList.getCreated())));

		// The tag carries the transaction to the listener, which reads it back with getTag to pass
		// it as the WalletDetails extra.
		rela.setTag(transactionList);
		rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trip rows open the trip's details in a dialog; a trip id that is null, the literal
				// "null", or empty means there is nothing to fetch. Other rows (top-ups) open
				// WalletDetails with the row's transaction; a row without details opens nothing.
				if(transactionList.getUserTransactions()!=null &&transactionList.getUserTransactions().getTrans_type().equalsIgnoreCase("Trip")) {
					String tripId = transactionList.getUserTransactions().getTrip_id();
					if (tripId != null && !tripId.equals("null") && !tripId.equals("")) {
						getTripByID(tripId);
					}
				} else if (transactionList.getUserTransactions()!=null) {
					context.startActivity(new Intent(context, WalletDetails.class).putExtra("transaction", (TransactionList) v.getTag()));
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Fetches one trip and shows it in a dialog. Nothing happens while another request is running
	 * or when no user is logged in. An open dialog is dismissed first. isLoading is set before the
	 * request, so taps on other trip rows are dropped until the callback runs.
	 */
	private void getTripByID(final String tripId) {
		final DriverInfo driverInfo = controller.getLoggedUser();
		if (!isLoading && driverInfo != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
			isLoading = true;
			Map<String, String> urlParams = new HashMap<>();
			// The request parameters are the logged-in user's API key and the trip id.
			urlParams.put("api_key", driverInfo.getApiKey());
			urlParams.put("trip_id", tripId);
			System.out.println("GetTripByID : " + tripId);
			// The request is sent without an error alert. On failure the callback only clears
			// isLoading, so the user sees nothing.
			WebService.excuteRequestWithNoAlert(context, urlParams, "https://api.example/webservices/1.0.6/index.php/tripapi/gettrips?", new WebService.DeviceTokenServiceListener() {

				@Override
				public void onUpdateDeviceTokenOnServer(Object result, boolean isSuccess, VolleyError error) {
					// Cleared before anything else, so a failed or unparsable response still lets
					// a later tap try again.
					isLoading = false;
					if (isSuccess) {
						ParseJson parseJson = new ParseJson(context);
						TripHistory trip = parseJson.parseSingleTrip(result.toString());
                        // If the trip can't be parsed, no dialog is built and the one dismissed
                        // earlier stays closed.
                        if (trip == null)
                            return;
                        // requestFeature must come before setContentView, so the title bar is
                        // removed first and the content is set afterwards.
                        dialog = new Dialog(context);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.tripdetail);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                    Color.TRANSPARENT));

                            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
                            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.90);
                            dialog.getWindow().setLayout(width, height);
                            Window window=dialog.getWindow();
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            window.setGravity(Gravity.CENTER);
                        }
                        final SimpleDraweeView driverProfile = (SimpleDraweeView) dialog.findViewById(R.id.driver_profile);
                        final TextView average_rating = (TextView) dialog.findViewById(R.id.driver_average_rating);
                        final TextView driver_name = (TextView) dialog.findViewById(R.id.driver_name);
                        final TextView car_no = (TextView) dialog.findViewById(R.id.car_no);
                        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBarDriver);

                        final TextView timestamp = (TextView) dialog.findViewById(R.id.timestamp);
                        final TextView promo_amount = (TextView) dialog.findViewById(R.id.promo_amount);
                        final View relPromo = dialog.findViewById(R.id.layoutPromo);
                        final TextView pickup_location = (TextView) dialog.findViewById(R.id.pickup_location);
                        final TextView drop_location = (TextView) dialog.findViewById(R.id.drop_location);
                        final TextView total_amount = (TextView) dialog.findViewById(R.id.total_amount);
                        final TextView distance = (TextView) dialog.findViewById(R.id.distance);
                        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.close);

                        final TextView status = (TextView) dialog.findViewById(R.id.tripStatus);
                        final TextView tvPickupAdd = (TextView) dialog.findViewById(R.id.msa_tv_pickup);
                        final TextView tvDropAdd = (TextView) dialog.findViewById(R.id.msa_tv_drop);
                        final TextView tvWaitingTime = (TextView) dialog.findViewById(R.id.tvWaitingTime);
                        // Fixed labels are localized first. The status text and the pickup and
                        // drop texts set below then overwrite the placeholder labels this writes
                        // into those views.
                        setDialogTripDetail(dialog);
                        String waiting_time = trip.getWait_duration();
                        // A missing wait duration (null, empty or "null") shows as 0 followed by
                        // the localized minutes unit. Any other value is shown as given, followed
                        // by that unit.
                        if (waiting_time == null || waiting_time.equals("") || waiting_time.equalsIgnoreCase("null"))
                            tvWaitingTime.setText(String.format("0 %s", Localizer.getLocalizerString("k_17_s4_min")));
                        else
                            tvWaitingTime.setText(String.format("%s %s", waiting_time, Localizer.getLocalizerString("k_17_s4_min")));

                        final TextView tax_amount = (TextView) dialog.findViewById(R.id.tax_amount1);
                        final View laTax = dialog.findViewById(R.id.layoutTax);
                        // The tax layout is made visible only for a positive parsed tax. Zero, a
                        // negative value or an unparsable value shows a zero amount. A null value
                        // also shows zero, because parseDouble throws on it and the catch handles
                        // it.
                        try {
                            double taxAmt = Double.parseDouble(trip.getTaxAmount());
                            if (taxAmt > 0d) {
                                laTax.setVisibility(View.VISIBLE);
                                tax_amount.setText(controller.formatAmmountWithCurrencyUnit(trip.getTaxAmount(),trip.getCity_id()));
                            }else{
                                tax_amount.setText(controller.formatAmmountWithCurrencyUnit("0",trip.getCity_id()));
                            }
                        } catch (Exception e) {
                            tax_amount.setText(controller.formatAmmountWithCurrencyUnit("0",trip.getCity_id()));
                        }

                        // The pickup and drop views get "@ <local time>" only when the converted
                        // time is present. Otherwise they keep the localized label from
                        // setDialogTripDetail.
                        if (Utils.convertServerDateToAppLocalTime(trip.getTripPickupTime()) != null
                                && !Utils.convertServerDateToAppLocalTime(trip.getTripPickupTime()).equalsIgnoreCase("nul"))
                            tvPickupAdd.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location ")+" @ " + Utils.convertServerDateToAppLocalTime(trip.getTripPickupTime()));
                        if (Utils.convertServerDateToAppLocalTime(trip.getTripDropTime()) != null
                                && !Utils.convertServerDateToAppLocalTime(trip.getTripDropTime()).equalsIgnoreCase("nul"))
                            tvDropAdd.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location")+" @ " + Utils.convertServerDateToAppLocalTime(trip.getTripDropTime()));

                        // The status text comes from the trip status and the pay status. Only text
                        // other than "Cancelled" is recolored, so cancelled trips keep the
                        // layout's color.
                        status.setText(Utils.getTextForStatus(trip.getTripStatus(), trip.getTripPayStatus()));
                        if (!status.getText().toString().equalsIgnoreCase("Cancelled"))
                            status.setTextColor(context.getResources().getColor(R.color.black_80));

                        // The driver views are filled only when the trip has a driver. Otherwise
                        // they keep their layout defaults.
                        if (trip.getDriver() != null) {
                            String carRegNo = "";
                            ParseJson parser = new ParseJson(context);
                            List<Catagories> catagories = parser
                                    .getCatgory(controller.pref
                                            .getCatagoryResponce());
                            // Looks up the driver's category in the cached category response. If
                            // several match, the last one wins. With no match, the car field is
                            // left empty.
                            for (Catagories category : catagories) {
                                if (category.getCategory_id().equals(trip.getDriver().getCategory_id())) {
                                    carRegNo = category.getCat_name();
                                }
                            }
                            Log.e("ratings", "" + trip.getDriver().getD_rating());
                            // A rating of null, empty or "null" hides the numeric rating. Otherwise it
                            // is parsed and shown with at most one decimal, e.g. 4.0 shows "4" and
                            // 4.66 shows "4.7".
                            if (trip.getDriver().getD_rating() == null || trip.getDriver().getD_rating().isEmpty() || trip.getDriver().getD_rating().equals("null")) {
                                average_rating.setVisibility(View.GONE);
                            } else {
                                float rating = Float.parseFloat(trip.getDriver().getD_rating());
                                ratingBar.setRating(rating);
                                average_rating.setVisibility(View.VISIBLE);
                                DecimalFormat df = new DecimalFormat("##.#");
                                average_rating.setText(df.format(rating));

                            }
                            driver_name.setText(trip.getDriver().getUName());
                            car_no.setText(carRegNo);
                            // The profile image URL is the server's image base followed by the
                            // driver's image path.
                            driverProfile.setImageURI("https://api.example/webservices/images/originals/"+ trip.getDriver().getUProfileImagePath());
                        }
                        ivClose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel closes the dialog. The dialog field keeps the closed
                                // dialog until the next trip request replaces it.
                                dialog.cancel();

                            }
                        });
                        timestamp.setText(Utils.convertServerDateToAppLocalDateOnly(trip.getTripDate()));
                        // A pay amount that is not a number makes valueOf throw here, before the
                        // dialog is shown.
                        Double payAmount = Double.valueOf(trip.getTripPayAmount());
                        distance.setText(controller.formatDistanceWithUnit(trip.getTripDistance(),trip.getCity_id()));
                        String tripPromoCode = trip.getTripPromoCode();
                        // A promo code that is null, blank or "null" means no promo, and a zero
                        // promo amount is shown. Otherwise the code is shown before its formatted
                        // amount. The total is the pay amount in both cases.
                        if (tripPromoCode != null && tripPromoCode.trim().length() != 0 && !tripPromoCode.equals("null")) {
                            Double  promoAmount = Double.valueOf(trip.getTripPromoAmt());
                            // String.valueOf on the Double passes text such as "25.0" for 25 to
                            // the formatter.
                            total_amount.setText(controller.formatAmmountWithCurrencyUnit(String.valueOf(payAmount),trip.getCity_id()));
                            promo_amount.setText(String.format("%s %s", trip.getTripPromoCode(), controller.formatAmmountWithCurrencyUnit(String.valueOf(promoAmount),trip.getCity_id())));
                        } else {
                            total_amount.setText(controller.formatAmmountWithCurrencyUnit(String.valueOf(payAmount),trip.getCity_id()));
                            promo_amount.setText(controller.formatAmmountWithCurrencyUnit(String.valueOf(0),trip.getCity_id()));
                        }

                        // The actual pickup location is used when present, and the booked one
                        // otherwise. Pickup notes, when not null, are put in front, as in
                        // "<notes>, <location>".
                        if (trip.getActual_from_loc() == null
                                || trip.getActual_from_loc().trim().length() == 0
                                || trip.getActual_from_loc().equals("null")) {
                            if (trip.getPickup_notes() != null) {
                                pickup_location.setText(String.format("%s, %s", trip.getPickup_notes(), trip.getTripFromLoc()));
                            } else {
                                pickup_location.setText(trip.getTripFromLoc());
                            }
                        } else {
                            if (trip.getPickup_notes() != null) {
                                pickup_location.setText(String.format("%s, %s", trip.getPickup_notes(), trip.getActual_from_loc()));
                            } else {
                                pickup_location.setText(trip.getActual_from_loc());
                            }
                        }
                        // The drop location follows the same rule: the actual location when
                        // present, otherwise the booked one, with no notes added.
                        if (trip.getActual_to_loc() == null
                                || trip.getActual_to_loc().trim().length() == 0
                                || trip.getActual_to_loc().equals("null"))
                            drop_location.setText(trip.getTripToLoc());
                        else
                            drop_location.setText(trip.getActual_to_loc());

                        final ImageView ivFareDetails = (ImageView) dialog
                                .findViewById(R.id.ivFareDetails);
                        final TextView tvPayAmountLabel = (TextView) dialog.findViewById(R.id.tvPayAmountLabel);
                        final TextView tvPayAmount = (TextView) dialog.findViewById(R.id.tvPayAmount);
                        tvPayAmountLabel.setText(Localizer.getLocalizerString("k_1_s8_amount_paid"));
                        tvPayAmount.setText(controller.formatAmmountWithCurrencyUnit(String.valueOf(payAmount),trip.getCity_id()));
                        final View payableLayout = dialog
                                .findViewById(R.id.payableLayout);
                        final View oldFareInfoLayout = dialog
                                .findViewById(R.id.oldFareInfo);
                        // The enable_one_to_one constant picks the layout: "1" shows the payable
                        // layout, and any other value shows the old fare info layout.
                        String enableOneToOne = controller
                                .getConstantsValueForKey("enable_one_to_one");
                        if (enableOneToOne.equalsIgnoreCase("1")) {
                            oldFareInfoLayout.setVisibility(View.GONE);
                            payableLayout.setVisibility(View.VISIBLE);
                        } else {
                            payableLayout.setVisibility(View.GONE);
                            oldFareInfoLayout.setVisibility(View.VISIBLE);
                        }

                        // The tag carries the trip into the listener, which starts
                        // FareDetailsActivity with it. FLAG_ACTIVITY_NEW_TASK lets that start work
                        // from a context that is not an Activity.
                        ivFareDetails.setTag(trip);
                        ivFareDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                TripHistory tripInfo = (TripHistory) v
                                        .getTag();
                                Intent in = new Intent(context,
                                        FareDetailsActivity.class);
                                in.putExtra("tripHistory", tripInfo);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(in);
                            }
                        });
                        // The dialog is shown only after every view has been filled. An exception
                        // above leaves it built but unshown.
                        dialog.show();
                    }
					}

			});
		}
	}
	/**
	 * Writes localized label text into the trip dialog's fixed views. The status, pickup and drop
	 * views get placeholder labels here that the request callback may overwrite.
	 */
	private void setDialogTripDetail(Dialog dialog) {
		final TextView statusLabel = (TextView) dialog.findViewById(R.id.tripStatus);
		final TextView pickupLabel = (TextView) dialog.findViewById(R.id.msa_tv_pickup);
		final TextView dropLabel = (TextView) dialog.findViewById(R.id.msa_tv_drop);
		final TextView waitingLabel = (TextView)dialog.findViewById(R.id.waiting_label);
		final TextView promoLabel = (TextView) dialog.findViewById(R.id.promo_label);
		final TextView distanceLabel = (TextView)dialog.findViewById(R.id.distance_label);
		final TextView taxLabel = (TextView) dialog.findViewById(R.id.tax_layout);
		final TextView costLabel = (TextView)dialog.findViewById(R.id.cost_label);
		statusLabel.setText(Localizer.getLocalizerString("k_r8_s10_cancelled"));
		pickupLabel.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location "));
		dropLabel.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location"));
		waitingLabel.setText(Localizer.getLocalizerString("k_3_s11_wait_time"));
		promoLabel.setText(Localizer.getLocalizerString("k_4_s11_promo"));
		distanceLabel.setText(Localizer.getLocalizerString("k_3_s8_distance"));
		taxLabel.setText(Localizer.getLocalizerString("k_6_s11_taxes"));
		costLabel.setText(Localizer.getLocalizerString("k_7_s11_ride_cost"));
	}

	/**
	 * Localizes the labels of a fare summary layout whose views are BTextView. The casts throw if
	 * the dialog's views are of another type.
	 */
	private void setDialogFareSummaryLocalizeData(Dialog dialog) {
		final BTextView tripIdText = (BTextView) dialog.findViewById(R.id.tripidtext);
		final BTextView tripDriverID = (BTextView) dialog.findViewById(R.id.driveridtext);
		final BTextView tripPickupLoc = (BTextView) dialog.findViewById(R.id.msa_tv_pickup);
		final BTextView tripDropLoc = (BTextView) dialog.findViewById(R.id.msa_tv_drop);
		final BTextView waitingLabel = (BTextView)dialog.findViewById(R.id.waiting_label);
		final BTextView promoLabel = (BTextView) dialog.findViewById(R.id.promo_label);
		final BTextView distanceLabel = (BTextView)dialog.findViewById(R.id.distance_label);
		final BTextView taxLabel = (BTextView) dialog.findViewById(R.id.tax_layout);
		final BTextView costLabel = (BTextView)dialog.findViewById(R.id.cost_label);
		tripIdText.setText(Localizer.getLocalizerString("k_8_s11_trip_id"));
		tripDriverID.setText(Localizer.getLocalizerString("k_9_s11_driver_id"));

		tripPickupLoc.setText(Localizer.getLocalizerString("k_10_s8_pickup_nd_location "));
		tripDropLoc.setText(Localizer.getLocalizerString("k_11_s8_search_drop_location"));
		waitingLabel.setText(Localizer.getLocalizerString("k_3_s11_wait_time"));
		promoLabel.setText(Localizer.getLocalizerString("k_4_s11_promo"));
		distanceLabel.setText(Localizer.getLocalizerString("k_3_s8_distance"));
		taxLabel.setText(Localizer.getLocalizerString("k_6_s11_taxes"));
		costLabel.setText(Localizer.getLocalizerString("k_7_s11_ride_cost"));
	}

	/**
	 * The number of rows loaded so far, always equal to getCount.
	 */
	public int getLastOffSet() {
		return transactionLists.size();
	}

	/**
	 * Appends a page of rows after the existing ones and refreshes the list. Duplicates are not
	 * filtered out.
	 */
	public void addTransactions(List<TransactionList> transactions) {
		transactionLists.addAll(transactions);
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows and refreshes the list. bal is reset from balance at the same time.
	 */
	public void clear() {
		bal = balance;
		transactionLists.clear();
		notifyDataSetChanged();
	}

	public int getDataLimit() {
		return 10;
	}

}
