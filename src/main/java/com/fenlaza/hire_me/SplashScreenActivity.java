/*
 * Loads startup data in a fixed chain before leaving the splash screen: first the localisation
 * strings, then the language list, then the app constants, with each stage starting the next from
 * its callback. After the last stage, a delayed post sends the user to the sign-in screen or the
 * main screen depending on login state. The boolean fields record which stages have finished, so
 * the network-error dialog's retry resumes at the first unfinished stage. onResume starts the
 * chain only once, and only when online; otherwise it sets the helper's splash hold and registers
 * the controller's network notifier.
 */
package com.fenlaza.hire_me;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.greapp_library.MyHelper;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.service.SignInSignUpMainActivity;
import com.fenlaza.hire_me.service.model.ConstantResponse;
import com.fenlaza.hire_me.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends BaseCompatActivity {
    /**
     * Delay in milliseconds between scheduling navigation and running postLoading, so 3000 keeps
     * the splash visible for three seconds.
     */
    private static final int SPLASH_SHOW_TIME = 3000;
    private Controller controller;
    /**
     * The first two flags choose where a retry restarts in showNetworkIssue; isHandlerCalled stops
     * startAppMethod from scheduling navigation twice.
     */
    private boolean isLocalizerLoaded = false, isLocalizeLangLoaded = false, isConstantsLoaded = false, isHandlerCalled = false;

    /**
     * Cleared on the first onResume, so later resumes (for example after the error dialog closes)
     * do not start the load chain again.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_home);
        TextView version = (TextView) findViewById(R.id.version);

        String version_name = String.format("Version %s", "2.3.44");
        version.setText(version_name);
        // The application context is cast to Controller, which holds the loaded localisation,
        // language and constants data shared by every stage.
        controller = (Controller) getApplicationContext();
    }

    private void localizerStringAPI() {
        WebService.excuteRequestWithNoAlert(this, null, "https://api.example/webservices/1.0.6/index.php/localisationapi/getlocalisations", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isSuccess, VolleyError error) {
                // On success the raw response is stored as a string and the chain moves on to the
                // language stage.
                if (isSuccess) {
                    isLocalizerLoaded = true;
                    controller.setLocalizeData(String.valueOf(result));
                    localizeLang();
                } else {
                    SharedPreferences backUpData = getApplicationContext().getSharedPreferences("DATAForLOC", MODE_PRIVATE);
                    String localeData = backUpData.getString("LocalizedKey", null);
                    // When the request fails but the device is online and a saved localisation
                    // backup exists, the chain continues. isLocalizerLoaded stays false, so a
                    // later retry from the dialog starts again at this stage. Offline always shows
                    // the dialog, even if a backup exists.
                    if (controller.myHelper.isOnline(SplashScreenActivity.this)) {
                        // Fall back to previously stored localisation data
                        if (localeData != null) {
                            localizeLang();
                        } else {
                            showNetworkIssue();
                        }
                    } else {
                        showNetworkIssue();
                    }
                }
            }
        });

    }

    private void localizeLang() {
        WebService.excuteRequestWithNoAlert(this, null, "https://api.example/webservices/1.0.6/index.php/localisationapi/getlanguages?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isSuccess, VolleyError error) {
                if (isSuccess) {
                    try {
                        controller.setLocalizeLang(String.valueOf(result));
                        // Locale current to app
                        String locale = PreferenceManager.getDefaultSharedPreferences(controller).getString("localeString", "NONE");
                        if (locale.equals("NONE")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                if (jsonObject.has("response")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                                    // Every entry whose is_default is "1" is saved and applied in
                                    // turn, so if several are marked, the last one in the array
                                    // wins.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        if (jsonObject1.getString("is_default").equals("1")) {
                                            String langCode = jsonObject1.getString("code");
                                            Log.i("defaultLang", langCode);
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("localeString", langCode).commit();
                                            controller.pref.setSelectedLanguage(langCode);
                                            Utils.applyAppLanguage(getApplicationContext());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This checks controller.pref.getLocalizeLang() rather than isSuccess, so a failed
                // request still moves on when that call returns a non-null value, and shows the
                // dialog otherwise.
                if (controller.pref.getLocalizeLang() != null) {
                    isLocalizeLangLoaded = true;
                    // Constants are fetched only when the list is null or empty; an already filled
                    // list skips straight to navigation.
                    if (controller.getConstantsList() == null || controller.getConstantsList().size() <= 0) {
                        getConstantApi();
                    } else {
                        isConstantsLoaded = true;
                        startAppMethod();
                    }
                } else {
                    showNetworkIssue();
                }
            }
        });
    }

    private void getConstantApi() {
        Call<ConstantResponse> responseCall = APIClient.getClient().create(APIInterface.class).getGetConstants();
        responseCall.enqueue(new Callback<ConstantResponse>() {
            @Override
            public void onResponse(Call<ConstantResponse> call, Response<ConstantResponse> response) {
                if (response.isSuccessful()) {
                    ConstantResponse constantResponse = response.body();
                    controller.setConstantsList(constantResponse);
                }

                // The size is checked even when the response was unsuccessful, so a list set
                // earlier still allows startup to continue.
                if (controller.getConstantsList().size() > 0) {
                    startAppMethod();
                } else {
                    showNetworkIssue();
                }
            }

            @Override
            public void onFailure(Call<ConstantResponse> call, Throwable t) {
                // Any transport failure cancels the call and offers a retry through the dialog.
                call.cancel();
                showNetworkIssue();
            }
        });
    }

    private void showNetworkIssue() {
        // The dialog cannot be dismissed by a back press or an outside touch, so the user must tap
        // Ok, which triggers the retry.
        final Dialog confirmdialog = new Dialog(SplashScreenActivity.this);
        confirmdialog.setContentView(R.layout.dialog_confirm_internet);
        Button dialogButton;
        dialogButton = confirmdialog.findViewById(R.id.btn_ok);
        confirmdialog.setCanceledOnTouchOutside(false);
        confirmdialog.setCancelable(false);
        confirmdialog.show();
        TextView Title = confirmdialog.findViewById(R.id.tvNotification);
        TextView Message = confirmdialog.findViewById(R.id.tvMessage);
        Message.setText(Localizer.getLocalizerString("Internet error, please check your internet connection"));
        Title.setText("Network Error!");
        dialogButton.setText(Localizer.getLocalizerString("Ok"));
        // The retry resumes at the first stage whose flag is false. For example, if the
        // localisations loaded but the language request failed, only localizeLang and the stages
        // after it run again.
        dialogButton.setOnClickListener(v -> {
            if (!isLocalizerLoaded) {
                localizerStringAPI();
            } else if (!isLocalizeLangLoaded) {
                localizeLang();
            } else {
                getConstantApi();
            }
            confirmdialog.dismiss();

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstTime) {
            isFirstTime = false;
            // When offline, no request is made. The splash hold is set and a network notifier is
            // added to the controller instead.
            if (controller.isOnline(this)) {
                localizerStringAPI();
            } else {
                MyHelper.setSplashHold(true);
                controller.addNetworkNotifier();
            }
        }
    }

    private void startAppMethod() {

        // isHandlerCalled is set before posting and cleared when the post runs, so repeated calls
        // during the three-second wait schedule only one navigation.
        if (!isHandlerCalled) {
            try {
                isHandlerCalled = true;
                // The Handler is created with no Looper argument, so the delayed runnable runs on
                // the looper of the thread that calls startAppMethod.
                new Handler().postDelayed(() -> {
                    isHandlerCalled = false;
                    postLoading();
                }, SPLASH_SHOW_TIME);
            } catch (Exception e) {
                // If scheduling throws, navigation happens at once, with no splash delay.
                Log.e("TAG", "parseAllPreFetchData: " + e.getMessage(), e);
                postLoading();
            }
        }
    }

    public void postLoading() {
        // Connectivity is checked again at navigation time. If the device went offline during the
        // delay, it gets the same hold and notifier as in onResume.
        if (controller.isOnline(this)) {
            try {
                // Login state picks the destination, and finish removes the splash screen so the
                // back button cannot return to it.
                if (!controller.isUserLoggedIn()) {
                    Intent intent = new Intent(SplashScreenActivity.this,
                            SignInSignUpMainActivity.class);
                    intent.putExtra("loaded_info", "");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this,
                            MainScreenActivity.class);
                    intent.putExtra("loaded_info", " ");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Any exception while routing falls back to the sign-in screen.
                Intent intent = new Intent(SplashScreenActivity.this,
                        SignInSignUpMainActivity.class);
                intent.putExtra("loaded_info", " ");
                startActivity(intent);
                finish();
            }
        } else {
            MyHelper.setSplashHold(true);
            controller.addNetworkNotifier();
        }
    }
}
