/*
 * Shows a month calendar that marks days with homework using a filled circle, and lists the
 * homework for the selected day below it; tapping an entry opens HomeWorkCoreDetailActivity. The
 * homework data is not fetched here but read from the static
 * HomeworkSelectionFragment.homeworkDetails, so that list must be filled before this screen
 * starts. setData selects today, adds the circle decorator and fills the list for today. Each
 * later date selection rebuilds homeworkList by filtering homeworkDetails again.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.HomeworkListAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.calendarHelper.CircleDecorator;
import com.dalderix.ppsavanimaster.fragment.HomeworkSelectionFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviousHomeworkActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    Calendar calendar;
    MaterialCalendarView mtrl_cal;
    TextView txt_no_event, txt_title;
    ArrayList<Homework> homeworkList = new ArrayList<>();
    ArrayList<HomeworkDetails> homeworkDetails;
    HomeworkDetails homework;
    /**
     * Holds the start day of every homework entry, collected in setHomeworkCircle and handed to
     * CircleDecorator.
     */
    List<CalendarDay> dtHomework = new ArrayList<>();
    /**
     * Pixel inset from the _8sdp dimension between the day cell and the drawn circle; initialize
     * reads it before generateCircleDrawable uses it.
     */
    int paddingCircle = 0;
    ListView lstv_hw;
    HomeworkListAdapter homeworkListAdapter;

    APIServer apiServer;
    AppPrefrece appPrefrece;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_homework);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(this.context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // This is the fragment's static list reference, so changes made to it there are visible
        // here.
        homeworkDetails = HomeworkSelectionFragment.homeworkDetails;
        calendar= Calendar.getInstance();
        paddingCircle=context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
        homeworkListAdapter = new HomeworkListAdapter(context, homeworkList);
    }

    private void setView() {
        mtrl_cal=findViewById(R.id.mtrl_cal);
        imgv_back=findViewById(R.id.imgv_back);
        txt_no_event=findViewById(R.id.txt_no_event);
        txt_title=findViewById(R.id.txt_title);
        lstv_hw=findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(homeworkListAdapter);


    }

    private void setData() {
        mtrl_cal.setSelectedDate(CalendarDay.today());
        setHomeworkCircle();
        setHomeWork(CalendarDay.today());
    }
    private void setHomeworkCircle() {

        // Any exception, such as homeworkDetails being null, is swallowed, which leaves the
        // calendar without circles.
        try {
            for (int i = 0; i < homeworkDetails.size(); i++) {
                dtHomework.add(homeworkDetails.get(i).getStart());
            }
            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {

        }

    }


    /**
     * The transparent outer oval carries the padding, and LayerDrawable insets the later circle
     * layer by it, so the coloured dot is smaller than the day cell by paddingCircle on each side.
     */
    private Drawable generateCircleDrawable(@ColorInt int color) {
        final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        final ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);
        border.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
        circle.getPaint().setColor(color);
        return new LayerDrawable(new Drawable[]{border, circle});
    }


    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        // Each event rebuilds the list for that day; the selected flag is not checked, so a
        // deselect is handled the same way as a select.
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                setHomeWork(date);
            }
        });
        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent in = new Intent(context,HomeWorkCoreDetailActivity.class);
                // Passes a new Homework built from the tapped row, with the flag argument set to
                // false and cls and gvnBy turned into strings by concatenation.
                in.putExtra("data",new Homework(homeworkList.get(position).getId(),
                        homeworkList.get(position).getSubject(),
                        homeworkList.get(position).getTitle(),
                        homeworkList.get(position).getDate(),
                        homeworkList.get(position).getDescription(),
                        homeworkList.get(position).getImage(),
                        false,
                        homeworkList.get(position).getCls()+"",
                        homeworkList.get(position).getGvnBy()+""));
                context.startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setHomeWork(CalendarDay calendarDay) {
        // The list is cleared first, so each call shows only the chosen day's entries.
        homeworkList.clear();
        // The month gets +1 when formatted and nothing is zero-padded, so month index 2 and day 7
        // give "year-3-7" before Utility.setDateFromCalDialog formats it.
        txt_title.setText(Utility.setDateFromCalDialog(calendarDay.getYear() + "-" + (calendarDay.getMonth() + 1) + "-" + calendarDay.getDay()));

        for (int i = 0; i < homeworkDetails.size(); i++) {
            // CalendarDay equality matches the selected day against each homework's start day; the
            // stored date string uses the same +1 month rule as the title.
            if (calendarDay.equals(homeworkDetails.get(i).getStart())) {
                homeworkList.add(new Homework("" + homeworkDetails.get(i).getId() , "" + homeworkDetails.get(i).getSubject() , "" + homeworkDetails.get(i).getTitle() , homeworkDetails.get(i).getStart().getYear()+"-"+(homeworkDetails.get(i).getStart().getMonth()+1)+"-"+homeworkDetails.get(i).getStart().getDay(),  "" + homeworkDetails.get(i).getDescription() , "" + homeworkDetails.get(i).getUrl() , false , homeworkDetails.get(i).getCls() , homeworkDetails.get(i).getGvnby()));
                lstv_hw.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }
        // Visibility is already switched inside the loop for each match, so only the empty case
        // needs handling here.
        if(homeworkList.isEmpty()){
            lstv_hw.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }
        homeworkListAdapter.notifyDataSetChanged();
        // Runs after the adapter is notified, so it works on the refreshed rows.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    private void setColor() {
    }


}
