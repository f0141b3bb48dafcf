/*
 * Lets the user enter a card, creates a Stripe PaymentMethod from it, and attaches that method to
 * the logged-in user's Stripe customer through a direct REST call. A result dialog follows. In the
 * mode set by the addPaymentMethod extra, confirming success also saves the method on the app
 * server and restarts MainScreenActivity as a fresh task. The isAddingPaymentMethod flag is shared
 * by every asynchronous step. It is set before each request and cleared in each callback, so taps
 * made while a request runs are dropped.
 */
package com.fenlaza.hire_me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPaymentMethodActivity extends BaseCompatActivity {
    private static final String TAG = "AddPaymentMethodActivity";
    /**
     * Busy flag shared by the create, attach and confirm steps. Each step clears it in its
     * callback before chaining to the next step, and the next step sets it again.
     */
    private boolean isAddingPaymentMethod = false;
    /**
     * Read once from the launching intent. When true, the cancel button is hidden, back presses
     * are ignored, and a successful attach leads to updateProfile instead of finish.
     */
    private boolean addPaymentMethod = false;
    /**
     * Last card params read from the widget on a tap. displayAlert reads them again to create
     * another PaymentMethod, and addCard uses them to confirm a PaymentIntent.
     */
    private PaymentMethodCreateParams params;
    Stripe stripe;
    /**
     * Separate guard for updateProfile, so a second call while the profile request runs returns at
     * once.
     */
    private boolean isUpdateProfile;
    private Controller controller;
    CardInputWidget cardInputWidget;
    BTextView btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_method);
        // Light status bar with dark icons.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The application object supplies the logged-in user and the constants used for the Stripe
        // auth header.
        controller = (Controller) getApplication();
        addPaymentMethod = getIntent().getBooleanExtra("addPaymentMethod", false);
        ((TextView) findViewById(R.id.title)).setText(Localizer.getLocalizerString("k_r35_s1_add_payment_method"));
        ((TextView) findViewById(R.id.btnAdd)).setText(Localizer.getLocalizerString("k_r35_s1_continue"));
        cardInputWidget= (CardInputWidget) findViewById(R.id.cardInputWidget);
        btnAdd=(BTextView) findViewById(R.id.btnAdd);
        stripe = new Stripe(getApplicationContext(),
                PaymentConfiguration.getInstance(this).getPublishableKey());
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The widget returns null while the card entry is incomplete or invalid, and then
                // the tap does nothing.
                params = cardInputWidget.getPaymentMethodCreateParams();
                if (params != null) {
                    // The busy check comes after params is overwritten, so a tap during a running
                    // request still replaces the stored params.
                    if (isAddingPaymentMethod) return;
                    isAddingPaymentMethod = true;
                    showProgress();
                    stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
                        @Override
                        public void onSuccess(@NonNull PaymentMethod result) {
                            isAddingPaymentMethod = false;
                            hideProgress();
                            Log.d(TAG, "onSuccess: " + result);
                            // Progress is hidden here and shown again by
                            // attachPaymentMethodToCustomer. The attach step runs only when Stripe
                            // returned an id.
                            if (result != null && result.id != null)
                                attachPaymentMethodToCustomer(result.id);

                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                            isAddingPaymentMethod = false;
                            hideProgress();
                            Log.e(TAG, "onError: " + e.getMessage(), e);
                            // success is false, so OK in this dialog only closes it and the user
                            // can tap again.
                            showMessage(e.getMessage(), Localizer.getLocalizerString("k_r35_s1_payment_failed"), false, null);
                        }
                    });
                }
            }
        });
        // In the mandatory mode the only way off this screen is adding a card.
        if (addPaymentMethod) {
            findViewById(R.id.recancel).setVisibility(View.GONE);
        }
        findViewById(R.id.recancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Swallowing back here also blocks the cancel button, since its click routes through
        // onBackPressed.
        if (!addPaymentMethod)
            super.onBackPressed();
    }

    private void getClientSecret() {
        isAddingPaymentMethod = true;
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.stripe.com/v1/payment_intents", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                isAddingPaymentMethod = false;
                Log.d(TAG, "attachPaymentMethodToCustomer: onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("client_secret"))
                        addCard(object.getString("client_secret"));
                } catch (JSONException e) {
                    Log.e(TAG, "attachPaymentMethodToCustomer: onResponse: " + e.getMessage(), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isAddingPaymentMethod = false;
                hideProgress();
                Log.d(TAG, "attachPaymentMethodToCustomer: onErrorResponse: " + error);
                if (error != null) {
                    Log.d(TAG, "attachPaymentMethodToCustomer: onErrorResponse: " + error.networkResponse);
                    if (error.networkResponse != null)
                        Log.d(TAG, "attachPaymentMethodToCustomer: onErrorResponse: " + new String(error.networkResponse.data));
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("amount", "99");
                params.put("currency", "eur");
                params.put("payment_method_types[]", "card");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String basicAuth = Base64.encodeToString((controller.getConstantsValueForKeyEmpty("stripe_s_key") + ":").getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + basicAuth);
                return headers;
            }
        };
        WebService.excuteRequest(this, stringRequest);
    }

    /**
     * Posts the customer id to Stripe's attach endpoint for the given PaymentMethod id. A valid
     * JSON reply counts as success and passes the id on through showMessage.
     */
    private void attachPaymentMethodToCustomer(final String id) {
        isAddingPaymentMethod = true;
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, String.format("https://api.stripe.com/v1/payment_methods/%s/attach", id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                isAddingPaymentMethod = false;
                Log.d(TAG, "attachPaymentMethodToCustomer: onResponse: " + response);
                try {
                    // The parsed object is not inspected. If parsing fails, no dialog appears and
                    // the failure is only logged.
                    JSONObject object = new JSONObject(response);
                    // Passing id with success true lets the dialog's OK button continue to
                    // updateProfile in the mandatory mode.
                    showMessage(Localizer.getLocalizerString("k_r35_s1_payment_method_added_success"), Localizer.getLocalizerString("k_r35_s1_payment_successful"), true, id);
                } catch (JSONException e) {
                    Log.e(TAG, "attachPaymentMethodToCustomer: onResponse: " + e.getMessage(), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isAddingPaymentMethod = false;
                hideProgress();
                Log.d(TAG, "attachPaymentMethodToCustomer: onErrorResponse: " + error);
                if (error != null) {
                    try {
                        // With an HTTP response, the raw response body is shown as the dialog
                        // text. Without one, for example on a timeout, a localized retry message
                        // is shown instead.
                        if (error.networkResponse != null) {
                            Log.d(TAG, "attachPaymentMethodToCustomer: onErrorResponse:data: " + new String(error.networkResponse.data));
                            showMessage(new String(error.networkResponse.data), Localizer.getLocalizerString("k_r35_s1_payment_failed"), false, null);
                        } else {
                            showMessage(Localizer.getLocalizerString("k_r35_s1_payment_failed") + Localizer.getLocalizerString("k_r9_s6_plz_try_again"), Localizer.getLocalizerString("k_r35_s1_payment_failed"), false, null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onErrorResponse: " + e.getMessage(), e);
                        showMessage(Localizer.getLocalizerString("k_r35_s1_payment_failed") + Localizer.getLocalizerString("k_r9_s6_plz_try_again") + "\n" + e.getMessage(), Localizer.getLocalizerString("k_r35_s1_payment_failed"), false, null);
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Ties the method to the Stripe customer stored on the logged-in user.
                params.put("customer", controller.getLoggedUser().getStripe_cust_id());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Base64 of the constants value followed by ":" forms Basic credentials with an
                // empty password. NO_WRAP keeps a line break out of the header value.
                String basicAuth = Base64.encodeToString((controller.getConstantsValueForKeyEmpty("stripe_s_key") + ":").getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + basicAuth);
                return headers;
            }
        };
        WebService.excuteRequest(this, stringRequest);
    }

    /**
     * Saves the attached method on the app server as the user's card pay mode, sending the user's
     * api key and id along with it.
     */
    private void updateProfile(String payment_method_id) {
        if (isUpdateProfile) return;
        isUpdateProfile = true;
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("u_pay_mode", "Card");
        params.put("pay_method",
                payment_method_id);
        // Second showProgress call after the one at the top of this method.
        showProgress();
        WebService.excuteRequest(AddPaymentMethodActivity.this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                isUpdateProfile = false;
                hideProgress();
                if (isSuccess) {
                    if (object != null) {
                        // If the reply does not parse into a DriverInfo, only the progress is
                        // hidden and the user stays on this screen.
                        DriverInfo driverInfo = DriverInfo.parse(object.toString());
                        if (driverInfo != null) {
                            controller.setLoggedUser(driverInfo);
                            Intent intent = new Intent(AddPaymentMethodActivity.this, MainScreenActivity.class);
                            // CLEAR_TOP with NEW_TASK, followed by finishAffinity, removes this
                            // screen and the ones below it, so back cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                Localizer.getLocalizerString("k_38_s4_internet_connection_failed"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A toast appears only when the failure carries no VolleyError. Failures that
                    // do carry one show nothing here.
                    if (error == null)
                        Toast.makeText(AddPaymentMethodActivity.this,
                                Localizer.getLocalizerString("k_28_s2_internet_error")
                                , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must press OK. Only when success is
     * true does OK go on: to updateProfile in the mandatory mode with an id, or else to finish.
     * Failures leave the screen open for another try.
     */
    private void showMessage(String message, String title, boolean success, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(Localizer.getLocalizerString("k_r8_s8_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (success) {
                    if (addPaymentMethod && id != null) {
                        updateProfile(id);
                    } else {
                        finish();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Confirms a PaymentIntent using the stored card params and the client secret. The outcome
     * comes back through onActivityResult and PaymentResultCallback.
     */
    private void addCard(String client_secret) {
        if(isAddingPaymentMethod)
            return;

        if (params != null) {
            isAddingPaymentMethod = true;
            showProgress();
            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                    .createWithPaymentMethodCreateParams(params, client_secret);
            stripe.confirmPayment(this, confirmParams);
        }
    }


    /**
     * Handles the outcome of confirmPayment. It clears the busy flag and progress first, then
     * returns early when the weakly held activity is gone.
     */
    private final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        private final WeakReference<AddPaymentMethodActivity> activityRef;

        PaymentResultCallback(@NonNull AddPaymentMethodActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            isAddingPaymentMethod = false;
            hideProgress();
            final AddPaymentMethodActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PaymentIntent paymentIntent = result.getIntent();
            StripeIntent.Status status = paymentIntent.getStatus();
            // Succeeded passes the pretty-printed intent with retry true, which makes displayAlert
            // create and attach a PaymentMethod. RequiresPaymentMethod reports the last error. Any
            // other status does nothing beyond hiding progress.
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                activity.displayAlert(
                        "Payment completed",
                        gson.toJson(paymentIntent),
                        true
                );
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                // Payment failed
                activity.displayAlert(
                        "Payment failed",
                        Objects.requireNonNull(paymentIntent.getLastPaymentError()).getMessage(),
                        false
                );
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            isAddingPaymentMethod = false;
            hideProgress();
            final AddPaymentMethodActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Payment request failed
            activity.displayAlert("Error", e.toString(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle the result of stripe.confirmPayment
        stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
    }

    /**
     * With retry true, no alert is shown. Instead, a new PaymentMethod is created from the stored
     * params and attached, as a Continue tap does. With retry false, only the title appears as a
     * short toast, and the message is only logged.
     */
    private void displayAlert(@NonNull String title,
                              @Nullable String message,
                              boolean retry) {
        Log.d(TAG, "displayAlert: " + message);
        if (retry) {
            // The busy flag is cleared by PaymentResultCallback before this call, so the guard
            // normally passes.
            if (isAddingPaymentMethod) return;
            if (params != null) {
                isAddingPaymentMethod = true;
                showProgress();
                stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
                    @Override
                    public void onSuccess(@NonNull PaymentMethod result) {
                        isAddingPaymentMethod = false;
                        hideProgress();
                        Log.d(TAG, "onSuccess: " + result);
                        if (result != null && result.id != null)
                            attachPaymentMethodToCustomer(result.id);

                    }

                    @Override
                    public void onError(@NonNull Exception e) {
                        isAddingPaymentMethod = false;
                        hideProgress();
                        // Unlike the Continue path, a failure here is only logged and no dialog
                        // tells the user.
                        Log.e(TAG, "onError: " + e.getMessage(), e);
                    }
                });
            }
        } else {
            Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
        }
    }
}
