/*
 * Shows teachers' attendance activity as a searchable list with All, Done and Not Done views.
 * onCreate sets up the views, builds the popup menu, attaches an adapter over arrayListMain and,
 * when online, fetches the teacher list through APIServer. Each record goes into arrayListMain and
 * then into arrayListDone or arrayListNotDone according to its a-flag. The bottom tabs and the
 * popup menu both switch views by installing a new adapter over one of the three lists. They share
 * the selection flags in popWindowData, so the popup shows whichever tab was picked last.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.AllRecentActivityAdapter;
import com.dalderix.ppsavanimaster.adaptor.PopUpWindowAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CALL_PHONE;



public class AllRecentActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    LinearLayout ll_main, ll_bottom, ll_done, ll_not_done, ll_all;
    ListView lst_student, lstv_popup_window;
    ImageView imgv_back, imgv_menu;
    TextView txt_title, txt_all, txt_done, txt_not_done;
    EditText edt_search;
    FrameLayout fl_header;
    AppPrefrece appPrefrece;

    /**
     * Holds every teacher record from the response, in server order; the adapter created in
     * setData wraps this same list.
     */
    ArrayList<JSONObject> arrayListMain = new ArrayList<>();
    /**
     * The Done and Not Done lists share the same JSONObject instances as arrayListMain, split on
     * a-flag == 1 versus any other value.
     */
    ArrayList<JSONObject> arrayListDone = new ArrayList<>();
    ArrayList<JSONObject> arrayListNotDone = new ArrayList<>();


    /**
     * Entries are added in the order All, Done, Not Done, and onClick selects them by index 0, 1
     * and 2, so that order must not change.
     */
    ArrayList<PopWindowData> popWindowData = new ArrayList<>();
    PopupWindow mypopupWindow;

    ProgressDialog pd;
    AllRecentActivityAdapter allRecentActivityAdapter;
    PopUpWindowAdapter popUpWindowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_recent);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // Requests CALL_PHONE with request code 1 only when it is not already granted; the request
        // does not block loading the list.
        if (ContextCompat.checkSelfPermission((Activity) context, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{CALL_PHONE}, 1);
        }
    }

    private void initialize() {
        context = AllRecentActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(AllRecentActivity.this);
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

        txt_all = findViewById(R.id.txt_all);
        txt_done = findViewById(R.id.txt_done);
        txt_not_done = findViewById(R.id.txt_not_done);

        ll_all = findViewById(R.id.ll_all);
        ll_done = findViewById(R.id.ll_done);
        ll_not_done = findViewById(R.id.ll_not_done);
        ll_main = findViewById(R.id.ll_main);
        ll_bottom = findViewById(R.id.ll_bottom);

        setPopUpWindow();

    }

    private void setData() {

        txt_title.setText("Attendance Activity");
        edt_search.setHint("Search Teacher Name or Class");


        // The adapter wraps arrayListMain itself, which checkActivity fills later. Replace the
        // list's contents, not the list, or this adapter won't see the data.
        allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListMain);
        lst_student.setAdapter(allRecentActivityAdapter);

        // When offline, nothing is fetched and the network-message dialog is shown instead; its
        // Try again button can start the fetch later.
        if (Utility.isNetworkAvailable(context)) {
            checkActivity();
        } else {
            errDialogTryAgain(0, true);
        }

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
        // The third argument makes the popup focusable, so a touch outside dismisses it; the width
        // comes from a dimension resource and the height wraps the list.
        mypopupWindow = new PopupWindow(layout, context.getResources().getDimensionPixelOffset(R.dimen._130sdp),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        lstv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears every flag before setting the chosen one, so exactly one popup row is
                // marked selected.
                for (int i = 0; i < popWindowData.size(); i++) {
                    popWindowData.get(i).setSelected(false);
                }

                popWindowData.get(position).setSelected(true);
                // Chooses the source list by matching the row title against the same strings used
                // in setPopUpWindow; a title that matches none keeps the current adapter.
                if (popWindowData.get(position).getTitle().equals("All")) {
                    allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListMain);
                } else if (popWindowData.get(position).getTitle().equals("Done")) {
                    allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListDone);
                } else if (popWindowData.get(position).getTitle().equals("Not Done")) {
                    allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListNotDone);
                }

                // No search filter is reapplied here, because the popup only opens while the
                // search box is empty.
                lst_student.setAdapter(allRecentActivityAdapter);
                allRecentActivityAdapter.notifyDataSetChanged();
                popUpWindowAdapter.notifyDataSetChanged();
                mypopupWindow.dismiss();
            }
        });

    }


    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        imgv_menu.setOnClickListener(this);

        ll_done.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_not_done.setOnClickListener(this);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever adapter is current at the moment of typing, so switching tabs
                // later builds an unfiltered adapter, which onClick then filters again.
                allRecentActivityAdapter.getFilter().filter(s);

                // Hiding the menu while text is present keeps the popup from swapping adapters in
                // the middle of a search; INVISIBLE keeps its space so the header does not shift.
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

        ll_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                ll_main.getWindowVisibleDisplayFrame(r);
                // The root view height stands in for the full screen height; the visible frame's
                // bottom edge moves up when the soft keyboard opens.
                int screenHeight = ll_main.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The 15% threshold tells a keyboard apart from small insets. For example, with a
                // height of 2000 and r.bottom at 1200 the gap is 800, which is more than 300, so
                // the bottom bar hides; with r.bottom at 1900 the gap is 100 and the bar stays.
                if (keypadHeight > screenHeight * 0.15) {
                    ll_bottom.setVisibility(View.GONE);
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);

                }
            }
        });


    }

    private void setColor() {
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields bound in setView; any other clicked
        // view is ignored.
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == imgv_menu) {
            // The menu opens only with an empty search, matching the hidden icon while a search is
            // in progress.
            if (edt_search.getText().toString().isEmpty()) {
                mypopupWindow.showAsDropDown(imgv_menu, 0, 20);
            }
        } else if (v == ll_all) {
            // Each tab mirrors the popup's selection, marking index 0, 1 or 2 so the popup matches
            // the chosen tab when it next opens.
            for (int i = 0; i < popWindowData.size(); i++) {
                popWindowData.get(i).setSelected(false);
            }
            popWindowData.get(0).setSelected(true);
            allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListMain);
            lst_student.setAdapter(allRecentActivityAdapter);
            // Unlike the popup path, the tabs can be tapped during a search, so the current text
            // is reapplied to the new adapter.
            allRecentActivityAdapter.getFilter().filter(edt_search.getText());
            allRecentActivityAdapter.notifyDataSetChanged();
            popUpWindowAdapter.notifyDataSetChanged();
        } else if (v == ll_done) {
            for (int i = 0; i < popWindowData.size(); i++) {
                popWindowData.get(i).setSelected(false);
            }
            popWindowData.get(1).setSelected(true);
            allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListDone);
            lst_student.setAdapter(allRecentActivityAdapter);
            allRecentActivityAdapter.getFilter().filter(edt_search.getText());
            allRecentActivityAdapter.notifyDataSetChanged();
            popUpWindowAdapter.notifyDataSetChanged();
        } else if (v == ll_not_done) {
            for (int i = 0; i < popWindowData.size(); i++) {
                popWindowData.get(i).setSelected(false);
            }
            popWindowData.get(2).setSelected(true);
            allRecentActivityAdapter = new AllRecentActivityAdapter(context, arrayListNotDone);
            lst_student.setAdapter(allRecentActivityAdapter);
            allRecentActivityAdapter.getFilter().filter(edt_search.getText());
            allRecentActivityAdapter.notifyDataSetChanged();
            popUpWindowAdapter.notifyDataSetChanged();
        }
    }

    private void checkActivity() {
        // The progress dialog is kept in pd so every exit path (success, JSON error, failure
        // callback or a thrown call) can dismiss it.
        pd = Utility.showProgressDialog(context);
        try {

            apiServer.checkActivity(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The type must equal the literal "sucess" as spelled here; any other
                        // value leaves the lists and counters untouched but still closes the
                        // dialog.
                        if (jsonObject.getString("type").equals("sucess")) {
                            for (int i = 0; i < jsonObject.getJSONArray("teachers").length(); i++) {
                                JSONObject data = jsonObject.getJSONArray("teachers").getJSONObject(i);
                                arrayListMain.add(data);
                                // If a record lacks an integer a-flag, getInt throws
                                // JSONException. By then the record is already in arrayListMain,
                                // and the loop stops before the counters are set.
                                if (data.getInt("a-flag") == 1) {
                                    arrayListDone.add(data);
                                } else {
                                    arrayListNotDone.add(data);
                                }
                            }
                            // Sizes are joined to "" so setText gets a String; passing an int
                            // would be read as a string resource id.
                            txt_all.setText("" + arrayListMain.size());
                            txt_done.setText("" + arrayListDone.size());
                            txt_not_done.setText("" + arrayListNotDone.size());
                            allRecentActivityAdapter.notifyDataSetChanged();
                        }
                        // The dialog is dismissed after parsing whether or not the type matched.
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                    }

                }

                // A failed request shows the server-message dialog (isNetwork false); its Try
                // again repeats this call if the device is online.
                @Override
                public void onFailure(String errMsg) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while starting the request, so the progress dialog does not
            // stay on screen.
            Utility.dismissProgressDialog(pd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back navigation goes through Utility.gotoBack instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }

    /**
     * isNetwork only chooses the message: true gives the network text, false gives the
     * server text. The dialog can't be cancelled, so the user must pick OK or Try again. Try again
     * re-checks the network and, if still offline, shows this dialog again with the same
     * arguments.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            dialog.setMessage(context.getResources().getString(R.string.network));
        } else {
            dialog.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int buttonId) {
                        // OK only closes the dialog; whatever data was loaded before stays on
                        // screen.
                        dialog.cancel();
                    }
                });

        dialog.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int buttonId) {
                        dialog.cancel();
                        if (Utility.isNetworkAvailable(context)) {
                            checkActivity();
                        } else {
                            errDialogTryAgain(count, true);
                        }
                    }
                });

        dialog.show();
    }
}
