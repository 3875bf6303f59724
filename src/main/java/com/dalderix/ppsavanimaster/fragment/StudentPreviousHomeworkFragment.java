/*
 * Shows a calendar with a circle on each day that has homework, lists the homework of the selected
 * day, and downloads a homework attachment in the background. setHomeWork() rebuilds eventSub,
 * which the adapter shows and the item click indexes, and sets homework to the last entry matching
 * the day, which download() later reads. initialize() must run before setView() because it creates
 * the adapter and the circle padding, and setData() needs the views setView() finds. DownloadTask
 * shares mProgressDialog with the fragment: download() creates it, the task shows, updates and
 * dismisses it, and cancelling the dialog cancels the task.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.StudentHomeWorkCoreDetailActivity;
import com.dalderix.ppsavanimaster.adaptor.StudentHomeworkListAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.calendarHelper.CircleDecorator;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Event;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StudentPreviousHomeworkFragment extends Fragment implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    View view;

    MaterialCalendarView mtrl_cal;
    ListView lstv_hw;
    TextView txt_date_title, txt_date_value, txt_desc_title, txt_no_event, txt_title_main, txt_desc_value, txt_dwnld;

    LinearLayout ll_hw_detail, ll_dwnld;

    ArrayList<Event> eventSub = new ArrayList<>();

    StudentHomeworkListAdapter studentHomeworkListAdapter;

    Calendar calendar;
    List<CalendarDay> dtHomework = new ArrayList<>();
    ArrayList<HomeworkDetails> homeworkDetails;

    /**
     * Inset in pixels of the coloured circle inside each marked day, read from the _8sdp
     * dimension.
     */
    int paddingCircle = 0;
    /**
     * Last homework that matched the selected day; the download text fetches its URL.
     */
    HomeworkDetails homework;
    String studentId = "";
    ProgressDialog mProgressDialog;

    @SuppressLint("ValidFragment")
    public StudentPreviousHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails, String studentId) {
        this.homeworkDetails = homeworkDetails;
        this.studentId = studentId;
        Bundle arguments = new Bundle();
        // Both values go into the arguments, the list as a Serializable, so onCreate can restore
        // them after the system recreates the fragment.
        arguments.putSerializable("homeworkDetails", homeworkDetails);
        arguments.putString("studentId", studentId);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the list comes back from the arguments.
     */
    public StudentPreviousHomeworkFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list means the no-argument constructor ran, so both values are read back from the
        // arguments.
        if (homeworkDetails == null) {
            homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("homeworkDetails");
            studentId = getArguments().getString("studentId");
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; onCreateView returns this same view.
        view = inflater.inflate(R.layout.fragment_student_previous_homework, null, false);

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

        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);

        studentHomeworkListAdapter = new StudentHomeworkListAdapter(context, eventSub);

    }

    private void setView(View view) {
        mtrl_cal = view.findViewById(R.id.mtrl_cal);
        ll_hw_detail = view.findViewById(R.id.ll_hw_detail);
        ll_dwnld = view.findViewById(R.id.ll_dwnld);
        txt_title_main = view.findViewById(R.id.txt_title_main);
        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);
        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);
        txt_dwnld = view.findViewById(R.id.txt_dwnld);
        txt_no_event = view.findViewById(R.id.txt_no_event);
        lstv_hw = view.findViewById(R.id.lstv_hw);

        lstv_hw.setAdapter(studentHomeworkListAdapter);
    }

    private void setData() {
        // Today is selected and its homework listed at start, as the date listener does for later
        // picks.
        mtrl_cal.setSelectedDate(CalendarDay.today());
        setHomeworkCircle();
        setHomeWork(CalendarDay.today());

    }

    private void setLitionar() {
        txt_dwnld.setOnClickListener(this);
        // Every picked date rebuilds the list through setHomeWork; the selected flag is not
        // checked.
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                setHomeWork(date);
            }
        });

        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's Event and the student id go to the detail activity, followed by
                // a slide transition; the cast requires the context to be an Activity.
                Intent intent = new Intent(context, StudentHomeWorkCoreDetailActivity.class);
                // position indexes eventSub, the list the adapter shows, so the two must change
                // together.
                intent.putExtra("data", eventSub.get(position));
                intent.putExtra("studentId", studentId);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setHomeWork(CalendarDay calendarDay) {
        // The detail panel is hidden and the list emptied first, so rows from the previous day
        // never remain.
        ll_hw_detail.setVisibility(View.GONE);
        eventSub.clear();
        for (int i = 0; i < homeworkDetails.size(); i++) {

            // Entries match by equality of their start day with the chosen day; several entries
            // can match one day.
            if (calendarDay.equals(homeworkDetails.get(i).getStart())) {
                homework = homeworkDetails.get(i);
                // Each field is joined to an empty string, so a null value becomes the text
                // "null". The date is written year-month-day with the month plus one, since
                // CalendarDay months count from zero: a month of 0 is written as 1, without zero
                // padding.
                eventSub.add(new Event("" + homeworkDetails.get(i).getId(), "" + homeworkDetails.get(i).getTitle(),
                        "" + homeworkDetails.get(i).getDescription(), homeworkDetails.get(i).getStart().getYear() + "-" + ((homeworkDetails.get(i).getStart().getMonth() + 1)) + "-" + homeworkDetails.get(i).getStart().getDay(),
                        "", "", "", "" + homeworkDetails.get(i).getUrl(),
                        "" + homeworkDetails.get(i).getHomeworkgivenby(), null, "" + homeworkDetails.get(i).getCls(), "" + homeworkDetails.get(i).getSubject()));

                lstv_hw.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }

        // With no match the list is hidden and the no-event text shown; a match already made the
        // opposite switch inside the loop.
        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }
        // The adapter is refreshed before the list is sized, so the height reflects the new rows.
        studentHomeworkListAdapter.notifyDataSetChanged();
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }

    private void setColor() {
    }


    @Override
    public void onClick(View view) {
        // Only the download text is registered with this listener.
        if (view == txt_dwnld) {
            download();
        }
    }

    private void setHomeworkCircle() {
        try {
            // Every homework start day is collected and passed to one CircleDecorator drawing a
            // circle in the homework colour; any exception is caught and ignored.
            for (int i = 0; i < homeworkDetails.size(); i++) {
                dtHomework.add(homeworkDetails.get(i).getStart());
            }
            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {
        }
    }

    /**
     * Stacks a transparent padded oval under a coloured oval; LayerDrawable by default insets each
     * layer by the padding of the layers below it, so the coloured circle sits paddingCircle
     * pixels in from each edge, for example 68 px wide in a 100 px cell with 16 px padding.
     */
    private Drawable generateCircleDrawable(final int color) {
        final Drawable border;
        {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(Color.TRANSPARENT);
            drawable.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
            border = drawable;
        }

        final Drawable circle;
        {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(color);
            circle = drawable;
        }

        return new LayerDrawable(new Drawable[]{
                border,
                circle,
        });
    }

    private void download() {
        // The bar starts indeterminate and switches to a 0–100 percentage once onProgressUpdate
        // receives a value.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getResources().getString(R.string.dowenload));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        final DownloadTask downloadTask = new DownloadTask(context);
        // execute runs onPreExecute on this thread before returning, so the dialog is already
        // shown when the cancel listener is attached, all on the UI thread.
        downloadTask.execute(homework.getUrl());
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) also interrupts the worker; doInBackground checks isCancelled
                // between reads and stops.
                downloadTask.cancel(true); //cancel the task
            }
        });
    }

    /**
     * Downloads one URL into the HomeWork folder under the app path with percent progress; the
     * result is null on success, otherwise an error description.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                Log.e("Tag -> ", "URL = " + url.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 ends the task with the code and message as error text,
                // before any file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // The length is -1 when the server sends none; progress is then never published
                // and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                File file = new File(Utility.getAppPath() + "/HomeWork");

                // mkdirs creates the folder and any missing parents; an existing file with the
                // same name is overwritten by the stream below.
                if (!file.exists()) {
                    file.mkdirs();
                }

                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(sUrl[0]));
                input = connection.getInputStream();
                byte data[] = new byte[4096];
                long total = 0;
                int count;

                // Reads in 4096-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    // On cancel the task returns null; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so no toast is shown.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 does not overflow for large files; 2048 of
                    // 8192 bytes gives 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a failed write, becomes the error text
                // shown in the toast.
                return e.toString();
            } finally {
                // The finally block runs on every exit, including the early returns; a failure to
                // close the output is ignored.
                try {
                    if (output != null)
                        output.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the download. It is released in
            // onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Shown here on the UI thread, during execute.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // The dialog is not dismissed here, because cancelling starts from the dialog's own
            // cancel, which already closes it.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released and the dialog closed before reporting; a null result
            // means the whole stream was written, any other value is shown as the error.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
    }


}
