/*
 * Lets the user request a password reset by email. onCreate repurposes the layout's phone field
 * and country picker: the picker is hidden and the field takes an email address. Tapping reset
 * checks the address, sends it as "u_email" to the forgot-password web service and shows a
 * progress dialog until the callback runs. While a request is pending, the isCalling flag blocks
 * another one. Depending on the reply, the screen shows an error toast, or it shows a confirmation
 * and closes.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.custom.BButton;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.hbb20.CountryCodePicker;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Resetpassword extends BaseCompatActivity {
    protected static final String TAG = "Resetpassword";
    Controller controller;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.signin_phone)
    EditText etPhone;
    @BindView(R.id.labelField)
    TextView labelField;
    /**
     * Set just before sending and cleared first thing in the callback, on both the success and the
     * failure path.
     */
    private boolean isCalling;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The dialog is created in onCreate, so showProgress and hideProgress always have a dialog
        // to use.
        dialog=new CustomProgressDialog(this);
        this.setContentView(R.layout.activity_resetpassword);
        // Binding must follow setContentView, because it looks up ccp, etPhone and labelField in
        // the inflated layout; those fields are null until this runs.
        ButterKnife.bind(this);

        controller = (Controller) this.getApplication();

        BTextView screeTitle = (BTextView) findViewById(R.id.textView14);
        BButton resetButton = (BButton) findViewById(R.id.rp_bt_reset_password);

        screeTitle.setText(Localizer.getLocalizerString("k_1_s3_forgot_password"));
        resetButton.setText(Localizer.getLocalizerString("k_4_s3_reset_password"));
        ccp.setVisibility(View.GONE);
        // The phone field is reused for email: plain text input with the email variation, a
        // localized hint and a localized label.
        etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etPhone.setHint(Localizer.getLocalizerString("k_6_s3_email_address"));
        labelField.setText(Localizer.getLocalizerString("k_13_s1_email"));
    }

    private String genrateOtp() {
        SecureRandom rand = new SecureRandom();
        int n = rand.nextInt(9000) + 1000;
        return String.valueOf(n);
    }

    private String otpMessage(String key) {
        return String.format(Localizer.getLocalizerString("k_r25_s2_reset_otp_message"), key, getString(R.string.app_name));
    }

    @OnClick(R.id.rp_go_back)
    public void goBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.rp_bt_reset_password)
    public void onResetPassword(View view) {
        // Taps made while a request is still pending are ignored without any message.
        if (!isCalling) {
            String email = etPhone.getText().toString().trim();

            // Patterns.EMAIL_ADDRESS must match the whole trimmed text, so "user@" fails and only
            // the toast and focus change happen.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_14_s3_plz_enter_valid_email"), Toast.LENGTH_LONG).show();
                etPhone.requestFocus();
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("u_email", email);
            // The callback hides the progress dialog and clears the flag before it checks the
            // outcome, so neither one stays set after an error.
            showProgress();
            isCalling = true;
            WebService.excuteRequest(this, params, "https://backend.example/webservices/1.0.6/index.php/userapi/forgetpassword?", new WebService.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                    isCalling = false;
                    hideProgress();
                    if (isSuccess) {
                        // A successful call that returns a null object only hides the progress
                        // dialog and shows nothing else.
                        if (object != null) {
                            try {
                                String resp = object.toString();
                                // The server can answer with plain error text instead of JSON. It
                                // is matched by substring before parsing, so that text never
                                // reaches the JSONObject constructor.
                                if(resp.contains("Invalid address: You must provide at least one recipient email address.")){
                                    Toast.makeText(controller, Localizer.getLocalizerString("k_r8_s4_invalid_email"), Toast.LENGTH_SHORT).show();

                                }else{
                                JSONObject object1 = new JSONObject(resp);
                                // Only a non-null "response" key counts as success. If the key is
                                // missing or null, no message is shown and the screen stays open.
                                if (!object1.isNull("response")) {
                                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_24_s3_forgot_password_link"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }}
                            } catch (JSONException e) {
                                // A reply that is not valid JSON ends up here and gets the same
                                // email-check message as a failed request.
                                e.printStackTrace();
                                Toast.makeText(Resetpassword.this, Localizer.getLocalizerString("k_r7_s4_check_ur_emailid"), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(Resetpassword.this, Localizer.getLocalizerString("k_r7_s4_check_ur_emailid"), Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
    }

    @Override
    public void showProgress() {
        dialog.showDialog();
    }

    @Override
    public void hideProgress() {
        dialog.dismiss();
    }
}
