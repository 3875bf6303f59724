/*
 * Shows a student's remarks, either appreciations or complaints as chosen by is_apprivation, in a
 * list with a placeholder text when there are none. The constructor copies the list and stores it
 * with the student id and flag in the arguments, and onCreate reads all three back from the
 * arguments every time. onCreate then builds the view, the adapter and the click handling in a
 * fixed order before onCreateView returns it. Tapping a row opens RemarksDetailActivity with that
 * remark, the flag and the student id.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.RemarksDetailActivity;
import com.dalderix.ppsavanimaster.adaptor.StudentRemarksAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

public class StudentRemarksFragment extends Fragment implements View.OnClickListener {
    Context context;
    View view;
    StudentRemarksAdapter studentRemarksAdapter;
    AppPrefrece appPrefrece;
    APIServer apiServer;

    ListView lstv_remark;
    ArrayList<CricularData> remarksData = new ArrayList<>();
    boolean is_apprivation;
    TextView txt_no_hw;
    String studentId = "";

    /**
     * addAll copies the element references into this fragment's own list, so later changes to the
     * caller's list don't alter it; that own list is what goes into the arguments.
     */
    public StudentRemarksFragment(ArrayList<CricularData> remarksData, String studentId, boolean is_apprivation) {
        this.is_apprivation = is_apprivation;
        this.studentId = studentId;
        this.remarksData.clear();
        this.remarksData.addAll(remarksData);
        Bundle arguments = new Bundle();
        arguments.putSerializable("remarksData", this.remarksData);
        arguments.putString("studentId", studentId);
        arguments.putBoolean("is_apprivation", is_apprivation);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the remarks come back from the arguments.
     */
    public StudentRemarksFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read on every creation, not just after recreation, so both constructors leave the
        // fragment in the same state; the unchecked cast is why the warning is suppressed.
        remarksData = (ArrayList<CricularData>) getArguments().getSerializable("remarksData");
        studentId = getArguments().getString("studentId");
        is_apprivation = getArguments().getBoolean("is_apprivation");
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_student_remarks, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();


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
        // Must run after the arguments are read, because the adapter is bound to the list and flag
        // taken from them.
        studentRemarksAdapter = new StudentRemarksAdapter(context, remarksData, is_apprivation);

    }

    private void setView(View view) {
        lstv_remark = view.findViewById(R.id.lstv_remark);
        txt_no_hw = view.findViewById(R.id.txt_no_hw);
        lstv_remark.setAdapter(studentRemarksAdapter);


    }

    private void setData() {

        // An empty list hides the ListView and shows the txt_no_hw placeholder instead.
        if (remarksData.isEmpty()) {
            txt_no_hw.setVisibility(View.VISIBLE);
            lstv_remark.setVisibility(View.GONE);
        } else {
            lstv_remark.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }

        // Both branches only notify the adapter; beyond that, the flag matters only to the adapter
        // and the detail screen.
        if (is_apprivation) {
            apprivationDataSet();
        } else {
            complainDataSet();
        }

    }

    private void apprivationDataSet() {


        studentRemarksAdapter.notifyDataSetChanged();

    }

    private void complainDataSet() {
        studentRemarksAdapter.notifyDataSetChanged();

    }

    private void setLitionar() {
        lstv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, RemarksDetailActivity.class);
                intent.putExtra("is_apprivation", is_apprivation);
                // The click position is used directly as an index into remarksData, the list the
                // adapter was given.
                intent.putExtra("remark",remarksData.get(position));
                intent.putExtra("studentId",studentId);
                // The cast requires the fragment's context to be its host Activity, which applies
                // the slide-in transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }
        });
    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {


    }
}
