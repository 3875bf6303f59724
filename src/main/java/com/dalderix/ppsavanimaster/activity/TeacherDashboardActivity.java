/*
 * Shows a teacher's dashboard: a grid of menu tiles and a two-tab profile pager, both built from
 * one teacher record fetched by id. onCreate reads the teacher id from the launching intent, hides
 * the main layout and, if the network is up, requests the details; otherwise a retry dialog opens.
 * On success the first element of the response becomes the shared jsonObject. setData turns it
 * into tiles, the click handlers read their extras from it, and the pager adapter hands it to its
 * fragments. Click listeners are attached only once that record exists, and tile taps are routed
 * by label to the matching screen.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.TeacherDashboardRecycleAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.ProfileFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.interfac.ClickHandle;
import com.dalderix.ppsavanimaster.model.MenuData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.dalderix.ppsavanimaster.widget.HeightWrappingViewPager;
import com.dalderix.ppsavanimaster.widget.ItemOffsetDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two click paths: onClick for the back icon and the schedule link, and click(int) for the
 * tile position reported by TeacherDashboardRecycleAdapter.
 */
public class TeacherDashboardActivity extends BaseActivity implements View.OnClickListener, ClickHandle {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    LinearLayout ll_main;
    JSONObject jsonObject;
    TeacherDashboardRecycleAdapter teacherDashboardAdapter;
    ImageView imgv_back;
    RecyclerView rv_menu;
    TextView txt_name, txt_class, txt_view_cls_schedule;
    /**
     * Tiles in display order; the adapter, click(position) and the span lookup all read this same
     * list.
     */
    ArrayList<MenuData> menuDataArrayList = new ArrayList<>();
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;
    ProgressDialog pd;
    /**
     * Overwritten in initialize; getStringExtra returns null when the launching intent has no
     * "teacherId" extra, so the "" default does not survive that case.
     */
    String teacherId = "";
    TabLayout tab_pager;
    HeightWrappingViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard);
        initialize();
        setView();
        setColor();
    }


    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(TeacherDashboardActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Uses the same page_bag drawable for empty, loading and failed images; RGB_565 stores 2
        // bytes per pixel instead of 4.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag) // resource or drawable
                .showImageOnLoading(R.drawable.page_bag) // resource or drawable
                .showImageOnFail(R.drawable.page_bag) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        teacherId = getIntent().getStringExtra("teacherId");
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_class = findViewById(R.id.txt_class);
        txt_view_cls_schedule = findViewById(R.id.txt_view_cls_schedule);
        txt_name = findViewById(R.id.txt_name);
        rv_menu = findViewById(R.id.rv_menu);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
        ll_main = findViewById(R.id.ll_main);
        // INVISIBLE keeps the layout's space but hides it until the details arrive and
        // onSuccessArray makes it visible.
        ll_main.setVisibility(View.INVISIBLE);
        if (Utility.isNetworkAvailable(context)) {
            gettecherDetails();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setData() {
        try {
            txt_name.setText(jsonObject.getString("name"));
            // getDimension returns pixels, so dividing by density turns the value back into a
            // density-independent size before setTextSize applies it as sp; for example 45 px on a
            // density-3.0 screen gives 15.
            txt_name.setTextSize((int) (getResources().getDimension(R.dimen._15sdp) / getResources().getDisplayMetrics().density));
            txt_class.setText(jsonObject.getString("standard") + "-" + jsonObject.getString("division"));
            txt_class.setTextSize((int) (getResources().getDimension(R.dimen._13sdp) / getResources().getDisplayMetrics().density));
            txt_view_cls_schedule.setTextSize((int) (getResources().getDimension(R.dimen._10sdp) / getResources().getDisplayMetrics().density));
            // Attendance and Leave tiles are added only when the first "class" entry has a
            // non-empty "class" value; the Students tile below uses the same test.
            if (!jsonObject.getJSONArray("class").getJSONObject(0).getString("class").equals("")) {
                menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.AttendanceHistory), R.drawable.attendance));
                menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.Leave), R.drawable.leave));
            }
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.RemarkList), R.drawable.remark));
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.HomeworkList), R.drawable.homeork));
            menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.History), context.getResources().getString(R.string.notes), R.drawable.note_list));
            if (!jsonObject.getJSONArray("class").getJSONObject(0).getString("class").equals("")) {
                // The second field here is the class student count rather than a label, which is
                // why click() matches this tile by its title instead of getCount().
                menuDataArrayList.add(new MenuData(context.getResources().getString(R.string.Students), jsonObject.getJSONArray("classTotalStudents").getJSONObject(0).getString("class_students"), R.drawable.student));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Two columns by default; replaced below when the tile count is odd.
        rv_menu.setLayoutManager(new GridLayoutManager(TeacherDashboardActivity.this, 2));
        teacherDashboardAdapter = new TeacherDashboardRecycleAdapter(context, menuDataArrayList, this);
        rv_menu.addItemDecoration(new ItemOffsetDecoration(context, R.dimen._5sdp));
        rv_menu.setAdapter(teacherDashboardAdapter);
        // With 5 tiles, positions 0 to 3 pair up and position 4 spans both columns.
        if (menuDataArrayList.size() % 2 != 0) {
            // When the "class" value is empty only three tiles are added, so positions 0 and 1
            // share a row and position 2 fills the next one on its own.
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the list size on each call, so the last position is whatever is last
                    // when the grid lays out.
                    return (position == menuDataArrayList.size() - 1) ? 2 : 1;
                }
            });
            rv_menu.setLayoutManager(manager);
        }
        teacherDashboardAdapter.notifyDataSetChanged();
    }
    /*********************
     * Fetches the teacher's details and fills the dashboard with them
     *********************/
    private void gettecherDetails() {
        // Closed by the success path, its JSON catch and the failure callback.
        pd = Utility.showProgressDialog(context);
        apiServer.gettecherDetails(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                try {

                    ll_main.setVisibility(View.VISIBLE);
                    // Only the first element of the response is used; it becomes the record shared
                    // by setData, both click handlers and the pager fragments.
                    jsonObject = response.getJSONObject(0);
                    setData();
                    // Listeners are attached only now, so onClick never reads jsonObject before it
                    // is set; until then the back icon and schedule link do nothing.
                    setLitionar();
                    // Built after jsonObject is set because getItem passes that record into each
                    // ProfileFragment.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    tab_pager.setupWithViewPager(view_pager);
                    view_pager.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    // If the first element cannot be read, ll_main is already visible but stays
                    // unfilled and no retry dialog is shown.
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailureArray(String failureMessage) {
                Utility.dismissProgressDialog(pd);
                // false selects the server-error message rather than the network one.
                errDialogTryAgain(0, false);
            }
        }, teacherId);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_view_cls_schedule.setOnClickListener(this);
    }

    private void setColor() {

    }

    @Override
    public void onClick(View view) {
        // Compares view identity, not ids, against the fields found in setView.
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == txt_view_cls_schedule) {
            Intent intent = new Intent(context, ClassTimetableActivity.class);
            // Opens the timetable for the teacher rather than a class.
            intent.putExtra("fromClass", false);
            try {
                // The teacher's own "id" from the fetched record.
                intent.putExtra("id", jsonObject.getString("id"));
                intent.putExtra("title", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Starts even when reading "id" failed, in which case the intent carries no "id"
            // extra.
            context.startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Navigation is left to Utility.gotoBack; super.onBackPressed() is not called here.
        Utility.gotoBack(context);
    }

    /**
     * Entries are matched by comparing getCount() with localized string resources, so the order of
     * the list does not matter. Only the Students entry is matched by its title.
     */
    @Override
    public void click(int position) {
        // Labels come from context.getString, so they match the strings setData used when the
        // tiles were created.
        if (menuDataArrayList.get(position).getCount().equals(context.getString(R.string.RemarkList))) {
            Intent intent = new Intent(context, TeacherRemarkActivity.class);
            try {
                // Unlike the Students branch, the activity starts only if "id" was read.
                intent.putExtra("data", jsonObject.getString("id"));
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (menuDataArrayList.get(position).getCount().equals(context.getString(R.string.HomeworkList))) {
            Intent intent = new Intent(context, TeacherHomeworkSelectionActivity.class);
            // Passes the whole record as a JSON string; TeacherHomeworkSelectionActivity parses it
            // back and reads "id" from it.
            intent.putExtra("data", jsonObject.toString());
            context.startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else if (menuDataArrayList.get(position).getCount().equals(context.getString(R.string.AttendanceHistory))) {
            Intent intent = new Intent(context, AttendenceHistoryActivity.class);
            try {
                // Attendance history is keyed by the record's "classId", not the teacher id.
                intent.putExtra("data", jsonObject.getString("classId"));
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (menuDataArrayList.get(position).getCount().equals(context.getString(R.string.Leave))) {
            Intent intent = new Intent(context, LeaveListActivity.class);
            intent.putExtra("data", jsonObject.toString());
            context.startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }else if (menuDataArrayList.get(position).getCount().equals(context.getString(R.string.notes))) {
            try {
                Intent intent = new Intent(context, NoteListActivity.class);
                intent.putExtra("id", jsonObject.getString("id"));
                // "teacher" tells NoteListActivity that the id belongs to a teacher.
                intent.putExtra("type", "teacher");
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (menuDataArrayList.get(position).getTitle().equals(context.getString(R.string.Students))) {
            Intent intent = new Intent(context, StudentListActivity.class);
            try {
                // Uses the "id" of the first classTotalStudents entry, the same entry whose
                // class_students count labels the tile.
                intent.putExtra("id", jsonObject.getJSONArray("classTotalStudents").getJSONObject(0).getString("id"));
                intent.putExtra("title", jsonObject.getString("className"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent );
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * isNetwork picks the message; CameFrom is only passed along when the dialog is shown again.
     */
    public void errDialogTryAgain(final int CameFrom, final boolean isNetwork) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(this.getResources().getString(R.string.alert));
        if (isNetwork) {
            alertDialog.setMessage(this.getResources().getString(R.string.network));
        } else {
            alertDialog.setMessage(this.getResources().getString(R.string.try_again_server));
        }
        // Not cancelable, so the user must choose OK, which just closes the dialog, or Try again.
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
                // Checks the network again: if it is up the details are re-requested, otherwise
                // this same dialog is shown again.
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    gettecherDetails();
                } else {
                    errDialogTryAgain(CameFrom, isNetwork);
                }
            }
        });
        alertDialog.show();
    }


    /**
     * Two fixed tabs, GENERAL and SUBJECTS; getCount follows the title array, so getItem only sees
     * positions 0 and 1.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private int mCurrentPosition = -1;

        String[] title = {"GENERAL", "SUBJECTS"};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Both tabs show the same record; the boolean is false for GENERAL and true for
                // SUBJECTS.
                return new ProfileFragment(jsonObject, false);
            } else {
                return new ProfileFragment(jsonObject, true);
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
