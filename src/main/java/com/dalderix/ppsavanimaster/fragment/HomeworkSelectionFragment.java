/*
 * Lets a teacher pick a class and a subject from lists held in a JSON object, then fetches the
 * homework for that pair and opens the previous-homework screen. The JSON object comes in through
 * the constructor and is kept as a string argument so that a recreated fragment can parse it again
 * in onCreate. setData fills the two spinners, the spinner listeners keep class_id and subject_id
 * in step with the selection, and tapping txt_view validates both before sending the request. The
 * intent that opens the next screen carries no extras, so the results are left in the static
 * homeworkDetails list. A failed request shows a dialog that can retry it.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.PreviousHomeworkActivity;
import com.dalderix.ppsavanimaster.adaptor.SpinnerCustomAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkSelectionFragment extends Fragment implements View.OnClickListener {

    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    /**
     * Shared by every instance and filled by getHomeworkList; each successful response clears it
     * first, so it holds only the latest request's results.
     */
    public static ArrayList<HomeworkDetails> homeworkDetails = new ArrayList<>();

    JSONObject jsonObject;

    Spinner spinner_class, spinner_subject;
    TextView txt_view;

    Calendar calendar;

    ArrayList<ClassStudentCommonList> classArrayList;
    ArrayList<ClassStudentCommonList> subjectArrayList;

    /**
     * Stays empty until a spinner reports a selection; checkValidation treats an empty value and
     * "0" alike as nothing chosen.
     */
    String class_id = "";
    String subject_id = "";

    SpinnerCustomAdapter spinnerCustomAdapterClass;
    SpinnerCustomAdapter spinnerCustomAdapterSubject;

    /**
     * Stores the JSON as text under "jsonObject"; jobj must not be null, because toString is
     * called on it.
     */
    public HomeworkSelectionFragment(JSONObject jobj) {
        classArrayList = new ArrayList<>();
        subjectArrayList = new ArrayList<>();
        this.jsonObject = jobj;
        Bundle arguments = new Bundle();
        arguments.putString("jsonObject", jobj.toString());
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the teacher comes back from the arguments.
     */
    public HomeworkSelectionFragment() {
        classArrayList = new ArrayList<>();
        subjectArrayList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // jsonObject is already set only when the JSON constructor was used. Otherwise the
            // saved text is parsed here, and a parse failure is only logged, which leaves
            // jsonObject null so setData's catches end up with empty class and subject lists.
            if (jsonObject == null)
                jsonObject = new JSONObject(getArguments().getString("jsonObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activity_homework_selection, null, false);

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
        calendar = Calendar.getInstance();
    }

    private void setView(View view) {
        spinner_class = view.findViewById(R.id.spinner_class);
        spinner_subject = view.findViewById(R.id.spinner_subject);
        txt_view = view.findViewById(R.id.txt_view);
    }

    private void setData() {

        // The activity re-adds this cached fragment when it rebuilds its tabs, so start empty.
        classArrayList.clear();
        subjectArrayList.clear();
        try {
            // Each entry needs "id" and "class" strings. The first entry missing either ends the
            // loop through the catch, keeping the entries already added, and a missing "class"
            // array leaves the list empty.
            for (int i = 0; i < jsonObject.getJSONArray("class").length(); i++) {
                JSONObject jobjData = jsonObject.getJSONArray("class").getJSONObject(i);
                classArrayList.add(new ClassStudentCommonList("" + jobjData.getString("id"), "" + jobjData.getString("class"), ""));
            }
        } catch (Exception e) {
        }

        try {

            // Subjects follow the same rule, keyed by "id" and "subject"; this block still runs
            // when the class block failed.
            for (int i = 0; i < jsonObject.getJSONArray("subject").length(); i++) {
                JSONObject jobjData = jsonObject.getJSONArray("subject").getJSONObject(i);
                subjectArrayList.add(new ClassStudentCommonList("" + jobjData.getString("id"), "" + jobjData.getString("subject"), ""));

            }
        } catch (Exception e) {
        }

        spinnerCustomAdapterClass = new SpinnerCustomAdapter(context, R.layout.spinner_dropdown_item, classArrayList, getResources());
        spinner_class.setAdapter(spinnerCustomAdapterClass);

        spinnerCustomAdapterSubject = new SpinnerCustomAdapter(context, R.layout.spinner_dropdown_item, subjectArrayList, getResources());
        spinner_subject.setAdapter(spinnerCustomAdapterSubject);

        try {
            // Reads the spinner's private popup by reflection to cap the dropdown height. If the
            // field is absent or is not a ListPopupWindow, the catch below ignores the error and
            // the default height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            if (classArrayList.size() > 11) {
                ((ListPopupWindow) popup.get(spinner_class)).setHeight(context.getResources().getDimensionPixelOffset(R.dimen._300sdp));
            }

            // Only lists with more than 11 entries get the _300sdp cap, so a 12-entry list is
            // capped while an 11-entry list keeps its natural height.
            if (subjectArrayList.size() > 11) {
                ((ListPopupWindow) popup.get(spinner_subject)).setHeight(context.getResources().getDimensionPixelOffset(R.dimen._300sdp));
            }

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    private void getHomeworkList() {
        // Each path the callback handles dismisses this dialog: success, a JSON or date parse
        // error, and a server failure.
        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkList(new com.dalderix.ppsavanimaster.api.APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {

                try {

                    // Cleared only once a response has arrived, so a failed request leaves the
                    // previous results in place.
                    homeworkDetails.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The shared calendar is reset from each entry's "start" text and turned
                        // into a CalendarDay. An unparseable date jumps to the ParseException
                        // handler, which stops the loop with only the earlier entries added and
                        // does not open the next screen.
                        calendar.setTime(Utility.inputFormate1.parse(jsonObject.getString("start")));

                        homeworkDetails.add(new HomeworkDetails("" + jsonObject.getString("id"),
                                "" + jsonObject.getString("title"),
                                "" + jsonObject.getString("allday"),
                                "" + jsonObject.getString("description"),
                                "" + jsonObject.getString("homeworkgivenby"),
                                CalendarDay.from(calendar),
                                "" + jsonObject.getString("url"),
                                "" + jsonObject.getString("class_name"),
                                "" + jsonObject.getString("homeworkgivenby"),
                                "" + jsonObject.getString("subject_name")));
                    }

                    // Reached only after the whole array has parsed.
                    Intent intent = new Intent(context, PreviousHomeworkActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

                    Utility.dismissProgressDialog(pd);

                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                } catch (ParseException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String response) {
                Utility.dismissProgressDialog(pd);
                // A server failure shows the retry dialog with the server message rather than the
                // network one.
                errDialogTryAgain(0, false);
            }
        }, class_id, subject_id);
    }

    private void setLitionar() {
        txt_view.setOnClickListener(this);

        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match classArrayList because the spinner's adapter was built on that
                // list.
                class_id = classArrayList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match subjectArrayList for the same reason as the class spinner.
                subject_id = subjectArrayList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (txt_view == v) {
            checkValidation();
        }
    }

    private void checkValidation() {

        String err = "";

        // Only one error is reported at a time, because the subject is checked only after a class
        // has been chosen.
        if (class_id.equals("0") || class_id.equals("")) {
            err += "\n" + context.getResources().getString(R.string.err_select_class);
        } else if (subject_id.equals("0") || subject_id.equals("")) {
            err += "\n" + context.getResources().getString(R.string.err_select_subject);
        }

        if (err.isEmpty()) {
            if (Utility.isNetworkAvailable(context)) {
                getHomeworkList();
            } else {
                errDialogTryAgain(0, true);
            }
        } else {
            // substring(1) drops the line break added in front of the message.
            Utility.errDialog(err.substring(1), context);
        }
    }

    /**
     * flag is passed back unchanged on retry; isnetwork picks between the network message and the
     * server message.
     */
    public void errDialogTryAgain(int flag, boolean isnetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isnetwork) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry repeats the request only when the network is available. Otherwise the same
                // dialog with the same message appears again, so it keeps returning until the user
                // presses OK or the network comes back.
                dialog.cancel();

                if (Utility.isNetworkAvailable(context)) {
                    getHomeworkList();
                }
                else {
                    errDialogTryAgain(flag, isnetwork);
                }
            }
        });
        builder.show();
    }

    private void setColor() {
    }
}
