/*
 * Shows a PIN entry screen for a one-time code handed in by the launching intent, and checks the
 * typed PIN against that code on the device. On a match it either forwards to the password update
 * screen (reset flow) or signs in to Firebase, posts the registration fields to the server and,
 * when the reply parses as a user, saves it and opens the main screen. A resend link appears 50
 * seconds after the screen opens; tapping it sends the same code again through an SMS API call and
 * hides the link for another 50 seconds. The isCalling flag stops a second registration from
 * starting while one is still running.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.FirebaseLoginResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPActivity extends AppCompatActivity {

    Pinview etOtpCode;
    BTextView reSendOtp;
    LinearLayout linearLayout;

    /**
     * Registration fields copied from the intent extras in onCreate; any extra that is absent
     * stays null.
     */
    private String mobileNo_, otp, pinValue, f_name_, l_name_, email_, password_, city_id, u_country_code, u_fbid, ref_id;
    /**
     * user_id and api_key are only used by the reset path, which passes them on to UpdatePassword.
     */
    private String fireId = "",  user_id, api_key;
    private Controller controller;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    private Handler customHandler = new Handler();  //UIHandler
    /**
     * Set true before the Firebase sign-in starts and cleared on every failure path and as soon as
     * the server reply arrives, so a later PIN entry can retry.
     */
    private boolean isCalling;
    private CustomProgressDialog progressDialog;
    private static final String TAG = "OTPActivity";

    /**
     * Reveals the resend row. It is always posted with a 50,000 ms delay, so the link shows 50
     * seconds after the screen opens or after each resend.
     */
    private Runnable updateTimerThread = new Runnable() {  //runnable
        public void run() {
            linearLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Chooses between the reset-password flow and the registration flow; getBoolean gives false
     * when the extra is missing.
     */
    private boolean isFromResetPassword = false;

    /**
     * Returns the push token saved under "regId" in the "ah_firebase" preferences, or null if none
     * was saved, in which case registerUser sends neither device token nor device type.
     */
    private String getSaveDiceToken() {    // for firebase
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        return pref.getString("regId", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // With no extras every field stays null, and a null otp makes onVerifyCodeButtonTap reject
        // every PIN.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            otp = bundle.getString("otp");
            mobileNo_ = bundle.getString("u_phone");
            u_country_code = bundle.getString("u_country_code");
            city_id = bundle.getString("city_id");
            f_name_ = bundle.getString("u_fname");
            l_name_ = bundle.getString("u_lname");
            email_ = bundle.getString("u_email");
            ref_id = bundle.getString("ref_id");
            u_fbid = bundle.getString("u_fbid");
            password_ = bundle.getString("u_password");
            user_id = bundle.getString("user_id");
            api_key = bundle.getString("api_key");
            isFromResetPassword = bundle.getBoolean("isFromResetPassword");
        }

        progressDialog = new CustomProgressDialog(this);
        controller = (Controller) getApplicationContext();
        etOtpCode = (Pinview) findViewById(R.id.pinview);
        etOtpCode = (Pinview) findViewById(R.id.pinview);
        reSendOtp = (BTextView) findViewById(R.id.reSendOtp);
        linearLayout = (LinearLayout) findViewById(R.id.resendCode);
        linearLayout.setVisibility(View.GONE);
        etOtpCode.requestFocus();

        findViewById(R.id.back_press).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            // Removing before posting leaves at most one pending reveal; the catch posts it anyway
            // so the link still appears.
            customHandler.removeCallbacks(updateTimerThread); //UI handler
            customHandler.postDelayed(updateTimerThread, 50000);
        } catch (Exception e) {
            customHandler.postDelayed(updateTimerThread, 50000);
            e.printStackTrace();
        }


        reSendOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onResendCodeButtonTap();
            }
        });

        // The PIN listener is attached only after etOtpCode has been looked up above.
        onPinFilled();
        setLocalizeData();
    }

    private void setLocalizeData() {
        BTextView reSendOtp, weHave, verification, enterCode, enter_sms_message, termsnconditions, backPress;

        backPress = (BTextView) findViewById(R.id.back_press);
        weHave = (BTextView) findViewById(R.id.we_have);
        verification = (BTextView) findViewById(R.id.nverification);
        enterCode = (BTextView) findViewById(R.id.enterCode);
        enter_sms_message = (BTextView) findViewById(R.id.enter_sms_message);
        termsnconditions = (BTextView) findViewById(R.id.termsnconditions);
        reSendOtp = (BTextView) findViewById(R.id.reSendOtp);

        // The back_press view is also the back click target wired in onCreate; only its text is
        // set here.
        backPress.setText(Localizer.getLocalizerString("k_r1_s6_verification"));
        weHave.setText(Localizer.getLocalizerString("k_2_s12_we_have_sent_you_an_access_code"));
        verification.setText(Localizer.getLocalizerString("k_3_s12_via_sms_for_mobile_number_verification"));
        enter_sms_message.setText(Localizer.getLocalizerString("k_5_s12_by_entering_sms_code_i_agree_with"));
        termsnconditions.setText(Localizer.getLocalizerString("k_6_s12_terms_and_conditions"));
        reSendOtp.setText(Localizer.getLocalizerString("k_7_s12_resend_code"));
        enterCode.setText(Localizer.getLocalizerString("k_4_s12_enter_code_here"));
    }


    // resend otp
    public void onResendCodeButtonTap() {

        // The link is visible only after the earlier reveal has run, so re-posting here brings it
        // back 50 seconds after this tap.
        customHandler.postDelayed(updateTimerThread, 50000); //UI handler
        linearLayout.setVisibility(View.GONE);

        // Resends the same otp value received in the intent; no new code is made here.
        String message = otpMessage(otp);

        Log.e("mobileCallBVack", "yes");
        sendOtp(message);
    }

    public void sendOtp(String message) {
        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The destination is the country code and phone number joined as strings, e.g. "91" and
        // "9876543210" give "919876543210".
        Call<ResponseBody> call = apiInterface.sendOtp(message, u_country_code + mobileNo_);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    Toast.makeText(OTPActivity.this, Localizer.getLocalizerString("k_2_s12_we_have_sent_you_an_access_code"), Toast.LENGTH_SHORT).show();

                } else {
                    Log.e("responseError", "" + response.errorBody().toString());
                    Toast.makeText(OTPActivity.this, Localizer.getLocalizerString("k_r9_s6_plz_try_again"), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(OTPActivity.this, Localizer.getLocalizerString("k_10_s3_plz_try_again"), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Picks the reset or registration template by isFromResetPassword; both templates get the code
     * as the first argument and the app name as the second.
     */
    private String otpMessage(String otp) {
        if (isFromResetPassword) {
            return String.format(Localizer.getLocalizerString("k_r25_s2_reset_otp_message"), otp, getString(R.string.app_name));
        }
        return String.format(Localizer.getLocalizerString("k_r25_s2_otp_message"), otp, getString(R.string.app_name));
    }

    //action button to verify code
    public void onPinFilled() {

        // onDataEntered fires once the pin boxes are filled, and each fill runs a verification.
        etOtpCode.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                pinValue = pinview.getValue();
                onVerifyCodeButtonTap();
            }
        });
    }


    //verify code
    private void onVerifyCodeButtonTap() {

        // Comparison ignores case; e.g. otp "4821" and typed "4821" pass, while a null otp rejects
        // any input.
        if (otp == null || !pinValue.equalsIgnoreCase(otp)) { //check entered otp
            Toast.makeText(this, Localizer.getLocalizerString("k_r12_s6_invalid_otp"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, Localizer.getLocalizerString("k_r11_s6_valid_otp"), Toast.LENGTH_LONG).show();
            // The reset path skips Firebase and registration; finish removes this screen so back
            // does not return to the PIN entry.
            if (isFromResetPassword) {  //check isForgotPassword
                Intent intent = new Intent(getApplicationContext(), UpdatePassword.class);
                intent.putExtra("whologin", "SingIn");
                intent.putExtra("user_id", user_id);
                intent.putExtra("api_key", api_key);
                startActivity(intent);
                finish();
            } else {
                registerUser();
            }
        }
    }

    //final register api
    private void registerUser() {
        // A second full PIN while a request is running still shows the valid toast but starts
        // nothing here.
        if (!isCalling) {
            isCalling = true;
            final Map<String, String> params = new HashMap<>();
            params.put("u_fname", f_name_);
            params.put("u_lname", l_name_);
            // email, ref_id and city_id are sent only when non-blank, whereas u_fbid below is sent
            // whenever it is non-null, even if empty.
            if (email_ != null && !email_.trim().isEmpty())
                params.put("u_email", email_);

            if (ref_id != null && !ref_id.trim().isEmpty())  //check ref_id
                params.put("ref_id", ref_id);

            params.put("u_phone", mobileNo_);
            if (city_id != null && !city_id.trim().isEmpty())
                params.put("city_id", city_id);
            params.put("c_code", u_country_code);

            if (u_fbid != null)
                params.put("u_fbid", u_fbid);

            params.put("u_password", password_);

            String regId = getSaveDiceToken();

            if (regId != null) {
                params.put("u_device_token", regId);
                params.put("u_device_type", "Android");
            }
            // Only the key names are printed, not the values.
            System.out.println("Params : " + params.keySet());

            progressDialog.showDialog();
            String usermail = email_ == null || email_.trim().isEmpty() || email_.equalsIgnoreCase("null") ? (mobileNo_ + "@gmail.com") : email_;
            controller.firebaseLogin(usermail, new FirebaseLoginResponseListener() {
                @Override
                public void onResponseSuccess(FirebaseAuth auth) {
                    // A non-null u_fbid later makes login_Progress store the login type as
                    // "facebook".
                    afterFirebaseRegister(auth, params, u_fbid != null);
                }

                @Override
                public void onResponseFailure(Exception e) {
                    // Clearing the flag and dismissing the dialog lets the next PIN entry try
                    // again.
                    isCalling = false;
                    progressDialog.dismiss();
                    if (null != e)
                        Log.e(TAG, "onComplete: " + e.getMessage(), e);
                    Toast.makeText(controller, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void afterFirebaseRegister(FirebaseAuth auth, Map<String, String> params, boolean isFacebookLogin) {
        // Registration goes on only with a signed-in Firebase user, whose uid is sent as fire_id
        // to tie the server account to it.
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            params.put("fire_password", "YOUR_FIRE_PASSWORD");

            params.put("fire_id", firebaseUser.getUid());

            // The dialog and isCalling are reset before the result is checked, so a failed reply
            // leaves the screen ready for a retry.
            WebService.excuteRequest(this, params, "https://rides.example/webservices/1.0.6/index.php/userapi/phregistration?", (response, isSucess, error) -> {
                progressDialog.dismiss();
                isCalling = false;
                if (isSucess) {
                    // A success flag alone is not enough: the reply must also parse as a
                    // DriverInfo, otherwise it falls through to the message toast.
                    DriverInfo driverInfo = DriverInfo.parse(response.toString());
                    if (null != driverInfo) {
                        login_Progress(response.toString(), isFacebookLogin);
                        return;
                    }
                }
                // A refused registration shows the server's message (e.g. a number already registered)
                String message = Localizer.getLocalizerString("k_r9_s6_plz_try_again");
                try {
                    // If the reply is not a JSON object or lacks "message", the generic retry text
                    // stays; a null reply becomes the string "null", which also fails to parse.
                    message = new JSONObject(String.valueOf(response)).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(OTPActivity.this, message, Toast.LENGTH_LONG).show();
            });
        } else {
            // With no signed-in user only a log line is written; the user sees no toast.
            isCalling = false;
            progressDialog.dismiss();
            Log.d(TAG, "onComplete: no user logged in");
        }
    }


    //store login data in shared preference and open main screen
    public void login_Progress(String response, boolean isFacebookLogin) {
        // The reply is parsed again here; a null result leaves the user on this screen with
        // nothing saved.
        DriverInfo driverInfo = DriverInfo.parse(response);
        if (null != driverInfo) {
            String loginType = isFacebookLogin ? "facebook" : "normal";
            controller.setLoggedUser(driverInfo);
            controller.pref.saveEmail(email_);
            controller.pref.setLoginType(loginType);
            controller.pref.savePassword(password_);
            Intent intent = new Intent(OTPActivity.this, MainScreenActivity.class);
            intent.putExtra("whologin", "SingIn");
            intent.putExtra("password", password_);
            // CLEAR_TOP and NEW_TASK together with finishAffinity remove this and the earlier
            // sign-up screens, so back from the main screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishAffinity();
        }
    }
}
