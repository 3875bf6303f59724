/*
 * Lists the names of the classes held in GlobalAppConfiguration.classMainArrayList and makes no
 * request of its own. setData copies each class's "classname" into classNames, whose order matches
 * the shared list, so a tapped position can be looked up there again for the class "id". The
 * "data" extra, read once in initialize, only decides which activity that tap starts.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.global.Utility;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Lists the classes that HomeFragment fetched into GlobalAppConfiguration.classMainArrayList. The
 * "data" extra (student, timetable or circular) picks the screen a class opens, with the class
 * "id" and its name as "title".
 */
public class ClassListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    ListView lst_class;
    /**
     * Kept index-aligned with GlobalAppConfiguration.classMainArrayList: position i in the list
     * view is element i there.
     */
    ArrayList<String> classNames = new ArrayList<>();
    String data = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        initialize();
        setView();
        setData();
        setLitionar();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        // Read before setLitionar installs the item listener, which compares it on every tap.
        data = getIntent().getStringExtra("data");
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        lst_class = findViewById(R.id.lst_class);
    }

    private void setData() {
        try {
            // A JSONException on any class ends the loop, so later classes get no row; the rows
            // already added still match their positions in the shared list.
            for (int i = 0; i < GlobalAppConfiguration.classMainArrayList.size(); i++) {
                classNames.add(GlobalAppConfiguration.classMainArrayList.get(i).getString("classname"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each row of row_class_list shows one name in txt_name.
        lst_class.setAdapter(new ArrayAdapter<>(context, R.layout.row_class_list, R.id.txt_name, classNames));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lst_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent;
                // Any value other than "student" or "timetable" opens CircularsActivity.
                if (data.equals("student")) {
                    intent = new Intent(context, StudentListActivity.class);
                } else if (data.equals("timetable")) {
                    intent = new Intent(context, ClassTimetableActivity.class);
                } else {
                    intent = new Intent(context, CircularsActivity.class);
                }
                try {
                    // If reading "id" throws, the intent still starts, with neither the id nor the
                    // title extra.
                    intent.putExtra("id", GlobalAppConfiguration.classMainArrayList.get(position).getString("id"));
                    intent.putExtra("title", classNames.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                // The slide-in animation for the next screen is applied right after starting it.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
