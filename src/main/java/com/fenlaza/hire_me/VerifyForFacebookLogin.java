/*
 * Finishes sign-up for a Facebook user. onCreate prefills name and email from the stored Facebook
 * reply and adds a currency spinner only when there is more than one city. continuefacebookSignUp
 * checks a referral id with the server when one is entered, then sendOtp validates the form, texts
 * a locally generated code and opens OTPActivity with every field as an extra. isCalling stops a
 * second send while a request is in flight.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenlaza.hire_me.adaptor.CurrencyAdapter;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.hbb20.CountryCodePicker;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.utils.Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes the sign-up of a Facebook user the server does not know: collects the missing
 * details, sends an OTP and hands over to OTPActivity, which registers with u_fbid.
 */
public class VerifyForFacebookLogin extends BaseCompatActivity {

    EditText email;
    EditText mobileNo;
    EditText last_name;
    EditText first_name;
    EditText refId;
    CountryCodePicker ccp;
    LinearLayout layoutCurrency;
    View separatorCurrency;

    private Controller controller;
    /**
     * Stays "" when no Facebook reply is stored, and that empty string is what goes out as u_fbid.
     */
    private String fbId = "";
    private ArrayList<City> cities;
    private CurrencyAdapter adapterCurrency;
    private Spinner spCurrency;
    /**
     * Set just before the SMS request is queued and cleared in both callbacks, so extra taps in
     * between do nothing.
     */
    private boolean isCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_for_facebook_login);
        ButterKnife.bind(this);
        controller = (Controller) getApplication();

        first_name.setHint(Localizer.getLocalizerString("k_1_s2_fname"));
        last_name.setHint(Localizer.getLocalizerString("k_3_s2_lname"));
        mobileNo.setHint(Localizer.getLocalizerString("k_r6_s2_enter_mob_no"));
        email.setHint(Localizer.getLocalizerString("k_6_s3_email_address"));
        refId.setHint(Localizer.getLocalizerString("k_15_s2_referral_id"));
        ((TextView) findViewById(R.id.facebookbns)).setText(Localizer.getLocalizerString("k_r35_s1_continue"));
        // Hiding the field also makes continuefacebookSignUp skip the server check for the
        // referral.
        if (controller.getConstantsValueForKey("enable_referral").equalsIgnoreCase("0")) {
            refId.setVisibility(View.GONE);
        }

        JSONObject me = controller.getFacebookResponce();
        if (me != null) {
            fbId = me.optString("id");
            String name = me.optString("name").trim();
            // The name splits at the first space: "Ana Maria Lopez" gives first "Ana" and last
            // "Maria Lopez", while a single word leaves the last name empty, which sendOtp then
            // rejects.
            int space = name.indexOf(' ');
            first_name.setText(space < 0 ? name : name.substring(0, space));
            last_name.setText(space < 0 ? "" : name.substring(space + 1).trim());
            email.setText(me.optString("email"));
        }

        cities = controller.getCities();
        // With zero or one city no spinner is built and spCurrency stays null; sendOtp relies on
        // that null to skip the currency check.
        if (cities.size() <= 1) {
            separatorCurrency.setVisibility(View.GONE);
            layoutCurrency.setVisibility(View.GONE);
        } else {
            separatorCurrency.setVisibility(View.VISIBLE);
            layoutCurrency.setVisibility(View.VISIBLE);
            // The placeholder at position 0 means that a selected position of 0 is "no currency
            // chosen".
            cities.add(0, new City(Localizer.getLocalizerString("k_r33_s2_sel_cur")));
            adapterCurrency = new CurrencyAdapter(this, R.layout.spinner_text_currency, cities);
            spCurrency = new Spinner(this);
            spCurrency.setAdapter(adapterCurrency);
            layoutCurrency.addView(spCurrency);
        }
    }

    void backfromScreen() {
        onBackPressed();
    }

    void continuefacebookSignUp() {
        final String ref_id = refId.getText().toString().trim();
        // The server is asked only when the field is shown and filled. Otherwise sendOtp gets the
        // trimmed text, possibly empty.
        if (refId.getVisibility() != View.VISIBLE || ref_id.isEmpty()) {
            sendOtp(ref_id);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("ref_id", ref_id);
        WebService.excuteRequestWithNoAlert(this, param, "https://rides.example/webservices/1.0.6/index.php/constantapi/validatereferral?", (dat, isSuccess, error) -> {
            try {
                JSONObject response = new JSONObject(String.valueOf(dat));
                // Only a success flag together with a "response" object counts as valid; any other
                // reply or parse error marks the field invalid and sends no OTP.
                if (isSuccess && response.optJSONObject("response") != null) {
                    refId.setError(null);
                    sendOtp(ref_id);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            refId.setError(Localizer.getLocalizerString("k_30_s2_invalid_refrel"));
        });
    }

    private void sendOtp(final String ref_id) {
        if (isCalling) return;
        final String firstname = first_name.getText().toString().trim();
        final String lastname = last_name.getText().toString().trim();
        final String phone = mobileNo.getText().toString().trim();
        String error = null;
        EditText field = null;
        // The checks run in order and only the first failure is reported, with its toast and
        // focus.
        if (firstname.isEmpty()) {
            error = "k_18_s2_plz_enter_first_name";
            field = first_name;
        } else if (firstname.contains("  ")) {
            error = "k_32_s2_spaces";
            field = first_name;
        } else if (lastname.isEmpty()) {
            error = "k_19_s2_plz_enter_last_name";
            field = last_name;
        } else if (lastname.contains("  ")) {
            error = "k_32_s2_spaces";
            field = last_name;
        } else if (phone.length() < Integer.parseInt(controller.getConstantsValueForKey("min_phone_length"))
                || phone.length() > Integer.parseInt(controller.getConstantsValueForKey("max_phone_length"))
                || !Pattern.compile("\\d+").matcher(phone).matches()) {
            error = "k_21_s2_plz_enter_valid_mobile_number";
            field = mobileNo;
        } else if (spCurrency != null && spCurrency.getSelectedItemPosition() == 0) {
            error = "k_r17_s2_plz_sel_cur";
            field = mobileNo;
        }
        if (error != null) {
            Toast.makeText(this, Localizer.getLocalizerString(error), Toast.LENGTH_LONG).show();
            field.requestFocus();
            return;
        }
        // With a spinner the chosen city's id is used, a lone city's id is used without asking,
        // and with no cities the id is empty.
        String cityId = spCurrency != null ? adapterCurrency.getCityId(spCurrency.getSelectedItemPosition())
                : cities.size() == 1 ? cities.get(0).getCity_id() : "";
        final String phoneno = Utils.removedFirstZeroMobileNumber(phone);
        // The same code goes into both the SMS text and the "otp" extra.
        final String otp = genrateOtp();
        final Intent intent = new Intent(this, OTPActivity.class);
        intent.putExtra("otp", otp);
        intent.putExtra("u_phone", phoneno);
        intent.putExtra("u_country_code", ccp.getSelectedCountryCode());
        intent.putExtra("city_id", cityId);
        intent.putExtra("u_fname", firstname);
        intent.putExtra("u_lname", lastname);
        intent.putExtra("u_email", email.getText().toString().trim());
        intent.putExtra("ref_id", ref_id);
        intent.putExtra("u_fbid", fbId);
        intent.putExtra("u_password", "");

        isCalling = true;
        showProgress();
        // The localized template is filled with the code first and the app name second.
        String message = String.format(Localizer.getLocalizerString("k_r25_s2_otp_message"), otp, getString(R.string.app_name));
        // The recipient is the country code joined to the number with no separator, for example
        // "44" followed by "7700900123".
        APIClient.getClient().create(APIInterface.class).sendOtp(message, ccp.getSelectedCountryCode() + phoneno).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isCalling = false;
                hideProgress();
                // The OTP screen opens only on a successful HTTP reply; otherwise the form stays
                // for another try.
                if (response.isSuccessful()) {
                    startActivity(intent);
                } else {
                    Toast.makeText(VerifyForFacebookLogin.this, Localizer.getLocalizerString("k_r9_s6_plz_try_again"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isCalling = false;
                hideProgress();
                Toast.makeText(VerifyForFacebookLogin.this, Localizer.getLocalizerString("k_10_s3_plz_try_again"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String genrateOtp() {
        // nextInt(9000) gives 0 to 8999, so the code always lies between 1000 and 9999 and has
        // four digits.
        return String.valueOf(new SecureRandom().nextInt(9000) + 1000);
    }
}
