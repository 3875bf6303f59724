package com.dalderix.ppsavanimaster.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.Locale;

/**
 * Parent of every screen: shows it in the stored language (Gujarati or English).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (new AppPrefrece(this).getIsGujrati()) {
            applyLanguage("gu");
        } else {
            applyLanguage("en");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches to the language code ("gu" or "en") and rebuilds the screen in it. Callers store
     * the choice in AppPrefrece first, so the new screen keeps it.
     */
    public void setLanguage(String code) {
        applyLanguage(code);
        recreate();
    }

    private void applyLanguage(String code) {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(new Locale(code));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
