/*
 * Lists the homework entries from a HomeworkDetails list whose start date is today, and lets the
 * user open an entry or download a homework file. onCreate restores the list and student id from
 * the arguments when the system created the fragment, builds the view, and calls setHomeWork with
 * today's date. setHomeWork filters matches into eventSub, which backs the adapter, and remembers
 * the last match in homework. The download text starts DownloadTask with that homework's URL. The
 * task writes the file under the app path's HomeWork folder and reports percentages to the shared
 * mProgressDialog.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.StudentHomeWorkCoreDetailActivity;
import com.dalderix.ppsavanimaster.adaptor.StudentHomeworkListAdapter;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Event;
import com.dalderix.ppsavanimaster.model.HomeworkDetails;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class StudentTodayHomeworkFragment extends Fragment implements View.OnClickListener {

    Context context;
    View view;

    LinearLayout ll_main,ll_dwnld;
    ImageView imgv_date_icon;

    AppPrefrece appPrefrece;
    APIServer apiServer;

    StudentHomeworkListAdapter studentHomeworkListAdapter;

    /**
     * Entries shown by the list; setHomeWork rebuilds it on each call.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    ArrayList<HomeworkDetails> homeworkDetails;
    ListView lstv_hw;
    TextView txt_no_hw;
    String studentId;
    TextView txt_title_main,txt_date_title,txt_date_value,txt_desc_title,txt_desc_value,txt_dwnld;
    /**
     * Last entry whose start matched in setHomeWork; it stays null when nothing matched, and
     * dowenload reads its URL.
     */
    HomeworkDetails homework;

    Calendar calendar;
    /**
     * Created anew for each download; the inner DownloadTask reads this outer field to show,
     * update and dismiss it.
     */
    ProgressDialog mProgressDialog;

    /**
     * Keeps the caller's list itself and also puts it in the arguments for recreation.
     */
    public StudentTodayHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails,String studentId) {

        this.homeworkDetails = homeworkDetails;
        this.studentId = studentId;
        Bundle arguments = new Bundle();
        arguments.putSerializable("homeworkDetails", homeworkDetails);
        arguments.putString("studentId", studentId);
        setArguments(arguments);

    }

    /**
     * Used when the system recreates the fragment; the list comes back from the arguments.
     */
    public StudentTodayHomeworkFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Null only after the no-argument constructor, so only then are the values taken from the
        // arguments.
        if (homeworkDetails == null) {
            homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("homeworkDetails");
            studentId = getArguments().getString("studentId");
        }
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_student_today_homework, null, false);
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
        studentHomeworkListAdapter = new StudentHomeworkListAdapter(context, eventSub);

    }

    private void setView(View view) {

        imgv_date_icon = view.findViewById(R.id.imgv_date_icon);
        ll_main = view.findViewById(R.id.ll_main);
        ll_dwnld = view.findViewById(R.id.ll_dwnld);
        lstv_hw = view.findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(studentHomeworkListAdapter);
        txt_title_main = view.findViewById(R.id.txt_title_main);
        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);
        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);
        txt_no_hw = view.findViewById(R.id.txt_no_hw);
        txt_dwnld = view.findViewById(R.id.txt_dwnld);

    }

    private void setData() {
        // Only today's date is ever shown, via CalendarDay.today().
        setHomeWork(CalendarDay.today());
    }

    private void setLitionar() {
        txt_dwnld.setOnClickListener(this);


        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, StudentHomeWorkCoreDetailActivity.class);
                // Position indexes eventSub, the list the adapter was built on.
                intent.putExtra("data",eventSub.get(position));
                intent.putExtra("studentId",studentId);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }
        });
    }

    private void setColor() {

        imgv_date_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));

    }

    @Override
    public void onClick(View v) {

        // txt_dwnld is the only view given this listener in setLitionar.
        if (v == txt_dwnld) {
            dowenload();
        }

    }

    private void dowenload() {
        // The dialog is shown in onPreExecute, not here, and stays indeterminate until the first
        // progress report.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("A message");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);


        // execute this when the downloader must be fired
        final DownloadTask downloadTask = new DownloadTask(context);
        // doInBackground receives this URL as params[0] and runs off the main thread.
        downloadTask.execute(homework.getUrl());

        // Cancelling the dialog cancels the task with interruption; the loop then sees isCancelled
        // and onCancelled runs instead of onPostExecute.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    private void setHomeWork(CalendarDay date) {
        // ll_main, with its single-homework fields, is always hidden here.
        ll_main.setVisibility(View.GONE);
        eventSub.clear();
        for (int j = 0; j < homeworkDetails.size(); j++) {
            // An entry is kept only when its start equals the given day exactly.
            if (date.equals(homeworkDetails.get(j).getStart())) {
                homework = homeworkDetails.get(j);
                // Each "" + turns a field into a String, so a null value becomes the text "null".
                // The date is written as year-month-day without zero padding, with one added to
                // the month, so a month value of 0 appears as 1.
                eventSub.add(new Event("" + homeworkDetails.get(j).getId(), "" + homeworkDetails.get(j).getTitle(), "" + homeworkDetails.get(j).getDescription(), homeworkDetails.get(j).getStart().getYear() + "-" + (homeworkDetails.get(j).getStart().getMonth() + 1) + "-" + homeworkDetails.get(j).getStart().getDay(), "", "", "", "" + homeworkDetails.get(j).getUrl(), "" + homeworkDetails.get(j).getHomeworkgivenby(), null, "" + homeworkDetails.get(j).getCls(), "" + homeworkDetails.get(j).getSubject()));
            }
            // Runs on every loop pass, so any non-empty input shows the list; the check below
            // hides it again when nothing matched.
            lstv_hw.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }
        // Also covers an empty input list, where the loop never runs.
        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_hw.setVisibility(View.VISIBLE);
        }
        studentHomeworkListAdapter.notifyDataSetChanged();
        // Resizes the list to its rows after the adapter has been notified of the new entries.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }

    /**
     * Takes the URL as its parameter, reports whole-percent progress, and returns an error text or
     * null on success.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 becomes the result text, which onPostExecute shows as
                // a download error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // This can be -1 when the length is unknown, which is why progress is only
                // published for a positive length.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                // Creates the HomeWork folder, with any missing parents, before the file is
                // opened.
                File file = new File(Utility.getAppPath() + "/HomeWork");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The file name is derived from the URL; FileOutputStream overwrites any existing
                // file of that name.
                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(params[0]));
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk and returns null.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 cannot overflow; for example, 4096 of 10000
                    // bytes publishes 40.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception's text becomes the result, which is shown as the error message.
                return e.toString();
            } finally {
                // Always closes both streams, ignoring close errors, and disconnects, whether the
                // task succeeded, failed or was cancelled.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Null tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running for the download while the screen is off.
            // It is released in onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first report switches the dialog from indeterminate to a 0–100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // Only the wake lock needs releasing here, because cancelling the dialog has already
            // closed it.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after a normal finish; it releases the lock, closes the
            // dialog and shows either the error text or a success message.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
    }
}
