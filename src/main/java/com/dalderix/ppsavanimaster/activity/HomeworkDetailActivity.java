/*
 * Shows the homework for one subject in two tabs, today and previous, for the Homework object
 * passed from the subject grid. onCreate reads the "obj", "class" and "studentId" extras, binds
 * the views, sets the title and either requests the homework list or shows a retry dialog when
 * offline. The response callback turns each entry's start date into a CalendarDay and appends a
 * HomeworkDetails to homeworkArrayList. Only after the whole array is parsed does it create the
 * pager adapter and attach the tabs, so no tabs exist until a response parses without error. Both
 * tab fragments share that list and studentId and are created lazily, then cached in fields.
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
import com.dalderix.ppsavanimaster.fragment.StudentPreviousHomeworkFragment;
import com.dalderix.ppsavanimaster.fragment.StudentTodayHomeworkFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView txt_title;
    ImageView imgv_back;
    FrameLayout fl_header;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    TabLayout tab_pager;
    ViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    ProgressDialog pd;
    /**
     * One Calendar is reused for every entry; each setTime overwrites the previous date before it
     * is converted to a CalendarDay.
     */
    Calendar calendar;
    StudentPreviousHomeworkFragment previousHomeworkFragment;
    StudentTodayHomeworkFragment todayHomeworkFragment;
    Homework homework;
    /**
     * Holds the entry whose start day equals today; when several entries start today, the last one
     * in the array wins.
     */
    HomeworkDetails toDayHW;
    /**
     * Passed by reference to both tab fragments, so entries parsed here are the same objects the
     * fragments receive.
     */
    ArrayList<HomeworkDetails> homeworkArrayList = new ArrayList<>();
    String clas = "";
    String studentId = "";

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

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        calendar = Calendar.getInstance();
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The cast needs a Homework stored under "obj"; setData uses homework at once for the
        // title and again as a request argument.
        homework = (Homework) getIntent().getSerializableExtra("obj");
        clas = getIntent().getStringExtra("class");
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
        // The subject is shown as the title, while getTitle is what the request at the end of
        // getHomeworkList sends along with the class.
        txt_title.setText(homework.getSubject());
        if (Utility.isNetworkAvailable(context)) {
            getHomeworkList();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    /**
     * This method is called when app is come back from background
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method is used for the call onback press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    private void getHomeworkList() {
        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                HomeworkDetails homeworkDetails;
                Utility.dismissProgressDialog(pd);
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The "start" string is parsed with Utility.inputFormate1, and a string
                        // that does not match throws ParseException, caught below. For example, an
                        // entry starting on the current day yields a CalendarDay equal to
                        // CalendarDay.today() and is stored in toDayHW as well.
                        calendar.setTime(Utility.inputFormate1.parse(jsonObject.getString("start")));
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        // remember the homework that starts today
                        if (calendarDay.equals(CalendarDay.today())) {
                            // This shorter constructor leaves out the id, class name and subject
                            // name that the list entries below carry.
                            homeworkDetails = new HomeworkDetails("" + jsonObject.getString("title"),
                                    "" + jsonObject.getString("allday"),
                                    "" + jsonObject.getString("description"),
                                    "" + jsonObject.getString("homeworkgivenby"),
                                    calendarDay, "" + jsonObject.getString("url"));
                            toDayHW = homeworkDetails;
                        }
                        // Every entry, including one that starts today, is appended;
                        // "homeworkgivenby" is passed in two argument positions.
                        homeworkDetails = new HomeworkDetails("" + jsonObject.getString("id"),
                                "" + jsonObject.getString("title"),
                                "" + jsonObject.getString("allday"),
                                "" + jsonObject.getString("description"),
                                "" + jsonObject.getString("homeworkgivenby"),
                                calendarDay, "" + jsonObject.getString("url"), "" + jsonObject.getString("class_name"), "" + jsonObject.getString("homeworkgivenby"), "" + jsonObject.getString("subject_name"));
                        homeworkArrayList.add(homeworkDetails);
                    }
                    // On a JSONException or ParseException this point is never reached, so neither
                    // the adapter nor the tabs are set up, and the entries parsed before the
                    // failure remain in the list.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    // setupWithViewPager builds one tab per page and labels it from getPageTitle.
                    tab_pager.setupWithViewPager(view_pager);
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                } catch (ParseException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, clas, homework.getTitle());
    }

    /**
     * It works like the retry dialog in HomeworkActivity: isNetwork picks the message, OK only
     * closes the dialog, and try again repeats getHomeworkList or reopens this dialog while still
     * offline.
     */
    public void errDialogTryAgain(int requestCode, final boolean isNetwork) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alertDialog.setMessage(context.getResources().getString(R.string.network));
        } else {
            alertDialog.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getHomeworkList();
                } else {
                    errDialogTryAgain(requestCode, isNetwork);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Supplies the two pages; getItem hands back the fragments cached in the activity fields, so
     * each tab is built from homeworkArrayList as it stands when its fragment is first requested.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The length of this array sets getCount to 2 and gives the tab labels, with index 0 for
         * today and index 1 for previous.
         */
        String[] title = new String[]{context.getResources().getString(R.string.today), context.getResources().getString(R.string.previous)};

        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns the previous fragment; with a count of 2, that is
            // only position 1.
            if (position == 0) {
                if (todayHomeworkFragment == null) {
                    todayHomeworkFragment = new StudentTodayHomeworkFragment(homeworkArrayList, studentId);
                }
                return todayHomeworkFragment;
            } else {
                if (previousHomeworkFragment == null) {
                    previousHomeworkFragment = new StudentPreviousHomeworkFragment(homeworkArrayList, studentId);
                }
                return previousHomeworkFragment;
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
