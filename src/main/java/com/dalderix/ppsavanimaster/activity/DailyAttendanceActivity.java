/*
 * Shows one student's attendance on a MaterialCalendarView, coloured by kind of day. onCreate
 * finds the views, reads the student id, then requests the data or shows the network error. The
 * reply is a list of months; each becomes an AttadanceData holding three lists of CalendarDay
 * parsed by getDays with the shared calendar. setAttendanceCircle then merges all months per kind
 * and adds one CircleDecorator each for present, absent and leave, drawn with
 * generateCircleDrawable.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.calendarHelper.CircleDecorator;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.AttadanceData;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's attendance ("studentId" extra): present, absent and leave days marked on a calendar.
 */
public class DailyAttendanceActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title;
    MaterialCalendarView mtrl_cal;
    /**
     * One Calendar is reused by getDays for every date: each setTime overwrites it before
     * CalendarDay.from reads it.
     */
    Calendar calendar;
    String studentId = "";
    /**
     * Inset in pixels between a day cell and its coloured circle, taken from the _8sdp dimension.
     */
    int paddingCircle = 0;
    /**
     * Holds one AttadanceData per month entry of the reply.
     */
    ArrayList<AttadanceData> attadanceDataArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);
        initialize();
        setView();
        setData();
        setLitionar();
        // The first load starts here, after setData has stored the student id it sends.
        if (Utility.isNetworkAvailable(context)) {
            getAttadance();
        } else {
            errDialogTryAgain(true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_title = findViewById(R.id.txt_title);
        mtrl_cal = findViewById(R.id.mtrl_cal);
    }

    private void setData() {
        studentId = getIntent().getStringExtra("studentId");
        txt_title.setText(context.getString(R.string.AttendanceHistory));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            Utility.gotoBack(context);
        }
    }

    private void getAttadance() {
        pd = Utility.showProgressDialog(context);
        apiServer.getAttadance(new APIResponse() {
            @Override
            public void onSuccess(JSONObject object) {
                Utility.dismissProgressDialog(pd);
                try {
                    // Any type other than "sucess" shows the server's message through
                    // Utility.errDialog and leaves the calendar without decorations.
                    if (!object.getString("type").equals("sucess")) {
                        Utility.errDialog(object.getString("message"), context);
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject month = data.getJSONObject(i);
                        // Each month entry needs month, present, absent and leave. Each of the
                        // three arrays becomes a list of CalendarDay through getDays.
                        attadanceDataArrayList.add(new AttadanceData(month.getString("month"), getDays(month.getJSONArray("present")),
                                getDays(month.getJSONArray("absent")), getDays(month.getJSONArray("leave"))));
                    }
                    // Decorations are added only once every month has been parsed.
                    setAttendanceCircle();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(false);
            }
        }, studentId);
    }

    /** "yyyy-MM-dd" dates (Utility.inputFormate1) as calendar days. */
    private ArrayList<CalendarDay> getDays(JSONArray dates) throws JSONException, ParseException {
        ArrayList<CalendarDay> days = new ArrayList<>();
        for (int i = 0; i < dates.length(); i++) {
            // A string that does not match the pattern throws ParseException, which aborts the
            // whole reply in onSuccess.
            calendar.setTime(Utility.inputFormate1.parse(dates.getString(i)));
            days.add(CalendarDay.from(calendar));
        }
        return days;
    }

    /** One decorator per kind of day, over all months. */
    private void setAttendanceCircle() {
        // The months are merged so each kind of day needs only one decorator for the whole
        // calendar.
        ArrayList<CalendarDay> present = new ArrayList<>(), absent = new ArrayList<>(), leave = new ArrayList<>();
        for (int i = 0; i < attadanceDataArrayList.size(); i++) {
            present.addAll(attadanceDataArrayList.get(i).getPresent());
            absent.addAll(attadanceDataArrayList.get(i).getAbsent());
            leave.addAll(attadanceDataArrayList.get(i).getLeave());
        }
        // Colours come from the attendance_present, attendance_absent and attendance_leave
        // resources, one decorator each.
        mtrl_cal.addDecorator(new CircleDecorator(context, present, generateCircleDrawable(context.getResources().getColor(R.color.attendance_present))));
        mtrl_cal.addDecorator(new CircleDecorator(context, absent, generateCircleDrawable(context.getResources().getColor(R.color.attendance_absent))));
        mtrl_cal.addDecorator(new CircleDecorator(context, leave, generateCircleDrawable(context.getResources().getColor(R.color.attendance_leave))));
    }

    /**
     * Builds a two-layer oval. The transparent bottom layer carries paddingCircle as its padding,
     * and LayerDrawable insets each later layer by the padding of the layers below it by default,
     * so the coloured circle is smaller than the cell by paddingCircle on every side.
     */
    private Drawable generateCircleDrawable(@ColorInt int color) {
        ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);
        border.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
        ShapeDrawable inner = new ShapeDrawable(new OvalShape());
        inner.getPaint().setColor(color);
        return new LayerDrawable(new Drawable[]{border, inner});
    }

    /**
     * OK only closes the non-cancelable dialog. Try again reloads when online; otherwise it
     * reopens this dialog with the same isInternet flag it was given.
     */
    public void errDialogTryAgain(final boolean isInternet) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isInternet) {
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
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getAttadance();
                } else {
                    errDialogTryAgain(isInternet);
                }
            }
        });
        builder.show();
    }
}
