/*
 * Shows the rider's trips in a tabbed pager and lets the rider cancel a trip or contact its
 * driver. The Upcoming list calls back into onCancelTrip and onContactDriver through
 * Upcoming.ClickListenerCallback. A cancel picks one of three updatetrip requests from the trip's
 * status and from whether a current trip is saved in preferences. After a successful request,
 * sendNotificationFromRetrofit pushes a message to the driver's device and rebuilds the pager. The
 * contact sheet is a DialogFragment that reads its trip from its arguments and calls back into the
 * host activity to call or chat.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenlaza.hire_me.chat.ChatActivity;
import com.fenlaza.hire_me.custom.BButton;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.Constants;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is the listener that the Upcoming fragment reports cancel and contact taps to.
 */
public class TripHistoryActivity extends BaseCompatActivity implements Upcoming.ClickListenerCallback {

    private static final String TAG = "TripHistoryActivity";
    /**
     * Set to this activity in onCreate; ParseJson is built with it in onCancelTrip.
     */
    Context context;

    private ViewPager viewPager;
    private TabLayout tab;
    /**
     * The application object cast to Controller; it holds the logged user, the saved trip
     * preferences and config values for every request here.
     */
    private Controller controller;
    /**
     * Progress overlay shared by showProgress, hideProgress and handleOnEndTrip.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreview);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        dialog = new CustomProgressDialog(this);
        context = this;
        // Assumes the application class is Controller; any other class would throw
        // ClassCastException here.
        controller = (Controller) getApplicationContext();
        viewPager = findViewById(R.id.viewpager);
        // tab must be found before setupViewPager runs, because setupViewPager sets its
        // visibility.
        tab = findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tab.setupWithViewPager(viewPager);
        findViewById(R.id.recancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setLocalizeData();
    }

    /**
     * Fills the header with the localized "your rides" text instead of a fixed layout string.
     */
    private void setLocalizeData(){
        ((TextView)findViewById(R.id.tvYourRidesHeader)).setText(Localizer.getLocalizerString("k_6_s4_a1_your_rides"));
    }

    /**
     * Cancels a trip that is still in the "request" state, with no confirmation and no fee. On
     * success it notifies the driver; on failure the callback returns and nothing else happens.
     */
    private void updateTripStatusApi(String trip_id, final TripHistory tripDetails) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("trip_id", trip_id);
        params.put("is_cancelled", "1");
        params.put("trip_status", "cancel");

