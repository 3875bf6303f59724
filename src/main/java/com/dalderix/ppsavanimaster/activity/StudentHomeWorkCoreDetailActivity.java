/*
 * Shows the details of one homework item, passed in as a serialized Event under the "data" extra,
 * together with the students who have or have not viewed it. onCreate runs initialize, setView,
 * setData, setLitionar and setColor in that order, then fetches the view list through
 * APIServer.getViewHomework, or shows a retry dialog when there is no network. The fetched entries
 * fill arrayListMain, which StudentListViewAdapter shows in a list that slides up and down. The
 * event's attachment URL is saved by DownloadTask into the app's HomeWork folder, and the download
 * button's label decides whether a tap fetches the file or opens it.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.StudentListViewAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Event;
import com.dalderix.ppsavanimaster.model.JsonDataList;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles the back, download and
 * list-toggle taps.
 */
public class StudentHomeWorkCoreDetailActivity extends BaseActivity implements View.OnClickListener {


    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Read from the "data" extra in initialize; setData, viewFile, dowenload, DownloadTask and the
     * API call all read it, so it must be set before setData runs.
     */
    Event event;


    ImageView imgv_back;
    TextView txt_date_title, txt_desc_title, txt_cls_title, txt_sub_title, txt_gvnby_title;
    TextView txt_date_value, txt_desc_value, txt_dwnld, txt_file_name, txt_cls_value, txt_sub_value, txt_gvnby_value;
    TextView txt_view_count_h, txt_unview_count_h, txt_student_count_h, txt_title_main;
    ListView lst_student;
    LinearLayout ll_main, ll_dwnld, ll_main_bottom,ll_view;
    View view_black;


    /**
     * Shared with studentListAdapter; getStudentList clears and refills this same list, so the
     * adapter keeps its reference and notifyDataSetChanged is enough to redraw it.
     */
    ArrayList<JsonDataList> arrayListMain = new ArrayList<>();
    StudentListViewAdapter studentListAdapter;
    /**
     * pd covers the student-list request; mProgressDialog is created in dowenload and used by the
     * DownloadTask callbacks, so it must be assigned before a task starts.
     */
    ProgressDialog pd,mProgressDialog;
    ImageView imgv_tick_h, imgv_untick_h,imgv_date_icon;

    /**
     * True until the first response is handled, so the load started from onCreate fills the counts
     * without expanding the list, while every later load slides it up.
     */
    boolean isFirst=true;

