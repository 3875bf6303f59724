/*
 * Shows a list of homework items handed in at construction, or a message when that list is empty,
 * and opens a detail screen for a tapped item. The constructor copies the list and also stores it
 * in the fragment arguments, so a copy that the system rebuilds through the empty constructor
 * reads it back in onCreate. onCreate builds the whole view once: it inflates the layout, creates
 * the adapter over the same list, binds the views, picks whether the list or the message is
 * visible, and attaches the click listener. onCreateView then just returns that view.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.HomeWorkCoreDetailActivity;
import com.dalderix.ppsavanimaster.adaptor.HomeworkListAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

public class HomeworkLatestFragment extends Fragment implements View.OnClickListener {

    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    ListView lstv_remark;

    ArrayList<Homework> homework;

    HomeworkListAdapter homeworkListAdapter;

    TextView txt_no_event;

    /**
     * Copies the caller's list into a fresh ArrayList, so later additions or removals on the
     * caller's list do not reach this fragment, and stores that copy under the "homework" key.
     */
    public HomeworkLatestFragment(ArrayList<Homework> homework) {
        this.homework = new ArrayList<>();
        this.homework.clear();
        this.homework.addAll(homework);
        Bundle arguments = new Bundle();
        arguments.putSerializable("homework", this.homework);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the list comes back from the arguments.
     */
    public HomeworkLatestFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only when the fragment was built through the empty constructor; in that case the
        // list saved under "homework" is read back.
        if (homework == null)
            homework = (ArrayList<Homework>) getArguments().getSerializable("homework");

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because onCreateView hands back this same view instead of
        // inflating its own.
        view = inflater.inflate(R.layout.fragment_teacher_homework_latest, null, false);

        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        // The adapter gets the same list object that the click handler indexes, so a list position
        // maps straight to a homework entry.
        homeworkListAdapter = new HomeworkListAdapter(context, homework);
    }

    private void setView(View view) {
        lstv_remark = view.findViewById(R.id.lstv_remark);
        lstv_remark.setAdapter(homeworkListAdapter);
        txt_no_event = view.findViewById(R.id.txt_no_hw);
    }

    private void setData() {

        txt_no_event.setText(context.getResources().getString(R.string.no_homework));
        // Exactly one of the message and the list is visible: an empty list shows only the
        // message, and any other list shows only the list.
        if (homework.isEmpty()){
            txt_no_event.setVisibility(View.VISIBLE);
            lstv_remark.setVisibility(View.GONE);
        }
        else {
            txt_no_event.setVisibility(View.GONE);
            lstv_remark.setVisibility(View.VISIBLE);
        }
    }

    private void setLitionar() {

        lstv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, HomeWorkCoreDetailActivity.class);
                // The tapped entry travels as the "data" extra; the cast below assumes the
                // fragment's context is an Activity so that the slide animation can be applied.
                intent.putExtra("data", homework.get(position));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    private void setColor() {
    }
}
