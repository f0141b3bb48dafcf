/*
 * Initialises Firebase, Facebook, Fresco and Stripe at process start and serves as the
 * process-wide state holder reached through getInstance(). It holds server constants in memory and
 * persists them through AppPreferences. It also handles localisation JSON, the logged user through
 * AppData, booking and trip state, and Firebase sign-in, and it formats money and distance from
 * the cached city list. Constant and city lookups parse stored JSON again on each call rather than
 * caching it. The visibility counter depends on activityResumed and activityPaused being called in
 * pairs, as BaseCompatActivity does.
 */
package com.fenlaza.hire_me;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenlaza.hire_me.addressHelper.DriverConstants;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.model.AppData;
import com.fenlaza.hire_me.service.model.ConstantResponse;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.FirebaseLoginResponseListener;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.greapp_library.MyHelper;
import com.stripe.android.PaymentConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Controller extends Application {

    /** The password of the Firebase account that the app opens with the rider's e-mail (for the chat). */
    private static final String FIRE_PASSWORD = "hire_me_rider";

    /**
     * Set in onCreate. The static helpers below dereference it directly, so calling them before
     * the application is created is not allowed.
     */
    private static Controller instance;

    public AppPreferences pref;
    public MyHelper myHelper;
    public boolean isCancelingTrip;

    /**
     * Null until setConstantsList runs in this process; heldConstants() relies on that null to
     * fall back to the stored copy.
     */
    private ArrayList<DriverConstants> constantsList;
    private PickDropSelectionModel pickDropSelectionModel;
    private TripHistory currentTrip;
    private JSONObject facebookResponce;
    private Map<String, String> remoteMessageData;
    private String sourceLocation, destinationLocation, destinationAddr, driverId;
    private boolean accepted, push;
    private BroadcastReceiver networkNotifier;
    /**
     * The number of resumed BaseCompatActivity screens: it goes up on resume and down on pause.
     */
    private int visibleActivities;

    public static Controller getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        pref = new AppPreferences(this);
        myHelper = new MyHelper();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
        // Must run after pref is created, because the key lookup reads stored constants through
        // it. On a first start nothing is stored, so Stripe stays uninitialised until
        // setConstantsList runs.
        initStripe();
    }

    // Stripe takes the publishable key that the server constants hold, once they are loaded.
    private void initStripe() {
        String key = getConstantsValueForKeyEmpty("stripe_p_key");
        // With no key stored, init is skipped rather than given a blank key.
        if (!key.isEmpty()) {
            PaymentConfiguration.init(this, key);
        }
    }

    // Screens that are in the foreground; pushes are broadcast to them instead of notified.
    public static boolean isActivityVisible() {
        // False before onCreate and whenever every resume has been matched by a pause, for example
        // after two resumes and two pauses.
        return instance != null && instance.visibleActivities > 0;
    }

    static void activityResumed() {
        instance.visibleActivities++;
    }

    static void activityPaused() {
        instance.visibleActivities--;
    }

    public static String getSaveDiceToken() {
        // Reads the push token saved under "regId" in its own preferences file; gives null when
        // none was saved.
        return instance.getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);
    }

    // ---- server constants ----

    public void setConstantsList(ConstantResponse response) {
        // A null response, or one with no constants, leaves both the previous list and the stored
        // copy untouched.
        if (response != null && response.getConstants() != null) {
            constantsList = response.getConstants();
            // Persisted as JSON so heldConstants() can serve it in a later process before the
            // splash screen loads constants again.
            pref.setConstants(new Gson().toJson(constantsList));
            // Runs again here so Stripe gets the publishable key as soon as constants arrive.
            initStripe();
        }
    }

    /** The constants loaded from the server in this process (none yet on a new start, so the splash asks again). */
    public ArrayList<DriverConstants> getConstantsList() {
        // Returns a new empty list when nothing is loaded, so callers can iterate without a null
        // check. Otherwise the loaded list itself is returned.
        return constantsList == null ? new ArrayList<DriverConstants>() : constantsList;
    }

    /** Those of this process, else the copy stored at an earlier start (for screens that open before the splash). */
    private ArrayList<DriverConstants> heldConstants() {
        // The stored copy is read only while nothing is loaded in memory; once constants are
        // loaded, json is null and the live list is used.
        String json = constantsList == null ? pref.getConstants() : null;
        // With nothing loaded and nothing stored, this gives an empty list.
        if (json == null) {
            return getConstantsList();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<DriverConstants>>() {
        }.getType());
    }

    /** The constant's value, or "0" (off / no limit) when the server sent none. */
    public String getConstantsValueForKey(String key) {
        String value = getConstantsValueForKeyEmpty(key);
        // Covers both an absent key and a key whose value is null: an unknown "x" gives "0".
        return value.isEmpty() ? "0" : value;
    }

    public String getConstantsValueForKeyEmpty(String key) {
        for (DriverConstants constant : heldConstants()) {
            // The first entry with a non-null value wins. An entry with a null value is skipped,
            // so a later duplicate that has a value can still match.
            if (key.equals(constant.getConstant_key()) && constant.getConstant_value() != null) {
                return constant.getConstant_value();
            }
        }
        // Returns an empty string rather than null, so callers can test with isEmpty().
        return "";
    }

    public String getSettingsValueForKeyEmpty(String key) {
        // Settings share the constants list; there is no separate store for them.
        return getConstantsValueForKeyEmpty(key);
    }

    // ---- localisation ----

    public void setLocalizeData() {
        // Localisation JSON lives in its own preferences file, and only its "response" object is
        // installed into Localizer.
        String json = getSharedPreferences("DATAForLOC", MODE_PRIVATE).getString("LocalizedKey", null);
        if (json != null) {
            try {
                // Malformed JSON or a missing "response" key leaves Localizer's previous table in
                // place.
                Localizer.localizeJson = new JSONObject(json).getJSONObject("response");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLocalizeData(String json) {
        // Saved first and then reloaded through the no-argument overload, so the stored copy and
        // Localizer's table stay the same.
        getSharedPreferences("DATAForLOC", MODE_PRIVATE).edit().putString("LocalizedKey", json).commit();
        setLocalizeData();
    }

    public void setLocalizeLang(String json) {
        pref.setLocalizeLang(json);
    }

    // ---- device state ----

    public boolean isOnline(Context context) {
        return new ConnectionManager(context).isConnectingToInternet();
    }

    /** Restarts the splash screen once the connection comes back, so that it loads again. */
    public void addNetworkNotifier() {
        // Only one receiver is registered at a time; calls made while it is waiting do nothing.
        if (networkNotifier != null) {
            return;
        }
        networkNotifier = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when the device is online and the splash screen has flagged that it is
                // holding. Other connectivity changes leave the receiver registered.
                if (isOnline(context) && MyHelper.isSplashHold()) {
                    MyHelper.setSplashHold(false);
                    // Unregisters itself and clears the field before restarting, so the splash
                    // starts once per outage and a later call can register again.
                    unregisterReceiver(this);
                    networkNotifier = null;
                    // NEW_TASK is required to start an activity from the application context.
                    // CLEAR_TASK drops the existing screens so the splash starts alone.
                    startActivity(new Intent(context, SplashScreenActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        };
        registerReceiver(networkNotifier, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isEnableLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either GPS or network location counts as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void showLocationDialog() {
        Toast.makeText(this, Localizer.getLocalizerString("k_r_25_s2_no_gps_found_check"), Toast.LENGTH_LONG).show();
    }

    public void playNotificationSound(int rawResId) {
        MediaPlayer player = MediaPlayer.create(this, rawResId);
        if (player != null) {
            // Each player releases itself when playback ends. A resource that cannot be played
            // gives a null player and no sound.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    // ---- session ----

    public boolean isUserLoggedIn() {
        // Logged in means AppData holds a driver object.
        return getLoggedUser() != null;
    }

    public DriverInfo getLoggedUser() {
        return AppData.getInstance(this).getDriver();
    }

    public void setLoggedUser(DriverInfo user) {
        AppData.getInstance(this).setDriver(user);
    }

    /** Reads the logged user's profile from the server; the result is the user reply. */
    public void getUserProfile(WebService.DeviceTokenServiceListener listener) {
        Map<String, String> params = new HashMap<>();
        // Requires a logged user; with none, getLoggedUser() is null and this line throws.
        params.put("api_key", getLoggedUser().getApiKey());
        params.put("user_id", getLoggedUser().getUserId());
        // Posts only the credentials to the profile-update endpoint, without a failure alert, and
        // passes the reply to the listener.
        WebService.excuteRequestWithNoAlert(this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", listener);
    }

    public void setFacebookResponce(JSONObject me) {
        facebookResponce = me;
    }

    public JSONObject getFacebookResponce() {
        return facebookResponce;
    }

    /** Signs in to Firebase with the rider's e-mail, creating the account on the first sign-in. */
    public void firebaseLogin(final String email, final FirebaseLoginResponseListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // Tries to sign in first. Any sign-in failure, not only a missing account, leads to an
        // attempt to create the account, and if that also fails its exception goes to the
        // listener.
        auth.signInWithEmailAndPassword(email, FIRE_PASSWORD).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onResponseSuccess(auth);
                return;
            }
            auth.createUserWithEmailAndPassword(email, FIRE_PASSWORD).addOnCompleteListener(created -> {
                if (created.isSuccessful()) {
                    listener.onResponseSuccess(auth);
                } else {
                    listener.onResponseFailure(created.getException());
                }
            });
        });
    }

    public void updateUserToken(String fireId, String deviceToken) {
        if (fireId != null && deviceToken != null) {
            // Writes the token under user_details/<fireId>/device_token; if either value is null,
            // nothing is written.
            getmDatabase().child("user_details").child(fireId).child("device_token").setValue(deviceToken);
        }
    }

    public DatabaseReference getmDatabase() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public ArrayList<City> getCities() {
        return City.parseCities(pref.getCitiesResponse());
    }

    // ---- booking and trip ----

    public PickDropSelectionModel getPickDropSelectionModelObserver() {
        // Created on first use and reused, so every caller shares one booking selection for the
        // life of the process.
        if (pickDropSelectionModel == null) {
            pickDropSelectionModel = new PickDropSelectionModel();
        }
        return pickDropSelectionModel;
    }

    public TripHistory getCurrentTrip() {
        // Rebuilt from the stored trip JSON when the in-memory copy is missing, for example after
        // the process restarts during a trip.
        if (currentTrip == null && pref.getTripResponce() != null) {
            currentTrip = new ParseJson(this).getTripDetails(pref.getTripResponce());
        }
        return currentTrip;
    }

    public void setCurrentTrip(TripHistory trip) {
        // Sets only the in-memory trip. The stored JSON is unchanged, so after a restart
        // getCurrentTrip() reads whatever was stored.
        currentTrip = trip;
    }

    /** Forgets the current trip on this device (a stored trip id of "no" means none). */
    public void clearCurrentTrip() {
        currentTrip = null;
        // The stored reply must be cleared too, or getCurrentTrip() would rebuild the old trip
        // from it.
        pref.setTripResponce(null);
        pref.setTripId("no");
        pref.setTripStatus(null);
    }

    public void setSourceLocation(String latLng) {
        sourceLocation = latLng;
    }

    public void setDestinationLocation(String latLng) {
        destinationLocation = latLng;
    }

    public void setDestinationAddr(String address) {
        destinationAddr = address;
    }

    public void setDriverId(String id) {
        driverId = id;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setPush(boolean fromPush) {
        push = fromPush;
    }

    public void setRemoteMessageData(Map<String, String> data) {
        remoteMessageData = data;
    }

    public Map<String, String> getRemoteMessageData() {
        return remoteMessageData;
    }

    // ---- money and distance of a city ----

    private City getCity(String cityId) {
        // getCities() parses the stored city JSON on every call.
        for (City city : getCities()) {
            // Ids are compared as exact strings. An unknown id gives null, and the callers then
            // fall back to no currency, kilometres or zero tax.
            if (city.getCity_id() != null && city.getCity_id().equals(cityId)) {
                return city;
            }
        }
        return null;
    }

    public String currencyUnit(String cityId) {
        City city = getCity(cityId);
        // With no city or no currency, the prefix is empty.
        return city == null || city.getCity_cur() == null ? "" : city.getCity_cur();
    }

    public String formatAmmountWithCurrencyUnit(String amount, String cityId) {
        // An amount that does not parse is formatted as 0.00.
        return formatAmmountWithCurrencyUnit(parseFloat(amount), cityId);
    }

    public String formatAmmountWithCurrencyUnit(float amount, String cityId) {
        // The currency comes before the number, which has two decimals and a dot: currency "EUR"
        // and 7.5 give "EUR7.50".
        return currencyUnit(cityId) + String.format(Locale.ENGLISH, "%.2f", amount);
    }

    public String formatAmountWithCurrencyUnit(String amount, String cityId, String sign) {
        // The sign goes before the currency, so "-" gives "-EUR7.50".
        return sign + formatAmmountWithCurrencyUnit(amount, cityId);
    }

    public String formatAmountWithCurrencyUnit(float amount, String cityId, String sign) {
        return sign + formatAmmountWithCurrencyUnit(amount, cityId);
    }

    /** Kilometres in the city's distance unit (miles where the city counts in "mi"). */
    public double convertDistanceKmToUnit(double km, String cityId) {
        City city = getCity(cityId);
        // Only the unit "mi", in any case, converts. Null, other units and unknown cities stay in
        // kilometres. For example, 10 km gives 6.21371.
        return city != null && "mi".equalsIgnoreCase(city.getCity_distance_unit()) ? km * 0.621371 : km;
    }

    public String formatDistanceWithUnit(String distanceKm, String cityId) {
        City city = getCity(cityId);
        // The label and the conversion use the same "mi" test, so they always agree: "12.5" in a
        // miles city gives "7.77 mi".
        String unit = city != null && "mi".equalsIgnoreCase(city.getCity_distance_unit()) ? "mi" : "km";
        return String.format(Locale.ENGLISH, "%.2f %s", convertDistanceKmToUnit(parseFloat(distanceKm), cityId), unit);
    }

    public double getCityTax(String cityId) {
        City city = getCity(cityId);
        // A missing city gives 0, and so does a tax that does not parse.
        return city == null ? 0 : parseFloat(city.getCity_tax());
    }

    /**
     * Null, blank or non-numeric text gives 0 instead of throwing.
     */
    static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
