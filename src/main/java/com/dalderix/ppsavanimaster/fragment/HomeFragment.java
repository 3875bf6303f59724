/*
 * Builds the admin dashboard: two menu grids of counts and shortcuts, two horizontal lists of app
 * install and update figures, a logout button and a language switch. Loading runs as a chain in
 * which getDashboardData calls getTeacherList, which calls callClassApi, and each step goes on to
 * the next whether it succeeds or fails. Only a successful class-list load dismisses the shared
 * progress dialog and then calls setData, which attaches adapters to the lists filled earlier. The
 * chain also clears and refills shared static lists in GlobalAppConfiguration that other screens
 * can read. A retry dialog restarts the whole chain.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.AddCircularActivity;
import com.dalderix.ppsavanimaster.activity.AllHomeworkClassListActivity;
import com.dalderix.ppsavanimaster.activity.AllNoteClassListActivity;
import com.dalderix.ppsavanimaster.activity.AllRecentActivity;
import com.dalderix.ppsavanimaster.activity.AllRemarkClassListActivity;
import com.dalderix.ppsavanimaster.activity.ClassListActivity;
import com.dalderix.ppsavanimaster.activity.DailyQuotesActivity;
import com.dalderix.ppsavanimaster.activity.LoginActivity;
import com.dalderix.ppsavanimaster.activity.MainActivity;
import com.dalderix.ppsavanimaster.activity.TeacherListActivity;
import com.dalderix.ppsavanimaster.adaptor.MenuGridviewBottomAdapter;
import com.dalderix.ppsavanimaster.adaptor.MenuGridviewTopAdapter;
import com.dalderix.ppsavanimaster.adaptor.ParentsAppRecycleViewAdapter;
import com.dalderix.ppsavanimaster.adaptor.UpdateAppRecycleViewAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.MainDashMenuData;
import com.dalderix.ppsavanimaster.model.ParentAppData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    View view;
    APIServer apiServer;
    Context context;
    AppPrefrece appPrefrece;

    ImageView imgv_logout;

    ImageView imgv_academic;
    ImageView imgv_activity;
    ImageView imgv_app_update;
    ImageView imgv_parent;
    TextView txt_title;

    GridView gv_menu_top;
    GridView gv_menu_bottom;

    RecyclerView rv_parent_app;
    RecyclerView rv_app_update;

    /**
     * Item order here must match the position checks in the grid click listeners in setLitionar,
     * because those listeners branch on position alone.
     */
    ArrayList<MainDashMenuData> topGridMenuData = new ArrayList<>();
    ArrayList<MainDashMenuData> bottomGridMenuData = new ArrayList<>();

    ArrayList<ParentAppData> parentAppDataArrayList = new ArrayList<>();
    ArrayList<ParentAppData> updateAppDataArrayList = new ArrayList<>();

    MenuGridviewTopAdapter menuTopGridviewAdapter;
    MenuGridviewBottomAdapter menuBottomGridviewAdapter;

    ParentsAppRecycleViewAdapter parentsAppRecycleViewAdapter;
    UpdateAppRecycleViewAdapter updateAppRecycleViewAdapter;

    /**
     * Created in getDashboardData and dismissed only in callClassApi, so it spans all three
     * network steps.
     */
    ProgressDialog pd;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;

    SwitchCompat switch_compat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated here without a parent, rather than in onCreateView, so initialize,
        // setView and the listeners can work on it before the fragment has a container;
        // onCreateView just hands it back.
        view = inflater.inflate(R.layout.fragment_home, null, false);

        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setLitionar();
        setColor();
        // Offline at start, no request is made; the dialog opens with the network message, and its
        // retry button can start loading later.
        if (Utility.isNetworkAvailable(context)) {
            getDashboardData();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        imageLoader = ImageLoader.getInstance();
        // Image-loader setup: page_bag is shown while an image loads, when its URI is empty and
        // when loading fails; RGB_565 uses two bytes per pixel instead of four.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView(View view) {
        imgv_logout = view.findViewById(R.id.imgv_logout);

        imgv_academic = view.findViewById(R.id.imgv_academic);
        imgv_activity = view.findViewById(R.id.imgv_activity);
        imgv_app_update = view.findViewById(R.id.imgv_app_update);
        imgv_parent = view.findViewById(R.id.imgv_parent);
        txt_title = view.findViewById(R.id.txt_title);

        gv_menu_top = view.findViewById(R.id.gv_menu_top);
        gv_menu_bottom = view.findViewById(R.id.gv_menu_bottom);

        rv_parent_app = view.findViewById(R.id.rv_parent_app);
        rv_app_update = view.findViewById(R.id.rv_app_update);
        switch_compat = view.findViewById(R.id.switch_compat);

        // setView runs before setLitionar, so setting the initial state here happens before the
        // change listener exists and does not call setLanguageMy.
        if (appPrefrece.getIsGujrati()) {
            switch_compat.setChecked(true);
        } else {
            switch_compat.setChecked(false);
        }
    }

    /**
     * Called only after the class list loads; it builds new adapters around the lists filled in
     * getDashboardData, so each successful retry replaces the adapters rather than notifying the
     * old ones.
     */
    private void setData() {
        menuTopGridviewAdapter = new MenuGridviewTopAdapter(context, topGridMenuData);
        gv_menu_top.setAdapter(menuTopGridviewAdapter);

        menuBottomGridviewAdapter = new MenuGridviewBottomAdapter(context, bottomGridMenuData);
        gv_menu_bottom.setAdapter(menuBottomGridviewAdapter);

        rv_parent_app.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        parentsAppRecycleViewAdapter = new ParentsAppRecycleViewAdapter(context, parentAppDataArrayList);
        rv_parent_app.setAdapter(parentsAppRecycleViewAdapter);

        rv_app_update.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        updateAppRecycleViewAdapter = new UpdateAppRecycleViewAdapter(context, updateAppDataArrayList);
        rv_app_update.setAdapter(updateAppRecycleViewAdapter);
    }

    private void setLitionar() {
        imgv_logout.setOnClickListener(this);
        // Each toggle stores the choice first, because setLanguageMy reads it back from
        // appPrefrece to pick "gu" or "en".
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                appPrefrece.setIsGujrati(checked);
                setLanguageMy();
            }
        });
        gv_menu_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 match the order of topGridMenuData: teachers, students,
                // timetable, circulars, daily quotes, add circular. The three ClassListActivity
                // entries differ only in the "data" extra, which tells that screen which kind of
                // list to open.
                if (position == 0) {
                    //Tecahers
                    Utility.gotoNext(context, TeacherListActivity.class);
                } else if (position == 1) {
                    //Student
                    Intent intent = new Intent(context, ClassListActivity.class);
                    intent.putExtra("data", "student");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 2) {
                    Intent intent = new Intent(context, ClassListActivity.class);
                    intent.putExtra("data", "timetable");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 3) {
                    Intent intent = new Intent(context, ClassListActivity.class);
                    intent.putExtra("data", "circular");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 4) {
                    Intent intent = new Intent(context, DailyQuotesActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 5) {
                    Intent intent = new Intent(context, AddCircularActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
            }
        });
        gv_menu_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 follow the order of bottomGridMenuData: attendance history
                // (AllRecentActivity), homework, remarks and notes. Position 3 sends no "data"
                // extra.
                if (position == 0) {
                    Intent intent = new Intent(context, AllRecentActivity.class);
                    intent.putExtra("data", "circular");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 1) {
                    Intent intent = new Intent(context, AllHomeworkClassListActivity.class);
                    intent.putExtra("data", "circular");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 2) {
                    Intent intent = new Intent(context, AllRemarkClassListActivity.class);
                    intent.putExtra("data", "circular");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else if (position == 3) {
                    Intent intent = new Intent(context, AllNoteClassListActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
            }
        });
    }

    /**
     * Asks for confirmation. On yes it stores an empty profile object, sets login to false, opens
     * LoginActivity and finishes the host activity with the left-slide animation. On no it only
     * closes the dialog.
     */
    public void setLogut() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        alert.setMessage(context.getResources().getString(R.string.logout_permission));

        alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                // The profile is replaced before the login screen opens, so the dashboard counts
                // stored by getDashboardData are gone from preferences after logout.
                appPrefrece.setProfile(new JSONObject());
                appPrefrece.setLogin(false);
                dialog.cancel();

                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * First step of the load chain. It opens the progress dialog, stores the raw response as the
     * profile and rebuilds the four menu and app-figure lists from it. Both the success and the
     * failure path continue to getTeacherList.
     */
    private void getDashboardData() {
        pd = Utility.showProgressDialog(context);
        apiServer.getDashboardData(new APIResponse() {
            @Override
            public void onSuccess(JSONObject _res) {
                appPrefrece.setProfile(_res);
                // Cleared here but never refilled in this class.
                GlobalAppConfiguration.menuDataList.clear();
                // A retry reloads the dashboard, so drop what an earlier attempt added
                topGridMenuData.clear();
                bottomGridMenuData.clear();
                parentAppDataArrayList.clear();
                updateAppDataArrayList.clear();
                try {
                    // The top-grid counts are read back through appPrefrece.getProfile(), which
                    // setProfile filled with this response just above; the app-figure lists below
                    // read _res directly. For example, teacherCount 42 becomes the label "42".
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.teachers),
                            "" + appPrefrece.getProfile().getInt("teacherCount"), 0, R.drawable.teacher));
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.students),
                            "" + appPrefrece.getProfile().getInt("studentCount"), 0, R.drawable.student));
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.time_table),
                            "" + appPrefrece.getProfile().getInt("timetableCount"), 0, R.drawable.timetable));
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.circulars),
                            "" + appPrefrece.getProfile().getInt("circularCount"), 0, R.drawable.circular));
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.DailyQuotes),
                            "" + appPrefrece.getProfile().getInt("quoteCount"), 0, R.drawable.quote));
                    // Unlike the count tiles, this entry has no count text and passes add_plus
                    // where the others pass 0.
                    topGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.add_circular),
                            "", R.drawable.add_plus, R.drawable.circular_all));

                    bottomGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.AttendanceHistory),
                            "", 0, R.drawable.recent_activity));
                    bottomGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.HomeworkList),
                            "", 0, R.drawable.homeork));
                    bottomGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.RemarkList),
                            "", 0, R.drawable.remark));
                    bottomGridMenuData.add(new MainDashMenuData(
                            context.getResources().getString(R.string.notes),
                            "", 0, R.drawable.note));

                    // Each row gets a title, a count, a total and a percentage taken from the
                    // server. For example, install 120 out of studentCount 300 gives "120" and
                    // "300", with installPer shown as the server sends it and not worked out here.
                    JSONObject jsonObject = _res.getJSONObject("appUser");
                    parentAppDataArrayList.add(new ParentAppData(
                            "", "App Use by Students",
                            "" + jsonObject.getInt("install"),
                            "" + _res.getInt("studentCount"),
                            jsonObject.getDouble("installPer"),
                            R.drawable.app_use_by_student, ""));
                    parentAppDataArrayList.add(new ParentAppData(
                            "", "Android App Installs",
                            "" + jsonObject.getInt("android"),
                            "" + jsonObject.getInt("total"),
                            jsonObject.getDouble("androidPer"),
                            R.drawable.android, ""));
                    parentAppDataArrayList.add(new ParentAppData(
                            "", "iOS App Installs",
                            "" + jsonObject.getInt("ios"),
                            "" + jsonObject.getInt("total"),
                            jsonObject.getDouble("iosPer"),
                            R.drawable.apple, ""));

                    // Student update rows use studentCount as the total, and teacher rows use
                    // teacherCount, both from the top level of the response. The last argument
                    // carries the app version string.
                    jsonObject = _res.getJSONObject("studentupdate");
                    updateAppDataArrayList.add(new ParentAppData(
                            "", "Android Student's App",
                            "" + jsonObject.getInt("studentAndroidTotal"),
                            "" + _res.getInt("studentCount"),
                            jsonObject.getDouble("studentAndroidPer"),
                            R.drawable.android, "" + jsonObject.getString("studentAndroidVer")));
                    updateAppDataArrayList.add(new ParentAppData(
                            "", "iOS Student's App",
                            "" + jsonObject.getInt("studentIosTotal"),
                            "" + _res.getInt("studentCount"),
                            jsonObject.getDouble("studentIosPer"),
                            R.drawable.apple, "" + jsonObject.getString("studentIosVer")));

                    jsonObject = _res.getJSONObject("teacherupdate");
                    updateAppDataArrayList.add(new ParentAppData(
                            "", "Android Teacher's App",
                            "" + jsonObject.getInt("teacherAndroidTotal"),
                            "" + _res.getInt("teacherCount"),
                            jsonObject.getDouble("teacherAndroidPer"),
                            R.drawable.android, "" + jsonObject.getString("teacherAndroidver")));
                    updateAppDataArrayList.add(new ParentAppData(
                            "", "iOS Teacher's App",
                            "" + jsonObject.getInt("teacherIosTotal"),
                            "" + _res.getInt("teacherCount"),
                            jsonObject.getDouble("teacherIosPer"),
                            R.drawable.apple, "" + jsonObject.getString("teacherIosver")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getTeacherList();
            }

            @Override
            public void onFailure(String _res) {
                getTeacherList();
            }
        });
    }

    /**
     * Second step. It clears the shared teacher list, fills it with each JSONObject from the
     * response and then calls callClassApi on success, on failure, or when starting the request
     * throws.
     */
    private void getTeacherList() {
        GlobalAppConfiguration.teacherArrayList.clear();
        try {
            apiServer.getTeacherList(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray _res) {
                    try {
                        for (int i = 0; i < _res.length(); i++) {
                            GlobalAppConfiguration.teacherArrayList.add(_res.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callClassApi();
                }

                @Override
                public void onFailureArray(String _res) {
                    callClassApi();
                }
            });
        }catch (Exception e){
            callClassApi();
        }
    }

    /**
     * Last step. It refills the shared class list, and only here is the progress dialog dismissed
     * and setData called.
     */
    private void callClassApi() {
        GlobalAppConfiguration.classMainArrayList.clear();
        apiServer.getClassList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray _res) {
                try {
                    for (int i = 0; i < _res.length(); i++) {
                        GlobalAppConfiguration.classMainArrayList.add(_res.getJSONObject(i));
                    }
                    Utility.dismissProgressDialog(pd);
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailureArray(String _res) {
                Utility.dismissProgressDialog(pd);
                // Only a failed class-list call opens the server-error retry dialog. Failures in
                // the earlier steps do not. A screen that was left meanwhile gets no dialog.
                if (isAdded() && !getActivity().isFinishing())
                    errDialogTryAgain(0, false);
            }
        });
    }

    /**
     * Tints the logout icon with white_image and the four section header icons with the theme
     * color.
     */
    private void setColor() {
        imgv_logout.setColorFilter(context.getResources().getColor(R.color.white_image));

        imgv_academic.setColorFilter(context.getResources().getColor(R.color.theme));
        imgv_activity.setColorFilter(context.getResources().getColor(R.color.theme));
        imgv_app_update.setColorFilter(context.getResources().getColor(R.color.theme));
        imgv_parent.setColorFilter(context.getResources().getColor(R.color.theme));
    }

    @Override
    public void onClick(View view) {
        // The listener is registered only on imgv_logout, and this check keeps other views from
        // opening the logout dialog.
        if (view == imgv_logout) {
            setLogut();
        }
    }

    /**
     * Reads the stored switch state and passes "gu" or "en" to the MainActivity instance.
     */
    public void setLanguageMy() {
        if (appPrefrece.getIsGujrati()) {
            MainActivity.getInstance().setLanguage("gu");
        } else {
            MainActivity.getInstance().setLanguage("en");
        }
    }

    /**
     * Shows a dialog that can't be cancelled, so the user must pick one of the two buttons.
     * _isNetwork picks the network message or the server message. count is only passed on
     * unchanged when the dialog reopens.
     */
    public void errDialogTryAgain(final int count, final boolean _isNetwork) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        if (_isNetwork) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alert.setCancelable(false);

        // OK just closes the dialog. The dashboard then stays as it was, with no adapters if no
        // load has finished.
        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // Retry restarts from getDashboardData, which opens a fresh progress dialog and
                // runs all three steps again, clearing each list before refilling it.
                if (Utility.isNetworkAvailable(context)) {
                    getDashboardData();
                } else {
                    // While still offline, the dialog reopens with the network message.
                    errDialogTryAgain(count, true);
                }
            }
        });
        alert.show();
    }


}
