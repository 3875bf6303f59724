/*
 * Shows a list of remark entries in a ListView, or a no-data text in its place when the list is
 * empty, and opens RemarksDetailActivity for a tapped entry. The constructor puts the entries and
 * the is_apprivation flag into the fragment arguments, and onCreate reads them back from there.
 * The same path therefore serves a direct build and a system recreation through the no-argument
 * constructor. onCreate inflates the layout once, then calls initialize, setView, setData,
 * setLitionar and setColor in that order, because later steps use the adapter and views that
 * earlier ones set up; onCreateView only hands back that view.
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
import com.dalderix.ppsavanimaster.adaptor.TeacherRemarksAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

public class TeacherRemarksFragment extends Fragment implements View.OnClickListener {

    View view;
    Context context;
    ArrayList<CricularData> remarksData = new ArrayList<>();
    TeacherRemarksAdapter teacherRemarksAdapter;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ListView lstv_remark;
    TextView txt_no_hw;
    /**
     * Passed on to the adapter and to the detail screen; it is kept in the arguments so it
     * survives recreation.
     */
    boolean is_apprivation;

    /**
     * Copies the caller's entries into the fragment's own list, so clearing or refilling the
     * caller's list afterwards does not change this one, then stores that list and the flag as
     * arguments.
     */
    public TeacherRemarksFragment(ArrayList<CricularData> data, boolean is_apprivation) {
        this.is_apprivation=is_apprivation;
        remarksData.clear();
        remarksData.addAll(data);
        Bundle arguments = new Bundle();
        arguments.putSerializable("remarksData", remarksData);
        arguments.putBoolean("is_apprivation", is_apprivation);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the remarks come back from the arguments.
     */
    public TeacherRemarksFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, either set by the other constructor or restored by the
        // system. This read has to come before initialize, which hands remarksData to the adapter.
        remarksData = (ArrayList<CricularData>) getArguments().getSerializable("remarksData");
        is_apprivation = getArguments().getBoolean("is_apprivation");
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so the view can be built here, before onCreateView is called.
        view = layoutInflater.inflate(R.layout.fragment_teacher_remarks, null, false);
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
        teacherRemarksAdapter = new TeacherRemarksAdapter(context, remarksData, is_apprivation);
    }

    private void setView(View view) {
        lstv_remark = view.findViewById(R.id.lstv_remark);
        lstv_remark.setAdapter(teacherRemarksAdapter);
        txt_no_hw = view.findViewById(R.id.txt_no_hw);
    }

    private void setData() {
        if (remarksData.isEmpty()){
            txt_no_hw.setVisibility(View.VISIBLE);
            lstv_remark.setVisibility(View.GONE);
        }else {
            lstv_remark.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }
        // Both branches refresh the adapter, so the rows are redrawn from the current entries
        // whichever flag is set.
        if (is_apprivation){
            apprivationDataSet();
        } else {
            complainDataSet();
        }
    }

    private void setColor() {
    }

    private void apprivationDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void complainDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void setLitionar() {
        lstv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes remarksData directly, so the rows must follow that
                // list's order; studentId is sent as an empty string.
                Intent intent = new Intent(context, RemarksDetailActivity.class);
                intent.putExtra("is_apprivation",is_apprivation);
                intent.putExtra("remark",remarksData.get(position));
                intent.putExtra("studentId","");
                // The next step casts context to Activity to set the slide transition, so the
                // fragment must be hosted by an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
