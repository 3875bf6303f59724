/*
 * Shows the logo and background image, then after a fixed delay opens MainActivity if the saved
 * login flag is set, or LoginActivity if not. The splash then closes itself.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends BaseActivity {

    Context context;
    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private static int SPLASH_TIME_OUT = 2000;

    APIServer apiServer;
    AppPrefrece appPrefrece;
    ImageView imgv_logo;
    DisplayImageOptions displayImageOptions,displayImageOptionsPageBack;
    ImageView imgv_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The same drawable is used for the loading, empty and failed states, so the logo always
        // shows. RGB_565 uses two bytes per pixel and drops alpha.
        displayImageOptions =  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dalderix_icon)
                .showImageOnLoading(R.drawable.dalderix_icon)
                .showImageOnFail(R.drawable.dalderix_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImageOptionsPageBack =  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView() {
        imgv_logo = findViewById(R.id.imgv_logo);
        imgv_back = findViewById(R.id.imgv_back);
    }

    private void setData() {

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.dalderix_icon, imgv_logo, displayImageOptions);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.page_bag, imgv_back, displayImageOptionsPageBack);

        // The Handler is created on the main thread, so run executes on the UI thread after the
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appPrefrece.getLogin()) {
                    Utility.gotoNext(context, MainActivity.class);
                } else {
                    Utility.gotoNext(context, LoginActivity.class);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
    private void setLitionar() {

    }

    private void setColor() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
