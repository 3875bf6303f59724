/*
 * Fetches a server list of teacher entries and shows it in an expandable-style list with a search
 * box and a popup filter menu. onCreate runs a fixed order: it captures the context, binds views,
 * installs the adapter and popup, attaches listeners, and then either fetches or shows the network
 * error dialog. checkHomework fills three shared lists in one pass: all entries, entries with the
 * "foundhomework" flag at 1, and every other entry. The popup menu swaps in a new adapter over one
 * of those lists, and the search watcher always filters whichever adapter is current.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.dalderix.ppsavanimaster.adaptor.AllHomeworkClassParentAdapter;
import com.dalderix.ppsavanimaster.adaptor.PopUpWindowAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllHomeworkClassListActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back, imgv_menu;
    TextView txt_title;
    EditText edt_search;
    ListView lstview_teacher, lstv_popup_window;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    AllHomeworkClassParentAdapter allHomeworkClassListAdapter;
    APIServer apiServer;
    /**
     * checkHomework appends to all three lists and nothing clears them. The popup handler only
     * reads them, handing one to a fresh adapter on each choice.
     */
    ArrayList<JSONObject> teacherClassAllList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassDoneList = new ArrayList<>();
    ArrayList<JSONObject> teacherClassNotDoneList = new ArrayList<>();
    PopUpWindowAdapter popUpWindowAdapter;
    ArrayList<PopWindowData> popWindowData = new ArrayList<>();
    /**
     * Replaced in setView by the launching intent's "data" extra, which is null when the extra is
     * absent.
     */
    String type = "";
    /**
     * Built once in setPopUpWindow. onClick only shows it while the search box is empty.
     */
    PopupWindow mypopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_homework_list);
        // The order matters. The context must exist before any other step, views must be bound
        // before setData, and setData must create the adapter and popup before setLitionar and
        // onClick can use them.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        if (Utility.isNetworkAvailable(context)) {
            checkHomework();
        } else {
            // The status code 0 is only carried through to retries. isNetwork true selects the
            // network message.
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        // Every later step reads this field, so it is assigned first.
        context = AllHomeworkClassListActivity.this;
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
        type = getIntent().getStringExtra("data");
    }

    private void setData() {
        // The adapter starts on the empty all list. checkHomework fills that same list object and
        // notifies, so rows appear without rebinding.
        allHomeworkClassListAdapter = new AllHomeworkClassParentAdapter(context, teacherClassAllList);
        lstview_teacher.setAdapter(allHomeworkClassListAdapter);
        setPopUpWindow();
    }

    private void checkHomework() {
        // The progress dialog is dismissed on every path of the callback: success, parse error and
        // failure.
        pd = Utility.showProgressDialog(context);
        apiServer.checkHomework(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The array is read only when "type" equals this exact literal. For any other
                    // value the dialog is dismissed and the lists stay as they were.
                    if (response.getString("type").equals("sucess")) {
                        // Any flag other than 1 counts as not done. For example, flags 1, 0 and 2
                        // give all = 3, done = 1 and not-done = 2.
                        for (int i = 0; i < response.getJSONArray("teachers").length(); i++) {
                            JSONObject item = response.getJSONArray("teachers").getJSONObject(i);
                            teacherClassAllList.add(item);
                            if (item.getInt("foundhomework") == 1) {
                                teacherClassDoneList.add(item);
                            } else {
                                teacherClassNotDoneList.add(item);
                            }
                        }
                        // Visibility is set only after a successful parse. A failed or rejected
                        // response leaves the list view as the layout defined it.
                        lstview_teacher.setVisibility(View.VISIBLE);
                        allHomeworkClassListAdapter.notifyDataSetChanged();

                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String response) {
                Utility.dismissProgressDialog(pd);
                // isNetwork false selects the server-error message, and its retry refetches if the
                // network is up.
                errDialogTryAgain(0, false);
            }
        });
    }

    private void setLitionar() {
        imgv_menu.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke against the adapter field, which the popup handler
                // reassigns. Filtering therefore applies to the list chosen most recently.
                allHomeworkClassListAdapter.openIndex = -1;
                allHomeworkClassListAdapter.getFilter().filter(s);
                // The menu icon is hidden while text is present. onClick checks for an empty
                // search as well, so the filter menu cannot open over a filtered list.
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
        // The click handler compares these titles by string, so the labels must match its
        // literals. "All" starts selected to match the adapter bound in setData.
        popWindowData.add(new PopWindowData("All", true));
        popWindowData.add(new PopWindowData("Done", false));
        popWindowData.add(new PopWindowData("Not Done", false));
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_view, null);
        lstv_popup_window = view.findViewById(R.id.lstv_menu);
        popUpWindowAdapter = new PopUpWindowAdapter(context, popWindowData);
        lstv_popup_window.setAdapter(popUpWindowAdapter);
        // The popup list is sized to its children here. Its width comes from a dimension resource
        // and its height wraps that content.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_popup_window);
        mypopupWindow = new PopupWindow(view, context.getResources().getDimensionPixelOffset(R.dimen._130sdp), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lstv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // All flags are cleared before the tapped one is set, so exactly one entry shows
                // as selected.
                for (int i = 0; i < popWindowData.size(); i++) {
                    popWindowData.get(i).setSelected(false);
                }
                popWindowData.get(position).setSelected(true);
                // Each choice builds a new adapter over the chosen shared list instead of
                // filtering the old one. Because the menu only opens with an empty search, the new
                // adapter starts unfiltered.
                if (popWindowData.get(position).getTitle().equals("All")) {
                    allHomeworkClassListAdapter = new AllHomeworkClassParentAdapter(context, teacherClassAllList);
                } else if (popWindowData.get(position).getTitle().equals("Done")) {
                    allHomeworkClassListAdapter = new AllHomeworkClassParentAdapter(context, teacherClassDoneList);

                } else if (popWindowData.get(position).getTitle().equals("Not Done")) {
                    allHomeworkClassListAdapter = new AllHomeworkClassParentAdapter(context, teacherClassNotDoneList);
                }
                lstview_teacher.setAdapter(allHomeworkClassListAdapter);
                allHomeworkClassListAdapter.notifyDataSetChanged();
                // The popup adapter is notified so the selection marks it draws follow the flags
                // just changed.
                popUpWindowAdapter.notifyDataSetChanged();
                mypopupWindow.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which only closes it, or try
     * again. Retrying rechecks connectivity and either refetches or shows this same dialog again
     * with the same arguments.
     */
    public void errDialogTryAgain(final int statusCode, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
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
                if (Utility.isNetworkAvailable(context)) {
                    checkHomework();
                } else {
                    // While the device is still offline, each retry reopens the dialog, and this
                    // repeats until the network returns or the user presses OK.
                    errDialogTryAgain(statusCode, isNetwork);
                }
            }
        });
        builder.show();
    }
}
