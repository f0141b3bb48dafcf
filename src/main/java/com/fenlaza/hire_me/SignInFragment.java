/*
 * Runs the sign-in screen, which offers an email-and-password login and a Facebook login. The
 * email path validates the fields and posts them to the login web service. The Facebook path reads
 * the user's Graph id and posts it through DeviceTokenService. A successful login runs
 * updateprofile, then a Firebase sign-in, then afterFirebaseSignIn, which sends the device token
 * and Firebase uid, then login_Progress, which stores the user and opens the main screen. A shared
 * progressDialog is shown before each network step and dismissed in its callback. controller and
 * callbackManager are set in onViewCreated, and later methods rely on them.
 */
package com.fenlaza.hire_me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlaza.hire_me.custom.BEditText;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.GrepixUtils;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.hbb20.CountryCodePicker;
import com.fenlaza.hire_me.util.NotificationUtils;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.FirebaseLoginResponseListener;
import com.fenlaza.hire_me.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "SigninActivity";
    private static final int RC_SIGN_IN = 0;
    TextView signin_dones1;
    @BindView(R.id.signin_phone)
    EditText Phone;
    @BindView(R.id.signin_password)
    EditText Psw;
    @BindView(R.id.labelField)
    TextView labelField;
    CountryCodePicker ccp;
    private AccessToken accessToken;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Stays 0 until displayMessage receives a non-null profile, then becomes 1, so the profile
     * tracker below reacts to only one profile change.
     */
    private int profilecount = 0;
    private CustomProgressDialog progressDialog;
    /**
     * The application object cast to Controller; it holds the logged user, preferences and server
     * constants used by every login path.
     */
    private Controller controller;
    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    /**
     * Created in onViewCreated, registered in onResume and unregistered in onPause, so broadcasts
     * are handled only while the fragment is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    public SignInFragment() {
    }

    /**
     * Stores both parameters in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static SignInFragment newInstance(String param1, String param2) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument values are read but not kept, so they do not affect what the fragment does.
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        RelativeLayout btn = view.findViewById(R.id.facebookbns);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens unless the connectivity check passes; the message passed in is
                // what that check shows when it fails.
                if (GrepixUtils.net_connection_check(getActivity(),
                        Localizer.getLocalizerString("k_com_s18_setting_internet_msg"))) {

                    // A fresh CallbackManager replaces the one made in onViewCreated, and
                    // onActivityResult forwards results to it from now on. Logging out first
                    // clears the current token, so the check below normally takes the login-button
                    // path.
                    callbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().logOut();
                    accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken == null) {
                        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
                        // A login button that is never shown is built in code and clicked, which
                        // starts the Facebook login flow. Its result comes back through
                        // onActivityResult and callbackManager to onSuccess, and then to
                        // onLoginSuccess.
                        LoginButton facebookBtn = new LoginButton((getActivity()));
                        facebookBtn.setReadPermissions(permissionNeeds);
                        facebookBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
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
                        facebookBtn.performClick();
                    } else {
                        onLoginSuccess(accessToken);
                    }
                }
            }
        });
        ccp = view.findViewById(R.id.ccp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // Phone, Psw and labelField are looked up again with findViewById below, so they are
            // set whatever this binding does.
            ButterKnife.bind(getActivity(), view);
            progressDialog = new CustomProgressDialog(getActivity());

            GrepixUtils.net_connection_check(getActivity(),
                    Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));

            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            // progressDialog and controller are set only when an activity is attached; the login
            // callbacks below use both without checking.
            controller = (Controller) getActivity().getApplicationContext();
        }

        Facebook();
        signin_dones1 = view.findViewById(R.id.signin_dones1);

        Phone = view.findViewById(R.id.signin_phone);
        Psw = view.findViewById(R.id.signin_password);
        labelField = view.findViewById(R.id.labelField);
        Psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String field = s.toString();
                // Strips every space and puts the cursor at the end. For example, "ab c" becomes
                // "abc" with the cursor at 3. setText fires this watcher again, but the new text
                // has no spaces, so the second pass does nothing.
                if (field.length() > 0 && field.contains(" ")) {
                    Psw.setError(Localizer.getLocalizerString("k_7_s1_psd_space_nt_allowed"));
                    field = field.replaceAll(" ", "");
                    Psw.setText(field);
                    Psw.setSelection(field.length());
                }
            }
        });

        // The country picker is hidden and the first field is set up for an email address, which
        // matches the email check in signInNow.
        ccp.setVisibility(View.GONE);
        Phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Phone.setHint(Localizer.getLocalizerString("k_6_s3_email_address"));
        labelField.setText(Localizer.getLocalizerString("k_13_s1_email"));


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("my tokn=====1", "brod");
                // checking for type intent filter
                if (intent.getAction() != null && intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction() != null && intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");

                    // Shows the localized prefix followed by the message extra from the push
                    // broadcast.
                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_95_s4_push_notification") + message, Toast.LENGTH_LONG).show();


                }
            }
        };
        // Gives null when no token is stored under "regId", and the empty default when no activity
        // is attached.
        String tkn = getSaveDiceToken();

        Log.d(TAG, "Device Token :" + tkn);

        AccessTokenTracker tracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {

            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldUserProfile, Profile currentUserProfile) {
                // Only the first non-null profile is handled, because displayMessage then sets
                // profilecount to 1.
                if (profilecount == 0)
                    displayMessage(currentUserProfile);
            }
        };

        tracker.startTracking();
        profileTracker.startTracking();

        // From here on, this thread's StrictMode policy permits all disk and network access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //Forgot PAssword Click method
        TextView forgotpsw = view.findViewById(R.id.forgotpsw);
        forgotpsw.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), Resetpassword.class)));
        // Sign In Click method
        signin_dones1.setOnClickListener(view1 -> signinDone());
        //LocalizeData
        setLocalizeData(view);
    }


    /**
     * Sets the localized texts on the static labels, the buttons and the password hint. The views
     * are cast to BTextView and BEditText, so the layout must use those types for these ids.
     */
    private void setLocalizeData(View view) {

        BTextView labelField = (BTextView) view.findViewById(R.id.labelField);
        BTextView pas_text = (BTextView) view.findViewById(R.id.pas_text);
        BTextView forgotpsw = (BTextView) view.findViewById(R.id.forgotpsw);
        BTextView signin_dones1 = (BTextView) view.findViewById(R.id.signin_dones1);
        BTextView facebookbn = (BTextView) view.findViewById(R.id.facebookbn);
        BEditText signin_phone = (BEditText) view.findViewById(R.id.signin_phone);
        BEditText signin_password = (BEditText) view.findViewById(R.id.signin_password);



        pas_text.setText(Localizer.getLocalizerString("k_11_s2_password"));
        forgotpsw.setText(Localizer.getLocalizerString("k_5_s1_forgot_password"));
        signin_dones1.setText(Localizer.getLocalizerString("k_r6_s1_log_in"));
        facebookbn.setText(Localizer.getLocalizerString("k_r7_s1_login_facebook"));
        signin_password.setHint(Localizer.getLocalizerString("k_4_s1_enter_password_hint"));

    }

    // For SiginIn into facebook method

    private void onLoginSuccess(AccessToken currentAccessToken) {

        // The token is kept in the field, and the Graph "me" request asks for the listed fields.
        // Its callback passes the returned object to facebookLogin.
        accessToken = currentAccessToken;
        progressDialog.showDialog();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                try {

                    // Any exception lands in the catch below, which hides the dialog and shows the
                    // failure toast. This includes a null object from a failed Graph call.
                    facebookLogin(object);


                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(controller, Localizer.getLocalizerString("k_r14_s1_login_unsucess"), Toast.LENGTH_LONG).show();
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    private void facebookLogin(final JSONObject object) {
        String id = null;
        try {
            // A missing "id" throws a JSONException, which the outer catch turns into the failure
            // toast.
            id = object.getString("id");
            progressDialog.showDialog();
            DeviceTokenService.loginWithFacebook(controller, id, new DeviceTokenService.DeviceTokenServiceListener() {

                @Override
                public void onUpdateDeviceTokenOnServer(Object result, boolean isSuccess, VolleyError error) {
                    progressDialog.dismiss();
                    if (isSuccess) {
                        final DriverInfo driverInfo = DriverInfo.parse(result.toString());
                        // When the server reply doesn't parse as a DriverInfo, nothing further
                        // happens and the user stays on this screen.
                        if (driverInfo != null) {
                            controller.setLoggedUser(driverInfo);
                            updateprofile(result.toString(), true);
                        }

                    } else {
                        progressDialog.dismiss();
                        // The Facebook profile is stored on the controller so the verification
                        // screen can use it.
                        controller.setFacebookResponce(object);
                        // The error body is decoded as a string. When it isn't valid JSON, the
                        // catch below shows the generic failure toast.
                        String error_msg = error != null ? new String(error.networkResponse.data) : "";
                        try {
                            JSONObject jsonObject = new JSONObject(error_msg);

                            // Unknown Facebook users go to verification unless the account is deactivated
                            if (!jsonObject.has("message") || !(jsonObject.get("message") instanceof String)
                                    || !jsonObject.getString("message").equalsIgnoreCase("Your account has been deactivated. Please contact your customer support.")) {
                                Intent intent = new Intent(getActivity(), VerifyForFacebookLogin.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(controller, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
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


    @OnClick(R.id.signin_dones1)
    public void signinDone() {
        if (GrepixUtils.net_connection_check(getActivity(),
                Localizer.getLocalizerString("k_com_s18_setting_internet_msg")))
            signInNow();
    }

    // single push notification handler
    private String getSaveDiceToken() {
        // Tokens are read from the private "ah_firebase" preferences.
        String regId = "";
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            SharedPreferences pref = getActivity()
                    .getApplicationContext().getSharedPreferences(
                            "ah_firebase", Context.MODE_PRIVATE);
            regId = pref
                    .getString("regId", null);
        }
        return regId;
    }

    @Override
    public void onResume() {
        super.onResume();

        // register registration complete receiver
        if (getActivity() != null) {
            // One receiver is registered under two filters. The single unregister call in onPause
            // removes both registrations.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            // register new push message receiver
            // by doing this, the activity will be notified each time a new message
            // arrives
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
            // clear the notification area when the app is opened
            NotificationUtils.clearNotifications(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    mRegistrationBroadcastReceiver);
        }
        super.onPause();
    }

    /**
     * Phone-number login: the first field is treated as a phone number and sent with the selected
     * country code.
     */
    private void done() {
        String Email = Phone.getText().toString().toLowerCase();
        String Passwords = Psw.getText().toString();

        if (validateEmailAndPassword(Email, Passwords)) {
            Map<String, String> params = new HashMap<>();
            params.put("u_phone", Utils.removedFirstZeroMobileNumber(Email));
            // The country code is sent as a decimal string; for example, 91 becomes "91".
            params.put("c_code", "" + ccp.getSelectedCountryCodeAsInt());
            params.put("u_password", Passwords);
            progressDialog.showDialog();
            WebService.excuteRequest(getActivity(), params, "https://service.example/webservices/1.0.6/index.php/userapi/phlogin?",
                    new WebService.DeviceTokenServiceListener() {
                        @Override
                        public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                final DriverInfo driverInfo = DriverInfo.parse(object.toString());
                                if (driverInfo != null) {
                                    controller.setLoggedUser(driverInfo);
                                    // The password is saved here and saved again from the password
                                    // field in login_Progress.
                                    controller.pref.savePassword(Passwords);
                                    updateprofile(object.toString(), false);
                                }
                            } else {
                                progressDialog.dismiss();
                                // A failure that carries a VolleyError shows nothing here; the
                                // network-error toast covers only the case with no error object.
                                if (error == null) {
                                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_8_s1_net_error"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when all three checks pass; otherwise it shows a toast for the first check
     * that fails and focuses that field.
     */
    private boolean validateEmailAndPassword(String email, String password) {
        // Requires the whole string to be digits.
        Pattern pattern = Pattern.compile("\\d+");

        // A country code of 0 counts as none selected.
        if (ccp.getSelectedCountryCodeAsInt() == 0) {
            Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_r9_s1_plz_enter_valid_cc"), Toast.LENGTH_LONG).show();
            Phone.requestFocus();
        } else if (email.length() < Integer.parseInt(controller.getConstantsValueForKey("min_phone_length")) || email.length() > Integer.parseInt(controller.getConstantsValueForKey("max_phone_length")) || !pattern.matcher(email).matches()) {
            Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"), Toast.LENGTH_LONG).show();
            Phone.requestFocus();
        } else if (password.length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_22_s2_plz_enter_valid_password"), Toast.LENGTH_LONG).show();
            Psw.requestFocus();

        } else {
            return true;
        }

        return false;
    }

    private void signInNow() {
        // The email is lowercased before validation, so the server always receives it in
        // lowercase.
        String email = Phone.getText().toString().toLowerCase();
        String password = Psw.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_14_s3_plz_enter_valid_email"), Toast.LENGTH_LONG).show();
            Phone.requestFocus();
        } else if (password.length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_22_s2_plz_enter_valid_password"), Toast.LENGTH_LONG).show();
            Psw.requestFocus();

        } else {
            Map<String, String> params = new HashMap<>();
            params.put("u_email", email);
            params.put("u_password", password);
            progressDialog.showDialog();
            WebService.excuteRequest(getActivity(), params, "https://service.example/webservices/1.0.6/index.php/userapi/login?",
                    new WebService.DeviceTokenServiceListener() {
                        @Override
                        public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                final DriverInfo driverInfo = DriverInfo.parse(object.toString());
                                if (driverInfo != null) {
                                    controller.setLoggedUser(driverInfo);
                                    controller.pref.savePassword(password);
                                    updateprofile(object.toString(), false);
                                }
                            } else {
                                // As in done(), the toast appears only when the failure carries no
                                // VolleyError.
                                if (error == null) {
                                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_8_s1_net_error"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Parses the login reply again and does nothing when it isn't a DriverInfo. Otherwise it signs
     * into Firebase with the user's email and, on success, goes on to afterFirebaseSignIn.
     */
    private void updateprofile(final String response, final boolean isFBLogin) {
        DriverInfo driverInfo = DriverInfo.parse(response);
        if (driverInfo != null) {
            final String driverToken = getSaveDiceToken();
            progressDialog.showDialog();
            String email = driverInfo.getUEmail();
            // When the account has no usable email, including the literal text "null", one is
            // built from the phone number and a fixed mail suffix.
            if (email == null || email.trim().isEmpty() || email.equalsIgnoreCase("null")) {
                email = driverInfo.getUPhone() + "@gmail.com";
            }
            controller.firebaseLogin(email, new FirebaseLoginResponseListener() {
                @Override
                public void onResponseSuccess(FirebaseAuth auth) {
                    progressDialog.dismiss();
                    afterFirebaseSignIn(auth, driverToken, response, isFBLogin);
                }

                @Override
                public void onResponseFailure(Exception e) {
                    progressDialog.dismiss();
                    if (e != null)
                        Log.e(TAG, "onComplete: " + e.getMessage(), e);
                    // If sign in fails, display a message to the user.
                    Toast.makeText(controller, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the device token (when one exists), a fixed Firebase password and the Firebase uid to
     * the server. It then finishes the login with the server's reply, or with the earlier login
     * response when the reply is null.
     */
    private void afterFirebaseSignIn(FirebaseAuth auth, String driverToken, final String response, final boolean isFBLogin) {
        final FirebaseUser user = auth.getCurrentUser();
        // With no current Firebase user, the flow stops here with only a log line.
        if (user != null) {
            Map<String, String> value = new HashMap<>();
            if (driverToken != null) {
                value.put("u_device_token", driverToken);
            }
            value.put("fire_password", "testtest");
            value.put("fire_id", user.getUid());
            progressDialog.showDialog();
            DeviceTokenService.sendDeviceTokenToServer(controller, value, new DeviceTokenService.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                    progressDialog.dismiss();
                    if (object != null) {
                        login_Progress(object.toString(), isFBLogin);
                    } else {
                        login_Progress(response, isFBLogin);
                    }
                }
            });
        } else {
            Log.d(TAG, "onComplete: no user logged in");
        }
    }

    //Facebook Signing code.....
    private void Facebook() {
        // Registers on the CallbackManager made in onViewCreated. A later click on the Facebook
        // button creates a new manager, and onActivityResult forwards to that one instead.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The profile may not be loaded yet. A one-shot tracker waits for its
                        // first change and then stops itself.
                        if (Profile.getCurrentProfile() == null) {
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(
                                        Profile oldProfile,
                                        Profile currentProfile) {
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
                        // The Graph reply is only read for its email, which is printed to the log.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        String email = object.optString("email");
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

                        Toast.makeText(getActivity(), Localizer.getLocalizerString("k_r14_s1_login_unsucess"), Toast.LENGTH_LONG).show();
                        System.out.println("Facebook Login failed!!");
                    }
                });
    }


    /**
     * Saves the user, login type, field email and password, applies the user's language when one
     * is set, and opens the main screen. The email is saved from the field text as typed, not
     * lowercased.
     */
    public void login_Progress(String responce, boolean isFacebookLogin) {
        DriverInfo driverInfo = DriverInfo.parse(responce);
        if (driverInfo != null) {
            controller.updateUserToken(driverInfo.getFire_id(), getSaveDiceToken());
            final String Email = Phone.getText().toString();
            final String logintype = isFacebookLogin ? "facebook" : "normal";
            // Facebook logins store a fixed password in place of the password field.
            final String password = isFacebookLogin ? "test" : Psw.getText().toString();
            controller.setLoggedUser(driverInfo);
            controller.pref.saveEmail(Email);
            controller.pref.setLoginType(logintype);
            controller.pref.savePassword(password);
            if (driverInfo.getU_language() != null) onSuccessSavedLanguageToServer(driverInfo.getU_language());
            Intent i = new Intent(getActivity(), MainScreenActivity.class);
            // NEW_TASK with CLEAR_TOP, followed by finishAffinity, removes this activity and those
            // below it in the task, so Back doesn't return to sign-in.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (getActivity() != null) getActivity().finishAffinity();
        }
    }

    private void onSuccessSavedLanguageToServer(String u_language) {
        // commit writes synchronously, so the locale is stored before the app language is applied.
        PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).edit()
                .putString("localeString", u_language).commit();

        ((Controller) FacebookSdk.getApplicationContext()).pref.setSelectedLanguage(u_language);
        Utils.applyAppLanguage(FacebookSdk.getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Every activity result goes to the current CallbackManager, which lets the Facebook SDK
        // finish a login started from this fragment.
        callbackManager.onActivityResult(requestCode, resultCode,
                data);
    }

    /**
     * Only records that a non-null profile arrived, by setting profilecount; a null profile
     * changes nothing.
     */
    private void displayMessage(Profile profile) {
        if (profile != null) {
            try {
                profilecount = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
