/*
 * Shows which students of one class were present and which were absent on a chosen day, fetched
 * through APIServer.attendanceHistory. onCreate runs a fixed chain: initialize creates the
 * APIServer, setView finds the widgets, and setData reads the class id, sets today's date, binds
 * two adapters to presentList and absentList and starts the first load. setLitionar attaches the
 * clicks last. Every load, whether first, from the date picker or from the retry dialog, clears
 * both lists and refills them in place from the reply, so the adapters show the latest answer.
 * Offline, an error dialog with a retry button appears instead of a request.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.AttendenceStudentListAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.StudentListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendance of the class whose id arrives in the "data" extra on a picked date (today at
 * first): the present and the absent students.
 */
public class AttendenceHistoryActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_date, txt_present, txt_absent, txt_no_data;
    LinearLayout ll_main;
    ListView lstv_present, lstv_absent;
    /**
     * These lists back presentAdapter and absentAdapter; they are cleared and refilled in place,
     * never replaced, so the adapters keep pointing at the same objects.
     */
    ArrayList<StudentListData> presentList = new ArrayList<>();
    ArrayList<StudentListData> absentList = new ArrayList<>();
    AttendenceStudentListAdapter presentAdapter, absentAdapter;
    /**
     * Filled from the "data" extra in setData and sent unchanged with every request, including
     * retries and date changes.
     */
    String classId = "";
    // Sent to the server as yyyy-MM-dd; txt_date shows dd-MM-yyyy.
    String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setView must run before setData, because setData writes txt_date,
        // attaches adapters to the list views and already starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_history);
        initialize();
        setView();
        setData();
        setLitionar();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_date = findViewById(R.id.txt_date);
        txt_present = findViewById(R.id.txt_present);
        txt_absent = findViewById(R.id.txt_absent);
        txt_no_data = findViewById(R.id.txt_no_data);
        ll_main = findViewById(R.id.ll_main);
        lstv_present = findViewById(R.id.lstv_present);
        lstv_absent = findViewById(R.id.lstv_absent);
    }

    private void setData() {
        classId = getIntent().getStringExtra("data");
        // The display form and the request form of today's date are set together, so txt_date
        // (parsed back by openDatePicker) and date always name the same day.
        txt_date.setText(Utility.getCurrentDate1());
        date = Utility.getCurrentDate();
        // Both adapters wrap the field lists directly, so clearing and adding to them followed by
        // notifyDataSetChanged is enough to redraw.
        presentAdapter = new AttendenceStudentListAdapter(context, presentList, false);
        absentAdapter = new AttendenceStudentListAdapter(context, absentList, false);
        lstv_present.setAdapter(presentAdapter);
        lstv_absent.setAdapter(absentAdapter);
        callApi();
    }

    /**
     * Every load passes through this connectivity check, so no request and no progress dialog
     * starts offline; the network variant of the error dialog is shown instead.
     */
    private void callApi() {
        if (Utility.isNetworkAvailable(context)) {
            getAttendanceHistory();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so only the back arrow and the date text react to clicks.
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == txt_date) {
            openDatePicker();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, from the arrow or the device key, goes only through Utility.gotoBack;
        // super.onBackPressed is not called here.
        Utility.gotoBack(context);
    }

    /**
     * Opens on the shown date (day-month-year); a picked date reloads the attendance.
     */
    private void openDatePicker() {
        // txt_date holds dd-MM-yyyy, so dateSplit is [dd, MM, yyyy]; the month is lowered by one
        // because DatePickerDialog counts months from 0, so "03" opens on index 2.
        String[] dateSplit = txt_date.getText().toString().split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1: month index 2 and day 5 give the
                // unpadded string "yyyy-3-5", which two Utility helpers turn into the display form
                // and the request form.
                txt_date.setText(Utility.setDateMainFormate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                date = Utility.setDateFromCalDialog(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                // Reloads at once for the new day, through the same connectivity check as the
                // first load.
                callApi();
            }
        }, Integer.parseInt(dateSplit[2]), Integer.parseInt(dateSplit[1]) - 1, Integer.parseInt(dateSplit[0]));
        datePickerDialog.show();
    }

    private void getAttendanceHistory() {
        // pd is kept in a field so that either callback can dismiss it.
        pd = Utility.showProgressDialog(context);
        apiServer.attendanceHistory(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                // The lists are cleared before parsing, so a reply of another type, or one that
                // fails to parse, leaves them empty and none of the previous day's students
                // remain.
                presentList.clear();
                absentList.clear();
                try {
                    // A day without attendance answers another type and a message.
                    if (response.getString("type").equals("sucess")) {
                        addStudents(response.getJSONArray("present"), presentList);
                        addStudents(response.getJSONArray("absent"), absentList);
                        // Only one of the two areas is visible at a time: the lists on success,
                        // the server's message otherwise.
                        ll_main.setVisibility(View.VISIBLE);
                        txt_no_data.setVisibility(View.GONE);
                    } else {
                        txt_no_data.setText(response.getString("message"));
                        ll_main.setVisibility(View.GONE);
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The counts come from the list sizes, not from the server: with three present
                // rows the label is the present string followed by " : 3".
                txt_present.setText(context.getString(R.string.present) + " : " + presentList.size());
                txt_absent.setText(context.getString(R.string.absent) + " : " + absentList.size());
                presentAdapter.notifyDataSetChanged();
                absentAdapter.notifyDataSetChanged();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                // A failed request shows the server-error variant; its retry button calls
                // getAttendanceHistory again with the same classId and date.
                errDialogTryAgain(0, false);
            }
        }, classId, date);
    }

    /**
     * Appends one StudentListData per element, with empty strings for the last two values. A
     * student without name, surname, roll_number, gr_number or photo makes getString throw, which
     * ends this array and skips the absent array if the present one failed.
     */
    private void addStudents(JSONArray students, ArrayList<StudentListData> list) throws JSONException {
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            list.add(new StudentListData(student.getString("name"), student.getString("surname"), student.getString("roll_number"),
                    student.getString("gr_number"), student.getString("photo"), "", ""));
        }
    }

    /**
     * Builds a non-cancelable alert. OK only closes it. Try again rechecks the network and either
     * reloads or reopens this dialog with the network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getAttendanceHistory();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }
}
