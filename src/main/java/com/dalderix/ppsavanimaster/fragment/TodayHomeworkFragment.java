/*
 * Shows a single homework entry on a card: when its start date is today, the title, date and
 * description are filled in; on any other day only the headings are set. The entry comes from the
 * constructor field or, after the system recreates the fragment, from its arguments. onCreate
 * inflates the layout once and then runs initialize, setView, setData, setLitionar and setColor in
 * order, since each later step uses the calendar, views or context set up before it. onCreateView
 * returns that view, and a tap on the download text is routed to dowenload.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.util.Calendar;

public class TodayHomeworkFragment extends Fragment implements View.OnClickListener {
    View view;
    Context context;
    Calendar calendar;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Set directly by the first constructor. onCreate reads it from the arguments only when it is
     * still null, which happens after recreation through the no-argument constructor.
     */
    HomeworkDetails homework;

    ImageView imgv_date_icon;
    TextView txt_title_main, txt_date_title, txt_date_value, txt_desc_title, txt_desc_value, txt_dwnld;

    public TodayHomeworkFragment(HomeworkDetails homeworkDetails) {
        this.homework = homeworkDetails;
        Bundle arguments = new Bundle();
        arguments.putSerializable("homework", homeworkDetails);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the homework comes back from the arguments.
     */
    public TodayHomeworkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (homework == null)
            homework = (HomeworkDetails) getArguments().getSerializable("homework");
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so the view exists before onCreateView is called.
        view = layoutInflater.inflate(R.layout.fragment_today_homework, null, false);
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
        calendar = Calendar.getInstance();
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView(View view) {
        imgv_date_icon = view.findViewById(R.id.imgv_date_icon);

        txt_title_main = view.findViewById(R.id.txt_title_main);

        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);

        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);

        txt_dwnld = view.findViewById(R.id.txt_dwnld);
    }

    private void setData() {
        try {
            // If parsing fails, calendar keeps the current moment from initialize.
            calendar.setTime(Utility.inputFormate1.parse(Utility.getCurrentDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // CalendarDay.from keeps only year, month and day, so the time of day on calendar plays no
        // part in the match; a start on any other day falls to the else branch.
        if (CalendarDay.from(calendar).equals(homework.getStart())) {
            txt_title_main.setText(homework.getTitle());
            txt_date_title.setText("DATE");
            // The parts are joined with dashes and no zero-padding. CalendarDay months start at 0,
            // so a start of year 2019, month 2, day 5 shows as 2019-3-5.
            txt_date_value.setText(homework.getStart().getYear() + "-" + (homework.getStart().getMonth() + 1) + "-" + homework.getStart().getDay());
            txt_desc_title.setText("DESCRIPTION");
            txt_desc_value.setText(homework.getDescription());

        } else {
            // The value fields are left as the layout defines them.
            txt_title_main.setText("TITLE");
            txt_date_title.setText("DATE");
            txt_desc_title.setText("DESCRIPTION");

        }

    }

    private void setColor() {
        // Tints the date icon with the greay_image colour from resources.
        imgv_date_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));
    }

    private void setLitionar() {
        txt_dwnld.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compared by identity, so only the download text triggers the download.
        if (view == txt_dwnld) {
            dowenload();
        }
    }

    private void dowenload() {
    }
}