    /**
     * Empty means all students; a non-empty value from the "studentId" extra narrows the list and
     * counts to that one student.
     */
    String studentId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_core_detail);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // The first fetch runs only with a network; otherwise the dialog opens with the network
        // message and its retry button starts the fetch.
        if(Utility.isNetworkAvailable(context)) {
            getStudentList();
        } else {
            errDialogTryAgain(0,true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(StudentHomeWorkCoreDetailActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The cast requires the "data" extra to hold an Event.
        event=(Event) getIntent().getSerializableExtra("data");
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_tick_h = findViewById(R.id.imgv_tick_h);
        imgv_untick_h = findViewById(R.id.imgv_untick_h);
        imgv_date_icon = findViewById(R.id.imgv_date_icon);
        ll_main=findViewById(R.id.ll_main);
        ll_dwnld=findViewById(R.id.ll_dwnld);
        ll_view=findViewById(R.id.ll_view);
        ll_main_bottom=findViewById(R.id.ll_main_bottom);

        txt_title_main=findViewById(R.id.txt_title_main);
        txt_date_title=findViewById(R.id.txt_date_title);
        txt_date_value=findViewById(R.id.txt_date_value);
        txt_desc_title=findViewById(R.id.txt_desc_title);
        txt_desc_value=findViewById(R.id.txt_desc_value);
        txt_dwnld=findViewById(R.id.txt_dwnld);
        txt_file_name=findViewById(R.id.txt_file_name);
        txt_sub_title=findViewById(R.id.txt_sub_title);
        txt_sub_value=findViewById(R.id.txt_sub_value);
        txt_cls_value=findViewById(R.id.txt_cls_value);
        txt_cls_title=findViewById(R.id.txt_cls_title);
        txt_gvnby_value=findViewById(R.id.txt_gvnby_value);
        txt_gvnby_title=findViewById(R.id.txt_gvnby_title);
        txt_student_count_h=findViewById(R.id.txt_student_count_h);
        txt_view_count_h=findViewById(R.id.txt_view_count_h);
        txt_unview_count_h=findViewById(R.id.txt_unview_count_h);

        lst_student=findViewById(R.id.lst_student);
        view_black=findViewById(R.id.view_black);
    }

    private void setData() {

        txt_title_main.setText(event.getTitle());
        txt_date_title.setText(context.getResources().getString(R.string.date));
        txt_date_value.setText(Utility.setDateFromCalDialog(event.getStartDate()));
        txt_desc_title.setText(context.getResources().getString(R.string.description));
        txt_desc_value.setText(event.getDescription());

        txt_sub_value.setText(event.getSubject());
        txt_cls_value.setText(event.getClassName());
        txt_gvnby_value.setText(event.getCreatedBy());

        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        studentListAdapter=new StudentListViewAdapter(context,arrayListMain);
        lst_student.setAdapter(studentListAdapter);

        // The download row is hidden when the attachment URL is empty.
        if (event.getPhoto().equalsIgnoreCase(""))
            ll_dwnld.setVisibility(View.GONE);
        else
            ll_dwnld.setVisibility(View.VISIBLE);
        // The same path, app path plus "/HomeWork/" plus the file name taken from the URL, is used
        // by DownloadTask and viewFile, so an already saved file starts with the View label and a
        // tap opens it instead of downloading again.
        if(new File(Utility.getAppPath() + "/HomeWork/"+Utility.getFileNameFromUrl(event.getPhoto())).exists())
            txt_dwnld.setText(context.getResources().getString(R.string.View));
        else
            txt_dwnld.setText(context.getResources().getString(R.string.dowenload));

        try {
            // This must run before getStudentList, which compares each response entry with
            // studentId.
            studentId=getIntent().getStringExtra("studentId");
        } catch (Exception e) {

        }
    }

    private void setLitionar() {

        imgv_back.setOnClickListener(this);
        txt_dwnld.setOnClickListener(this);
        view_black.setOnClickListener(this);
        ll_view.setOnClickListener(this);

    }

    private void setColor() {

        imgv_date_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));
        imgv_untick_h.setColorFilter(context.getResources().getColor(R.color.greay_image));
        imgv_tick_h.setColorFilter(context.getResources().getColor(R.color.online_font));

    }

    @Override
    public void onClick(View v) {

        if (v == imgv_back) {
            onBackPressed();
        } else if (v == txt_dwnld) {
            // The label doubles as state: only the download string starts a download, and any
            // other text, including View after a finished download, opens the file.
            if (txt_dwnld.getText().toString().equals(context.getResources().getString(R.string.dowenload))) {
                // The download starts only when checkAndRequestPermissions reports true; otherwise
                // nothing starts from this tap.
                if (Utility.checkAndRequestPermissions(context))
                    dowenload();
            } else {
                viewFile();
            }
        } else if (v == ll_view || v == view_black) {
            // Tapping the header or the dark overlay toggles the list: a visible list collapses,
            // while a hidden one triggers a fresh fetch whose success handler expands it, because
            // isFirst is already false.
            if (lst_student.getVisibility() == View.VISIBLE) {
                slideDown();
            } else {
                getStudentList();
            }
        }
    }

    private void getStudentList() {

        // This dialog is dismissed on every exit: success, JSON error, request failure, or an
        // exception thrown by the call.
        pd = Utility.showProgressDialog(context);
        try {
            // The request is keyed by the event id turned into a string.
            apiServer.getViewHomework(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        arrayListMain.clear();
                        // The response must hold data.student_detail, an array of entries with
                        // time, studentId and status, and data.homework, an object with count,
                        // read and unread.
                        JSONArray jsonarray = object.getJSONObject("data").getJSONArray("student_detail");
                        JSONObject jsonobj = object.getJSONObject("data").getJSONObject("homework");

                        if(studentId.equals("")) {
                            // A count of 0 or 1 takes the singular string and anything larger the
                            // plural, so 1 gives "1 " plus Student and 3 gives "3 " plus Students.
                            if (jsonobj.getInt("count") <= 1) {
                                txt_student_count_h.setText(jsonobj.getInt("count") + " " + context.getString(R.string.Student));
                            } else {
                                txt_student_count_h.setText(jsonobj.getInt("count") + " " + context.getString(R.string.Students));
                            }
                            txt_view_count_h.setText("" + jsonobj.getInt("read"));
                            txt_unview_count_h.setText("" + jsonobj.getInt("unread"));
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Each entry is wrapped together with its time turned by
                                // getUserTimeAgo into a relative label.
                                arrayListMain.add(new JsonDataList(jsonarray.getJSONObject(i), Utility.getUserTimeAgo(jsonarray.getJSONObject(i).getString("time"))));
                            }
                        } else {
                            // For one student the total still comes from the homework summary, but
                            // the read and unread counts come from that student's own status
                            // below.
                            if (jsonobj.getInt("count") <= 1) {
                                txt_student_count_h.setText(jsonobj.getInt("count") + " " + context.getString(R.string.Student));
                            } else {
                                txt_student_count_h.setText(jsonobj.getInt("count") + " " + context.getString(R.string.Students));
                            }

                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Only the first entry with a matching studentId is added before
                                // the loop breaks; status "view" sets read 1 and unread 0, and any
                                // other status sets read 0 and unread 1. With no match the list
                                // stays empty and both counts keep their old text.
                                if(jsonarray.getJSONObject(i).getString("studentId").equals(studentId)) {
                                    arrayListMain.add(new JsonDataList(jsonarray.getJSONObject(i), Utility.getUserTimeAgo(jsonarray.getJSONObject(i).getString("time"))));
                                    if(jsonarray.getJSONObject(i).getString("status").equals("view")) {
                                        txt_view_count_h.setText("1");
                                        txt_unview_count_h.setText("0");
                                    } else {
                                        txt_view_count_h.setText("0");
                                        txt_unview_count_h.setText("1");
                                    }
                                    break;
                                }
                            }

                        }
                        studentListAdapter.notifyDataSetChanged();

                        Utility.dismissProgressDialog(pd);
                        // The same step is repeated in the JSON error path, so a malformed reply
                        // still uses up the first load and a later toggle still opens the list.
                        if (isFirst)
                            isFirst = false;
                        else
                            slideUp();
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        if (isFirst)
                            isFirst = false;
                        else
                            slideUp();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String error) {
                    Utility.dismissProgressDialog(pd);
                    // The retry dialog carries the server message; its retry button fetches again
                    // if the network is up, or switches to the network message.
                    StudentHomeWorkCoreDetailActivity.this.errDialogTryAgain(0,false);
                }
            }, "" + event.getId());
        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
        }
    }

    public void slideUp() {

        // Expands the list to the height of the _370sdp dimension, then a Handler on the main
        // thread shows the overlay 300 ms later.
        Utility.expand(lst_student, (int) context.getResources().getDimension(R.dimen._370sdp));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view_black.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    public void slideDown() {
        // Undoes slideUp at once: the list collapses and the overlay is hidden without delay.
        Utility.collapse(lst_student);
        view_black.setVisibility(View.GONE);
    }

    public void viewFile() {
        try {
            // Built the same way as DownloadTask's output path, so it points at the saved copy of
            // the attachment.
            String path=Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(event.getPhoto());
            String ext = Utility.fileExt(path);
            // The extension check ignores case; jpg, jpeg and png open in OpenDocActivity with the
            // local path, and any other type is shown in the Google Docs viewer, which gets the
            // remote URL encoded as UTF-8, not the local file.
            if (ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("jpeg")||ext.equalsIgnoreCase("png")) {
                Intent intent=new Intent(this,OpenDocActivity.class);
                intent.putExtra("data",path);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            } else {
                WebView mWebView = new WebView(context);
                mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
                mWebView.getSettings().setSupportZoom(true);
                mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(event.getPhoto(), "UTF-8"));
                // Swaps the activity's whole content for the WebView, so the detail layout is no
                // longer shown.
                setContentView(mWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * An inner class so that it can reach event, txt_dwnld, txt_file_name and mProgressDialog of
     * the activity; the URL is the first argument, and the result is null on success or an error
     * message otherwise.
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
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 is returned as text, which onPostExecute shows in a
                // toast.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // This is -1 when the server sends no length; then no progress is published and
                // the dialog stays indeterminate.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();

                // The HomeWork folder is created on first use, and the output name comes from the
                // URL, so it matches the path that setData and viewFile check.
                File yourFile = new File(Utility.getAppPath() + "/HomeWork");
                if (!yourFile.exists()) {
                    yourFile.mkdirs();
                }
                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(sUrl[0]));

                // Copies in 4 KB chunks; the percentage is computed in long before the cast, so
                // 204800 of 409600 bytes gives 50.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per chunk; a cancelled task gets onCancelled
                    // instead of onPostExecute, which releases the wake lock.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // The finally block closes both streams and disconnects on every path, including
                // the early returns.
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
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the transfer
            // can continue. It is released in onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // Runs on the UI thread, using the dialog that dowenload assigns before calling
            // execute.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a 0 to 100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // The cancel listener set in dowenload is the shown path that cancels the task, and it
            // fires when the dialog itself is cancelled.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            // A null result means success; the label then becomes View so the next tap opens the
            // file, and the file name is shown.
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                URL url = null;
                try {
                    url = new URL(event.getPhoto());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                txt_dwnld.setText(context.getResources().getString(R.string.View));
                txt_file_name.setText(Utility.getFileNameFromUrl(url.toString()));
            }
        }
    }

    /**
     * Builds a non-cancelable alert; isNetwork chooses the network or server message, OK just
     * closes it, and try again checks the network and either fetches again or reopens this dialog
     * with the network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if(Utility.isNetworkAvailable(context)) {
                    getStudentList();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });

        builder.show();
    }

    private void dowenload() {

        // A new dialog for each download, horizontal and indeterminate until the first progress
        // update; being cancelable lets the user stop the task through the cancel listener, which
        // calls cancel(true).
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getResources().getString(R.string.dowenload));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        final DownloadTask downloadTask = new DownloadTask(context);
        // The event's attachment URL is the single argument, and the same URL yields the saved
        // file's name.
        downloadTask.execute(event.getPhoto());

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });

    }
}
