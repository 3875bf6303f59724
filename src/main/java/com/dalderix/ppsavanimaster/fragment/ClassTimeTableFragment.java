/*
 * Shows a list of class timetable rows built from a JSON array of period objects. The array comes
 * in through the constructor and is also saved as a string argument, so a fragment the system
 * recreates through the no-argument constructor can parse it back in onCreate. onCreate inflates
 * the layout itself, attaches the adapter to the list and fills the adapter's backing list.
 * onCreateView only returns that prebuilt view.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.ClassTimetableAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ClassTimetable;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimeTableFragment extends Fragment implements View.OnClickListener {
    View view;
    Context context;
    ListView lstv_class;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    JSONArray tableArray;

    ArrayList<ClassTimetable> classTimetables = new ArrayList<>();
    ClassTimetableAdapter classTimetableAdapter;

    /**
     * The field alone would be lost on recreation, so the array is also serialized into the
     * arguments Bundle under "tableArray", which onCreate parses back.
     */
    public ClassTimeTableFragment(JSONArray tableArray) {
        this.tableArray = tableArray;
        Bundle arguments = new Bundle();
        arguments.putString("tableArray", tableArray.toString());
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the array comes back from the arguments.
     */
    public ClassTimeTableFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Null only after the no-argument constructor; if parsing throws, the exception is
            // printed and tableArray stays null.
            if (tableArray == null)
                tableArray = new JSONArray(getArguments().getString("tableArray"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_class_timetable, null, false);

        setHasOptionsMenu(true);
        // Order matters: initialize creates the adapter, setView attaches it to the list, and
        // setData then fills the list object that adapter holds.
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

        classTimetableAdapter = new ClassTimetableAdapter(context, classTimetables);
    }

    private void setView(View view) {
        lstv_class = view.findViewById(R.id.lstv_remark);
        lstv_class.setAdapter(classTimetableAdapter);
    }

    /**
     * Builds one ClassTimetable per array element from the four required string fields and the
     * optional class suffix; a missing required field throws JSONException, which stops the loop
     * so rows added before it stay and notifyDataSetChanged is not reached.
     */
    private void setData() {
        // Clearing first keeps rows from doubling if the method runs again on the same list.
        classTimetables.clear();
        try {
            for (int i = 0; i < tableArray.length(); i++) {
                JSONObject jsonObject = tableArray.getJSONObject(i);
                String classFull = "";
                try {
                    // getString throws when "class" is absent, so classFull stays "" in that case;
                    // with "class" set to "5A" it becomes " - 5A".
                    classFull = " - " + jsonObject.getString("class");
                } catch (Exception e) {

                }
                classTimetables.add(new ClassTimetable(
                        jsonObject.getString("start_time"),
                        jsonObject.getString("end_time"),
                        jsonObject.getString("subject"),
                        jsonObject.getString("teacher_name"),
                        classFull));
            }
            classTimetableAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLitionar() {

    }

    private void setColor() {

    }

    @Override
    public void onClick(View view) {

    }
}
