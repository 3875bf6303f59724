/*
 * Loads the students for the class id passed in the intent and lists them, with a search box and a
 * popup menu that chooses between all students, those with the app installed and those without.
 * One server response fills three lists: every student goes into arrayListMain and also into
 * exactly one of arrayListInstall or arrayListNotInstall. The popup swaps the ListView's adapter
 * to the chosen list, and the search box filters whichever adapter is current. If the device is
 * offline, or the request fails, a dialog offers a retry that calls getStudentList again.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.PopUpWindowAdapter;
import com.dalderix.ppsavanimaster.adaptor.StudentListAdapter;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back, imgv_menu;
    FrameLayout fl_header;
    TextView txt_title;
    EditText edt_search;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ListView lst_student, lstv_popup_window;
    StudentListAdapter studentListAdapter;
    /**
     * StudentListAdapter is given arrayListMain, and getStudentList fills that same list and then
     * calls notifyDataSetChanged, so the first response appears without a new adapter.
     */
    ArrayList<JSONObject> arrayListMain = new ArrayList<>();
    ArrayList<JSONObject> arrayListInstall = new ArrayList<>();
    ArrayList<JSONObject> arrayListNotInstall = new ArrayList<>();
    /**
     * id is read from the intent and sent with the student-list request; title only builds the
     * header text.
     */
    String id = "", title = "";

    PopupWindow mypopupWindow;
    PopUpWindowAdapter popUpWindowAdapter;

    /**
     * Holds the three popup entries; exactly one is marked selected at a time, starting with
     * "All".
     */
    ArrayList<PopWindowData> popWindowData =  new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
            // Order matters: setView finds the views that setData writes to, and setData creates
            // studentListAdapter, which the search watcher in setLitionar uses on every keystroke.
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
    }

    private void setView() {

        lst_student = findViewById(R.id.lst_student);
        imgv_back = findViewById(R.id.imgv_back);
        edt_search = findViewById(R.id.edt_search);
        txt_title = findViewById(R.id.txt_title);
        imgv_menu = findViewById(R.id.imgv_menu);
        fl_header = findViewById(R.id.fl_header);
        setPopUpWindow();
    }

    private void setData() {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        txt_title.setText(title +" Students");
        edt_search.setHint(context.getString(R.string.SearchStudent));
        studentListAdapter = new StudentListAdapter(context, arrayListMain);
        lst_student.setAdapter(studentListAdapter);
        // When offline, the list stays empty and the network error dialog is shown instead of a
        // request.
        if (Utility.isNetworkAvailable(context)) {
            getStudentList();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setPopUpWindow() {

        // These titles also act as keys: onItemClick compares them with the same literal strings
        // to pick a list, so renaming one here needs the same change there.
        popWindowData.add(new PopWindowData("All",true));
        popWindowData.add(new PopWindowData("Installed App",false));
        popWindowData.add(new PopWindowData("Not Installed App",false));

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_view, null);

        lstv_popup_window = customView.findViewById(R.id.lstv_menu);
        popUpWindowAdapter = new PopUpWindowAdapter(context, popWindowData);
        lstv_popup_window.setAdapter(popUpWindowAdapter);
        Utility.setCommonListViewHeightBasedOnChildren(lstv_popup_window);

        // The popup width comes from a dimension resource and its height wraps the list; the last
        // argument makes the popup focusable.
        mypopupWindow = new PopupWindow(customView,context.getResources().getDimensionPixelOffset(R.dimen._130sdp), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        lstv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Clears every flag before setting the tapped one, which keeps the menu to a
                // single selection.
                for (int j = 0; j < popWindowData.size(); j++) {
                    popWindowData.get(j).setSelected(false);
                }

                popWindowData.get(position).setSelected(true);
                // A new adapter over the chosen list replaces the field studentListAdapter, so
                // later search text filters that list; for example, with 10 students of whom 3
                // have a device_type, "Installed App" shows 3 rows.
                if (popWindowData.get(position).getTitle().equals("All")){
                    studentListAdapter = new StudentListAdapter(context, arrayListMain);

                }else if (popWindowData.get(position).getTitle().equals("Installed App")){
                    studentListAdapter = new StudentListAdapter(context, arrayListInstall);

                }else if (popWindowData.get(position).getTitle().equals("Not Installed App")){
                    studentListAdapter = new StudentListAdapter(context, arrayListNotInstall);

                }
                lst_student.setAdapter(studentListAdapter);
                studentListAdapter.notifyDataSetChanged();
                popUpWindowAdapter.notifyDataSetChanged();
                mypopupWindow.dismiss();

            }
        });
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        imgv_menu.setOnClickListener(this);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The menu icon is hidden while search text is present, and onClick also needs
                // empty text before opening the popup, so the list cannot be switched in the
                // middle of a search.
                studentListAdapter.getFilter().filter(s);
                if (s.length()==0) {
                    imgv_menu.setVisibility(View.VISIBLE);
                }else {
                    imgv_menu.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void setColor() {
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
        else if (view == imgv_menu) {

            if (edt_search.getText().toString().isEmpty()) {
                // Opens below the menu icon, shifted 20 pixels down.
                mypopupWindow.showAsDropDown(imgv_menu,0,20);
            }
        }

    }

    private void getStudentList() {
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getStudentList(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray jsonArray) {
                            Log.e("Tag","array : "+jsonArray.toString());
                        try {
                            // Each object goes into arrayListMain and into one of the two
                            // partition lists; for example, device_type "android" goes to
                            // Installed and "" goes to Not Installed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrayListMain.add(jsonArray.getJSONObject(i));
                                // getString throws JSONException when device_type is absent; the
                                // loop then stops at that object, rows added before it stay in the
                                // lists, and the catch block only closes the progress dialog.
                                if (jsonArray.getJSONObject(i).getString("device_type").equals("")) {
                                    arrayListNotInstall.add(jsonArray.getJSONObject(i));
                                } else {
                                    arrayListInstall.add(jsonArray.getJSONObject(i));
                                }
                            }
                            studentListAdapter.notifyDataSetChanged();
                            Utility.dismissProgressDialog(pd);
                        } catch (JSONException e) {
                            Utility.dismissProgressDialog(pd);
                            e.printStackTrace();
                        }
                }

                @Override
                public void onFailureArray(String err) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            }, id);
        }catch (Exception e){
            Utility.dismissProgressDialog(pd);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; both the system back key and the header back icon
        // (through onClick) go through Utility.gotoBack alone.
        Utility.gotoBack(context);
    }

    /**
     * isNetwork picks the network message (true) or the server message (false). count is passed through
     * unchanged. Retrying while still offline shows this dialog again with the same message, even
     * if it first came from a server failure.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        // The dialog cannot be cancelled by tapping outside it, so the user must choose OK, which
        // leaves the list as it is, or Try Again.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Try Again checks the network again: if it is online it refetches, otherwise it
                // opens a new dialog with the network message.
                if (Utility.isNetworkAvailable(context)) {
                    getStudentList();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }


}
