/*
 * Shows a month calendar with a coloured circle on each day that has homework and, below it, the
 * details of the homework on the selected day. The list arrives through the constructor and is
 * also stored in the arguments so that a recreated fragment reads it back in onCreate. onCreate
 * builds the view once. setHomeworkCircle copies each entry's start day into dtHomework for the
 * circle decorator, today is selected and its homework shown, and each later date selection calls
 * setHomeWork again.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.calendarHelper.CircleDecorator;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviousHomeworkFragment extends Fragment implements View.OnClickListener {

    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    Calendar calendar;

    MaterialCalendarView mtrl_cal;
    ImageView imgv_date_icon;

    LinearLayout ll_hw_detail;

    TextView txt_title_main;
    TextView txt_date_title;
    TextView txt_date_value;
    TextView txt_desc_title;
    TextView txt_desc_value;
    TextView txt_dwnld;

    ArrayList<HomeworkDetails> homeworkDetails;
    /**
     * Holds the start day of each entry, in homeworkDetails order, for the decorator and for
     * setHomeWork's loop.
     */
    List<CalendarDay> dtHomework = new ArrayList<>();
    int paddingCircle = 0;

    /**
     * Keeps the caller's list itself rather than a copy, and stores it under "homeworkDetails".
     */
    public PreviousHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails) {
        this.homeworkDetails = homeworkDetails;
        Bundle arguments = new Bundle();
        arguments.putSerializable("homeworkDetails", homeworkDetails);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the list comes back from the arguments.
     */
    public PreviousHomeworkFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (homeworkDetails == null)
            homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("homeworkDetails");

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_previous_homework, null, false);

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

        // Padding of the transparent outer layer in generateCircleDrawable; the coloured circle is
        // drawn inside it.
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
    }

    private void setView(View view) {
        mtrl_cal = view.findViewById(R.id.mtrl_cal);
        ll_hw_detail = view.findViewById(R.id.ll_hw_detail);
        txt_title_main = view.findViewById(R.id.txt_title_main);
        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);
        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);
        txt_dwnld = view.findViewById(R.id.txt_dwnld);
    }

    private void setData() {

        // Today is marked on the widget before its homework is shown below.
        mtrl_cal.setSelectedDate(CalendarDay.today());

        setHomeworkCircle();

        try {
            // If parsing fails, calendar keeps the time set in initialize.
            calendar.setTime(Utility.inputFormate1.parse(Utility.getCurrentDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setHomeWork(CalendarDay.from(calendar));
    }

    private void setLitionar() {

        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                setHomeWork(date);
            }
        });
    }

    private void setHomeWork(CalendarDay calendarDay) {

        // The details panel stays hidden unless the day matches an entry.
        ll_hw_detail.setVisibility(View.GONE);

        // dtHomework was filled in the same order as homeworkDetails, so index i names the same
        // entry in both. The first entry on a given day wins, and later entries on that day are
        // never shown.
        for (int i = 0; i < dtHomework.size(); i++) {
            if (calendarDay.equals(homeworkDetails.get(i).getStart())) {
                ll_hw_detail.setVisibility(View.VISIBLE);
                txt_title_main.setText(homeworkDetails.get(i).getTitle());
                txt_date_title.setText("DATE");
                // Printed as year-month-day without zero padding, with 1 added to the stored
                // month, so a stored month of 4 and day 7 end in "-5-7".
                txt_date_value.setText("" + homeworkDetails.get(i).getStart().getYear() + "-" + (homeworkDetails.get(i).getStart().getMonth() + 1) + "-" + homeworkDetails.get(i).getStart().getDay());
                txt_desc_title.setText("DESCRIPTION");
                txt_desc_value.setText(homeworkDetails.get(i).getDescription());
                break;
            }
        }
    }

    private void setHomeworkCircle() {

        try {
            // If anything here throws, the empty catch hides it and no decorator is added. Days
            // already copied stay in dtHomework and can still match in setHomeWork.
            for (int i = 0; i < homeworkDetails.size(); i++) {
                dtHomework.add(homeworkDetails.get(i).getStart());
            }

            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {

        }
    }

    private Drawable generateCircleDrawable(int color) {
        // Layer 0 is a transparent oval whose padding insets the next layer, so the coloured oval
        // sits paddingCircle pixels in from each edge of the drawable's bounds and shows as a
        // smaller dot.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        shapeDrawable.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);

        ShapeDrawable shapeDrawable2 = new ShapeDrawable(new OvalShape());
        shapeDrawable2.getPaint().setColor(color);

        Drawable drawables[] = new Drawable[2];
        drawables[0] = shapeDrawable;
        drawables[1] = shapeDrawable2;

        return new LayerDrawable(drawables);
    }

    @Override
    public void onClick(View v) {

    }

    private void setColor() {
    }
}
