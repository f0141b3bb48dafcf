/*
 * Lets the logged-in user pick an app language from a list built from localization JSON kept in
 * preferences. It sends the choice to the server as a profile update, and on success it saves the
 * choice locally and restarts the app from the splash screen. attachBaseContext applies the locale
 * saved under "localeString" before any views are inflated. onCreate binds the views, marks the
 * English radio button and calls setLang to fill the RecyclerView. The radio-button click, the
 * alert OK button and a list tap each end in updateLanguageToServer, and only its success callback
 * changes the stored language.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.adaptor.CustomLangAdapter;
import com.fenlaza.hire_me.adaptor.LangModel;
import com.fenlaza.hire_me.adaptor.RecyclerItemClickListener;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSelectionActivity extends BaseCompatActivity {

    @BindView(R.id.ln_rbt_english)
    RadioButton rbEnglish;
    @BindView(R.id.ln_rg_language)
    RadioGroup rgLanguage;
    @BindView(R.id.ln_alert_language)
    RelativeLayout rltAlertLanguage;
    @BindView(R.id.ln_alert_language_container)
    LinearLayout lltAlertLanguageConatiner;

    /**
     * View id of the chosen radio button. 0 means none, so changeButtonDrawable shows the normal
     * drawable. It is set in onCreate when the stored language is "en", and by the click listener.
     */
    private int selectedButtonId = 0;
    private ArrayList<LangModel> langList;
    /**
     * Index in langList whose code matches the saved "localeString"; it stays 0 when nothing
     * matches. The item click listener ignores taps on this index.
     */
    int firstPos;
    /**
     * Runs before onCreate. On API 26+ it reads the saved code (default "en") and makes that
     * locale the JVM default. It then builds a context whose configuration uses that locale, so
     * resources load in that language. On older versions the base context is passed on unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Configuration override = newBase.getResources().getConfiguration();
            final String languageCode = PreferenceManager.getDefaultSharedPreferences(newBase).getString("localeString", "en");
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            override.setLocale(locale);
            newBase = newBase.createConfigurationContext(override);
        }
        super.attachBaseContext(newBase);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The header text comes from Localizer; if the key or its language entry is missing, the
        // key itself is shown.
        BTextView tvHeader = (BTextView)findViewById(R.id.tv_rating);
        tvHeader.setText(Localizer.getLocalizerString("k_12_s4_a1_language"));
        // Created before setLang, which appends the parsed entries and hands this same list to the
        // adapter.
        langList=new ArrayList<LangModel>();
        // Must run before rbEnglish and rltAlertLanguage are used below, or those fields are still
        // null.
        ButterKnife.bind(this);
        // Consumes touches on the overlay so they don't reach the views behind it.
        rbEnglish.setOnClickListener(onClickListener);
        // Consume touches so they don't reach the views behind the alert
        rltAlertLanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final Controller controller = (Controller) getApplicationContext();
        // When the stored language is "en", English is preselected so it shows the selected
        // drawable. Otherwise selectedButtonId stays 0.
        if ((controller.pref.getSelectedLanguage().equalsIgnoreCase("en"))) {

            selectedButtonId = R.id.ln_rbt_english;
        }
        changeButtonDrawable(selectedButtonId);
        setLang();

    }


    /**
     * ButterKnife BindView & OnClick Method
     **/

    @OnClick({R.id.ln_bt_back})
    public void onBackButtonTap(View view) {
        onBackPressed();
    }

    /**
     * Puts the selected or normal radio drawable in the right-hand slot of rbEnglish. Any id other
     * than the English one counts as not selected.
     */
    private void changeButtonDrawable(int buttonId) {
        if (buttonId == R.id.ln_rbt_english) {
            rbEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_selected, 0);
        } else {
            rbEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_normal, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the confirmation overlay without changing the selection or contacting the server.
     */
    @OnClick({R.id.ln_alt_bt_cancel})
    public void onAlertCancelButtonTap(View view) {
        rltAlertLanguage.setVisibility(View.GONE);
    }

    /**
     * Takes the same steps as okLanguageSelect, based on the id held in selectedButtonId.
     */
    @OnClick({R.id.ln_alt_bt_ok})
    public void onAlertOKButtonTap(View view) {

        Controller controller = (Controller) getApplicationContext();
        String language = null;
        if (selectedButtonId == R.id.ln_rbt_english) {
            rbEnglish.setChecked(false);
            language = "en";
        }
        updateLanguageToServer(language);
        rltAlertLanguage.setVisibility(View.GONE);
        changeButtonDrawable(selectedButtonId);
    }

    /**
     * Acts only when the tapped button maps to a code that differs, ignoring case, from the stored
     * one. For example, with "fr" stored, tapping English gives "en": the id is recorded and
     * okLanguageSelect runs. With "en" stored, the tap does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectedId = v.getId();
            String language = null;
            if (selectedId == R.id.ln_rbt_english) {
                language = "en";
            }

            Controller mController = (Controller) getApplicationContext();
            if (language != null && !language.equalsIgnoreCase(mController.pref.getSelectedLanguage())) {
                selectedButtonId = v.getId();
                okLanguageSelect();
            }
        }
    };

    /**
     * Sends the language for selectedButtonId, hides the alert and refreshes the drawable. The
     * locale itself only changes later, in the success callback.
     */
    public void okLanguageSelect() {
        Controller controller = (Controller) getApplicationContext();
        String language = null;
        if (selectedButtonId == R.id.ln_rbt_english) {
            rbEnglish.setChecked(false);
            language = "en";
        }
        updateLanguageToServer(language);
        rltAlertLanguage.setVisibility(View.GONE);
        changeButtonDrawable(selectedButtonId);


    }

    /**
     * Builds form parameters: the code, the logged-in user's api key and id, device brand, product
     * and model, the SDK level and a fixed app version string. It then shows progress and posts
     * them. On failure nothing is saved and the screen stays as it was.
     */
    private void updateLanguageToServer(final String language) {
        final Controller controller = (Controller) getApplicationContext();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_language", language);
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        // Joins the three Build strings with single spaces.
        params.put("dev_type", Build.BRAND + " " + Build.PRODUCT + " " + Build.MODEL);
        params.put("os_ver", Build.VERSION.SDK_INT + "");
        params.put("app_ver", "2.3.44");
        showProgress();
        WebService.excuteRequest(this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object data, boolean isSuccess, VolleyError error) {
                // The callback fires for success and failure alike, so progress is hidden before
                // the result is checked.
                hideProgress();
                if (isSuccess) {
                    onSusscessSavedLanguageToServer(language);
                }
            }
        });
    }

    /**
     * Writes the code under "localeString" with commit, which writes synchronously, so the value
     * is on disk before the restart reads it. It then updates the Controller preference and
     * applies the language.
     */
    private void onSusscessSavedLanguageToServer(String language) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("localeString", language).commit();
        ((Controller) getApplicationContext()).pref.setSelectedLanguage(language);
        Utils.applyAppLanguage(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // If SplashScreenActivity is already in the back stack, the activities above it are
        // cleared and that instance is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finishAffinity exists from API 16 and closes every activity of this task below as well.
        // Older devices only finish this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }


    /**
     * Parses the stored localization string. It expects an object with a "response" array whose
     * items have "code" and "name", and each item becomes a LangModel. A null string leaves the
     * list empty. On a JSONException the stack trace is printed and the entries added so far are
     * kept.
     */
    private void setLang() {
        Controller controller = (Controller) getApplicationContext();
        String localizeLang = controller.pref.getLocalizeLang();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller);
        final String languageCode = sp.getString("localeString", "en");
        if (localizeLang != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(localizeLang);


                if (jsonObject.has("response")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LangModel lm = new LangModel();
                        JSONObject object = jsonArray.getJSONObject(i);

                        // For example, with "en" saved and response [{"code":"fr"},{"code":"en"}],
                        // item 1 is checked and firstPos becomes 1.
                        if (languageCode.equals(object.getString("code"))) {

                            lm.setisChecked(true);
                            firstPos=i;
                        } else {
                            lm.setisChecked(false);

                        }
                        lm.setName(object.getString("name"));
                        lm.setCode(object.getString("code"));
                        langList.add(lm);

                        Log.e("LangData", i + " " + langList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        final RecyclerView mRecyclerView = findViewById(R.id.lang_list);
        final CustomLangAdapter adapter = new CustomLangAdapter(this, langList);
        // Tells RecyclerView that content changes don't alter its own size, so it can skip a
        // layout pass.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        // Routes taps on list rows to onItemClick with the row position.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Taps on the saved language are ignored. Otherwise checked items are cleared and
                // the tapped one is marked. With firstPos 1 and a tap on 0, item 1 is unchecked,
                // item 0 is checked, and setLanguage(0) sends its code.
                if(firstPos != position) {
                    for (int i = 0; i < langList.size(); i++) {
                        if (langList.get(i).getisChecked()) {
                            langList.get(i).setisChecked(false);
                            langList.get(position).setisChecked(true);

                        }
                    }
                    // Redraws every row so the check marks match the model.
                    adapter.notifyDataSetChanged();
                    setLanguage(position);

                }
            }

            // A long press is received but does nothing.
            @Override
            public void onItemLongClick(View view, int position) {


            }
        }));

    }

    /**
     * A negative position is skipped; otherwise the tapped item's code is sent to the server.
     */
    void setLanguage(int position){
        if (position >= 0){
            LangModel data = langList.get(position);
            Log.e("LanguageSelected",""+data.getCode());


            updateLanguageToServer(data.getCode());
        }
    }

}
