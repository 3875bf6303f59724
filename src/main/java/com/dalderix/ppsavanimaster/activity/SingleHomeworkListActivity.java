/*
 * Shows one subject's homework for one class on a calendar and in a list under it. onCreate reads
 * classID, subjectID and the title from the intent, then getHomeworkList loads entries from the
 * server into homeworkArrayList, each with its start day as a CalendarDay. Days with homework get
 * a dot, and setHomeWork copies the selected day's entries into eventSub, which backs the list
 * adapter. Tapping a row opens StudentHomeWorkCoreDetailActivity. The download button passes the
 * URL of the last entry matched for the selected day to DownloadTask, which saves the file under
 * the app's HomeWork folder while showing progress and holding a wake lock.
 */
package com.dalderix.ppsavanimaster.activity;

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
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.StudentHomeworkListAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleHomeworkListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    MaterialCalendarView mtrl_cal;
    LinearLayout ll_hw_detail, ll_dwnld;
    TextView txt_title_main, txt_date_title, txt_date_value, txt_desc_title, txt_desc_value, txt_dwnld, txt_title, txt_no_event;
    Calendar calendar;
    View view;
    ImageView imgv_back;
    ProgressDialog pd;
    String subjectID, classID;
    /**
     * Set by setHomeWork to the last entry matching the selected day; download reads its URL.
     */
    HomeworkDetails homework;
    ProgressDialog mProgressDialog;
    /**
     * Rows of the list adapter; setHomeWork clears and refills it, then notifies the adapter.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    StudentHomeworkListAdapter studentHomeworkListAdapter;
    /**
     * Days that get a circle decorator; filled from homeworkArrayList in setHomeworkCircle.
     */
    List<CalendarDay> dtHomework = new ArrayList<>();
    ListView lstv_hw;
    /**
     * Pixel inset of the transparent outer ring, taken from the _8sdp dimension in initialize.
     */
    int paddingCircle = 0;
    /**
     * Every entry parsed from the server response, across all days.
     */
    ArrayList<HomeworkDetails> homeworkArrayList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_homework_list);
        // initialize must run before setView, because setView attaches the adapter that initialize
        // creates.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // When offline, the error dialog shows the network message, and its retry button checks
        // again before loading.
        if(Utility.isNetworkAvailable(context)){
           getHomeworkList();
        }else{
            errDialogTryAgain(0,true);
        }
    }

    /**
     * Creates the helpers, the shared Calendar and the adapter over eventSub; setView and
     * getHomeworkList depend on all of them.
     */
    private void initialize(){
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
        studentHomeworkListAdapter = new StudentHomeworkListAdapter(context, eventSub);

    }
    private void setView(){
         mtrl_cal = findViewById(R.id.mtrl_cal);
         ll_hw_detail=findViewById(R.id.ll_hw_detail);
         ll_dwnld=findViewById(R.id.ll_dwnld);
         txt_title_main=findViewById(R.id.txt_title_main);
         txt_date_title=findViewById(R.id.txt_date_title);
         txt_date_value=findViewById(R.id.txt_date_value);
         txt_desc_title=findViewById(R.id.txt_desc_title);
         txt_desc_value=findViewById(R.id.txt_desc_value);
         txt_dwnld=findViewById(R.id.txt_dwnld);
         txt_title=findViewById(R.id.txt_title);
         imgv_back=findViewById(R.id.imgv_back);
         txt_no_event=findViewById(R.id.txt_no_event);
         lstv_hw=findViewById(R.id.lstv_hw);
         // Adapter and list share eventSub, so list positions index straight into eventSub.
         lstv_hw.setAdapter(studentHomeworkListAdapter);

    }

    private void setData(){
        ll_hw_detail.setVisibility(View.GONE);
        subjectID = getIntent().getStringExtra("subjectID");
        classID = getIntent().getStringExtra("classID");
        txt_title.setText(getIntent().getStringExtra("subject"));
        // The date listener is registered later in setLitionar, so this selection does not call
        // setHomeWork; today's list is filled once the data arrives.
        mtrl_cal.setSelectedDate(CalendarDay.today());
    }

    private void setLitionar(){
        txt_dwnld.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Picking a day rebuilds the list for that day from the entries already loaded,
                // with no new request.
                setHomeWork(date);
            }
        });
        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, StudentHomeWorkCoreDetailActivity.class);
                // The position maps to eventSub because the adapter was built on that same list.
                intent.putExtra("data",eventSub.get(position));
                intent.putExtra("studentId","");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    /**
     * Requests this class and subject's homework; each callback dismisses the progress dialog
     * shown first.
     */
    private void getHomeworkList(){

        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                Utility.dismissProgressDialog(pd);
                try {
                    // Any JSONException or ParseException ends the loop, and entries already added
                    // stay in homeworkArrayList.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The "start" value is parsed with Utility.inputFormate1 and turned into a
                        // CalendarDay, so homework can be matched to calendar dates by day alone.
                        // A ParseException or JSONException stops the loop, but entries already
                        // added stay in homeworkArrayList.
                        // The shared calendar field is reused here, so its time is overwritten by
                        // every parsed entry.
                        calendar.setTime(Utility.inputFormate1.parse(object.getString("start")));
                        // Matching is by CalendarDay equality, so only year, month and day count
                        // and the time from "start" is dropped. The shared calendar field's time
                        // is overwritten by each entry parsed.
                        CalendarDay calendarDay = CalendarDay.from(calendar);
                        homeworkArrayList.add(new HomeworkDetails(
                                "" + object.getString("id"),
                                "" + object.getString("title"),
                                "" + object.getString("allday"),
                                "" + object.getString("description"),
                                "" + object.getString("homeworkgivenby"),
                                calendarDay,
                                "" + object.getString("url"),
                                "" + object.getString("class_name"),
                                "" + object.getString("homeworkgivenby"),
                                "" + object.getString("subject_name")));
                        // Decorators and today's list are refreshed after each entry, so after the
                        // last pass the dots and today's rows cover every parsed entry.
                        setHomeworkCircle();
                        setHomeWork(CalendarDay.today());
                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }catch (ParseException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailureArray(String error) {
                Utility.dismissProgressDialog(pd);
                // A server failure uses the server message; the dialog's retry reloads if the
                // network is up.
                errDialogTryAgain(0,false);
            }
        },classID,subjectID);
    }

    /**
     * Walks every loaded entry, and for each whose day equals date it builds an Event with a
     * "year-month-day" string. It adds 1 to getMonth(), so a month index of 2 and day 5 gives
     * "…-3-5", with no zero padding. A day with several entries lists them all, but only the last
     * is kept in homework.
     */
    private void setHomeWork(CalendarDay date)
    {
        eventSub.clear();
        for (int j=0 ;j<homeworkArrayList.size();j++){
            if(date.equals(homeworkArrayList.get(j).getStart())){
                homework = homeworkArrayList.get(j);
                eventSub.add(new Event(
                        "" + homeworkArrayList.get(j).getId(),
                        "" + homeworkArrayList.get(j).getTitle(),
                        "" + homeworkArrayList.get(j).getDescription(),
                        "" + homeworkArrayList.get(j).getStart().getYear() + "-" + (homeworkArrayList.get(j).getStart().getMonth() + 1) + "-" + homeworkArrayList.get(j).getStart().getDay(),
                        "",
                        "",
                        "",
                        "" + homeworkArrayList.get(j).getUrl(),
                        "" + homeworkArrayList.get(j).getHomeworkgivenby(),
                        null,
                        "" + homeworkArrayList.get(j).getCls(),
                        "" + homeworkArrayList.get(j).getSubject()));
                lstv_hw.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }
        // No match for the day hides the list and shows the no-homework text instead.
        if(eventSub.isEmpty()){
            lstv_hw.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);

        }
        studentHomeworkListAdapter.notifyDataSetChanged();
        // Called after the adapter is notified, so it works on the rebuilt rows.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {
        // Compares by view identity, against the views found in setView.
        if (v== txt_dwnld){
            download();

        }else  if (v== imgv_back){
            Utility.gotoBack(context);}}

    /**
     * Adds every entry's day to dtHomework and adds a new CircleDecorator on it, in the homework
     * color. An exception here is caught and ignored, leaving the calendar without that decorator.
     */
    private void setHomeworkCircle() {
        try {
           for (int i=0;i<homeworkArrayList.size();i++)
            {
                dtHomework.add(homeworkArrayList.get(i).getStart());
            }
            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a dot from two ovals: a transparent one padded by paddingCircle on all sides, and a
     * colored one that LayerDrawable draws inset by that padding. The dot is therefore smaller
     * than the day cell by paddingCircle on each side.
     */
    private Drawable generateCircleDrawable(@ColorInt int color) {
        ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);
        border.setPadding(paddingCircle,paddingCircle,paddingCircle,paddingCircle);
        ShapeDrawable inner = new ShapeDrawable(new OvalShape());
        inner.getPaint().setColor(color);

        return new LayerDrawable(new Drawable[]{border, inner});
    }

    /**
     * Sets up the progress dialog without showing it; DownloadTask.onPreExecute shows it. The URL
     * comes from homework, so the file fetched belongs to the last entry matched by setHomeWork.
     */
    private void download(){
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getResources().getString(R.string.dowenload));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        final DownloadTask downloadTask = new DownloadTask(context);
        // execute runs onPreExecute on the UI thread before it returns, so the dialog is already
        // showing when the cancel listener is attached.
        downloadTask.execute(homework.getUrl());

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog sets the task's cancelled flag, which the read loop checks
                // between chunks.
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Shows a non-cancelable alert, so the user must press a button. OK only closes it; Try again
     * reloads when online, or reopens this dialog with the network message. count is passed along
     * unchanged on each reopen.
     */
    public void errDialogTryAgain(final int count, final boolean isInternet) {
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
                if (Utility.isNetworkAvailable(context)){
                   getHomeworkList();
                }else{
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }

    /**
     * Runs the download off the UI thread and returns null on success, or a message on failure,
     * which onPostExecute shows in a toast.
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
                // Only the first URL passed to execute is used.
                URL url = new URL(sUrl[0]);
                Log.e("Tag -> ", "URL = " + url.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // this will be useful to display download percentage  might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // Creates the HomeWork folder under the app path if it does not exist, before the
                // output file is opened in it.
                File file = new File(Utility.getAppPath() + "/HomeWork");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The saved file name comes from the URL, so a second download from the same URL
                // writes to the same path.
                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(sUrl[0]));
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4096-byte chunks. The percent is computed in long, so total*100 cannot
                // overflow int on large files; with a length of 10000 and 4096 bytes read it
                // reports 40.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // Returning after cancel makes AsyncTask call onCancelled instead of
                        // onPostExecute.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or an I/O failure, is returned as its
                // text for the toast.
                return e.toString();
            } finally {
                // Runs on every exit path, including the early HTTP-status return, closing the
                // streams and then the connection.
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
            // Null tells onPostExecute that the download finished.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running while the screen is off. It is released
            // in onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // The dialog starts indeterminate; it switches to a percentage only when progress is
            // published.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // Values arrive as 0–100 from doInBackground, so the max is fixed at 100.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // The dialog was already dismissed by the cancel that triggered this, so only the wake
            // lock needs releasing.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {

            // Releases the wake lock taken in onPreExecute before reporting the result.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
    }

}
