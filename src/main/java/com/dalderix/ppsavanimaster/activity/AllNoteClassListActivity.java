/*
 * Shows the same teacher list screen for notes, reusing the homework list layout and setting the
 * title to the note string. The flow matches: views and adapter are set up first, then checkNote
 * fetches entries and splits them by the "foundnote" flag into all, done and not-done lists. The
 * popup menu swaps adapters over those lists, and the search box filters the current adapter. When
 * offline at start it shows a plain error dialog with no retry, and a failed request only
 * dismisses the progress dialog.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.AllNoteClassParentAdapter;
import com.dalderix.ppsavanimaster.adaptor.PopUpWindowAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllNoteClassListActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back, imgv_menu;
    TextView txt_title;
    EditText edt_search;
    ListView lstview_teacher, lstv_popup_window;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    AllNoteClassParentAdapter allNoteClassParentAdapter;
    APIServer apiServer;
    /**
     * checkNote fills all three lists together. The popup handler picks one for a new adapter, so
     * these objects are shared by every adapter made here.
     */
    ArrayList<JSONObject> teacherClassAllList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassDoneList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassNotDoneList = new ArrayList<>();
    PopUpWindowAdapter popUpWindowAdapter;
    ArrayList<PopWindowData> popWindowData = new ArrayList<>();
    /**
     * Set in setView from the intent's "data" extra, which is null if the extra was not supplied.
     */
    String type = "";
    PopupWindow mypopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The homework layout is reused, so the title is replaced with the note string in setView.
        setContentView(R.layout.activity_all_homework_list);
        // Initialization has to come first because every later step reads context. setData must
        // also run before setLitionar, since the watcher and onClick use the adapter and popup it
        // creates.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        if (Utility.isNetworkAvailable(context)) {
            checkNote();
        } else {
            // This single-message dialog has no retry path, so the fetch only runs again when the
            // activity is recreated.
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void initialize() {
        context = AllNoteClassListActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_menu = findViewById(R.id.imgv_menu);
        txt_title = findViewById(R.id.txt_title);
        edt_search = findViewById(R.id.edt_search);
        lstview_teacher = findViewById(R.id.lstview_teacher);
        txt_title.setText(context.getString(R.string.note));
        type = getIntent().getStringExtra("data");
    }

    private void setData() {
        // The list starts empty and bound to the adapter. checkNote adds to this same list object
        // and notifies, so no rebinding is needed.
        allNoteClassParentAdapter = new AllNoteClassParentAdapter(context, teacherClassAllList);
        lstview_teacher.setAdapter(allNoteClassParentAdapter);
        setPopUpWindow();
    }

    private void checkNote() {
        // The progress dialog is dismissed on the success, parse-error and failure paths.
        pd = Utility.showProgressDialog(context);
        apiServer.checkNote(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Entries are parsed only for this exact "type" value. Otherwise the lists
                    // stay empty and only the progress dialog closes.
                    if (response.getString("type").equals("success")) {
                        for (int i = 0; i < response.getJSONArray("teachers").length(); i++) {
                            JSONObject item = response.getJSONArray("teachers").getJSONObject(i);
                            teacherClassAllList.add(item);
                            // Any value other than 1 goes to not-done. For example, flags 0, 1 and
                            // 1 give all = 3, done = 2 and not-done = 1.
                            if (item.getInt("foundnote") == 1) {
                                teacherClassDoneList.add(item);
                            } else {
                                teacherClassNotDoneList.add(item);
                            }
                        }
                        lstview_teacher.setVisibility(View.VISIBLE);
                        allNoteClassParentAdapter.notifyDataSetChanged();

                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    // A missing key or bad flag stops the loop partway, and items already added
                    // are kept.
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String response) {
                // No dialog is shown here. The list simply stays as it was before the request.
                Utility.dismissProgressDialog(pd);
            }
        });
    }

    private void setLitionar() {
        imgv_menu.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter field is read at each keystroke, so the search applies to the
                // adapter the popup installed most recently.
                allNoteClassParentAdapter.openIndex = -1;
                allNoteClassParentAdapter.getFilter().filter(s);
                // Hiding the menu icon during a search, together with the empty-text check in
                // onClick, keeps the filter menu closed while a search is active.
                if (s.length() == 0) {
                    imgv_menu.setVisibility(View.VISIBLE);
                } else {
                    imgv_menu.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // These titles must match the literals in the click handler. "All" starts selected because
        // setData binds the all list.
        popWindowData.add(new PopWindowData("All", true));
        popWindowData.add(new PopWindowData("Done", false));
        popWindowData.add(new PopWindowData("Not Done", false));
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_view, null);
        lstv_popup_window = view.findViewById(R.id.lstv_menu);
        popUpWindowAdapter = new PopUpWindowAdapter(context, popWindowData);
        lstv_popup_window.setAdapter(popUpWindowAdapter);
        Utility.setCommonListViewHeightBasedOnChildren(lstv_popup_window);
        // The width is a fixed dimension resource, and the height wraps the list that was sized to
        // its children above.
        mypopupWindow = new PopupWindow(view, context.getResources().getDimensionPixelOffset(R.dimen._130sdp), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lstv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clearing every flag before setting the tapped one keeps a single selected entry.
                for (int i = 0; i < popWindowData.size(); i++) {
                    popWindowData.get(i).setSelected(false);
                }
                popWindowData.get(position).setSelected(true);
                // A new adapter is built over the chosen list. The search box is empty when the
                // menu opens, so it starts unfiltered.
                if (popWindowData.get(position).getTitle().equals("All")) {
                    allNoteClassParentAdapter = new AllNoteClassParentAdapter(context, teacherClassAllList);
                } else if (popWindowData.get(position).getTitle().equals("Done")) {
                    allNoteClassParentAdapter = new AllNoteClassParentAdapter(context, teacherClassDoneList);

                } else if (popWindowData.get(position).getTitle().equals("Not Done")) {
                    allNoteClassParentAdapter = new AllNoteClassParentAdapter(context, teacherClassNotDoneList);
                }
                lstview_teacher.setAdapter(allNoteClassParentAdapter);
                allNoteClassParentAdapter.notifyDataSetChanged();
                popUpWindowAdapter.notifyDataSetChanged();
                mypopupWindow.dismiss();
            }
        });
    }
}
