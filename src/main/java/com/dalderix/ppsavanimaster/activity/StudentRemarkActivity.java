/*
 * Fetches a student's teacher remarks and shows them on two tabs, one for complaints and one for
 * all other remark types. onCreate reads studentId from the intent and, if the device is online,
 * calls remarkApiCall. The response is sorted into two CricularData lists, and only then is the
 * pager adapter created and attached to the tabs. The adapter creates each tab's
 * StudentRemarksFragment once, on first request, and keeps it in an activity field together with
 * its list. Network or server failures show a dialog whose Try Again repeats the request.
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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.StudentRemarksFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRemarkActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    FrameLayout fl_header;
    ImageView imgv_back;
    TextView txt_title;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    TabLayout tab_pager;
    ViewPager view_pager;
    /**
     * getItem keeps these fragments: each is created the first time its tab is requested and
     * reused for every later request.
     */
    StudentRemarksFragment remarksFragmentApp,remarksFragmentCompe;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * remarksDataComple gets remarks whose type is "complaints", ignoring case; remarksDataAppre
     * gets every other type, including unknown ones.
     */
    ArrayList<CricularData> remarksDataAppre = new ArrayList<>();
    ArrayList<CricularData> remarksDataComple = new ArrayList<>();
    Homework homework;
    /**
     * Sent with the remarks request and passed to both tab fragments.
     */
    String studentId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // initialize must run before setData because it reads studentId, which the request sends,
        // and setView must run before setData because setData writes the title view.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homework = (Homework) getIntent().getSerializableExtra("obj");
        studentId = getIntent().getStringExtra("studentId");
    }

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.tearcher_remark_title));

        // When offline, no request is made, no tabs are built, and the network dialog is shown.
        if (Utility.isNetworkAvailable(context)) {
            remarkApiCall();
        }else {
            errDialogTryAgain(0, true);
        }

    }

    private void remarkApiCall() {
        pd = Utility.showProgressDialog(context);
        apiServer.getRemarks(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray responce) {
                try {
                    for (int i = 0; i < responce.length(); i++) {
                        JSONObject object = responce.getJSONObject(i);
                        // A type of "Complaints" or "COMPLAINTS" also matches, while
                        // "appreciation" or any other value falls through to the first tab's list.
                        if (object.getString("type").equalsIgnoreCase("complaints")) {
                            // The arguments are remark id, title, standard, date reformatted by
                            // Utility.setDateMainFormate, description, photo and teacher name, in
                            // that order; a missing key throws JSONException and stops the loop.
                            remarksDataComple.add(new CricularData("" + object.getString("remark_id"), "" + object.getString("title"),
                                    "" + object.getString("standard"), "" + Utility.setDateMainFormate(object.getString("remark_date")),
                                    "" + object.getString("description"),
                                    "" + object.getString("photo"), "" + object.getString("teacher_name")));
                        } else {
                            remarksDataAppre.add(new CricularData("" + object.getString("remark_id"), "" + object.getString("title"),
                                    "" + object.getString("standard"), "" + Utility.setDateMainFormate(object.getString("remark_date")),
                                    "" + object.getString("description"),
                                    "" + object.getString("photo"), "" + object.getString("teacher_name")));
                        }

                    }

                    // The adapter is created only after the loop finishes, so both tabs see
                    // complete lists; if parsing throws, this is skipped and no tabs appear.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    tab_pager.setupWithViewPager(view_pager);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
                // Closes the progress dialog after the parsing attempt, whether or not it
                // succeeded.
                Utility.dismissProgressDialog(pd);

            }

            @Override
            public void onFailureArray(String err) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, studentId);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        // Tints the back icon with the white_image color.
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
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
        // super.onBackPressed runs first, and then Utility.gotoBack.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * isNetwork picks the network or server message; a retry while still offline shows the network
     * one. count is passed through unchanged.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    // Try Again repeats the request only when the network is available; otherwise
                    // it shows a new dialog with the network message.
                    remarkApiCall();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Two titles, so getCount returns 2 and getItem is called only for positions 0
         * (application) and 1 (complaints).
         */
        String title[] = new String[]{context.getResources().getString(R.string.application), context.getResources().getString(R.string.complaints)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 uses the non-complaint list with true as the last argument; any other
            // position uses the complaints list with false.
            if (position == 0) {
                if (remarksFragmentApp == null)
                    remarksFragmentApp = new StudentRemarksFragment(remarksDataAppre,studentId,true);

                return remarksFragmentApp;
            } else {
                if (remarksFragmentCompe == null)
                    remarksFragmentCompe = new StudentRemarksFragment(remarksDataComple,studentId, false);
                return remarksFragmentCompe;
            }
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
