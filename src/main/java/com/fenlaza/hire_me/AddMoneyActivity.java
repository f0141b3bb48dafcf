/*
 * Charges an amount the user types through one Stripe PaymentIntent call that creates and confirms
 * the payment at once, using the user's stored Stripe customer and payment method, then posts the
 * raised wallet balance to the profile endpoint. pay() checks the input and sends the Stripe
 * request. Its success callback calls creditWallet(), and both failure paths end in showFailure().
 * One isCalling flag covers both requests, so taps during either one are ignored. The progress
 * dialog is shown and hidden around each request.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Charges the user's default card through a Stripe PaymentIntent and, once paid, adds the amount
 * to the wallet.
 */
public class AddMoneyActivity extends BaseCompatActivity {
    private static final String TAG = "AddMoneyActivity";
    private Controller controller;
    private EditText etAmount;
    /**
     * Set while either network request is in flight; pay() returns at once while it is true, and
     * every callback clears it.
     */
    private boolean isCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        controller = (Controller) getApplication();
        etAmount = (EditText) findViewById(R.id.etAmount);
        ((TextView) findViewById(R.id.title)).setText(Localizer.getLocalizerString("k_4_s10_add_money"));
        etAmount.setHint(Localizer.getLocalizerString("k_s_amount"));
        findViewById(R.id.recancel).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btnPay).setOnClickListener(view -> pay());
    }

    private void pay() {
        if (isCalling) return;
        double amount;
        // Text that does not parse, such as "" or "1,5", becomes 0 so the check below rejects it.
        try {
            amount = Double.parseDouble(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Written as a negation so that NaN (parsed from "NaN") is rejected along with zero and
        // negative amounts.
        if (!(amount > 0)) {
            etAmount.setError(Localizer.getLocalizerString("k_s_amount"));
            etAmount.requestFocus();
            return;
        }
        final DriverInfo user = controller.getLoggedUser();
        // The stored payment method id becomes Stripe's payment_method parameter, so without one
        // no request is sent.
        if (user.getPay_method() == null || user.getPay_method().isEmpty()) {
            Toast.makeText(this, Localizer.getLocalizerString("k_r35_s1_please_select_payment_method"), Toast.LENGTH_LONG).show();
            return;
        }
        // A final copy so the lambdas and the anonymous request below can read the amount.
        final double paid = amount;
        isCalling = true;
        showProgress();
        // Volley sends 2xx bodies here. An intent whose status is anything other than "succeeded"
        // is still treated as a failure, using its last_payment_error.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.stripe.com/v1/payment_intents", response -> {
            isCalling = false;
            hideProgress();
            Log.d(TAG, "onResponse: " + response);
            JSONObject intent = null;
            try {
                // If the body is not JSON, intent stays null and the failure toast falls back to
                // the generic text.
                intent = new JSONObject(response);
            } catch (Exception e) {
                Log.e(TAG, "onResponse: " + e.getMessage(), e);
            }
            if (intent != null && "succeeded".equals(intent.optString("status"))) {
                creditWallet(paid);
            } else {
                showFailure(intent == null ? null : intent.optJSONObject("last_payment_error"));
            }
        }, error -> {
            isCalling = false;
            hideProgress();
            JSONObject stripeError = null;
            // Stripe error bodies carry an "error" object, and its message is shown. With no
            // network response, for example a timeout, the generic text is used.
            if (error != null && error.networkResponse != null) {
                try {
                    stripeError = new JSONObject(new String(error.networkResponse.data)).optJSONObject("error");
                } catch (Exception e) {
                    Log.e(TAG, "onErrorResponse: " + e.getMessage(), e);
                }
            }
            showFailure(stripeError);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Stripe takes the amount in cents. The product can land just below a whole
                // number, and rounding brings it back: 19.99 is sent as 1999.
                params.put("amount", String.valueOf(Math.round(paid * 100)));
                params.put("currency", "eur");
                params.put("customer", user.getStripe_cust_id());
                params.put("payment_method", user.getPay_method());
                // confirm=true makes Stripe attempt the charge within this single call, which is
                // why the reply status is checked directly.
                params.put("confirm", "true");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // HTTP Basic with the stored key as the user name and an empty password, hence the
                // trailing colon. NO_WRAP keeps the header on one line.
                String basicAuth = Base64.encodeToString((controller.getConstantsValueForKeyEmpty("stripe_s_key") + ":").getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + basicAuth);
                return headers;
            }
        };
        WebService.excuteRequest(this, stringRequest);
    }

    private void showFailure(JSONObject paymentError) {
        // A null error, or one without a message, falls back to the localized generic failure
        // text.
        String message = paymentError == null ? "" : paymentError.optString("message");
        Toast.makeText(this, message.isEmpty() ? Localizer.getLocalizerString("k_r35_s1_payment_failed") : message, Toast.LENGTH_LONG).show();
    }

    private void creditWallet(double amount) {
        DriverInfo user = controller.getLoggedUser();
        double wallet;
        try {
            // A missing or non-numeric cached balance counts as 0.
            wallet = Double.parseDouble(user.getU_wallet());
        } catch (Exception e) {
            wallet = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", user.getApiKey());
        params.put("user_id", user.getUserId());
        // The new total is computed from the cached balance and formatted with an English locale
        // so the separator is a dot: 5.00 plus 19.99 is sent as "24.99".
        params.put("u_wallet", String.format(Locale.ENGLISH, "%.2f", wallet + amount));
        isCalling = true;
        showProgress();
        WebService.excuteRequest(this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", (response, isSuccess, error) -> {
            isCalling = false;
            hideProgress();
            // Only a reply that parses to a user updates the cached login and closes the screen. A
            // failed call or an unparseable reply shows the connection error text.
            DriverInfo updated = isSuccess ? DriverInfo.parse(response.toString()) : null;
            if (updated != null) {
                controller.setLoggedUser(updated);
                // Uses the application context because finish() follows at once.
                Toast.makeText(getApplication(), Localizer.getLocalizerString("p_25_s12_money_added_successfully"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, Localizer.getLocalizerString("k_28_s2_internet_error"), Toast.LENGTH_LONG).show();
            }
        });
    }
}
