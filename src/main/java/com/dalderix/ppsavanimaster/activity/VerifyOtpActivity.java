/*
 * Checks the typed OTP against the mobile number passed in the "mobile" extra. A submit tap first
 * validates the field and the network, then calls APIServer.verifyOtp while a progress dialog is
 * shown. On a "success" reply it saves the profile and the login flag, then moves to MainActivity
 * and closes itself. Network and server failures open a non-cancelable dialog whose Try again
 * button runs the whole check again.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the OTP for the number in the "mobile" extra and verifies it; on success stores the
 * profile and the login flag and opens MainActivity.
 */
public class VerifyOtpActivity extends BaseActivity implements View.OnClickListener {

    EditText edt_otp;
    TextView txt_submit;
    ProgressDialog pd;
    Context context;

    APIServer apiServer;
    AppPrefrece appPrefrece;

    String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        initialize();
        setView();
        setLitionar();
    }

    private void initialize() {
        context = VerifyOtpActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(VerifyOtpActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // getStringExtra returns null when the extra is absent, so the empty default is replaced
        // either by the number or by null.
        mobile = getIntent().getStringExtra("mobile");
    }

    private void setView() {
        edt_otp = findViewById(R.id.edt_otp);
        txt_submit = findViewById(R.id.txt_submit);
    }

    private void setLitionar() {
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txt_submit) {
            checkValidation();
        }
    }

    private void checkValidation() {
        // An empty or blank OTP is rejected before the network is checked. Only a non-empty code
        // with a connection reaches the server.
        if (edt_otp.getText().toString().trim().isEmpty()) {
            Utility.errDialog(context.getString(R.string.enter_otp), context);
        } else if (Utility.isNetworkAvailable(context)) {
            verifyOtp();
        } else {
            errDialogTryAgain(true);
        }
    }

    private void verifyOtp() {
        // The dialog reference is kept in the pd field so that both callbacks can dismiss it.
        pd = Utility.showProgressDialog(context);
        apiServer.verifyOtp(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only "success" logs in; any other type shows the server message.
                    if (response.getString("type").equals("success")) {
                        // The profile and the login flag are stored before navigating. finish()
                        // then removes this screen, so Back from MainActivity does not return to
                        // the OTP entry.
                        appPrefrece.setProfile(response.getJSONObject("data"));
                        appPrefrece.setLogin(true);
                        Utility.gotoNext(context, MainActivity.class);
                        finish();
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after either branch and also after a JSONException, because the catch
                // falls through to this line.
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                // false selects the server-error message rather than the no-network one.
                errDialogTryAgain(false);
            }
        }, mobile, edt_otp.getText().toString().trim());
    }

    /**
     * isNetWork picks the message: true for no connection, false for a server failure. The dialog
     * can't be dismissed by touching outside it. OK only closes it, while Try again closes it and
     * calls checkValidation, which re-reads the field and re-checks the network, so it can lead to
     * another error dialog.
     */
    public void errDialogTryAgain(final boolean isNetWork) {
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
                checkValidation();
            }
        });
        builder.show();
    }
}
