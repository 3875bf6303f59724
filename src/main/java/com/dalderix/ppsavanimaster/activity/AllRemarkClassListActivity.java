/*
 * Lists teachers with their remark status behind the same All, Done and Not Done popup menu, with
 * search that filters the current view. Setup runs initialize, setView, setData and setLitionar in
 * that order, then fetches data through APIServer.checkRemark only when the network is available.
 * Each returned record is added to teacherClassAllList and then, by its foundremark flag, to the
 * Done or Not Done list. Picking a popup entry replaces the adapter with a new one over the chosen
 * list. Unlike the attendance screen, this one has no bottom tabs, counters or retry dialog.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.AllRemarkClassParentAdapter;
import com.dalderix.ppsavanimaster.adaptor.PopUpWindowAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRemarkClassListActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back, imgv_menu;
    TextView txt_title;
    EditText edt_search;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    APIServer apiServer;
    ListView lstv_popup_window, lstview_teacher;
    /**
     * Filled from the intent's "data" extra in setView; it stays null if the extra is absent.
     */
    String type = "";

    /**
     * The adapter built in setData wraps this list, so records appended in checkRemark appear
     * after notifyDataSetChanged.
     */
    ArrayList<JSONObject> teacherClassAllList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassDoneList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassNotDoneList = new ArrayList<>();

    AllRemarkClassParentAdapter allRemarkClassListAdapter;

    PopUpWindowAdapter popUpWindowAdapter;
    ArrayList<PopWindowData> popWindowData = new ArrayList<>();
    PopupWindow mypopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_homework_list);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();

        // Offline, a plain error dialog is shown and no fetch is retried while this screen stays
        // open.
        if (Utility.isNetworkAvailable(context)) {
            checkRemark();
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void initialize() {
        context = AllRemarkClassListActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(AllRemarkClassListActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_menu = findViewById(R.id.imgv_menu);
        txt_title = findViewById(R.id.txt_title);
        edt_search = findViewById(R.id.edt_search);
        lstview_teacher = findViewById(R.id.lstview_teacher);

        txt_title.setText(context.getString(R.string.remark_activities));
        type = getIntent().getStringExtra("data");

    }

    private void setData() {

        allRemarkClassListAdapter = new AllRemarkClassParentAdapter(context, teacherClassAllList);
        lstview_teacher.setAdapter(allRemarkClassListAdapter);
        // setPopUpWindow runs after the adapter exists, since its item listener replaces
        // allRemarkClassListAdapter.
        setPopUpWindow();
    }


    private void checkRemark() {
        pd = Utility.showProgressDialog(context);
        apiServer.checkRemark(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only a type equal to "sucess" fills the lists; any other value just closes
                    // the progress dialog.
                    if (jsonObject.getString("type").equals("sucess")) {
                        for (int i = 0; i < jsonObject.getJSONArray("teachers").length(); i++) {
                            JSONObject data = jsonObject.getJSONArray("teachers").getJSONObject(i);
                            teacherClassAllList.add(data);
                            // foundremark == 1 marks Done; any other integer goes to Not Done. A
                            // missing flag throws after the record is already in the All list.
                            if (data.getInt("foundremark") == 1) {
                                teacherClassDoneList.add(data);
                            } else {
                                teacherClassNotDoneList.add(data);
                            }
                        }

                        // The list view is made visible only after a successful response.
                        lstview_teacher.setVisibility(View.VISIBLE);
                        allRemarkClassListAdapter.notifyDataSetChanged();
                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A failure only closes the progress dialog; no message or retry is offered here.
                Utility.dismissProgressDialog(pd);
            }
        });
    }

    private void setLitionar() {

        imgv_menu.setOnClickListener(this);

        imgv_back.setOnClickListener(this);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // openIndex is reset to -1 before every filter pass, since row positions change
                // once the list is filtered.
                allRemarkClassListAdapter.openIndex = -1;


                allRemarkClassListAdapter.getFilter().filter(s);



                // The menu hides while searching, so the popup cannot replace the filtered adapter
                // with an unfiltered one.
                if (s.length() == 0) {
                    imgv_menu.setVisibility(View.VISIBLE);
                } else {
                    imgv_menu.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == imgv_menu) {
            // With a non-empty search the icon is invisible, and this check also ignores any tap
            // that still arrives.
            if (edt_search.getText().toString().isEmpty()) {
                mypopupWindow.showAsDropDown(imgv_menu, 0, 20);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }

    private void setPopUpWindow() {
        popWindowData.add(new PopWindowData("All", true));
        popWindowData.add(new PopWindowData("Done", false));
        popWindowData.add(new PopWindowData("Not Done", false));

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_view, null);
        lstv_popup_window = layout.findViewById(R.id.lstv_menu);
        popUpWindowAdapter = new PopUpWindowAdapter(context, popWindowData);
        lstv_popup_window.setAdapter(popUpWindowAdapter);
        Utility.setCommonListViewHeightBasedOnChildren(lstv_popup_window);
        mypopupWindow = new PopupWindow(layout, context.getResources().getDimensionPixelOffset(R.dimen._130sdp),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        lstv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears every flag and then marks the tapped row, keeping a single selected
                // entry.
                for (int i = 0; i < popWindowData.size(); i++) {
                    popWindowData.get(i).setSelected(false);
                }

                popWindowData.get(position).setSelected(true);
                // Titles are matched against the strings added above; an unmatched title keeps the
                // existing adapter.
                if (popWindowData.get(position).getTitle().equals("All")) {
                    allRemarkClassListAdapter = new AllRemarkClassParentAdapter(context, teacherClassAllList);
                } else if (popWindowData.get(position).getTitle().equals("Done")) {
                    allRemarkClassListAdapter = new AllRemarkClassParentAdapter(context, teacherClassDoneList);
                } else if (popWindowData.get(position).getTitle().equals("Not Done")) {
                    allRemarkClassListAdapter = new AllRemarkClassParentAdapter(context, teacherClassNotDoneList);
                }

                // The new adapter starts with no search filter, which matches the empty search box
                // required to open the popup.
                lstview_teacher.setAdapter(allRemarkClassListAdapter);
                allRemarkClassListAdapter.notifyDataSetChanged();
                popUpWindowAdapter.notifyDataSetChanged();
                mypopupWindow.dismiss();
            }
        });

    }
}
