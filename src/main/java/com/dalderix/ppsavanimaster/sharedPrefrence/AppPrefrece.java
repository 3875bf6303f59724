/*
 * Wraps one private SharedPreferences file named by GlobalAppConfiguration.SHARED_PREF. Each
 * getter reads the stored value when it is called. Each setter writes with apply(), which updates
 * the in-memory values at once and returns before the write reaches disk.
 */
package com.dalderix.ppsavanimaster.sharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored settings: login flag, language and the profile JSON (kept as a string).
 */
public class AppPrefrece {
    SharedPreferences sharedPreferences;

    public AppPrefrece(Context context) {
        sharedPreferences = context.getSharedPreferences(GlobalAppConfiguration.SHARED_PREF, Context.MODE_PRIVATE);
    }

    public boolean getLogin() {
        return sharedPreferences.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        sharedPreferences.edit().putBoolean("login", login).apply();
    }

    public boolean getIsGujrati() {
        return sharedPreferences.getBoolean("is_gujrati", false);
    }

    public void setIsGujrati(boolean isGujrati) {
        sharedPreferences.edit().putBoolean("is_gujrati", isGujrati).apply();
    }

    /**
     * An absent profile gives an empty object.
     */
    public JSONObject getProfile() {
        try {
            // Each call parses a new object, so edits to it are kept only once it is passed back
            // to setProfile. Stored text that fails to parse also gives an empty object.
            return new JSONObject(sharedPreferences.getString("profile", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void setProfile(JSONObject profile) {
        sharedPreferences.edit().putString("profile", profile.toString()).apply();
    }
}
