/*
 * Lets a user post a circular: they pick classes in a multi-select dialog, enter a title and
 * description, pick a date and may attach one file from camera, gallery or chooser. Submit
 * validates, then a background thread sends a multipart POST to the MainUrl and addCircular URLs
 * from rest.properties. A 201 status clears the form and shows a dialog that leaves the screen;
 * other statuses toast the server message. addCircular reads fields (class_id, title, description,
 * date, final_path) that the pickers and dialogs fill. Failures open a dialog whose Try Again
 * reruns the class fetch or the submission.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.CustomSelectionAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.api.LoadAssetProperties;
import com.dalderix.ppsavanimaster.api.MultipartUtility;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCircularActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back,imgv_file_delete;
    APIServer apiServer;
    TextView txt_class,txt_choosefile,txt_file_name;
    EditText edt_tilte_hw,edt_description;
    TextView txt_submit,txt_date;
    /**
     * Shared selection state: each item's select flag is toggled by the selection dialog and read
     * by its Done button to build class_id and the class label.
     */
    public ArrayList<ClassStudentCommonList> classArrayList = new ArrayList<>();
    /**
     * Comma-separated ids of the chosen classes, or "all" when every class is chosen; empty or "0"
     * fails validation.
     */
    String class_id = "";
    String title = "";
    String description = "";
    /**
     * Date in the request format, kept apart from the display text in txt_date; set to today first
     * and replaced when a date is picked.
     */
    String date = "";
    Properties properties;
    AppPrefrece appPrefrece;
    /**
     * One progress dialog reference shared by getClassList and addCircular; each call overwrites
     * it before showing a new one.
     */
    ProgressDialog pd;
    /**
     * Local path of the attachment; the empty string means no file part is sent.
     */
    String final_path = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circular);
        // Order matters: initialize loads the properties and the API server, and setView binds the
        // views. Only after both can setData write txt_date and fetch classes, and setLitionar
        // attach listeners.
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
        properties = new LoadAssetProperties().loadRESTApiFile(context.getResources(), "rest.properties", context);
        // If the device is offline at launch, this dialog and the try-again dialog raised by
        // setData both appear.
        if (!Utility.isNetworkAvailable(context))
            Utility.errDialog(context.getResources().getString(R.string.network), context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_class = findViewById(R.id.txt_class);
        edt_tilte_hw = findViewById(R.id.edt_tilte_hw);
        edt_description = findViewById(R.id.edt_description);
        txt_submit = findViewById(R.id.txt_submit);
        txt_date = findViewById(R.id.txt_date);
        txt_choosefile = findViewById(R.id.txt_choosefile);
        txt_file_name = findViewById(R.id.txt_file_name);
        imgv_file_delete = findViewById(R.id.imgv_file_delete);

    }

    private void setData() {
        setAllData();

        if (Utility.isNetworkAvailable(context)) {
                // The class fetch runs only when the shared classNotesArrayList is empty.
                if (GlobalAppConfiguration.classNotesArrayList.size() == 0) {
                    getClassList();
                }
        } else {
            // Code 0 makes Try Again rerun getClassList.
            errDialogTryAgain(0, true);
        }
    }

    private void setAllData() {
        txt_date.setText(Utility.getCurrentDate1());
        date = Utility.getCurrentDate();
    }

    private void setLitionar() {
        txt_submit.setOnClickListener(this);
        txt_date.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        txt_class.setOnClickListener(this);
        txt_choosefile.setOnClickListener(this);
        imgv_file_delete.setOnClickListener(this);
    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == txt_submit) {
            checkValidation();
        } else if (v == txt_date) {
            openDatePicker();
        } else if (v == txt_class) {
            selectStudentDialog();
        }else if (v == txt_choosefile) {
            // When permissions are missing the picker is not opened here;
            // onRequestPermissionsResult opens it once a REQUEST_PERMISSION_CAM_STORAGE grant
            // returns.
            if (Utility.checkAndRequestPermissions(context)) {
                openFilePicker();
            }
        }else if (v == imgv_file_delete) {
            // Clearing final_path drops the file part from the next submission; hiding the icon
            // and clearing the label keep the screen in step.
            final_path = "";
            imgv_file_delete.setVisibility(View.GONE);
            txt_file_name.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back, the back arrow and the success dialog all leave through Utility.gotoBack rather
        // than the default finish.
        Utility.gotoBack(context);
    }

    private void openDatePicker() {
        // Reads the shown text as day-month-year separated by '-', so the dialog opens on the
        // displayed date. Parts 05, 03 and a year give day 5 and month index 2, since
        // DatePickerDialog months start at 0. Text with fewer than three parts or non-numeric
        // parts makes the parse throw.
        String dateCal = txt_date.getText().toString().trim();
        String[] dateSplit = dateCal.split("-");
        int day = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int year = Integer.parseInt(dateSplit[2]);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so 1 is added back; the same year-month-day string is
                // formatted once for display and once for the request date.
                txt_date.setText(Utility.setDateMainFormate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                date = Utility.setDateFromCalDialog(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            }
        }, year, month, day);
        datePickerDialog.show();
    }

    private void checkValidation() {
        title = edt_tilte_hw.getText().toString().trim();
        description = edt_description.getText().toString().trim();

        String data = "";

        // The else-if chain reports only the first failing check: with no class and an empty
        // title, only the class error is shown. A class_id of "0" counts as no selection.
        if (class_id.isEmpty() || class_id.equals("0")) {
            data = data + "\n" + context.getResources().getString(R.string.err_select_class);
        } else if (title.isEmpty()) {
            data = data + "\n" + context.getResources().getString(R.string.err_title);
        } else if (description.isEmpty()) {
            data = data + "\n" + context.getResources().getString(R.string.err_desc);
        }

        if (data.isEmpty()) {
            if (Utility.isNetworkAvailable(context)) {
                addCircular();
            } else {
                // Code 1 makes Try Again resubmit the form.
                errDialogTryAgain(1, true);
            }
        } else {
            // Each message was prefixed with a newline; substring(1) drops the leading one.
            data = data.substring(1);
            Utility.errDialog(data, context);
        }

    }

    private void addCircular() {
        // The progress dialog is shown on the UI thread before the network work moves to a
        // background thread.
        pd = Utility.showProgressDialog(context);

        new Thread(new Runnable() {
            public void run() {
                try {
                    String charset = "UTF-8";
                    // The request reads the fields filled by checkValidation, the date picker and
                    // the selection dialog as they stand when the thread runs.
                    String requestURL = properties.getProperty("MainUrl")+properties.getProperty("addCircular");
                    MultipartUtility multipart = new MultipartUtility(requestURL, charset);
                    multipart.addFormField("title", title);
                    multipart.addFormField("description", description);
                    multipart.addFormField("date", date);
                    multipart.addFormField("class", class_id);
                    // Only a non-empty final_path adds the circular_photo file part.
                    if (!final_path.equals("")) {
                        multipart.addFilePart("circular_photo", new File(final_path));
                    }

                    uploadFile(multipart);
                } catch (IOException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                    // Dialogs must be built on the UI thread, so the error is posted there; code 1
                    // lets Try Again resend the form.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            errDialogTryAgain(1, false);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Runs on the worker thread started by addCircular. finish() completes the request and returns
     * the response as lines, and each line is parsed as its own JSON object. A status of 201 means
     * success, and any other status shows the server message as a toast. A line that is not valid
     * JSON is skipped after dismissing the progress dialog. An IOException from finish() shows the
     * try-again dialog with code 1.
     */
    public void uploadFile(MultipartUtility multipart) {

        try {
            List<String> response = multipart.finish();
            for (String line : response) {
                try {
                    Utility.dismissProgressDialog(pd);
                    JSONObject jsonObject = new JSONObject(line);
                    if (jsonObject.getInt("status") == 201) {
                        // Success clears the form and shows the dialog that leaves the screen.
                        runOnUiClearAllData(jsonObject.getString("message"));
                        Utility.dismissProgressDialog(pd);
                    } else {
                        runOnUiToastMessage(jsonObject.getString("message"));
                        Utility.dismissProgressDialog(pd);
                    }
                    Utility.dismissProgressDialog(pd);

                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Utility.dismissProgressDialog(pd);
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    errDialogTryAgain(1, false);
                }
            });
        }
    }

    private void runOnUiToastMessage(final String message) {
        // Toasts and view changes must run on the UI thread, hence the post from the worker
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Utility.dismissProgressDialog(pd);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void runOnUiClearAllData(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Resets the path and the text fields but not txt_class, class_id or
                // txt_file_name; the success dialog that follows offers only a way off the screen.
                final_path = "";
                edt_tilte_hw.setText("");
                edt_description.setText("");
                successAndBAck(msg);
            }
        });

    }

    private void successAndBAck(String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        // Not cancelable, so the only way out is OK, which leaves the screen.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Utility.gotoBack(context);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Fetches classes through APIServer and fills classArrayList for the selection dialog. On
     * success the shared classNotesArrayList is cleared, and entries are parsed only when type
     * equals "sucess" ignoring case. Any other type leaves classArrayList unchanged and only
     * closes the progress dialog. A failure callback offers Try Again with code 0.
     */
    private void getClassList() {
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getAllClassList(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    GlobalAppConfiguration.classNotesArrayList.clear();
                    JSONArray jsonArray = null;
                    try {
                        if (jsonObject.getString("type").equalsIgnoreCase("sucess")) {
                            jsonArray = jsonObject.getJSONArray("class");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each item is built from the id, the classname, and the id again.
                                classArrayList.add(new ClassStudentCommonList("" + object.getString("id"), "" + object.getString("classname"), "" + object.getString("id")));
                            }
                        }
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            });
        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
        }
    }

    /**
     * Shows a searchable multi-select list over classArrayList. Taps toggle the items' select
     * flags directly. Done turns the flags into class_id and the class label. Cancel rebuilds the
     * flags from the current label, undoing changes made in the dialog.
     */
    private void selectStudentDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_selection_dialog_search);
        final LinearLayout ll_main = dialog.findViewById(R.id.ll_main);
        final CheckBox chbx_all = dialog.findViewById(R.id.chbx_all);
        final ListView lstv = dialog.findViewById(R.id.lstv);
        final CustomSelectionAdapter csa = new CustomSelectionAdapter(context, classArrayList);
        lstv.setAdapter(csa);
        // The select-all box starts checked only when every item is selected; an empty list leaves
        // it checked.
        boolean select = true;
        for (int i = 0; i < classArrayList.size(); i++) {
            if (!classArrayList.get(i).isSelect()) {
                select = false;
                break;
            }
        }
        chbx_all.setChecked(select);
        final EditText edt_search = dialog.findViewById(R.id.edt_search);
        TextView txt_cancel = dialog.findViewById(R.id.txt_cancel);
        TextView txt_done = dialog.findViewById(R.id.txt_done);
        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter filter narrows the visible rows; when the search is cleared, the
                // select-all box is recomputed over the whole list.
                csa.getFilter().filter(s);
                if (s.length() == 0) {
                    boolean selectCheck = true;
                    for (int i = 0; i < classArrayList.size(); i++) {
                        if (!classArrayList.get(i).isSelect()) {
                            selectCheck = false;
                            break;
                        }
                    }
                    chbx_all.setChecked(selectCheck);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // More than 10 classes give the container a fixed 350sdp height so the list scrolls;
        // shorter lists are sized to fit all rows.
        if (classArrayList.size() > 10) {
            ll_main.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen._350sdp);
        } else {
            Utility.setCommonListViewHeightBasedOnChildren(lstv);
        }
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the selection last confirmed by Done by clearing every flag and
                // re-selecting items whose names match the label, ignoring case. For a label "A,B"
                // each part selects the first matching item, while a single-name label selects
                // every item with that name. The "All" prefix of a full selection matches no class
                // unless one is named All, and the names after it restore the rest.
                String fName = txt_class.getText().toString();


                for (int i = 0; i < classArrayList.size(); i++) {
                    classArrayList.get(i).setSelect(false);
                }
                if (!fName.equals("")) {
                    if (fName.contains(",")) {
                        String sub[] = fName.split(",");
                        for (int j = 0; j < sub.length; j++) {

                            for (int k = 0; k < classArrayList.size(); k++) {
                                if (sub[j].equalsIgnoreCase(classArrayList.get(k).getName())) {
                                    classArrayList.get(k).setSelect(true);
                                    break;
                                }
                            }

                        }
                    } else {
                        for (int k = 0; k < classArrayList.size(); k++) {
                            if (fName.equalsIgnoreCase(classArrayList.get(k).getName())) {
                                classArrayList.get(k).setSelect(true);
                            }
                        }
                    }
                }

                dialog.dismiss();
            }
        });
        chbx_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking selects only the rows the adapter currently shows, so under a search
                // that shows 2 of 5 classes just those 2 are selected; unchecking clears every
                // class, visible or not.
                if (chbx_all.isChecked()) {
                    for (int i = 0; i < csa.getCount(); i++) {
                        ClassStudentCommonList schoolClass = (ClassStudentCommonList) csa.getItem(i);
                        schoolClass.setSelect(true);
                    }
                } else {
                    for (int i = 0; i < classArrayList.size(); i++) {
                        classArrayList.get(i).setSelect(false);
                    }
                }
                csa.notifyDataSetChanged();
            }
        });
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's filtered rows, so the toggle hits the tapped row;
                // the select-all box is then recomputed over the full list.
                if (((ClassStudentCommonList) csa.getItem(position)).isSelect()) {
                    ((ClassStudentCommonList) csa.getItem(position)).setSelect(false);
                } else {
                    ((ClassStudentCommonList) csa.getItem(position)).setSelect(true);
                }
                boolean select = true;
                for (int i = 0; i < classArrayList.size(); i++) {
                    if (!classArrayList.get(i).isSelect()) {
                        select = false;
                        break;
                    }
                }
                chbx_all.setChecked(select);
                csa.notifyDataSetChanged();
            }
        });
        // Builds the label and class_id from the selection. Example: picking ids 3 and 7 gives
        // class_id "3,7". With every class selected, class_id is "all" and the
        // label reads "All,name1,name2,...".
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String data = "";
                class_id = "";
                int count = 0;
                for (int i = 0; i < classArrayList.size(); i++) {
                    if (classArrayList.get(i).isSelect()) {
                        count++;
                    }
                }
                // An empty class list also passes this test (0 equals 0), giving the label "All"
                // and class_id "all".
                if (count == classArrayList.size()) {
                    data = data + "" + "All";
                    class_id = "all";
                }
                for (int k = 0; k < classArrayList.size(); k++) {
                    if (classArrayList.get(k).isSelect()) {

                        if (data.isEmpty()) {
                            data = data + classArrayList.get(k).getName();
                            // With every class selected, ids are not appended, leaving class_id
                            // as "all".
                            if (!class_id.equals("all"))
                                class_id = class_id + classArrayList.get(k).getId();
                        } else {
                            data = data + "," + classArrayList.get(k).getName();
                            if (!class_id.equals("all"))
                                class_id = class_id + "," + classArrayList.get(k).getId();
                        }

                    }
                }
                txt_class.setText(data);
                dialog.dismiss();
            }
        });
        try {
            // Any exception from showing the dialog is printed and the dialog stays hidden.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled pick, leave the attachment unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GlobalAppConfiguration.RESULT_TAKE) {
                // The camera result is read from the path in Utility.camera and used only if that
                // file exists, so a capture that produced no file sets no attachment.
                final_path = "";
                File file = new File(Utility.camera + "");
                if (file.exists()) {
                    final_path = Utility.camera + "";
                    fileSet();
                }
            } else if (requestCode == GlobalAppConfiguration.RESULT_GALLARY) {
                // The picked content URI is resolved to a file path through Utility; a null result
                // leaves final_path empty, so no file part is sent.
                final_path = "";
                Uri imageUri = data.getData();
                String realPath = null;
                try {
                    realPath = Utility.getRealPathFromURI(context, imageUri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (realPath != null) {
                    File file = new File(realPath);
                    final_path = realPath;
                    fileSet();
                }

            } else if (requestCode == 2) {
                // Request code 2 is handled like the gallery branch: the returned URI is resolved
                // to a path and stored if one is found.
                final_path = "";
                Uri selectedFileUri = data.getData();

                try {
                    String realPath = null;
                    realPath = Utility.getRealPathFromURI(context, selectedFileUri);
                    if (realPath != null) {

                        File file = new File(realPath);
                        final_path = realPath;
                        fileSet();

                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        }

    }
    private void fileSet() {
        // Shows the delete icon and the file's last path segment as its name.
        imgv_file_delete.setVisibility(View.VISIBLE);
        File infile = new File(final_path);
        txt_file_name.setText(infile.getName());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSION_CAM_STORAGE is handled here, and only its first grant result is
        // checked. Permissions are checked once more through Utility before the picker opens.
        if (requestCode != GlobalAppConfiguration.REQUEST_PERMISSION_CAM_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Utility.checkAndRequestPermissions(context)) {
                openFilePicker();
            }
        }
    }

    /**
     * Offers three attachment sources; each choice starts its picker and dismisses this dialog,
     * and the results come back through onActivityResult.
     */
    public void openFilePicker() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_attach_dialog);

        TextView txt_open_gal_atch = dialog.findViewById(R.id.txt_open_gal_atch);
        TextView txt_take_pic_atch = dialog.findViewById(R.id.txt_take_pic_atch);
        TextView txt_open_file_atch = dialog.findViewById(R.id.txt_open_file_atch);
        txt_take_pic_atch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera(context);
                dialog.dismiss();
            }
        });

        txt_open_gal_atch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallry(context);
                dialog.dismiss();
            }
        });
        txt_open_file_atch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showFileChooser(context);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Without camera permission it only requests it and starts nothing on this call.
     */
    public static void openCamera(Context context) {
        if (!(Utility.checkIfAlreadyCameraPermission(context))){
            Utility.requestForCameraPermission(context);
        }else{
            Utility.imgfrmcptr(context);
        }
    }

    /**
     * The gallery pick is gated by the same camera-permission check as the camera. The context is
     * cast to Activity, so callers must pass one; the result returns with RESULT_GALLARY.
     */
    public static void openGallry(Context context) {
        if (!(Utility.checkIfAlreadyCameraPermission(context))){
            Utility.requestForCameraPermission(context);
        }else{
        Intent getImageFrom = new Intent(Intent.ACTION_PICK);
        getImageFrom.setType("image/*");
        ((Activity) context).startActivityForResult(getImageFrom, GlobalAppConfiguration.RESULT_GALLARY);
        }
    }

    /**
     * method selects what Try Again repeats: 0 reruns getClassList, 1 reruns addCircular, and
     * other values do nothing. network picks the offline message over the server-error one. OK
     * only closes the dialog.
     */
    public void errDialogTryAgain(final int method, boolean network) {
        android.support.v7.app.AlertDialog.Builder mErrBuilder = new
                android.support.v7.app.AlertDialog.Builder(context);
        mErrBuilder.setTitle(context.getResources().getString(R.string.alert));
        if (network)
            mErrBuilder.setMessage(context.getResources().getString(R.string.network));
        else
            mErrBuilder.setMessage(context.getResources().getString(R.string.try_again_server));
        mErrBuilder.setCancelable(false);
        mErrBuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        mErrBuilder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    if (method == 0) {
                        getClassList();
                    } else if (method == 1) {
                        addCircular();
                    }
                } else {
                    // While still offline, the same dialog is raised again with the same
                    // arguments, so the user can keep retrying.
                    errDialogTryAgain(method, network);
                }
            }
        });
        mErrBuilder.show();
    }
}