        WebService.excuteRequest(this, params, "https://api.rides.example/webservices/1.0.6/index.php/tripapi/updatetrip?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object responseStr, boolean isSuccess, VolleyError error) {
                if (!isSuccess) return;
                sendNotificationFromRetrofit(tripDetails);
            }
        });

    }

    /**
     * The saved trip response decides which cancel runs. Both branches cancel a trip in the
     * "request" state at once through updateTripStatusApi; the check ignores case. For any other
     * status the rider confirms first. Yes then calls updateTripForCancel when no current trip
     * with an id is saved, or updateTrip when one is saved. A null trip returns without doing
     * anything.
     */
    @Override
    public void onCancelTrip(final TripHistory tripDetails) {
        if (tripDetails == null)
            return;

        // Reads the last trip JSON that handleOnEndTrip stored; a null parse result or a missing
        // id counts as "no current trip".
        String tripResStr = controller.pref.getTripResponce();
        ParseJson parseJson = new ParseJson(context);
        final TripHistory currentTrip = parseJson.getTripDetails(tripResStr);
        if (currentTrip == null || currentTrip.getTripId() == null) {
            if (tripDetails.getTripStatus() != null && tripDetails.getTripStatus().equalsIgnoreCase("request")) {
                updateTripStatusApi(tripDetails.getTripId(), tripDetails);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setMessage(Localizer.getLocalizerString("ride_later_cancel_confirmation_text"));
                builder.setCancelable(false);
                // No-op cosmetic setting; the dialog cannot be dismissed by tapping outside
                // because setCancelable is false.
                builder.setInverseBackgroundForced(false);
                builder.setPositiveButton(Localizer.getLocalizerString("k_21_s4_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateTripForCancel(tripDetails, false);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(Localizer.getLocalizerString("k_22_s4_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } else {
            if (tripDetails.getTripStatus() != null && tripDetails.getTripStatus().equalsIgnoreCase("request")) {
                updateTripStatusApi(tripDetails.getTripId(), tripDetails);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setMessage(Localizer.getLocalizerString("ride_later_cancel_confirmation_text"));
                builder.setCancelable(false);
                builder.setInverseBackgroundForced(false);
                builder.setPositiveButton(Localizer.getLocalizerString("k_21_s4_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateTrip(tripDetails);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(Localizer.getLocalizerString("k_22_s4_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void onContactDriver(TripHistory tripDetails) {
        // The trip is handed to the sheet through its constructor, which also stores it as an
        // argument so the sheet can be rebuilt later.
        CallActionSheetDialog callActionSheetDialog = new CallActionSheetDialog(this, tripDetails);
        callActionSheetDialog.show(getSupportFragmentManager().beginTransaction(), "CallAction");
        // show() commits its transaction asynchronously, so the sheet's own onCreate runs after
        // this line and calls setCancelable(true).
        callActionSheetDialog.setCancelable(false);
    }

    /**
     * Sends a paid cancel whose fee is 10% of the trip amount. The tax is sent as a percentage of
     * that amount: with a pay amount of 50 and a city tax of 5, trip_pay_amount is "5.00" and
     * tax_amt is "10.0". The isPayWithCash argument is not read.
     */
    private void updateTripForCancel(final TripHistory tripHistory, boolean isPayWithCash) {
        showProgress();
        float taxAmt = (float) controller.getCityTax(tripHistory.getCity_id());
        // Float.parseFloat throws NumberFormatException if the pay amount is not numeric and
        // NullPointerException if it is null, before the request is sent.
        float tripPayAmt = Float.parseFloat(tripHistory.getTripPayAmount());
        // The flag stays true until the callback runs; it is cleared on success and on failure
        // alike.
        controller.isCancelingTrip = true;
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("trip_id", tripHistory.getTripId());
        params.put("is_cancelled", "1");
        params.put("trip_status", "paid_cancel");
        params.put("trip_pay_amount", String.format(Locale.ENGLISH, "%.02f", tripPayAmt * 0.10f));
        // A pay amount of zero makes this a float division by zero, which yields Infinity or NaN
        // text rather than an exception.
        params.put("tax_amt", String.valueOf(taxAmt * 100 / tripPayAmt));
        WebService.excuteRequest(this, params, "https://api.rides.example/webservices/1.0.6/index.php/tripapi/updatetrip?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object responseStr, boolean isSuccess, VolleyError error) {
                hideProgress();
                controller.isCancelingTrip = false;
                // Only a successful cancel notifies the driver and goes on to reload the trip.
                if (!isSuccess) return;
                sendNotificationFromRetrofit(tripHistory);
                handleOnEndTrip(tripHistory);
            }
        });

    }


    /**
     * Reloads the cancelled trip from the server and saves it as the current trip before opening
     * the fare screen. It writes the trip JSON, status, running flag and id to preferences, so a
     * later onCancelTrip sees a saved trip. It shows the progress dialog directly, not through
     * showProgress.
     */
    private void handleOnEndTrip(TripHistory data) {

        dialog.showDialog();
        Map<String, String> params = new HashMap<>();

        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", data.getTripId());

        System.out.println("GetTripByID : " + params);

        WebService.excuteRequestWithNoAlert(this, params, "https://api.rides.example/webservices/1.0.6/index.php/tripapi/gettrips?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object responseStr, boolean isSuccess, VolleyError error) {
                dialog.dismiss();
                if (!isSuccess)
                    return;
                // Re-parses the server response, so the saved state reflects the server's view of
                // the trip after cancellation rather than the local object passed in.
                TripHistory data = new ParseJson(TripHistoryActivity.this).parseSingleTrip(responseStr.toString());
                Gson gson = new Gson();
                controller.setCurrentTrip(data);
                controller.pref.setTripResponce(gson.toJson(data));
                controller.pref.setTripStatus(data.getTripStatus());
                controller.pref.setTripRunningStatus(true);
                controller.pref.setTripId(data.getTripId());
                // Tolerates a trip with no driver: a failed lookup leaves the stored driver id
                // unchanged and the flow continues.
                try {
                    controller.setDriverId(data.getDriver().getDriver_id());
                } catch (Exception ex) {
                }
                Intent mainIntent = new Intent(TripHistoryActivity.this, FareActivity.class);
                // CLEAR_TOP reuses an existing FareActivity in the back stack and drops the
                // activities above it; finish() then closes this screen as well.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();

            }
        });

    }

    /**
     * With no driver on the trip only the pager is rebuilt. Otherwise it sends a push through
     * Retrofit and rebuilds the pager before the request completes. The response and failure
     * callbacks change no state, so the pager refresh never depends on the push.
     */
    private void sendNotificationFromRetrofit(final TripHistory tripHistoryModel) {

        if (tripHistoryModel == null)
            return;

        if (tripHistoryModel.getDriver() == null)
            setupViewPager(viewPager);
        else {
            // Any device type other than "Android", in any case, sends the token under the "ios"
            // key.
            boolean isAndroid = tripHistoryModel.getDriver().getUDeviceType().equalsIgnoreCase("Android");

            Map<String, String> params = new HashMap<>();

            // Delivery trips, marked by is_delivery "1", get the delivery variant of the cancel
            // message.
            params.put("message", tripHistoryModel.getIs_delivery() != null && tripHistoryModel.getIs_delivery().equalsIgnoreCase("1") ?
                    Constants.Message.rider_has_cancelled_the_trip_ask_him_DELIVERY : Constants.Message.rider_has_cancelled_the_trip_ask_him);
            params.put("trip_id", tripHistoryModel.getTripId());
            params.put("trip_status", "paid_cancel");
            params.put("sound", "driver_cancel.caf");
            if (isAndroid)
                params.put("android", tripHistoryModel.getDriver().getUDeviceToken());
            else
                params.put("ios", tripHistoryModel.getDriver().getUDeviceToken());

            APIInterface apiInterface;
            apiInterface = APIClient.getClient().create(APIInterface.class);
            setupViewPager(viewPager);
            apiInterface.sendNotificationToDriver(params).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d("error failed", "" + t.getLocalizedMessage());
                    Log.d("error failed", "" + t.getLocalizedMessage());

                }
            });
        }

    }

    /**
     * Cancels a trip that has a current saved trip and marks a 10% fee on the pre-tax amount as
     * paid from the wallet. With a pay amount of 50 and a tax of 5, the fee is (50 − 5) × 0.10 =
     * 4.5, sent as "4.50". It needs a driver on the trip; getDriver() returning null throws here.
     */
    private void updateTrip(final TripHistory data) {
        showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("trip_id", data.getTripId());
        params.put("trip_pay_mode", "Wallet");
        params.put("trip_pay_status", "Paid");
        params.put("driver_id", data.getDriver().getDriver_id());
        params.put("is_cancelled", "1");
        params.put("trip_status", "cancel");
        params.put("trip_pay_date", AppUtil.getCurrentDateInGMTZeroInServerFormat());

        float tripPayAmingWithoutTax = Float.parseFloat(data.getTripPayAmount()) - Float.parseFloat(data.getTaxAmount());

        // Locale.ENGLISH keeps the decimal point a dot whatever the device locale, so the server
        // always gets "4.50" and not "4,50".
        params.put("trip_pay_amount", String.format(Locale.ENGLISH, "%.02f", tripPayAmingWithoutTax * 0.10f));

        System.out.println("PayWithCashOnHand Params : " + params);


        WebService.excuteRequest(this, params, "https://api.rides.example/webservices/1.0.6/index.php/tripapi/updatetrip?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object responseStr, boolean isSuccess, VolleyError error) {
                hideProgress();
                // Unlike the other update calls, a failure here shows the Volley error text in a
                // toast.
                if (!isSuccess) {
                    Toast.makeText(TripHistoryActivity.this, "" + error, Toast.LENGTH_LONG).show();
                    return;
                }
                sendNotificationFromRetrofit(data);
            }

        });

    }

    @Override
    public void showProgress() {
        dialog.showDialog();
    }

    @Override
    public void hideProgress() {
        dialog.dismiss();
    }


    /**
     * Back goes through backToMainScreen instead of the default finish, and the cancel button in
     * the header takes the same path.
     */
    @Override
    public void onBackPressed() {
        backToMainScreen();
    }


    /**
     * Builds a new adapter on every call; it runs once on create and again after each cancel. With
     * the ride_later config value "1" it shows Upcoming then Past; otherwise it shows only Past.
     * The tab strip is visible in both cases.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (controller.getConstantsValueForKey("ride_later").equalsIgnoreCase("1")) {
            adapter.addFragment(new Upcoming(), Localizer.getLocalizerString("k_r15_s10_upcoming"));
            adapter.addFragment(new Past(), Localizer.getLocalizerString("k_1_s13_trip_history"));
            tab.setVisibility(View.VISIBLE);
        } else {
            adapter.addFragment(new Past(), Localizer.getLocalizerString("k_1_s13_trip_history"));
            tab.setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps two parallel lists; addFragment appends to both, so index i in each always refers to
     * the same page.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position at or beyond getCount throws IndexOutOfBoundsException; the pager only
            // asks for positions below the count.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Opens chat for the trip, keyed only by trip id; the contact sheet calls it.
     */
    private void chatActivity(TripHistory data) {

        Intent chatActivityIntent = new Intent(this, ChatActivity.class);
        chatActivityIntent.putExtra("trip_id", data.getTripId());
        startActivity(chatActivityIntent);
    }

    private void payCancellationFee(TripHistory data) {

    }

    /**
     * Bottom sheet with call, chat and cancel actions for one trip. Its trip and host activity are
     * reset in onCreate from the arguments and getActivity, so it still works when the system
     * recreates it.
     */
    public static class CallActionSheetDialog extends DialogFragment {
        private TripHistory tripHistory;
        private TripHistoryActivity activity;

        /** Used when the system creates the sheet again, e.g. after a rotation; onCreate reads the trip. */
        public CallActionSheetDialog() {
        }

        /**
         * The trip is stored both in the field and in the argument bundle, because the fields are
         * lost on recreation while the arguments are restored.
         */
        public CallActionSheetDialog(TripHistoryActivity activity, TripHistory tripHistory) {
            this.activity = activity;
            this.tripHistory = tripHistory;
            Bundle arguments = new Bundle();
            arguments.putSerializable("tripHistory", tripHistory);
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.frag_callactionsheet, container, false);
            handleView(rootView);
            return rootView;
        }

        public void handleView(View view) {

            view.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // With no driver or no phone the call action is hidden. Its listener is still attached
            // but cannot be tapped.
            if (tripHistory.getDriver() == null || tripHistory.getDriver().getUPhone() == null)
                view.findViewById(R.id.action_call).setVisibility(View.GONE);

            view.findViewById(R.id.action_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String driverPhoneNum = tripHistory.getDriver().getUPhone();
                    String num = driverPhoneNum;
                    // A country code is added only when it is present, is not the literal text
                    // "null" and is not blank. For code "1" and phone "5550100" the number becomes
                    // "+15550100"; otherwise the phone is used as it is.
                    if (tripHistory.getDriver().getC_code() != null && !tripHistory.getDriver().getC_code().equalsIgnoreCase("null") && !tripHistory.getDriver().getC_code().trim().isEmpty()) {
                        num = "+" + tripHistory.getDriver().getC_code() + driverPhoneNum;
                    }

                    activity.callFunctionality(num, tripHistory);
                }
            });

            view.findViewById(R.id.action_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    activity.chatActivity(tripHistory);
                }
            });

            // Tapping the sheet's outer view closes it, like the cancel button.
            view.findViewById(R.id.action_main_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            TextView tvContact = view.findViewById(R.id.tvContact);
            TextView actionCall = view.findViewById(R.id.action_call);
            TextView actionChat = view.findViewById(R.id.action_chat);
            BButton actionCancel = view.findViewById(R.id.action_cancel);
            tvContact.setText(Localizer.getLocalizerString("k_s4_contact"));
            actionCall.setText(Localizer.getLocalizerString("k_r1_s8_call_driver"));
            actionChat.setText(Localizer.getLocalizerString("k_r1_s8_chat_with_driver"));
            actionCancel.setText(Localizer.getLocalizerString("k_30_s6_cancel_j"));
        }

        /**
         * The host must be a TripHistoryActivity, or the cast throws ClassCastException.
         * getArguments() is null when the sheet was built with the no-argument constructor and
         * never given arguments, and that throws here.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (TripHistoryActivity) getActivity();
            tripHistory = (TripHistory) getArguments().getSerializable("tripHistory");
            // A frameless, translucent style lets the layout draw its own background over the
            // activity.
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
            setCancelable(true);
        }

    }
}
