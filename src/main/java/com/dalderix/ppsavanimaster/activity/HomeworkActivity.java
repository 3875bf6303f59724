/*
 * Shows the subjects that have homework for one class as a grid and opens the detail screen for
 * the tapped subject. onCreate runs initialize, setView, setData, setLitionar and setColor in that
 * order. initialize reads the "class" and "studentId" extras and builds the adapter around
 * homeworkArrayList, setView binds that adapter to the grid, and setData either requests the list
 * through APIServer or shows the retry dialog when offline. The response callback fills the shared
 * list and notifies the adapter, and item clicks forward the chosen Homework with the same class
 * and student id.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.HomeworkAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    GridView grdv_homework;
    ImageView imgv_back;
    HomeworkAdapter homeworkAdapter;
    /**
     * The adapter is built on this same list instance, so rows appended in getSubjects show up
     * after notifyDataSetChanged without replacing the adapter.
     */
    ArrayList<Homework> homeworkArrayList = new ArrayList<>();
    ProgressDialog pd;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Both start empty but are overwritten in initialize with whatever getStringExtra returns,
     * which is null when the launching intent lacks the extra.
     */
    String clas = "";
    String studentId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        // The order matters: initialize must create the adapter and read clas before setView binds
        // the grid and setData sends the request that uses clas.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homeworkAdapter = new HomeworkAdapter(context, homeworkArrayList);
        clas = getIntent().getStringExtra("class");
        studentId = getIntent().getStringExtra("studentId");
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        grdv_homework = findViewById(R.id.grdv_homework);
        grdv_homework.setAdapter(homeworkAdapter);
    }

    private void setData() {
        if (Utility.isNetworkAvailable(context)) {
            getSubjects();
        } else {
            // Request code 0 and isNetwork true select the connectivity message rather than the
            // server-error one.
            errDialogTryAgain(0, true);
        }

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        grdv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HomeworkDetailActivity.class);
                // The position indexes homeworkArrayList, the list the grid's adapter was built
                // from; HomeworkDetailActivity reads this object back with getSerializableExtra
                // under the same "obj" key.
                intent.putExtra("obj", homeworkArrayList.get(position));
                intent.putExtra("class", clas);
                intent.putExtra("studentId", studentId);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    /**
     * This method is called when app is come back from background
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method is used for the call onback press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Utility.gotoBack runs after the default back handling, for both the toolbar button and
        // the system back key.
        Utility.gotoBack(context);
    }

    private void getSubjects() {
        // The dialog handle is kept in a field so that both the success and the failure callback
        // can dismiss it.
        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkByClass(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                Homework homework;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        boolean assignHW = false;
                        // Only the value 1 marks the subject as assigned; any other integer gives
                        // false, and a missing or non-numeric field throws JSONException and ends
                        // the loop.
                        if (jsonObject.getInt("assign_homework") == 1) {
                            assignHW = true;
                        }
                        // The "" + prefix turns each value into a String; "name" is passed as both
                        // the first and the fourth argument.
                        homework = new Homework("" + jsonObject.getString("name"),
                                "" + jsonObject.getString("subject_id"),
                                "" + jsonObject.getString("updatedDtm"),
                                "" + jsonObject.getString("name"),
                                "" + jsonObject.getString("photo"), assignHW);
                        homeworkArrayList.add(homework);
                    }
                    // The adapter is notified once, after the whole array is parsed; if an element
                    // fails to parse, the rows added before it stay in the list and only the
                    // dialog is dismissed.
                    homeworkAdapter.notifyDataSetChanged();
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, clas);
    }

    /**
     * The isNetwork flag picks the message, and the dialog cannot be cancelled, so the user must
     * choose OK, which just closes it, or try again. Try again checks connectivity once more and
     * either repeats the request or shows this same dialog with the same arguments, so while
     * offline it keeps returning until the network is back or OK is chosen.
     */
    public void errDialogTryAgain(int requestCode, final boolean isNetwork) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alertDialog.setMessage(context.getResources().getString(R.string.network));
        } else {
            alertDialog.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getSubjects();
                } else {
                    errDialogTryAgain(requestCode, isNetwork);
                }
            }
        });
        alertDialog.show();
    }
}
