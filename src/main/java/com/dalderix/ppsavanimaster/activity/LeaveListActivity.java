/*
 * Shows the leave records fetched from the server for the record whose JSON arrives in the "data"
 * intent extra, and opens a detail screen for a tapped row. onCreate wires the views, adapter and
 * listeners, then calls getLeaveData when a network is available or opens the retry dialog
 * otherwise. getLeaveData sends the "id" of the parsed extra, appends each object of the
 * response's "data" array to jsonObjectArrayList, which the adapter shares, and switches between
 * the list and the no-data text. The retry dialog calls getLeaveData again, or reopens itself
 * while the network stays unavailable.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.LeaveAdapter;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListActivity extends BaseActivity implements View.OnClickListener{

    ImageView imgv_back;
    ProgressDialog pd;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ListView lst_student;
    JSONObject jsonObject;
    TextView txt_no_data;
    LeaveAdapter leaveAdapter;
    /**
     * Backing list shared by reference with leaveAdapter and read by the item click handler; rows
     * are appended in place, so the adapter must be notified after each change.
     */
    ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        // The order matters: views must be found before setData attaches the adapter, and setData
        // must parse jsonObject before getLeaveData reads its id.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // Verificamos que exista una red
        if (Utility.isNetworkAvailable(context)) {
            getLeaveData();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        context = LeaveListActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(LeaveListActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {

        lst_student = findViewById(R.id.lst_student);
        imgv_back = findViewById(R.id.imgv_back);
        txt_no_data = findViewById(R.id.txt_no_data);

    }

    private void setData() {
        try {
            // Holds the parent record whose "id" is sent with the leave request; a parse failure
            // is only logged and leaves jsonObject unset.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        leaveAdapter = new LeaveAdapter(context, jsonObjectArrayList);
        lst_student.setAdapter(leaveAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        // Detalle de Leave
        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                // The position indexes the same list the adapter displays, so the tapped row's
                // JSON is passed on as a string under "data".
                Intent intent = new Intent(LeaveListActivity.this, LeaveDetailActivity.class);
                intent.putExtra("data", jsonObjectArrayList.get(position).toString());
                startActivity(intent);
                ((Activity) LeaveListActivity.this.context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }
    // Llama al servicio para obtener informacion del Leave List
    private void getLeaveData() {
        // Each callback path below dismisses this dialog: success, JSON error and failure.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getLeavelist(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Respuesta EXITOSA
                    try {
                        if (response.getString("type").equals("sucess")) {
                            // Agregamos los datos de Leave del servidor
                            for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    jsonObjectArrayList.add(response.getJSONArray("data").getJSONObject(i));
                            }
                            // Indicamos que la informacion se modifico
                            leaveAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success response leaves the list untouched and puts the server
                            // message into the empty-state text, which the check below shows if
                            // there are no rows.
                            txt_no_data.setText(response.getString("message"));
                        }
                        // Validamos que el Leave no este vacio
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
                public void onFailure(String error) {
                    // Error en la conexion
                    Utility.dismissProgressDialog(pd);
                    // Cargamos el dialogo para reintentar segun el error
                    errDialogTryAgain(0, false);
                }
            }, jsonObject.getString("id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setColor(){
        // se cambia el color del footer
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes through Utility.gotoBack, and the default handling is not called
        // here.
        Utility.gotoBack(context);
    }
    // Muestra un dialogo de error con opcion de reintentar
    public void errDialogTryAgain(final int count, final boolean isNetWork) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetWork) {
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
                // Verificamos que exista una conexion a la red
                if (Utility.isNetworkAvailable(context)) {
                    getLeaveData();
                } else {
                    // Si aun falla creamos un dialogo de nuevo
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }

}
