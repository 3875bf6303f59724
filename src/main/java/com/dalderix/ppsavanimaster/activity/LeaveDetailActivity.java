/*
 * Shows one student's leave record, received as a JSON string in the "data" extra. setData parses
 * it, shows the full name and profile photo, and builds label and value rows of
 * ClassStudentCommonList, which LeaveDetailAdapter shows in the list. Both the back button and the
 * system back key end in onBackPressed, which hands off to Utility.gotoBack.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.LeaveDetailAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    JSONObject jsonObject;
    ListView lst_student;
    ImageView imgv_back;
    TextView txt_name;
    CircleImageView cimgv_profile;
    LeaveDetailAdapter leaveDetailAdapter;
    /**
     * Rows are added in display order: STANDARD, DATE, ROLL NO., ID NO. and LEAVE REASON; each has
     * an empty first argument.
     */
    ArrayList<ClassStudentCommonList> jsonObjectArrayList = new ArrayList<>();
    ImageLoader imageLoader;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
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
        imageLoader = ImageLoader.getInstance();
    }

    private void setView() {
        lst_student = findViewById(R.id.lst_student);
        imgv_back = findViewById(R.id.imgv_back);
        txt_name = findViewById(R.id.txt_name);
        cimgv_profile = findViewById(R.id.cimgv_profile);
    }

    private void setData() {
        try {
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            txt_name.setText(jsonObject.getString("name") + " " + jsonObject.getString("surname"));
            // The fields are joined as standard, division and stream; for example, "10", "A" and
            // "Science" give "10 - A (Science)".
            jsonObjectArrayList.add(new ClassStudentCommonList("", "STANDARD", jsonObject.getString("standard") + " - " + jsonObject.getString("division") + " (" + jsonObject.getString("stream") + ")"));
            // An empty leaveEndDate marks a single-day leave, so only the formatted start date is
            // shown; otherwise the value reads start date, hyphen, end date.
            if (!jsonObject.getString("leaveEndDate").equals("")) {
                jsonObjectArrayList.add(new ClassStudentCommonList("", "DATE", Utility.setDateMainFormate(jsonObject.getString("leaveStartDate")) + " - " + Utility.setDateMainFormate(jsonObject.getString("leaveEndDate"))));
            } else {
                jsonObjectArrayList.add(new ClassStudentCommonList("", "DATE", Utility.setDateMainFormate(jsonObject.getString("leaveStartDate"))));
            }
            jsonObjectArrayList.add(new ClassStudentCommonList("", "ROLL NO.", jsonObject.getString("roll_number")));
            jsonObjectArrayList.add(new ClassStudentCommonList("", "ID NO.", jsonObject.getString("gr_number")));
            jsonObjectArrayList.add(new ClassStudentCommonList("", "LEAVE REASON", jsonObject.getString("leave_reason")));
            // The photo URL is loaded into the circular view with the display options from
            // Utility.getProfile.
            imageLoader.displayImage(jsonObject.getString("photo"), cimgv_profile, Utility.getProfile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created even after a JSONException, so the list shows whatever rows were
        // added before the failing field.
        leaveDetailAdapter = new LeaveDetailAdapter(context, jsonObjectArrayList);
        lst_student.setAdapter(leaveDetailAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {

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
        // Back handling is handed entirely to Utility.gotoBack; super.onBackPressed is not called
        // in this activity.
        Utility.gotoBack(context);
    }
}
