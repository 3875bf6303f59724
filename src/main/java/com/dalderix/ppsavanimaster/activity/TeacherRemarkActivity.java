/*
 * Lists a teacher's remarks in two tabs, application and complaints, fetched from the server with
 * the id passed in the intent's "data" extra. onCreate binds the views. In setData it calls
 * remarkApiCall when a network is available and otherwise shows errDialogTryAgain. remarkApiCall
 * shows a progress dialog and, on a successful array, sorts each item by its "type" into one of
 * two lists before creating the pager adapter, so the fragments are built over filled lists. A
 * server failure and a missing connection both lead to errDialogTryAgain, whose Try again button
 * rechecks the network and repeats the call.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.TeacherRemarksFragment;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.dalderix.ppsavanimaster.model.Homework;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRemarkActivity extends BaseActivity implements View.OnClickListener {
    //system variable
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    //initial varibale
    ImageView imgv_back;
    TextView txt_title;
    FrameLayout fl_header;
    /**
     * Read from the "obj" extra in initialize; it is null if the intent carries no such extra.
     */
    Homework homework;
    TabLayout tab_pager;
    ViewPager view_pager;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * List for tab 0, filled with every item whose type is not "complaints". Both lists are only
     * ever appended to and never cleared.
     */
    ArrayList<CricularData> remarksDataAppre=new ArrayList<>();
    /**
     * List for tab 1, filled with items whose type equals "complaints", ignoring case.
     */
    ArrayList<CricularData> remarksDataComple=new ArrayList<>();
    String id="";
    /**
     * Created lazily by the adapter and kept here, so each tab's fragment is built once per
     * activity instance.
     */
    TeacherRemarksFragment remarksFragmentApp,remarksFragmentCompe;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the homework detail layout, which supplies the title, back icon, tabs and pager
        // bound in setView.
        setContentView(R.layout.activity_homework_detail);
        this.initialize();
        this.setView();
        this.setData();
        this.setLitionar();
        this.setColor();
    }

    private void initialize() {
        this.context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        this.apiServer = new APIServer(this.context);
        this.appPrefrece = new AppPrefrece(this.context);
        this.homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    private void setView(){
        this.txt_title = findViewById(R.id.txt_title);
        this.imgv_back = findViewById(R.id.imgv_back);
        this.fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }
    private void setData(){
        try{
            // This is the teacher id sent to getRemarkTeacher. It is null when the intent has no
            // "data" extra.
            id=getIntent().getStringExtra("data");
        }catch (Exception e){
            e.printStackTrace();
        }
        this.txt_title.setText(context.getResources().getString(R.string.tearcher_remark_title));
        if (Utility.isNetworkAvailable(this.context)) {
            this.remarkApiCall();
        } else {
            this.errDialogTryAgain(0,true);
        }
    }
    private void setLitionar(){
        this.imgv_back.setOnClickListener(this);
    }

    private void setColor(){
        this.imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if(view == this.imgv_back){
            this.onBackPressed();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(this.context);
    }
    /**
     * Shows a progress dialog, then requests the remarks for id. The pager is built only inside
     * onSuccessArray. The outer catch covers only exceptions thrown while starting the request.
     */
    private void remarkApiCall()  {
        this.pd = Utility.showProgressDialog(this.context);
        try {
            apiServer.getRemarkTeacher(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray data) {
                    try {
                        // Each item goes to exactly one list. For example, type "Complaints" goes
                        // to remarksDataComple, and any other type goes to remarksDataAppre. A
                        // missing key makes getString throw, which ends the loop; items already
                        // added stay in the lists and no adapter is created.
                        for(int i=0;i<data.length();i++){
                            JSONObject remaksdata=data.getJSONObject(i);
                            if(remaksdata.getString("type").equalsIgnoreCase("complaints")) {
                                // Both branches build the same record. Standard and division are
                                // joined into one field (standard 5 and division A give "5 - A"),
                                // remark_date is reformatted, name and surname become "name
                                // surname", and photo is passed in two positions.
                                remarksDataComple.add(new CricularData("" + remaksdata.getString("remark_id"),
                                        "" + remaksdata.getString("title"),
                                        remaksdata.getString("standard") + " - " + remaksdata.getString("division"),
                                        "" + Utility.setDateMainFormate(remaksdata.getString("remark_date")),
                                        "" + remaksdata.getString("description"),
                                        "" + remaksdata.getString("photo"),
                                        remaksdata.getString("name") + " " + remaksdata.getString("surname"),
                                        "" + remaksdata.getString("gr_number"),
                                        "" + remaksdata.getString("teacher_name"),
                                        "" + remaksdata.getString("roll_number"),
                                        "" + remaksdata.getString("photo")));
                            }else{
                                remarksDataAppre.add(new CricularData("" + remaksdata.getString("remark_id"),
                                        "" + remaksdata.getString("title"),
                                        remaksdata.getString("standard") + " - " + remaksdata.getString("division"),
                                        "" + Utility.setDateMainFormate(remaksdata.getString("remark_date")),
                                        "" + remaksdata.getString("description"),
                                        "" + remaksdata.getString("photo"),
                                        remaksdata.getString("name") + " " + remaksdata.getString("surname"),
                                        "" + remaksdata.getString("gr_number"),
                                        "" + remaksdata.getString("teacher_name"),
                                        "" + remaksdata.getString("roll_number"),
                                        "" + remaksdata.getString("photo")));
                            }

                        }
                        // Created only after the loop, so the fragments receive fully filled
                        // lists. A JSONException thrown before this line leaves the pager without
                        // an adapter.
                        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                        view_pager.setAdapter(myFragmentPagerAdapter);
                        tab_pager.setupWithViewPager(view_pager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                    }
                    // Reached after both the normal path and the caught path, so the progress
                    // dialog is closed either way.
                    Utility.dismissProgressDialog(pd);
                }
                @Override
                public void onFailureArray(String message) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0,false);
                }
            }, id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * count is passed through unchanged. isNetwork chooses between the network message and the server
     * message.
     */
    public void errDialogTryAgain(final int count,final boolean isNetwork){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if(isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        // The dialog cannot be cancelled, so the user must choose OK, which only closes it and
        // leaves the tabs unfilled, or Try again.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Rechecks connectivity before retrying. If still offline, the dialog
                        // reappears with the network message.
                        if (Utility.isNetworkAvailable(context)) {
                            remarkApiCall();
                        } else {
                            errDialogTryAgain(count, true);
                        }
                    }
                });

        builder.show();
    }
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Two titles make getCount return 2. Position 0 is the application tab (remarksDataAppre,
         * flag true), and position 1 is the complaints tab (remarksDataComple, flag false).
         */
        String title[] = {context.getResources().getString(R.string.application), context.getResources().getString(R.string.complaints)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the cached fragment when one exists, so any later adapter reuses the
            // fragment already built over the same list object.
            if (position == 0){
                if(remarksFragmentApp==null)
                    remarksFragmentApp=new TeacherRemarksFragment(remarksDataAppre,true);
                return remarksFragmentApp;
            }else {
                if(remarksFragmentCompe==null)
                    remarksFragmentCompe=new TeacherRemarksFragment(remarksDataComple,false);
                return remarksFragmentCompe;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
