/*
 * Shows a student's profile dashboard built from a JSON string that the launching Intent carries
 * under "data". onCreate runs initialize, setView, setData, setLitionar and setColor in that
 * order. setView attaches a two-tab pager whose fragments are built from the jsonObject field, and
 * setData parses that field, fills the header and builds the grid of menu tiles. A tapped tile
 * comes back through click(int), which compares the tile's label with string resources to choose
 * the next screen. It passes that screen student fields read from the same jsonObject.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.TeacherDashboardRecycleAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.StudentProfileFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.interfac.ClickHandle;
import com.dalderix.ppsavanimaster.model.MenuData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.dalderix.ppsavanimaster.widget.HeightWrappingViewPager;
import com.dalderix.ppsavanimaster.widget.ItemOffsetDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClickHandle so the menu adapter, which receives this activity in setData, can report
 * a tapped tile's position through click.
 */
public class StudentDashboardActivity extends BaseActivity implements View.OnClickListener, ClickHandle {
    Context context;
    ImageView imgv_back, imgv_android, imgv_ios;
    RecyclerView rv_menu;
    TeacherDashboardRecycleAdapter teacherDashboardAdapter;
    ImageLoader imageLoader;
    /**
     * Parsed in setData and read by the header, the menu rules, click and the pager fragments; it
     * stays null if the "data" extra fails to parse as JSON.
     */
    JSONObject jsonObject;
    DisplayImageOptions displayImageOptions;
    AppPrefrece appPrefrece;
    APIServer apiServer;
    CircleImageView cimgv_profile;
    TextView txt_class, txt_name, txt_roll_no, txt_id_no;
    /**
     * Filled once in setData, and the adapter receives this same list, so a position reported to
     * click indexes straight into it; it starts empty rather than null.
     */
    ArrayList<MenuData> menuDataArrayList = new ArrayList<>();
    TabLayout tab_pager;
    HeightWrappingViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        // initialize must run before setData, which needs context and imageLoader. setView must
        // also run before it, because setData writes into the views bound there.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        this.context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The page_bag drawable stands in while loading, for an empty URI and on failure; RGB_565
        // stores two bytes per pixel instead of four for ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_android = findViewById(R.id.imgv_android);
        imgv_ios = findViewById(R.id.imgv_ios);
        cimgv_profile = findViewById(R.id.cimgv_profile);
        txt_class = findViewById(R.id.txt_class);
        txt_name = findViewById(R.id.txt_name);
        txt_roll_no = findViewById(R.id.txt_roll_no);
        txt_id_no = findViewById(R.id.txt_id_no);
        rv_menu = findViewById(R.id.rv_menu);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);

        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the title
        // array decides both the tab count and the tab text.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myFragmentPagerAdapter);
        tab_pager.setupWithViewPager(view_pager);
        view_pager.measure(-1, -2);
    }

    private void setData() {
        try {
            // On a JSONException the trace is printed and jsonObject keeps its previous value,
            // which is null on first creation.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A single try covers the header and the menu, so the first missing key skips everything
        // after it. For example, a missing "roll_number" leaves the menu list empty, and the grid
        // below is still built with no tiles.
        try {
            imageLoader.displayImage(jsonObject.getString("photo"), cimgv_profile, Utility.getProfileImageOptions());
            // Both platform icons are tinted white. Each is only ever made visible here, never
            // hidden, and the check is a substring test, so a device_type naming both platforms
            // shows both icons.
            imgv_ios.setColorFilter(context.getResources().getColor(R.color.white_image));
            if (jsonObject.getString("device_type").contains("ios")) {
                imgv_ios.setVisibility(View.VISIBLE);
            }
            imgv_android.setColorFilter(context.getResources().getColor(R.color.white_image));
            if (jsonObject.getString("device_type").contains("android")) {
                imgv_android.setVisibility(View.VISIBLE);
            }
            txt_name.setText(jsonObject.getString("name") + " " + jsonObject.getString("surname"));
            txt_class.setText(jsonObject.getString("standard") + "-" + jsonObject.getString("division"));
            // The registration and roll labels come from string resources and are joined to the
            // raw JSON values with " : ".
            txt_id_no.setText(context.getResources().getText(R.string.gnrl_reg_nmbr) + " : " + jsonObject.getString("gr_number"));
            txt_roll_no.setText(context.getResources().getText(R.string.Roll_No) + " : " + jsonObject.getString("roll_number"));


            //Menu
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.AttendanceHistory), R.drawable.attendance));
            // click() routes by comparing getCount() against these same label resources, so a
            // label changed here must also change there.
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.HomeworkList), R.drawable.homeork));
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.RemarkList), R.drawable.remark));
            menuDataArrayList.add(new MenuData("Result", context.getResources().getString(R.string.Academic), R.drawable.exam));
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.notes), R.drawable.note_list));
            // The test is on the string "0". The five fixed tiles become six when a transportation
            // id is present, and that odd or even count decides the grid layout below.
            if (!jsonObject.getString("transportation_id").equals("0")) {
                menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.details), context.getResources().getString(R.string.transportation_title), R.drawable.bus));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        rv_menu.setLayoutManager(new GridLayoutManager(this, 2));
        teacherDashboardAdapter = new TeacherDashboardRecycleAdapter(context, menuDataArrayList, this);
        rv_menu.addItemDecoration(new ItemOffsetDecoration(context, R.dimen._5sdp));

        rv_menu.setAdapter(teacherDashboardAdapter);
        // With an odd count of tiles, the item at the last
        // index spans both columns. For example, 5 entries leave index 4 alone on a full-width
        // last row; with an even count the plain two-column manager from above stays.
        if (menuDataArrayList.size() % 2 != 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup reads the list size each time it is called, so the full-width
                    // span always lands on whatever index is last at layout time.
                    return (position == menuDataArrayList.size() - 1) ? 2 : 1;
                }
            });
            rv_menu.setLayoutManager(layoutManager);
        }
        teacherDashboardAdapter.notifyDataSetChanged();

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered in setLitionar, so this is the only view whose click
        // this method handles.
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The on-screen arrow and the system back key both end here, in Utility.gotoBack, instead
        // of the default finish.
        Utility.gotoBack(context);
    }

    @Override
    public void click(int pos) {
        // Routing matches label text, not position, so the tile order in setData can change
        // freely, but each label must stay distinct. For example, tapping position 1 finds
        // HomeworkList and opens HomeworkActivity.
        if (menuDataArrayList.get(pos).getCount().equals(context.getString(R.string.AttendanceHistory))) {
            Intent intent = new Intent(context, DailyAttendanceActivity.class);
            try {
                // If "studentId" is missing, the exception is printed and the screen still opens
                // without that extra.
                intent.putExtra("studentId", jsonObject.getString("studentId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else if (menuDataArrayList.get(pos).getCount().equals(context.getString(R.string.HomeworkList))) {
            Intent intent = new Intent(context, HomeworkActivity.class);
            try {
                // "class" is read first, so if it is missing, "studentId" is never added either.
                intent.putExtra("class", jsonObject.getString("class"));
                intent.putExtra("studentId", jsonObject.getString("studentId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else if (menuDataArrayList.get(pos).getCount().equals(context.getString(R.string.RemarkList))) {
            Intent intent = new Intent(context, StudentRemarkActivity.class);
            try {
                intent.putExtra("studentId", jsonObject.getString("studentId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else if (!menuDataArrayList.get(pos).getCount().equalsIgnoreCase("Students")) {
            if (menuDataArrayList.get(pos).getCount().equalsIgnoreCase(context.getResources().getString(R.string.Academic))) {
                // Academic is compared case-insensitively, unlike the other labels, and shows a
                // placeholder dialog instead of opening a screen.
                Utility.errDialog("Coming soon...", context);
            } else if (menuDataArrayList.get(pos).getCount().equals(context.getString(R.string.notes))) {
                try {
                    Intent noteList = new Intent(context, NoteListActivity.class);
                    // The notes screen takes the student id under the key "id", with "type" set to
                    // "student".
                    noteList.putExtra("id", jsonObject.getString("studentId"));
                    noteList.putExtra("type", "student");
                    context.startActivity(noteList);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds two profile pages from the activity's jsonObject. The page count and tab labels both
     * come from the title array.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private int mCurrentPosition = -1;

        String title[] = {"GENERAL", "ADDRESS"};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Both pages use the same jsonObject and differ only in the boolean. Position
                    // 0, "GENERAL", passes false, and every other position, here only 1,
                    // "ADDRESS", passes true.
                    return new StudentProfileFragment(jsonObject, false);
                default:
                    return new StudentProfileFragment(jsonObject, true);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check is made, which relies on the pager asking only for positions below
            // getCount, which here means 0 or 1.
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

    private void setColor() {

    }
}
