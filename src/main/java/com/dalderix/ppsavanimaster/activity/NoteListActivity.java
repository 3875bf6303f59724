/*
 * Shows the notes for one id, fetched from either the student or the teacher endpoint depending on
 * the "type" extra, and opens NoteDetailActivity for a tapped row. onCreate must run initialize,
 * setView, setData and setLitionar in that order. That way the context and API client exist before
 * the request is sent, and the adapter is bound to jsonObjectArrayList before the response
 * callbacks append to it. Both fetch methods share the progress dialog field pd, the same list and
 * the same empty-state logic. A server failure or a missing network leads to errDialogTryAgain,
 * whose retry calls setData again.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.NoteListAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back;
    TextView txt_no_data;
    ProgressDialog pd;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ListView lst_student;
    NoteListAdapter noteListAdapter;
    /**
     * Response callbacks append rows to this list and then notify the adapter, and item clicks
     * read from it by position.
     */
    ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();

    /**
     * Both are read from the launching intent in setView; a type of "student" selects the student
     * endpoint and forwards id on item clicks, and any other value takes the teacher path.
     */
    String id = "", type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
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
    }

    private void setView() {

        lst_student = findViewById(R.id.lst_student);

        imgv_back = findViewById(R.id.imgv_back);
        txt_no_data = findViewById(R.id.txt_no_data);

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        // The adapter holds this same list instance, so rows added later appear after
        // notifyDataSetChanged without rebinding the adapter.
        noteListAdapter = new NoteListAdapter(context, jsonObjectArrayList);
        lst_student.setAdapter(noteListAdapter);

    }

    private void setData() {
        if (Utility.isNetworkAvailable(context)) {
            if (type.equals("student")) {
                getStudentNoteList();
            } else {
                getTeacherNoteList();
            }

        } else {
            // When offline, the dialog shows the network message, and its retry checks
            // connectivity again before calling this method.
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {


        imgv_back.setOnClickListener(this);
        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent in = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                try {
                    // The detail screen receives the row as a JSON string; for the teacher path,
                    // id is sent as an empty string instead of the stored id.
                    in.putExtra("data", jsonObjectArrayList.get(position).toString());
                    if (type.equals("student")) {
                        in.putExtra("id", id);
                    } else {
                        in.putExtra("id", "");
                    }
                    startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getStudentNoteList() {
        // pd is overwritten on each request, and both callbacks dismiss whichever dialog this call
        // stored.
        pd = Utility.showProgressDialog(context);
        APIResponse apiResponse = new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    // Only a "type" equal to exactly "sucess" counts as success; any other value
                    // puts the server's "message" into the empty-state text instead of adding
                    // rows.
                    if (jsonObject.getString("type").equals("sucess")) {
                        for (int i = 0; i < jsonObject.getJSONArray("notes").length(); i++) {
                            jsonObjectArrayList.add(jsonObject.getJSONArray("notes").getJSONObject(i));
                        }
                        noteListAdapter.notifyDataSetChanged();
                    } else {
                        txt_no_data.setText(jsonObject.getString("message"));
                    }
                    // Visibility follows the list size, not the response type. For example, a
                    // success with zero notes shows txt_no_data, while a reply with 3 notes hides
                    // it and shows the list.
                    if (jsonObjectArrayList.size() == 0) {
                        txt_no_data.setVisibility(View.VISIBLE);
                        lst_student.setVisibility(View.GONE);
                    } else {
                        txt_no_data.setVisibility(View.GONE);
                        lst_student.setVisibility(View.VISIBLE);
                    }
                    Utility.dismissProgressDialog(pd);

                } catch (JSONException e) {
                    // A missing or malformed field stops parsing; rows already appended stay,
                    // visibility is left as it was, and only the progress dialog is closed.
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String responsestring) {
                Utility.dismissProgressDialog(pd);
                // Passing isNetwork as false selects the server retry message rather than the
                // network one.
                errDialogTryAgain(0, false);

            }
        };

        try {
            this.apiServer.getNotelistStudent(apiResponse, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same parsing, empty-state and error handling as getStudentNoteList; only the API
     * call differs.
     */
    private void getTeacherNoteList() {
        pd = Utility.showProgressDialog(context);
        APIResponse apiResponse = new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    if (jsonObject.getString("type").equals("sucess")) {
                        for (int i = 0; i < jsonObject.getJSONArray("notes").length(); i++) {
                            jsonObjectArrayList.add(jsonObject.getJSONArray("notes").getJSONObject(i));
                        }
                        noteListAdapter.notifyDataSetChanged();
                    } else {
                        txt_no_data.setText(jsonObject.getString("message"));
                    }
                    if (jsonObjectArrayList.size() == 0) {
                        txt_no_data.setVisibility(View.VISIBLE);
                        lst_student.setVisibility(View.GONE);
                    } else {
                        txt_no_data.setVisibility(View.GONE);
                        lst_student.setVisibility(View.VISIBLE);
                    }
                    Utility.dismissProgressDialog(pd);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String responsestring) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);

            }
        };
        try {
            this.apiServer.getNotelistTeacher(apiResponse, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setColor() {

        // A transparent overscroll footer means pulling past the end of the list draws no coloured
        // footer.
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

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
        // Both the hardware back key and imgv_back go through Utility.gotoBack, and super is not
        // called, so the default back handling does not run.
        Utility.gotoBack(context);
    }

    /**
     * Builds a non-cancelable alert whose message depends on isNetwork. OK only closes it; Try
     * again checks the network again and either reruns setData or reopens this dialog with the
     * network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getResources().getString(R.string.alert));
        if (isNetwork) {
            builder.setMessage(this.context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(this.context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);

        builder.setPositiveButton(this.context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton(this.context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    setData();
                } else
                    errDialogTryAgain(count, true);

            }
        });

        builder.show();
    }
}
