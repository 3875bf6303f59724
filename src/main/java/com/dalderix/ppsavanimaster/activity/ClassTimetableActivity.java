/*
 * Shows a six-day timetable, Monday through Saturday, as swipeable tabs. The launching intent
 * supplies a title, an id and a fromClass flag that picks between the class timetable request and
 * the teacher timetable request. Both responses store the "timetable" object in the shared
 * timeTable field, then build MyFragmentPagerAdapter, attach it to the ViewPager, link the
 * TabLayout and select today's tab. The adapter lazily creates one ClassTimeTableFragment per day
 * from that object's day arrays, so timeTable must be set before the adapter asks for pages. A
 * failure opens a dialog whose retry re-runs callApi.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.ClassTimeTableFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimetableActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    ProgressDialog pd;

    APIServer apiServer;

    AppPrefrece appPrefrece;

    TextView txt_title;

    ImageView imgv_back;

    TabLayout tab_pager;

    MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Per-day fragments cached here by getItem, so repeated calls for a position reuse the same
     * instance; each stays null until its tab is first requested.
     */
    ClassTimeTableFragment mon, tue, wed, thu, fri, sat;

    Homework homework;

    FrameLayout fl_header;

    ViewPager view_pager;

    String id = "";

    /**
     * Parsed "timetable" object from the server, read by the pager adapter through day keys such
     * as "Monday"; null until a successful response sets it.
     */
    JSONObject timeTable;

    /**
     * Chooses the request in callApi; it defaults to true, so without a "fromClass" extra the
     * class timetable is fetched.
     */
    boolean fromClass = true;

    /*=============================================*/
    /*--------------CODE FOR OnCreate--------------*/
    /*===========================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    /*===========================================*/
    /*--------------CODE FOR init--------------*/
    /*=========================================*/

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The cast expects the "obj" extra to hold a Homework; getSerializableExtra returns null
        // when it is absent.
        homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    /*============================================*/
    /*--------------CODE FOR SetView-------------*/
    /*==========================================*/

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }

    /*===========================================*/
    /*--------------CODE FOR SetData-------------*/
    /*=========================================*/

    private void setData() {
        // A missing "title" extra appears as the text "null" after "Timetable ".
        txt_title.setText("Timetable " + getIntent().getStringExtra("title"));
        id = getIntent().getStringExtra("id");
        fromClass  = getIntent().getBooleanExtra("fromClass", true);

        if (Utility.isNetworkAvailable(context)) {
            callApi();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    /**
     * Shared entry point for the first load and for the retry button, so both follow the same
     * fromClass choice.
     */
    private void callApi(){
        if(fromClass){
            getTimeTable();
        }else{
            teachertimetable();
        }
    }

    /*===============================================*/
    /*-------------CODE FOR SetListioner------------*/
    /*=============================================*/

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    /*============================================*/
    /*------------CODE FOR setColor-------------*/
    /*==========================================*/

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    /*============================================*/
    /*------------CODE FOR ButtonClick-------------*/
    /*==========================================*/

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    /*============================================*/
    /*------------CODE FOR onResume-------------*/
    /*==========================================*/

    @Override
    public void onResume() {
        super.onResume();
    }

    /*=============================================*/
    /*------------CODE FOR Onback pressed-------------*/
    /*===========================================*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /*============================================*/
    /*------------CODE FOR API Call-------------*/
    /*==========================================*/

    private void getTimeTable() {
        pd = Utility.showProgressDialog(context);
        apiServer.getTimeTable(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only a "type" equal to the literal "sucess" stores the timetable; any other
                    // value shows the server's "message" and leaves timeTable as it was, which is
                    // null on the first call.
                    if(jsonObject.getString("type").equals("sucess")){
                        timeTable = jsonObject.getJSONObject("timetable");
                    }else{
                        Utility.errDialog(jsonObject.getString("message"),context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pager is built even when no timetable was stored; getItem then meets a null
                // timeTable, catches the exception and returns an empty-array fragment for that
                // tab.
                myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                view_pager.setAdapter(myFragmentPagerAdapter);
                tab_pager.setupWithViewPager(view_pager);
                Utility.dismissProgressDialog(pd);
                // Today's tab is selected only after the adapter is attached, so the pages exist
                // when setCurrentItem runs.
                setViewPagerSelection();
            }

            @Override
            public void onFailure(String s) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, id);
    }

    private void teachertimetable() {
        pd = Utility.showProgressDialog(context);
        apiServer.teachertimetable(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // No "type" check is made here; a missing "timetable" key is logged, and the
                    // pager is still built from whatever timeTable already holds.
                    timeTable = jsonObject.getJSONObject("timetable");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                view_pager.setAdapter(myFragmentPagerAdapter);
                tab_pager.setupWithViewPager(view_pager);
                Utility.dismissProgressDialog(pd);
                setViewPagerSelection();
            }

            @Override
            public void onFailure(String s) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, id);
    }

    private void setViewPagerSelection() {
        // Maps the weekday to a tab index with Monday at 0; Sunday has no tab and also selects 0.
        // For example, a Wednesday gives 2 and a Saturday gives 5.
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                view_pager.setCurrentItem(0);
                break;
            case Calendar.MONDAY:
                view_pager.setCurrentItem(0);
                break;
            case Calendar.TUESDAY:
                view_pager.setCurrentItem(1);
                break;
            case Calendar.WEDNESDAY:
                view_pager.setCurrentItem(2);
                break;
            case Calendar.THURSDAY:
                view_pager.setCurrentItem(3);
                break;
            case Calendar.FRIDAY:
                view_pager.setCurrentItem(4);
                break;
            case Calendar.SATURDAY:
                view_pager.setCurrentItem(5);
                break;
        }
    }

    /*=============================================================*/
    /*------------CODE FOR API Call Again if Fail API ------------*/
    /*===========================================================*/

    public void errDialogTryAgain(final int iCount, boolean isNetwork) {
        // Non-cancelable alert whose message depends on isNetwork. OK only closes it; Try again
        // calls callApi when online, or reopens this dialog with the same arguments while still
        // offline, so it repeats until a network appears. iCount is passed through unchanged.
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }

        alert.setCancelable(false);
        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                if (Utility.isNetworkAvailable(context)) {
                    callApi();
                } else {
                    errDialogTryAgain(iCount, isNetwork);
                }
            }
        });
        alert.show();
    }

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab labels from string resources, built when the adapter is constructed, which needs
         * context already set by initialize; the array's length of six is also the page count.
         */
        String[] title = {context.getResources().getString(R.string.mon),
                context.getResources().getString(R.string.tue),
                context.getResources().getString(R.string.wed),
                context.getResources().getString(R.string.thu),
                context.getResources().getString(R.string.fri),
                context.getResources().getString(R.string.sat)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                if (position == 0) {
                    if (mon == null) {
                        mon = new ClassTimeTableFragment(timeTable.getJSONArray("Monday"));
                    }
                    return mon;
                } else if (position == 1) {
                    if (tue == null) {
                        tue = new ClassTimeTableFragment(timeTable.getJSONArray("Tuesday"));
                    }
                    return tue;
                } else if (position == 2) {
                    if (wed == null) {
                        wed = new ClassTimeTableFragment(timeTable.getJSONArray("Wednesday"));
                    }
                    return wed;
                } else if (position == 3) {
                    if (thu == null) {
                        thu = new ClassTimeTableFragment(timeTable.getJSONArray("Thursday"));
                    }
                    return thu;
                } else if (position == 4) {
                    if (fri == null) {
                        fri = new ClassTimeTableFragment(timeTable.getJSONArray("Friday"));
                    }
                    return fri;
                } else {
                    if (sat == null) {
                        sat = new ClassTimeTableFragment(timeTable.getJSONArray("Saturday"));
                    }
                    return sat;
                }
            }catch (Exception e){
                e.printStackTrace();
                return new ClassTimeTableFragment(new JSONArray());
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on position staying below six, the count reported by getCount.
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
