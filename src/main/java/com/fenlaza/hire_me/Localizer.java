/*
 * Looks up a UI string by key in a shared JSON map shaped as {key: {languageCode: text}}, using
 * the code saved under "localeString" (default "en"). The map is loaded lazily through
 * Controller.setLocalizeData when it is null. A missing controller, key or language entry, or a
 * JSONException, makes the method return the key itself.
 */
package com.fenlaza.hire_me;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Localizer {

    public static JSONObject localizeJson = null;

    public static String getLocalizerString(String key ) {

        Controller controller = Controller.getInstance();

        if ( controller != null) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller);
            String languageCode = sp.getString("localeString", "en");

            if (localizeJson == null) {
                controller.setLocalizeData();
            }

            // For example, with code "en" and the entry {"en":"Language"}, the result is
            // "Language". If that entry has no "en", the key is returned.
            if (localizeJson != null && localizeJson.has(key)) {
                try {
                    JSONObject data = localizeJson.getJSONObject(key);

                    if (data != null && data.has(languageCode)) {
                        return data.getString(languageCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return key;
    }


}
