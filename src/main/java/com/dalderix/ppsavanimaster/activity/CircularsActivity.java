/*
 * Shows the circulars for one class. setData reads the title and class id from the launching
 * intent and fetches circulars only when a network is available. Each JSON entry is parsed into a
 * CricularData and appended to the list the adapter shares, and the adapter is then refreshed.
 * Typing in the search box runs the adapter's filter, and tapping a row opens
 * CircularDetailActivity with that object. A network or server failure opens a non-cancelable
 * dialog whose retry fetches again, or reopens the dialog while still offline.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.CricularAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularsActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    ProgressDialog pd;

    APIServer apiServer;

    AppPrefrece appPrefrece;

    ImageView imgv_back, imgv_search;

    EditText edt_search;

    TextView txt_title;

    ListView lstv_circulr;

    /**
     * Backing list handed to circularAdapter in initialize; the fetch appends to this same
     * instance, so the adapter sees new entries once notifyDataSetChanged runs.
     */
    ArrayList<CricularData> cricularData = new ArrayList<>();

    /**
     * Latest text typed into the search box, overwritten on every change.
     */
    String s_text = "";

    CricularAdapter circularAdapter;

    /**
     * Class id taken from the launching intent's "id" extra and sent with the circulars request;
     * it stays empty until setData runs.
     */
    String classId = "";

    /*=============================================*/
    /*--------------CODE FOR OnCreate--------------*/
    /*===========================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);
        // Order matters: initialize creates the adapter that setView attaches to the list, and
        // setView must find txt_title before setData writes to it.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    /*===========================================*/
    /*--------------CODE FOR init--------------*/
    /*=========================================*/

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The adapter wraps cricularData itself, so later additions to that list reach it without
        // building a new adapter.
        circularAdapter = new CricularAdapter(context, cricularData);
    }

    /*============================================*/
    /*--------------CODE FOR SetView-------------*/
    /*==========================================*/

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_search = findViewById(R.id.imgv_search);
        edt_search = findViewById(R.id.edt_search);
        txt_title = findViewById(R.id.txt_title);
        lstv_circulr = findViewById(R.id.lstv_circulr);

        lstv_circulr.setAdapter(circularAdapter);
    }

    /*===========================================*/
    /*--------------CODE FOR SetData-------------*/
    /*=========================================*/

    private void setData() {
        // A missing "title" extra is concatenated as the text "null", giving "null Circulars".
        txt_title.setText(getIntent().getStringExtra("title") + " Circulars");
        classId = getIntent().getStringExtra("id");

        // Offline at start skips the request and shows the retry dialog in network mode (isNetwork
        // true).
        if (Utility.isNetworkAvailable(context)) {
            getcircular();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    /*===============================================*/
    /*-------------CODE FOR SetListioner------------*/
    /*=============================================*/

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lstv_circulr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, CircularDetailActivity.class);
                // The item is asked from the adapter at the clicked position instead of indexing
                // cricularData directly, and is passed under the "obj" key.
                intent.putExtra("obj", (CricularData) lstv_circulr.getAdapter().getItem(position));
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the full text and hands it to the adapter's filter, so the
                // shown list is recomputed on every change rather than once editing ends.
                s_text = s.toString();
                circularAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*============================================*/
    /*------------CODE FOR setColor-------------*/
    /*==========================================*/

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_search.setColorFilter(context.getResources().getColor(R.color.greay_image));
    }

    /*============================================*/
    /*------------CODE FOR ButtonClick-------------*/
    /*==========================================*/

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    /*============================================*/
    /*------------CODE FOR onResume-------------*/
    /*==========================================*/

    @Override
    public void onResume() {
        super.onResume();
    }

    /*=============================================*/
    /*------------CODE FOR Onback pressed-------------*/
    /*===========================================*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /*============================================*/
    /*------------CODE FOR API Call-------------*/
    /*==========================================*/

    private void getcircular() {
        // The progress dialog kept in pd is dismissed on success, on a parse error and on failure.
        pd = Utility.showProgressDialog(context);
        apiServer.getcircular(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                try {
                    // Entries are appended without clearing cricularData first, so each successful
                    // call adds its entries to whatever the list already holds.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String classTxt = "";
                        // Joins the "class" array into one comma-separated string: for ["5","6A"]
                        // the first pass sets classTxt to "5" because it is still empty, and the
                        // second gives "5,6A"; an empty array leaves "".
                        for (int j = 0; j < object.getJSONArray("class").length(); j++) {
                            classTxt = classTxt.equalsIgnoreCase("") ? object.getJSONArray("class").getString(j) : classTxt + "," + object.getJSONArray("class").getString(j);
                        }
                        // A missing key throws JSONException, which ends the loop; entries added
                        // before it stay in the list, and the catch only dismisses the dialog.
                        cricularData.add(new CricularData(object.getString("title"), classTxt, Utility.setDateMainFormate(object.getString("date")), object.getString("description"), object.getString("circular_photo")));
                    }

                    circularAdapter.notifyDataSetChanged();
                    Utility.dismissProgressDialog(pd);

                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String response) {
                Utility.dismissProgressDialog(pd);
                // A server failure uses the server-error message (isNetwork false).
                errDialogTryAgain(0, false);
            }
        }, classId);
    }

    /*=============================================================*/
    /*------------CODE FOR API Call Again if Fail API ------------*/
    /*===========================================================*/

    public void errDialogTryAgain(final int iCount, boolean isNetwork) {
        // Builds a non-cancelable alert whose message depends on isNetwork. OK only closes it,
        // while Try again re-runs getcircular when online, or shows this dialog again with the
        // same arguments while still offline.
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }

        alert.setCancelable(false);
        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                if (Utility.isNetworkAvailable(context)) {
                    getcircular();
                } else {
                    errDialogTryAgain(iCount, isNetwork);
                }
            }
        });
        alert.show();
    }

}
