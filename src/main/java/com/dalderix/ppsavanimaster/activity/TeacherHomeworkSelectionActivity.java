/*
 * Shows a teacher's homework in two tabs, latest and previous, for the teacher whose details
 * arrive as a JSON string in the "data" extra. onCreate finds the views, parses that record,
 * starts the latest-homework request when the network is up, and sets a pager adapter at once so
 * both tabs exist while the request runs. A successful response appends each item to
 * homeworkLatestList and sets a fresh adapter, whose getItem builds a new latest fragment over the
 * filled list. The previous tab reuses one HomeworkSelectionFragment built from the teacher
 * record. Failures show a non-cancelable dialog whose retry button repeats the request.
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
import com.dalderix.ppsavanimaster.fragment.HomeworkLatestFragment;
import com.dalderix.ppsavanimaster.fragment.HomeworkSelectionFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherHomeworkSelectionActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    FrameLayout fl_header;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title;
    TabLayout tab_pager;
    ViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    JSONObject jsonObject;
    /**
     * Filled by the success callback and handed to each HomeworkLatestFragment the adapter
     * creates.
     */
    ArrayList<Homework> homeworkLatestList = new ArrayList<>();
    HomeworkLatestFragment homeworkLatestFragment;
    /**
     * Created at most once and reused by every adapter, unlike the latest fragment.
     */
    HomeworkSelectionFragment homeworkSelectionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        initialize();
        setView();
        // setView must run first, since setData writes to txt_title and attaches the adapter to
        // view_pager.
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(TeacherHomeworkSelectionActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.homework_view_title));
        try {
            // "data" must be the JSON string of the teacher's details. If parsing fails,
            // jsonObject stays null and latestHomeworkApiCall ends in its catch without sending a request.
            jsonObject=new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Utility.isNetworkAvailable(context)) {
            latestHomeworkApiCall();
        } else {
            errDialogTryAgain(0, true);
        }
        // Set before the response arrives so both tabs are visible at once; the latest tab starts
        // from the still-empty list.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myFragmentPagerAdapter);
        tab_pager.setupWithViewPager(view_pager);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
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
        super.onBackPressed();
        Utility.gotoBack(context);
    }
    /*********************
     * Loads the latest homework list and rebuilds the tabs with it
     *********************/
    private void latestHomeworkApiCall() {
        // Closed by the success path, its JSON catch, the failure callback and the outer catch.
        pd = Utility.showProgressDialog(context);
        try {
            // The request is keyed by the teacher's "id" from jsonObject, read as the last
            // argument.
            apiServer.getHomeworkLatestList(new APIResponseArray() {
                                          @Override
                                          public void onSuccessArray(JSONArray response) {
                                              try {
                                                  for (int i = 0; i < response.length(); i++) {
                                                      JSONObject jsonObject = response.getJSONObject(i);
                                                      // Each item becomes a Homework with its flag set to
                                                      // false; class_name and homeworkgivenby are prefixed
                                                      // with "" to form plain strings.
                                                      homeworkLatestList.add(new Homework(jsonObject.getString("id"), jsonObject.getString("subject_name"), jsonObject.getString("title"), jsonObject.getString("start"), jsonObject.getString("description"), jsonObject.getString("url"), false, "" + jsonObject.getString("class_name"), "" + jsonObject.getString("homeworkgivenby")));
                                                  }
                                                  // A new adapter makes the pager ask getItem again,
                                                  // so the latest tab is rebuilt over the now-filled
                                                  // list.
                                                  myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                                                  view_pager.setAdapter(myFragmentPagerAdapter);


                                              tab_pager.setupWithViewPager(view_pager);
                                              Utility.dismissProgressDialog(pd);
                                              } catch (JSONException e) {
                                                  e.printStackTrace();
                                                  Utility.dismissProgressDialog(pd);
                                              }
                                          }

                                          @Override
                                          public void onFailureArray(String failureMessage) {
                                              Utility.dismissProgressDialog(pd);
                                              errDialogTryAgain(0, false);
                                          }
                                      }
                    , jsonObject.getString("id"));
        } catch (Exception e) {
            // Any exception here, including a null jsonObject or a missing "id", only closes the
            // progress dialog; no retry dialog is shown.
            Utility.dismissProgressDialog(pd);
        }

    }

    /**
     * Same flow as the dashboard's dialog: OK only closes it, and Try again re-requests the latest
     * list or shows this dialog again when still offline.
     */
    public void errDialogTryAgain(final int CameFrom, final boolean isNetwork) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(this.getResources().getString(R.string.alert));
        if (isNetwork)
            alertDialog.setMessage(this.getResources().getString(R.string.network));
        else
            alertDialog.setMessage(this.getResources().getString(R.string.try_again_server));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(this.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    latestHomeworkApiCall();
                } else {
                    errDialogTryAgain(CameFrom, isNetwork);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The state-saving adapter drops off-screen fragments and asks getItem again when they return.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles are read from resources when the adapter is built, so context must already be set
         * by initialize.
         */
        String[] title = {context.getResources().getString(R.string.latest), context.getResources().getString(R.string.previous)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // A new fragment on each call, so it always wraps the current homeworkLatestList.
                homeworkLatestFragment = new HomeworkLatestFragment(homeworkLatestList);
                return homeworkLatestFragment;
            } else {
                // Built from jsonObject on first request and then kept across adapters.
                if(homeworkSelectionFragment==null){
                    homeworkSelectionFragment=new HomeworkSelectionFragment(jsonObject);
                }
                return homeworkSelectionFragment;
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
