package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.os.Bundle;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.fragment.HomeFragment;
import com.dalderix.ppsavanimaster.global.Utility;

/**
 * Hosts the dashboard (HomeFragment). HomeFragment reaches it through getInstance to switch the
 * language.
 */
public class MainActivity extends BaseActivity {

    static MainActivity mainActivity;
    Context context;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        // After a recreate (language switch) the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new HomeFragment()).commit();
        }
    }
}
