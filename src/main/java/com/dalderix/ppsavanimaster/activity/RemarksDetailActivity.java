/*
 * Shows one remark taken from the launching intent, with a header (date, title, description,
 * class, given-by) and a list of students with their view status, fetched from the server by the
 * remark's id. onCreate binds the views, fills the header and starts the first fetch if the
 * network is up, otherwise it opens a retry dialog. Tapping the bottom bar or the dark overlay
 * toggles the list: a visible list is collapsed, and a hidden one triggers a fresh fetch that
 * expands it once loaded. A non-empty studentId narrows the list and counters to that student.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.StudentListViewAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.model.JsonDataList;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TextView txt_app, txt_title, txt_title_main, txt_desc_title, txt_desc_value, txt_cls_title, txt_cls_value, txt_gvnby_title, txt_gvnby_value,txt_student_count_h,txt_view_count_h,txt_unview_count_h;
    ImageView imgv_back, imgv_untick_h, imgv_tick_h;
    ListView lst_student;
    StudentListViewAdapter studentListAdapter;
    /**
     * getStudentList clears and refills this same instance rather than replacing it, then notifies
     * the adapter that setData built from it.
     */
    ArrayList<JsonDataList> arrayListMain = new ArrayList<>();
    CricularData remark;
    LinearLayout ll_view, ll_main_bottom;
    // The first load only fills the list; later loads also expand it
    boolean isFirst = true;
    View view_black;
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    APIServer apiServer;
    /**
     * Defaults to true when the intent lacks the extra, and only picks the label text and colour
     * in setData: application when true, complaints when false.
     */
    boolean is_apprivation=true;
    /**
     * An empty value selects the all-students branch in getStudentList; otherwise only the row
     * whose studentId equals this value is shown.
     */
    String studentId="";

    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_detail);
        initialize();
        setView();
        setData();
        setListener();
        setColor();
        // The initial fetch goes through the same retry dialog as server errors, but with the
        // network message.
        if (Utility.isNetworkAvailable(context)) {
            getStudentList();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece=new AppPrefrece(context);
        // The remark extra is required: setData reads its fields and getStudentList sends its id,
        // so both depend on it being present.
        remark = (CricularData) getIntent().getSerializableExtra("remark");
        studentId=getIntent().getStringExtra("studentId");
        is_apprivation=getIntent().getBooleanExtra("is_apprivation",true);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_tick_h = findViewById(R.id.imgv_tick_h);
        imgv_untick_h = findViewById(R.id.imgv_untick_h);
        lst_student = findViewById(R.id.lst_student);
        ll_view = findViewById(R.id.ll_view);
        ll_main_bottom = findViewById(R.id.ll_main_bottom);
        txt_title_main = findViewById(R.id.txt_title_main);
        txt_title = findViewById(R.id.txt_title);
        txt_app = findViewById(R.id.txt_app);
        txt_desc_title = findViewById(R.id.txt_desc_title);
        txt_desc_value = findViewById(R.id.txt_desc_value);
        txt_cls_value = findViewById(R.id.txt_cls_value);
        txt_cls_title = findViewById(R.id.txt_cls_title);
        txt_gvnby_value = findViewById(R.id.txt_gvnby_value);
        txt_gvnby_title = findViewById(R.id.txt_gvnby_title);
        txt_student_count_h = findViewById(R.id.txt_student_count_h);
        txt_view_count_h = findViewById(R.id.txt_view_count_h);
        txt_unview_count_h = findViewById(R.id.txt_unview_count_h);
        view_black = findViewById(R.id.view_black);
    }

    private void setData() {
        // A transparent footer keeps the overscroll at the bottom of the list from drawing a
        // coloured band.
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        studentListAdapter = new StudentListViewAdapter(context, arrayListMain);
        lst_student.setAdapter(studentListAdapter);
        if (is_apprivation) {
            txt_app.setText(context.getResources().getString(R.string.application));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.online_font));
        } else {
            txt_app.setText(context.getResources().getString(R.string.complaints));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.events));
        }
        txt_title.setText(remark.getDate());
        txt_title_main.setText(remark.getTitle());
        txt_desc_value.setText(remark.getDesription());
        txt_cls_value.setText(remark.getStd());
        txt_gvnby_value.setText(remark.getGvnBy());
    }

    private void setListener() {
        imgv_back.setOnClickListener(this);
        view_black.setOnClickListener(this);
        ll_view.setOnClickListener(this);
    }

    private void setColor() {
        imgv_untick_h.setColorFilter(context.getResources().getColor(R.color.greay_image));
        imgv_tick_h.setColorFilter(context.getResources().getColor(R.color.online_font));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == ll_view || v == view_black) {
            // Visibility is the toggle state: collapsing never refetches, while every reopen
            // reloads from the server and expands only after that load succeeds.
            if (lst_student.getVisibility() == View.VISIBLE) {
                slideDown();
            } else {
                getStudentList();
            }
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

    /**
     * Shows a progress dialog, then requests the view records for the remark; the response is read
     * as data.student_record (one object per student) and data.remark (count, read and unread
     * totals).
     */
    private void getStudentList() {
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getViewRemark(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Cleared before parsing, so a failed parse below can leave only the rows
                        // added before the bad entry.
                        arrayListMain.clear();
                        JSONArray jarray = response.getJSONObject("data").getJSONArray("student_record");
                        JSONObject jobj = response.getJSONObject("data").getJSONObject("remark");
                        if(!studentId.equals("")){
                            // Singular wording covers both 0 and 1; for example a count of 3 gives
                            // "3 Students". In single-student mode the total still comes from the
                            // server's remark count.
                            if(jobj.getInt("count")<=1){
                                txt_student_count_h.setText(""+jobj.getInt("count")+" "+context.getString(R.string.Student));
                            }else{
                                txt_student_count_h.setText(""+jobj.getInt("count")+" "+context.getString(R.string.Students));
                            }
                            for (int i = 0; i < jarray.length(); i++) {
                                if(jarray.getJSONObject(i).getString("studentId").equals(studentId)) {

                                    arrayListMain.add(new JsonDataList(jarray.getJSONObject(i), Utility.getUserTimeAgo(jarray.getJSONObject(i).getString("time"))));
                                    // Only the status "view" counts as viewed; any other status
                                    // yields 0 viewed and 1 unviewed for this student.
                                    if(jarray.getJSONObject(i).getString("status").equals("view")){
                                        txt_view_count_h.setText("1");
                                        txt_unview_count_h.setText("0");
                                    }else{
                                        txt_view_count_h.setText("0");
                                        txt_unview_count_h.setText("1");
                                    }
                                    // Stops at the first match; if no row matches, the list stays
                                    // empty and the view and unview counters keep whatever text
                                    // they held before.
                                    break;
                                }
                            }
                        }else{
                            if(jobj.getInt("count")<=1){
                                txt_student_count_h.setText(""+jobj.getInt("count")+" "+context.getString(R.string.Student));
                            }else{
                                txt_student_count_h.setText(""+jobj.getInt("count")+" "+context.getString(R.string.Students));
                            }
                            // In the all-students branch the counters come straight from the
                            // server totals rather than being counted from the rows.
                            txt_view_count_h.setText(""+jobj.getInt("read"));
                            txt_unview_count_h.setText(""+jobj.getInt("unread"));
                            for (int i = 0; i < jarray.length(); i++) {
                                arrayListMain.add(new JsonDataList(jarray.getJSONObject(i), Utility.getUserTimeAgo(jarray.getJSONObject(i).getString("time"))));
                            }
                        }
                        // The adapter is notified before the progress dialog is dismissed, so the
                        // list is refreshed by the time the dialog closes.
                        studentListAdapter.notifyDataSetChanged();
                        Utility.dismissProgressDialog(pd);
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            slideUp();
                        }
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            slideUp();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorResult) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            },remark.getId());
        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
        }
    }

    public void slideUp() {
        // The list always expands to the fixed _370sdp height, whatever the number of rows.
        Utility.expand(lst_student, (int) context.getResources().getDimension(R.dimen._370sdp));
        // The overlay appears 300 ms after the expansion starts, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view_black.setVisibility(View.VISIBLE);
            }
        }, 300);
    }


    public void slideDown() {
        Utility.collapse(lst_student);
        // Unlike slideUp, the overlay is hidden immediately so it stops taking taps as the list
        // collapses.
        view_black.setVisibility(View.GONE);
    }

    /**
     * isNetwork chooses between the offline and server-error messages; appCnt and isNetwork are
     * passed on unchanged when the dialog reopens itself.
     */
    public void errDialogTryAgain(final int appCnt, final boolean isNetwork) {
        AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork == true) {
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.network));
        } else {
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        // Not cancelable, so it can only be closed through one of its two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Retrying while still offline shows this same dialog again instead of sending a
                // request; once online it refetches, and that fetch follows the isFirst rule.
                if (!Utility.isNetworkAvailable(context)) {
                    errDialogTryAgain(appCnt, isNetwork);
                } else {
                    getStudentList();
                }
            }
        });
        alertDialogBuilder.show();
    }
}
