/*
 * Runs a sign-up screen that collects a name, phone number, currency (city), e-mail, password and
 * an optional referral ID. It validates them, signs in to Firebase under an e-mail derived from
 * the form, then posts the registration to the server; on a reply that parses as DriverInfo it
 * stores the user and opens MainScreenActivity. A Facebook button offers a second path: a Graph
 * "me" request, a server-side Facebook login, a Firebase sign-in and a device-token upload, ending
 * in the same login_Progress hand-off. The isCalling flag keeps registrations from overlapping.
 * The city adapter must hold entries before joinButtonClicked runs, so the join handler fetches
 * cities first when it is empty.
 */
package com.fenlaza.hire_me;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlaza.hire_me.adaptor.CurrencyAdapter;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.GrepixUtils;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.hbb20.CountryCodePicker;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.FirebaseLoginResponseListener;
import com.fenlaza.hire_me.utils.Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns both sign-up paths, and also implements the Google Play Services connection
 * callbacks driven through mGoogleApiClient and the RC_SIGN_IN activity result.
 */
public class RegisterFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "RegisterActivity";
    /**
     * Request code for the Google sign-in resolution; onActivityResult sends results with this
     * code to the Google client and every other code to the Facebook callbackManager.
     */
    private static final int RC_SIGN_IN = 0;
    EditText f_name, l_name, email, password, mobileNo, repassword, refId;
    ImageButton cancel;
    RelativeLayout facebookin;
    LinearLayout layoutPhoneNumber, layoutCurrency;
    /**
     * True from the moment a registration is dispatched until Firebase fails or the registration
     * reply arrives; while it is set, joinButtonClicked returns at once.
     */
    boolean isCalling;
    Spinner spCurrency;
    Boolean Check_activity = false;
    /**
     * WhoLogin is set to "SingIn" in onViewCreated and forwarded to MainScreenActivity as the
     * "whologin" extra; pimg, firstName, lastName and fb_id are filled from a Facebook Profile by
     * displayMessage; gpid comes from getProfileInformation.
     */
    String WhoLogin, pimg, firstName, lastName, fb_id, gpid;
    private Controller controller;
    private CallbackManager callbackManager;
    private ConnectionResult mConnectionResult;
    /**
     * mSignInClicked marks a sign-in the user asked for, and mIntentInProgress marks a resolution
     * activity that is still open; onConnectionFailed reads both to decide whether to launch a
     * resolution.
     */
    private boolean mSignInClicked;
    private boolean mIntentInProgress;
    private AccessToken accessToken;
    private ProfileTracker profileTracker;
    private int count = 1;
    private int profilecount = 0;
    CountryCodePicker ccp;
    View separatorCurrency;
    private CustomProgressDialog progressDialog;
    /**
     * Cities shown by the currency spinner; after a fetch that returns more than one city, element
     * 0 is a localized "select currency" placeholder rather than a real city.
     */
    private ArrayList<City> citiesCountryCode = new ArrayList<>();
    private CurrencyAdapter adapterCountryCode;
    private GoogleApiClient mGoogleApiClient;

    public RegisterFragment() {

    }

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2; setArguments
     * keeps them across re-creation of the fragment.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    /**
     * Setup order matters here: the Facebook SDK and callbackManager must exist before Facebook()
     * registers its LoginManager callback, and controller must be read before the referral and
     * city steps below call it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only shows the offline dialog; setup continues whether or not the device is connected.
        net_connection_check();

        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        if (getActivity() != null)
            controller =  (Controller) getActivity().getApplicationContext();
        progressDialog = new CustomProgressDialog(getActivity());
        Facebook();
        AccessTokenTracker accessTokenTracker;
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        // While profilecount is 0, each Facebook profile change copies the new profile into the
        // name, picture and id fields through displayMessage.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (profilecount == 0) {
                    displayMessage(currentProfile);
                }
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        ButterKnife.bind(getActivity());

        // A thread policy built with permitAll lifts all StrictMode checks on this thread,
        // including network access on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        WhoLogin = "SingIn";

        TextView joinButton = view.findViewById(R.id.reg_bt_join);
        ccp = view.findViewById(R.id.ccp);
        layoutPhoneNumber = view.findViewById(R.id.layoutPhoneNumber);

        f_name = view.findViewById(R.id.f_name);
        l_name = view.findViewById(R.id.l_name);
        email = view.findViewById(R.id.email);
        refId = view.findViewById(R.id.refId);
        password = view.findViewById(R.id.password);
        mobileNo = view.findViewById(R.id.mobile_no);
        repassword = view.findViewById(R.id.confirm_password_reg);
        separatorCurrency = view.findViewById(R.id.separatorCurrency);
        layoutCurrency =  view.findViewById(R.id.layoutCurrency);
        // When the server constant "enable_referral" is "0" the referral row is hidden, so refId
        // stays empty and the join handler skips referral validation.
        if (controller.getConstantsValueForKey("enable_referral").equalsIgnoreCase("0")) {
            view.findViewById(R.id.layoutReferral).setVisibility(View.GONE);
        }

        // Strips spaces as they are typed. The setText call fires afterTextChanged again, but that
        // second pass finds no space and stops, so there is no loop; for example "ab c" becomes
        // "abc" and shows the error.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String varify = s.toString();
                if (varify.length() > 0) {
                    if (varify.contains(" ")) {
                        password.setError(Localizer.getLocalizerString("k_7_s1_psd_space_nt_allowed"));
                        String stringWithSpacesRemoved = varify.replaceAll(" ", "");
                        password.setText(stringWithSpacesRemoved);
                    }
                }
            }
        });

        // Same space-stripping rule as the password field, applied to the confirmation field.
        repassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String varify = s.toString();
                if (varify.length() > 0) {
                    if (varify.contains(" ")) {
                        repassword.setError(Localizer.getLocalizerString("k_7_s1_psd_space_nt_allowed"));
                        String stringWithSpacesRemoved = varify.replaceAll(" ", "");
                        repassword.setText(stringWithSpacesRemoved);
                    }
                }
            }
        });
        cancel = view.findViewById(R.id.cancel);
        facebookin = view.findViewById(R.id.facebookbns);

        // Join flow: a non-empty referral ID is checked with the server first. Then, if the city
        // adapter is still empty, getCities(true, ...) loads it and calls joinButtonClicked itself
        // once entries exist; otherwise joinButtonClicked runs directly.
        joinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String ref_id = refId.getText().toString().trim();
                if (!ref_id.isEmpty()) {
                    Map<String, String> param = new HashMap<>();
                    param.put("ref_id", ref_id);
                    WebService.excuteRequestWithNoAlert(getActivity(), param, "https://rides.example/webservices/1.0.6/index.php/constantapi/validatereferral?", new WebService.DeviceTokenServiceListener() {
                        @Override
                        public void onUpdateDeviceTokenOnServer(Object dat, boolean isSuccess, VolleyError error) {
                            if (isSuccess) {
                                refId.setError(null);
                                try {
                                    JSONObject response = new JSONObject(String.valueOf(dat));
                                    // The referral counts as valid only when the reply has a
                                    // non-null "response" that is a JSON object; a missing key, a
                                    // null value, a string or a parse exception all mark refId as
                                    // invalid.
                                    if (response.has("response") && !response.isNull("response")
                                            && response.get("response") instanceof JSONObject) {
                                        if (adapterCountryCode.getCount() > 0) {
                                            joinButtonClicked(ref_id);
                                        } else {
                                            getCities(true, ref_id);
                                        }
                                    } else {
                                        refId.setError(Localizer.getLocalizerString("k_30_s2_invalid_refrel"));
                                    }
                                } catch (Exception e) {
                                    refId.setError(Localizer.getLocalizerString("k_30_s2_invalid_refrel"));
                                }
                            } else {
                                refId.setError(Localizer.getLocalizerString("k_30_s2_invalid_refrel"));
                                // The error body is logged only when the server actually returned
                                // a response; timeouts and connection errors carry no
                                // networkResponse.
                                if (error != null && error.networkResponse != null)
                                    Log.d(TAG, "onUpdateDeviceTokenOnServer: ValideRefIdError: " + new String(error.networkResponse.data));
                            }
                        }
                    });
                } else {
                    // With no referral, the empty string is passed on and sent as "ref_id".
                    if (adapterCountryCode.getCount() > 0) {
                        joinButtonClicked(ref_id);
                    } else {
                        getCities(true, ref_id);
                    }
                }
            }
        });

        spCurrency = view.findViewById(R.id.spCurrency);
        // The spinner is first filled from the cities cached in controller, then refreshed from
        // the server with isFromSignUp false, so this refresh never submits the form.
        citiesCountryCode = controller.getCities();
        adapterCountryCode = new CurrencyAdapter(getContext(), R.layout.spinner_text_currency, citiesCountryCode);
        spCurrency.setAdapter(adapterCountryCode);
        getCities(false, null);

        RelativeLayout facebookLoginButton = view.findViewById(R.id.facebookbns);

        // Facebook login runs only when GrepixUtils reports a connection. A fresh CallbackManager
        // is created, and onActivityResult forwards every non-RC_SIGN_IN result to whichever
        // manager this field holds at that time.
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GrepixUtils.net_connection_check(getActivity(), Localizer.getLocalizerString("k_com_s18_setting_internet_msg"))) {
                    Check_activity = true;
                    callbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().logOut();

                    accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken == null) {
                        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
                        // An off-screen LoginButton carrying the e-mail and public_profile
                        // permissions is used so that performClick starts the SDK login flow; its
                        // callback passes the new token to onLoginSuccess.
                        LoginButton loginButton = new LoginButton(getActivity());
                        loginButton.setReadPermissions(permissionNeeds);
                        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                onLoginSuccess(loginResult.getAccessToken());
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(FacebookException e) {
                            }
                        });
                        loginButton.performClick();
                    } else {
                        onLoginSuccess(accessToken);
                    }
                }
            }
        });

        setLocalizeData(view);

        // Pre-fills the e-mail field from device accounts whose name matches the e-mail pattern.
        // Each match overwrites the last, so the final matching account wins; without GET_ACCOUNTS
        // permission the method returns here, which skips only this step.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                email.setText(possibleEmail);
            }
        }
    }

    /**
     * Sets every label and hint from Localizer keys. It re-looks-up the same EditText IDs that
     * onViewCreated already bound, so the fields keep pointing at the same views.
     */
    private void setLocalizeData(View view) {

        BTextView btvRegisterFirstName = view.findViewById(R.id.btvRegisterFirstName);
        BTextView btvRegisterLastName = view.findViewById(R.id.btvRegisterLastName);
        BTextView btvMobileNumber = view.findViewById(R.id.btvMobileNumber);
        BTextView btvRegisterCurrency = view.findViewById(R.id.btvRegisterCurrency);
        BTextView btvEmailId = view.findViewById(R.id.btvEmailId);
        BTextView btvRegisterPass = view.findViewById(R.id.btvRegisterPass);
        BTextView btvRegisterConfirmPass = view.findViewById(R.id.btvRegisterConfirmPass);
        BTextView btvRegisterReferralID = view.findViewById(R.id.btvRegisterReferralID);
        BTextView btvregister = view.findViewById(R.id.reg_bt_join);
        BTextView btvfacebook = view.findViewById(R.id.facebookbn);

        f_name = view.findViewById(R.id.f_name);
        l_name = view.findViewById(R.id.l_name);
        mobileNo = view.findViewById(R.id.mobile_no);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        repassword = view.findViewById(R.id.confirm_password_reg);
        refId = view.findViewById(R.id.refId);
        BTextView btvRegister = view.findViewById(R.id.reg_bt_join);
        BTextView btvFacebook = view.findViewById(R.id.facebookbn);

        btvRegisterFirstName.setText(Localizer.getLocalizerString("k_1_s2_fname"));
        btvRegisterLastName.setText(Localizer.getLocalizerString("k_3_s2_lname"));
        btvMobileNumber.setText(Localizer.getLocalizerString("k_2_s1_mobile_number_hint"));
        btvRegisterCurrency.setText(Localizer.getLocalizerString("k_r7_s2_currency"));
        btvEmailId.setText(Localizer.getLocalizerString("k_r8_s2_email"));
        btvRegisterPass.setText(Localizer.getLocalizerString("k_11_s2_password"));
        btvRegisterConfirmPass.setText(Localizer.getLocalizerString("k_13_s2_confirm_password"));
        btvRegisterReferralID.setText(Localizer.getLocalizerString("k_15_s2_referral_id"));
        btvRegister.setText(Localizer.getLocalizerString("k_16_s2_register"));
        btvFacebook.setText(Localizer.getLocalizerString("k_r7_s1_login_facebook"));

        f_name.setHint(Localizer.getLocalizerString("k_1_s2_fname"));
        l_name.setHint(Localizer.getLocalizerString("k_3_s2_lname"));
        mobileNo.setHint(Localizer.getLocalizerString("k_r6_s2_enter_mob_no"));
        email.setHint(Localizer.getLocalizerString("k_6_s3_email_address"));
        password.setHint(Localizer.getLocalizerString("k_4_s1_enter_password_hint"));
        repassword.setHint(Localizer.getLocalizerString("k_14_s2_confirm_password_hint"));
        refId.setHint(Localizer.getLocalizerString("k_15_s2_referral_id"));
    }

    /**
     * Loads cities from the server and rebuilds the spinner. One city or none hides the currency
     * row and adds no placeholder. Two or more show the row and insert a placeholder at index 0;
     * for example, 3 cities become 4 entries with the placeholder at position 0. The raw reply is
     * cached in controller.pref either way.
     */
    public void getCities(final boolean isFromSignUp, final String ref_id) {
        WebService.excuteRequest(getActivity(), null, "https://rides.example/webservices/1.0.6/index.php/cityapi/getcities", (dat, isSuccess, error) -> {
            Log.d(TAG, "onUpdateDeviceTokenOnServer: dat: " + dat);
            if (isSuccess) {
                String response = dat.toString();
                citiesCountryCode = City.parseCities(response);
                if (citiesCountryCode.size() <= 1) {
                    separatorCurrency.setVisibility(View.GONE);
                    layoutCurrency.setVisibility(View.GONE);
                } else {
                    separatorCurrency.setVisibility(View.VISIBLE);
                    layoutCurrency.setVisibility(View.VISIBLE);
                    citiesCountryCode.add(0, new City(Localizer.getLocalizerString("k_r33_s2_sel_cur")));
                }
                controller.pref.setCitiesResponse(response);
                adapterCountryCode.setCountryCodes(citiesCountryCode);
                // The sign-up continues only when the caller came from the join button and the
                // adapter ended up non-empty; an empty city list stops the registration without a
                // message.
                if (adapterCountryCode.getCount() > 0) {
                    if (isFromSignUp) {
                        joinButtonClicked(ref_id);
                    }
                }
            } else if (error instanceof ServerError) {
                String body = new String(error.networkResponse.data);
                try {
                    JSONObject dataObj = new JSONObject(body);
                    if (isFromSignUp) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), dataObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Any other failure, such as no connection or a timeout, shows the generic
                // internet error, provided controller was set.
                if (controller != null) {
                    Toast.makeText(controller, Localizer.getLocalizerString("k_28_s2_internet_error"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure, which shows a toast and
     * focuses the offending field. The order is: first name, last name, phone, currency, password,
     * confirmation, match. Only when every check passes does it build the request, set isCalling
     * and start the Firebase sign-in.
     */
    public void joinButtonClicked(String referralId) {
        if (isCalling)
            return;
        String emailId;
        final String firstname = f_name.getText().toString().trim();
        final String lastname = l_name.getText().toString().trim();
        final String emailid = email.getText().toString().trim();
        final String _phone_no = mobileNo.getText().toString().trim();
        final String passoword = password.getText().toString();
        final String cpassoword = repassword.getText().toString().trim();

        // Used with matches(), so the whole trimmed phone must be one or more digits; "0712"
        // passes while "+44 12" or an empty string fails.
        Pattern p = Pattern.compile("\\d+");

        if (!(firstname.length() != 0)) {    //Name
            Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_18_s2_plz_enter_first_name"), Toast.LENGTH_LONG).show();
            f_name.requestFocus();
        } else {
            // Two consecutive spaces are rejected; a single inner space such as "Mary Ann" passes.
            if (firstname.contains("  ")) {
                Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_32_s2_spaces"), Toast.LENGTH_LONG).show();
                f_name.requestFocus();
            }
            else if (!(lastname.length() != 0)) {
                Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_19_s2_plz_enter_last_name"), Toast.LENGTH_LONG).show();
                l_name.requestFocus();
            }
            else if (lastname.contains("  ")) {
                Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_32_s2_spaces"), Toast.LENGTH_LONG).show();
                l_name.requestFocus();
            }
            else if (!(_phone_no.length() >= Integer.parseInt(controller.getConstantsValueForKey("min_phone_length"))
                    && _phone_no.length() <= Integer.parseInt(controller.getConstantsValueForKey("max_phone_length")))
                    || !p.matcher(_phone_no).matches()) {
                Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"), Toast.LENGTH_LONG).show();
                mobileNo.requestFocus();
            }

            else if (adapterCountryCode.getCount() > 1 && spCurrency.getSelectedItemPosition() == 0) {
                Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_r17_s2_plz_sel_cur"), Toast.LENGTH_LONG).show();
                mobileNo.requestFocus();
            }
            else if (passoword.trim().length() < Integer.parseInt(controller.getConstantsValueForKey("min_password_length"))) {
                // The password is trimmed only for this length check; the untrimmed text is what
                // is compared and sent. The minimum is formatted into the localized message using
                // Locale.ENGLISH digits.
                String msg = String.format(Locale.ENGLISH, Localizer.getLocalizerString("k_41_s6_Password_should_be_at_least_4_char"), Integer.parseInt(controller.getConstantsValueForKey("min_password_length")));
                Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                password.requestFocus();
            } else if (cpassoword.trim().length() < Integer.parseInt(controller.getConstantsValueForKey("min_password_length"))) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_23_s2_plz_enter_confirm_password"), Toast.LENGTH_LONG).show();
                repassword.requestFocus();
            } else if (!passoword.equals(cpassoword)) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_25_s2_password_not_match"), Toast.LENGTH_LONG).show();
                password.requestFocus();
            } else {
                if (!isCalling) {
                    // This processed number is both sent as "u_phone" and used to build the
                    // fallback Firebase e-mail below.
                    final String phoneno = Utils.removedFirstZeroMobileNumber(_phone_no);
                    final Map<String, String> params = new HashMap<>();
                    params.put("u_fname", firstname);
                    params.put("u_lname", lastname);
                    params.put("u_email", emailid);
                    params.put("u_phone", phoneno);
                    params.put("ref_id", referralId);
                    // The city id is looked up by spinner position, so the adapter and the spinner
                    // must hold the same list.
                    params.put("city_id", adapterCountryCode.getCityId(spCurrency.getSelectedItemPosition()));
                    params.put("c_code", ccp.getSelectedCountryCode());
                    params.put("u_password", passoword);

                    // The device token is optional; "u_device_type" is sent only together with it.
                    String deviceToken = getSaveDiceToken();
                    if (deviceToken != null) {
                        params.put("u_device_token", deviceToken);
                        params.put("u_device_type", "Android");
                    }
                    params.put("dev_type", Build.BRAND + " " + Build.PRODUCT + " " + Build.MODEL);
                    params.put("os_ver", "" + Build.VERSION.SDK_INT);
                    params.put("app_ver", "2.3.44");

                    // isCalling is set before the asynchronous Firebase call, so repeated taps
                    // during sign-in are ignored; both Firebase outcomes and the registration
                    // reply clear it again.
                    isCalling = true;
                    progressDialog.showDialog();

                    // Without an e-mail, the Firebase account is keyed by an address built from the phone number
                    if (emailid.trim().isEmpty() || emailid.equalsIgnoreCase("null")) {
                        // For example, phoneno 5551234 gives 5551234 followed by the fixed suffix.
                        // An e-mail field holding the literal text "null" is treated as empty as
                        // well.
                        emailId = phoneno + "@gmail.com";
                    } else emailId = emailid;

                    controller.firebaseLogin(emailId, new FirebaseLoginResponseListener() {
                        @Override
                        public void onResponseSuccess(FirebaseAuth authResult) {
                            afterFirebaseRegister(authResult, params);
                        }

                        @Override
                        public void onResponseFailure(Exception e) {
                            isCalling = false;
                            progressDialog.dismiss();
                            if (e != null) Log.e(TAG, "onComplete: " + e.getMessage(), e);
                            Toast.makeText(controller, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the localized OTP template with the code as its first argument and the app name as its
     * second.
     */
    private String otpMessage(String otp) {
        return String.format(Localizer.getLocalizerString("k_r25_s2_otp_message"), otp, getString(R.string.app_name));
    }

    /**
     * nextInt(9000) returns 0..8999, and adding 1000 gives 1000..9999, so the code always has
     * exactly four digits; SecureRandom supplies the randomness.
     */
    private String genrateOtp() {
        Random r = new SecureRandom();
        int Low = 1000;
        int High = 10000;
        int Result = r.nextInt(High - Low) + Low;
        return String.valueOf(Result);
    }

    /**
     * Stores the token and requests the user's id, name, email, gender and birthday; the callback
     * passes the JSON to facebookLogin. If the Graph call fails and object is null, the exception
     * lands in this catch and shows the login failure.
     */
    public void onLoginSuccess(AccessToken currentAccessToken) {
        accessToken = currentAccessToken;
        final GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    facebookLogin(object);
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    ex.printStackTrace();
                    Toast.makeText(controller, Localizer.getLocalizerString("k_r14_s1_login_unsucess"), Toast.LENGTH_LONG).show();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Logs in to the server by Facebook id. On success the user is stored and updateprofile
     * continues with Firebase. On failure the Facebook JSON is saved in controller, and the user
     * sees either the exact deactivation message or the VerifyForFacebookLogin screen.
     */
    private void facebookLogin(final JSONObject object) {
        try {
            String fbUserId = object.getString("id");
            progressDialog.showDialog();
            DeviceTokenService.loginWithFacebook(controller, fbUserId, new DeviceTokenService.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object dat, boolean isSuccess, VolleyError error) {
                    progressDialog.dismiss();
                    if (isSuccess) {
                        DriverInfo driverInfo = DriverInfo.parse(dat.toString());
                        if (driverInfo != null) {
                            controller.setLoggedUser(driverInfo);
                            updateprofile(dat.toString());
                        }
                    } else {
                        progressDialog.dismiss();
                        controller.setFacebookResponce(object);
                        // With no error object the body is empty, so new JSONObject("") throws
                        // JSONException and the generic login failure toast appears instead of the
                        // verification screen.
                        String body = error != null ? new String(error.networkResponse.data) : "";
                        try {
                            JSONObject dataObj = new JSONObject(body);
                            // Only this exact server text, compared ignoring case, counts as a
                            // deactivated account; any other message sends the user on to
                            // verification.
                            if (dataObj.has("message") && dataObj.get("message") instanceof String &&
                                    dataObj.getString("message").equalsIgnoreCase(
                                            "Your account has been deactivated. Please contact your customer support.")) {
                                Toast.makeText(controller, dataObj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(getActivity(), VerifyForFacebookLogin.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(controller, Localizer.getLocalizerString("k_r14_s1_login_unsucess"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(controller, Localizer.getLocalizerString("k_r14_s1_login_unsucess"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Private preferences file "ah_firebase"; getSaveDiceToken reads its "regId" entry and returns
     * null when that entry was never stored.
     */
    private SharedPreferences getGCMPreferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("ah_firebase", Activity.MODE_PRIVATE);
    }

    private String getSaveDiceToken() {
        SharedPreferences sharedPreferences = getGCMPreferences();
        return sharedPreferences.getString("regId", null);
    }

    /**
     * Signs in to Firebase for an account the server already knows, using the same phone-based
     * e-mail fallback as joinButtonClicked when the profile has no e-mail, then hands off to
     * afterFirebaseSignIn.
     */
    private void updateprofile(final String loginResponse) {
        final DriverInfo JProfile = DriverInfo.parse(loginResponse);
        if (JProfile != null) {
            final String deviceToken = getSaveDiceToken();

            progressDialog.showDialog();
            String emailId = JProfile.getUEmail();
            if (emailId.trim().isEmpty() || emailId.equalsIgnoreCase("null")) {
                emailId = JProfile.getUPhone() + "@gmail.com";
            }
            controller.firebaseLogin(emailId, new FirebaseLoginResponseListener() {
                @Override
                public void onResponseSuccess(FirebaseAuth authResult) {
                    progressDialog.dismiss();
                    afterFirebaseSignIn(authResult, deviceToken, loginResponse);
                }

                @Override
                public void onResponseFailure(Exception e) {
                    progressDialog.dismiss();
                    if (e != null) Log.e(TAG, "onComplete: " + e.getMessage(), e);
                    Toast.makeText(controller, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the device token (when present), the Firebase fields and the user's uid to the server,
     * then continues to login_Progress whatever the outcome. It uses the new reply when there is
     * one and otherwise the original login response, so the user is logged in even if the upload
     * fails.
     */
    private void afterFirebaseSignIn(FirebaseAuth authResult, String deviceToken, final String loginResponse) {
        FirebaseUser user = authResult.getCurrentUser();
        if (user != null) {
            Map<String, String> uploadMap = new HashMap<>();
            if (deviceToken != null) uploadMap.put("u_device_token", deviceToken);
            uploadMap.put("fire_password", "FIREBASE_PASSWORD_PLACEHOLDER");
            uploadMap.put("fire_id", user.getUid());
            progressDialog.showDialog();
            DeviceTokenService.sendDeviceTokenToServer(controller, uploadMap,
                    new DeviceTokenService.DeviceTokenServiceListener() {
                        @Override
                        public void onUpdateDeviceTokenOnServer(Object dat, boolean isSuccess, VolleyError error) {
                            progressDialog.dismiss();

                            if (dat != null) {
                                login_Progress(dat.toString(), true);
                            } else {
                                login_Progress(loginResponse, true);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "onComplete: no user logged in");
        }
    }

    /**
     * Adds the Firebase fields and the uid to the registration parameters and posts them. Every
     * reply clears isCalling and the dialog; only a reply that parses as DriverInfo leads to
     * login_Progress.
     */
    private void afterFirebaseRegister(FirebaseAuth authResult, Map<String, String> params) {
        FirebaseUser user = authResult.getCurrentUser();
        if (user != null) {
            params.put("fire_password", "FIREBASE_PASSWORD_PLACEHOLDER");
            params.put("fire_id", user.getUid());
            WebService.excuteRequest(getActivity(), params, "https://rides.example/webservices/1.0.6/index.php/userapi/registration?", (dat, isSuccess, error) -> {
                progressDialog.dismiss();
                isCalling = false;
                if (isSuccess) {
                    String loginResponse = dat.toString();
                    final DriverInfo JProfile = DriverInfo.parse(loginResponse);
                    if (JProfile != null) {
                        login_Progress(loginResponse, false);
                        return;
                    }
                }
                // A refused registration shows the server's message (e.g. an e-mail already registered)
                String message = Localizer.getLocalizerString("k_r9_s6_plz_try_again");
                try {
                    // When dat is null, String.valueOf yields "null", the JSONObject constructor
                    // throws, and the default "try again" text is shown.
                    message = new JSONObject(String.valueOf(dat)).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(controller, message, Toast.LENGTH_LONG).show();
            });
        } else {
            // Clearing isCalling here lets the user submit again after Firebase returns without a
            // current user.
            isCalling = false;
            progressDialog.dismiss();
            Log.d(TAG, "onComplete: no user logged in");
        }
    }

    /**
     * Finishes a login from either path. It registers the device token under the user's Firebase
     * id and stores the user, the e-mail and password fields as currently typed, and the login
     * type. It then starts MainScreenActivity, and finishAffinity removes this activity and those
     * below it with the same affinity, so Back does not return to sign-up.
     */
    public void login_Progress(String loginResponse, boolean isFromFb) {
        DriverInfo JProfile = DriverInfo.parse(loginResponse);
        if (JProfile != null) {
            controller.updateUserToken(JProfile.getFire_id(), getSaveDiceToken());
            String emailyes = email.getText().toString();
            controller.setLoggedUser(JProfile);
            controller.pref.saveEmail(emailyes);
            String loginType = isFromFb ? "facebook" : "normal";
            controller.pref.setLoginType(loginType);
            controller.pref.savePassword(password.getText().toString());
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), MainScreenActivity.class);
            intent.putExtra("whologin", WhoLogin);
            intent.putExtra("password", password.getText().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (getActivity() != null) getActivity().finishAffinity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets mIntentInProgress before launching the resolution, so onConnectionFailed does not
     * replace mConnectionResult while it is open; if the intent cannot be sent, the flag is reset
     * and the client reconnects.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(getActivity(), RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * A failure with no resolution shows the Play Services error dialog. A resolvable one is
     * stored, and resolved right away only if the user had asked to sign in.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!result.hasResolution()) {
            System.out.println("OnConnectionFailed Result is" + result);
            System.out.println("OnConnectionFailed Result Code is" + result.getErrorCode());
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
            return;
        }
        if (!mIntentInProgress) {
            mConnectionResult = result;
            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    /**
     * A connection the user did not ask for is signed out; the click flag is then cleared before
     * the profile is read.
     */
    @Override
    public void onConnected(Bundle arg0) {
        if (!mSignInClicked) {
            signOutFromGplus();
        }
        mSignInClicked = false;
        getProfileInformation();
        count++;
    }

    /**
     * Keeps only the person's id in gpid; a null current person shows a toast, and any exception
     * is printed rather than thrown.
     */
    private void getProfileInformation() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                gpid = currentPerson.getId();
                currentPerson.getDisplayName();
                currentPerson.getImage().getUrl();
                currentPerson.getUrl();

            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        Localizer.getLocalizerString("k_2_s22_per_info_null"), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs each visible person's display name; the buffer is closed in finally, so it is released
     * even if reading an entry throws.
     */
    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            try {
                int count = personBuffer.getCount();
                for (int i = 0; i < count; i++) {
                    Log.d(TAG, "Display name: " + personBuffer.get(i).getDisplayName());
                }
            } finally {
                personBuffer.close();
            }
        } else {
            Log.e(TAG, "Error requesting visible circles: " + peopleData.getStatus());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * Clears the chosen account and then disconnects and reconnects, so the next connection does
     * not reuse the previous account.
     */
    public void signOutFromGplus() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Results with RC_SIGN_IN (0) finish a Google resolution: a result other than OK cancels the
     * pending click, and the client reconnects unless it is already connecting. Any other request
     * code goes to the Facebook callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_SIGN_IN) {
            if (resultCode != Activity.RESULT_OK) {
                mSignInClicked = false;
            }
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null profile leaves the fields unchanged; otherwise it records the names, a 120x120
     * picture URI and the Facebook id.
     */
    private void displayMessage(Profile profile) {
        System.out.println("Insite display message" + profile);
        if (profile != null) {
            firstName = profile.getFirstName();
            lastName = profile.getLastName();
            Uri imageProfile = profile.getProfilePictureUri(120, 120);
            pimg = imageProfile.toString();
            fb_id = profile.getId();
        }
    }

    /**
     * Returns the connection state and, when the device is offline, also shows the auto-closing
     * notice from dialogcalling.
     */
    public boolean net_connection_check() {
        ConnectionManager connectionManager = new ConnectionManager(getActivity());
        boolean net_connection = connectionManager.isConnectingToInternet();
        if (!net_connection) {
            dialogcalling();
        }
        return net_connection;
    }

    /**
     * Shows a full-screen translucent notice that closes itself after 3000 ms. The dismiss
     * listener removes the pending runnable, so closing it by hand leaves nothing queued. Nothing
     * is shown when the fragment is not attached.
     */
    public void dialogcalling() {
        if (getActivity() != null) {
            Handler handler = new Handler();
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(R.layout.dialog);
                dialog.setCancelable(true);
                TextView textView = dialog.findViewById(R.id.textView16);
                textView.setText(Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));
                dialog.show();
                final Runnable runnable = new Runnable() {
                    public void run() {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                };
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        handler.removeCallbacks(runnable);
                    }
                });
                handler.postDelayed(runnable, 3000);
            }
        }
    }

    /**
     * Registers a LoginManager callback on the callbackManager current at call time. On success it
     * records the profile, waiting for it with a one-shot tracker if the SDK has not loaded it
     * yet, and logs the e-mail from a Graph "me" request. Cancel and error show localized toasts.
     */
    public void Facebook() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (Profile.getCurrentProfile() == null) {
                    // This replaces the profileTracker field set in onViewCreated; calling
                    // stopTracking inside the callback makes it fire only once.
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            Log.v("facebook - profile2", currentProfile.getFirstName());
                            displayMessage(currentProfile);
                            profileTracker.stopTracking();
                        }
                    };
                    profileTracker.startTracking();
                } else {
                    Profile profile = Profile.getCurrentProfile();
                    displayMessage(profile);
                    Log.v("facebook - profile", profile.getFirstName());

                }
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        object.optString("email");
                        System.out.println("email from aysnctask" + object.optString("email"));
                    }
                });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_r35_s1_login_canceled"), Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_r35_s1_login_unsuccessful"), Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }
        });
    }



}
