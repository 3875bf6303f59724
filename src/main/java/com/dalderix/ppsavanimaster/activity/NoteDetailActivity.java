/*
 * Shows one note, given as JSON text in "data", with its attachment and the list of students who
 * read it. onCreate parses the note, fills the header in setData and starts getStudentList, which
 * fills arrayListMain and the read/unread counts from APIServer.getViewNote. The student list is a
 * panel: the first load only fills it, while later loads from ll_view or view_black also expand
 * it, and a tap while it is open collapses it. The attachment row switches between Download and
 * View, depending on whether filePath() already exists. DownloadTask writes that file in the
 * background and relabels the button. pd is shared by the list load and the download.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
import com.dalderix.ppsavanimaster.model.JsonDataList;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One note (JSON string in "data") with its attachment, and who read it. A non-empty "id" (a
 * student id) keeps only that student's row, as RemarksDetailActivity does for remarks.
 */
public class NoteDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * Parsed once in initialize; setData and getStudentList read every note field from it.
     */
    JSONObject note;
    /**
     * noteMedia starts as "", so a note whose note_media cannot be read is treated as having no
     * attachment.
     */
    String studentId = "", noteMedia = "";
    ImageView imgv_back, imgv_tick_h, imgv_untick_h;
    TextView txt_title_main, txt_date_value, txt_desc_value, txt_cls_value, txt_gvnby_value, txt_dwnld, txt_file_name;
    TextView txt_student_count_h, txt_view_count_h, txt_unview_count_h;
    LinearLayout ll_dwnld, ll_view;
    ListView lst_student;
    View view_black;
    StudentListViewAdapter studentListAdapter;
    /**
     * The list StudentListViewAdapter draws; it is cleared and refilled in place on every load.
     */
    ArrayList<JsonDataList> arrayListMain = new ArrayList<>();
    // The first load only fills the list; later loads also expand it
    boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // This first load fills the list but does not expand it, because isFirst is still true.
        if (Utility.isNetworkAvailable(context)) {
            getStudentList();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // An empty "id" means all students; otherwise getStudentList keeps only that student's
        // row.
        studentId = getIntent().getStringExtra("id");
        try {
            note = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_tick_h = findViewById(R.id.imgv_tick_h);
        imgv_untick_h = findViewById(R.id.imgv_untick_h);
        txt_title_main = findViewById(R.id.txt_title_main);
        txt_date_value = findViewById(R.id.txt_date_value);
        txt_desc_value = findViewById(R.id.txt_desc_value);
        txt_cls_value = findViewById(R.id.txt_cls_value);
        txt_gvnby_value = findViewById(R.id.txt_gvnby_value);
        txt_dwnld = findViewById(R.id.txt_dwnld);
        txt_file_name = findViewById(R.id.txt_file_name);
        txt_student_count_h = findViewById(R.id.txt_student_count_h);
        txt_view_count_h = findViewById(R.id.txt_view_count_h);
        txt_unview_count_h = findViewById(R.id.txt_unview_count_h);
        ll_dwnld = findViewById(R.id.ll_dwnld);
        ll_view = findViewById(R.id.ll_view);
        lst_student = findViewById(R.id.lst_student);
        view_black = findViewById(R.id.view_black);
    }

    private void setData() {
        // A transparent overscroll footer draws nothing extra under the last student row.
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        studentListAdapter = new StudentListViewAdapter(context, arrayListMain);
        lst_student.setAdapter(studentListAdapter);
        try {
            txt_title_main.setText(note.getString("title"));
            txt_date_value.setText(Utility.setDateMainFormate(note.getString("note_date")));
            txt_desc_value.setText(note.getString("description"));
            // The class is shown as standard and division joined by " - ", for example "5 - A".
            txt_cls_value.setText(note.getString("standard") + " - " + note.getString("division"));
            txt_gvnby_value.setText(note.getString("teacher_name"));
            noteMedia = note.getString("note_media");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty note_media means no attachment. A local copy turns Download into View.
        ll_dwnld.setVisibility(noteMedia.equals("") ? View.GONE : View.VISIBLE);
        txt_file_name.setText(Utility.getFileNameFromUrl(noteMedia));
        // The label depends on a file at filePath(), so an attachment downloaded earlier opens
        // without a new download.
        if (new File(filePath()).exists())
            txt_dwnld.setText(context.getResources().getString(R.string.View));
        else
            txt_dwnld.setText(context.getResources().getString(R.string.dowenload));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_dwnld.setOnClickListener(this);
        ll_view.setOnClickListener(this);
        view_black.setOnClickListener(this);
    }

    private void setColor() {
        // Tints the header icons for unread (grey) and read (online colour).
        imgv_untick_h.setColorFilter(context.getResources().getColor(R.color.greay_image));
        imgv_tick_h.setColorFilter(context.getResources().getColor(R.color.online_font));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == txt_dwnld) {
            // The button's current label picks the action. The download label starts DownloadTask,
            // and only when Utility.checkAndRequestPermissions returns true; any other label opens
            // the file.
            if (txt_dwnld.getText().toString().equals(context.getResources().getString(R.string.dowenload))) {
                if (Utility.checkAndRequestPermissions(context))
                    new DownloadTask().execute(noteMedia);
            } else {
                viewFile();
            }
        } else if (v == ll_view || v == view_black) {
            // Acts as a toggle: an open panel collapses, a hidden one is reloaded and then
            // expanded by the reply.
            if (lst_student.getVisibility() == View.VISIBLE) {
                slideDown();
            } else {
                getStudentList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * The local path depends only on the file name in the URL, so two URLs ending in the same file
     * name share one local file.
     */
    private String filePath() {
        return Utility.getAppPath() + "/Note/" + Utility.getFileNameFromUrl(noteMedia);
    }

    /**
     * Images open in OpenDocActivity from the local copy; other files go to a viewer app by URL.
     */
    private void viewFile() {
        // The extension is read from the local path, which ends in the same file name as the URL.
        String ext = Utility.fileExt(filePath());
        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")) {
            Intent intent = new Intent(context, OpenDocActivity.class);
            intent.putExtra("data", filePath());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else {
            // Non-image files are opened from the remote URL, not from the local copy.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(noteMedia)));
        }
    }

    private void getStudentList() {
        // Shown here and dismissed in every outcome: success, failure, or an exception while
        // building the request.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getViewNote(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        arrayListMain.clear();
                        // The reply nests the rows in data.student_detail and the totals in
                        // data.note.
                        JSONArray jarray = response.getJSONObject("data").getJSONArray("student_detail");
                        JSONObject jobj = response.getJSONObject("data").getJSONObject("note");
                        // A count of 0 or 1 uses the singular string and anything larger the
                        // plural, for example "1" with Student and "3" with Students.
                        if (jobj.getInt("count") <= 1) {
                            txt_student_count_h.setText(jobj.getInt("count") + " " + context.getString(R.string.Student));
                        } else {
                            txt_student_count_h.setText(jobj.getInt("count") + " " + context.getString(R.string.Students));
                        }
                        // The server's read and unread totals; a matching student row below
                        // replaces them.
                        txt_view_count_h.setText("" + jobj.getInt("read"));
                        txt_unview_count_h.setText("" + jobj.getInt("unread"));
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject row = jarray.getJSONObject(i);
                            // With a student id only that student's row is kept, and the counts become 1/0.
                            if (studentId.equals("") || row.getString("studentId").equals(studentId)) {
                                arrayListMain.add(new JsonDataList(row, Utility.getUserTimeAgo(row.getString("time"))));
                            }
                            // Any status other than "view" counts as unread.
                            if (row.getString("studentId").equals(studentId)) {
                                txt_view_count_h.setText(row.getString("status").equals("view") ? "1" : "0");
                                txt_unview_count_h.setText(row.getString("status").equals("view") ? "0" : "1");
                            }
                        }
                        // Refreshes the adapter after every row has been added.
                        studentListAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is closed before the panel animation, whether or not parsing
                    // succeeded.
                    Utility.dismissProgressDialog(pd);
                    // The automatic load in onCreate therefore leaves the panel collapsed, and
                    // every later load expands it.
                    if (isFirst)
                        isFirst = false;
                    else
                        slideUp();
                }

                @Override
                public void onFailure(String error) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            }, note.getString("id"));
        } catch (Exception e) {
            // Catches anything thrown while building the request, such as reading the note's "id",
            // and only closes the progress dialog.
            Utility.dismissProgressDialog(pd);
        }
    }

    public void slideUp() {
        // Expands the list to the _370sdp height through Utility.expand.
        Utility.expand(lst_student, (int) context.getResources().getDimension(R.dimen._370sdp));
        // The dark overlay is shown 300 ms after the expansion starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view_black.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    public void slideDown() {
        // Collapses the list and hides the overlay at once, with no delay.
        Utility.collapse(lst_student);
        view_black.setVisibility(View.GONE);
    }

    /**
     * OK only closes the non-cancelable dialog. Try again reloads the student list when online, or
     * reopens the dialog with the network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getStudentList();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }

    /**
     * Saves the attachment as getAppPath()/Note/<file name>; returns null or the error.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Reuses the activity's pd field, so a download and a list load running together share
            // one reference.
            pd = Utility.showProgressDialog(context);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // Only HTTP 200 is accepted; any other code becomes the error text, and no file is
                // written.
                HttpURLConnection connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                // Creates the Note folder under the app path if it is missing, before the output
                // stream opens.
                new File(filePath()).getParentFile().mkdirs();
                InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(filePath());
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[4096];
                for (int count; (count = input.read(data)) != -1; ) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                // Any exception, from connecting, reading or writing, becomes the text shown in
                // the error toast.
                return e.toString();
            }
            // null tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissProgressDialog(pd);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                // Relabelling the button makes the next tap open the saved file instead of
                // downloading again.
                txt_dwnld.setText(context.getResources().getString(R.string.View));
            }
        }
    }
}
