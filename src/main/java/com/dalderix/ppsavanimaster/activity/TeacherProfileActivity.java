/*
 * Shows a teacher profile read from AppPrefrece: a round header photo and a one-tab pager whose
 * page is a ProfileFragment built from the stored profile JSON. onCreate runs five setup steps in
 * a fixed order: initialize creates the helpers and sets the global teacher flag, setView binds
 * the views, setData loads the photo and attaches the pager, and the last two steps wire and tint
 * the back icon. No request is sent in this screen; the shown data comes only from preferences.
 * Leaving goes through onBackPressed, which calls Utility.gotoBack after the default back
 * handling.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.ProfileFragment;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;

public class TeacherProfileActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    //initial varibale
    ImageView imgv_back;
    TextView txt_title;
    CircleImageView cimgv_profile;
    FrameLayout fl_header;
    TabLayout tab_pager;
    ViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    /**
     * The order matters: setData needs the views from setView and appPrefrece from initialize, and
     * the adapter's title initializer reads context, which initialize sets. setLitionar and
     * setColor need imgv_back bound first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        this.initialize();
        this.setView();
        this.setData();
        this.setLitionar();
        this.setColor();
    }

    private void initialize() {
        this.context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        this.apiServer = new APIServer(this.context);
        this.appPrefrece = new AppPrefrece(this.context);
        // A process-wide flag that other screens can read. It is set on every creation, and this
        // activity never resets it.
        GlobalAppConfiguration.is_teacher = true;
    }
    private void setView(){
        this.txt_title = findViewById(R.id.txt_title);
        this.imgv_back = findViewById(R.id.imgv_back);
        this.fl_header = findViewById(R.id.fl_header);
        cimgv_profile = findViewById(R.id.cimgv_profile);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }
    private void setData() {

        // If the stored profile has no "photo" key, getString throws and the trace is printed. No
        // image is requested, but the pager below is still set up because it sits outside the try.
        try {
            ImageLoader.getInstance().displayImage(appPrefrece.getProfile().getString("photo"), cimgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myFragmentPagerAdapter);
        // Creates one tab per adapter page, each labelled by getPageTitle.
        tab_pager.setupWithViewPager(view_pager);

    }

    private void getUserProfile() {
        this.pd = Utility.showProgressDialog(this.context);
    }

    private void setLitionar() {
        this.imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        this.imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == this.imgv_back) {
            this.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(this.context);
    }

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The tab count comes from title.length, which is one entry here, so getItem is only asked
         * for position 0. Adding a tab needs a title here and a branch in getItem.
         */
        String title[] = {context.getResources().getString(R.string.general)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The one tab shows the stored profile.
            if (position == 0)
                return new ProfileFragment(appPrefrece.getProfile(), false);
            else
                return new ProfileFragment("");
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

}
