/*
 * Shows the teacher list held in GlobalAppConfiguration.teacherArrayList and narrows it as the
 * user types. onCreate finds the views, builds the adapter over that shared list and then attaches
 * the listeners. Each change in the search box is handed to the adapter's filter. Both the back
 * arrow and the system back key leave through Utility.gotoBack.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.TeacherListAdapter;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.global.Utility;

/**
 * Lists the teachers that HomeFragment fetched into GlobalAppConfiguration.teacherArrayList, with
 * a search box. A row opens the teacher's dashboard (TeacherListAdapter).
 */
public class TeacherListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    EditText edt_search;
    ListView lst_teacher;
    TeacherListAdapter teacherListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        // setView must run before setData, setLitionar and setColor, because they use the views it
        // finds. The adapter is also built before the search listener that calls it is attached.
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
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        edt_search = findViewById(R.id.edt_search);
        lst_teacher = findViewById(R.id.lst_teacher);
    }

    private void setData() {
        // The adapter gets the shared global list itself, so what it shows depends on what that
        // list holds when this screen opens.
        teacherListAdapter = new TeacherListAdapter(context, GlobalAppConfiguration.teacherArrayList);
        lst_teacher.setAdapter(teacherListAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on every change, not only the typed characters.
                // Filter does its work off the UI thread and delivers the result later.
                teacherListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setColor() {
        // A transparent footer keeps any colour from showing under the last row when the list is
        // over-scrolled.
        lst_teacher.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // This is overridden so the arrow and the system key both go through Utility.gotoBack
        // instead of the default finish.
        Utility.gotoBack(context);
    }
}
