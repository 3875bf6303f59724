/*
 * Collects a mobile number, validates it and requests a one-time password from the server, then
 * opens VerifyOtpActivity with the number in the "mobile" extra and finishes itself. A switch
 * stored in AppPrefrece selects between Gujarati and English, and toggling it applies the choice
 * at once through setLanguageMy. Tapping sign-in runs checkValidation, which shows the collected
 * error message, skips the request for one fixed number, calls getOTP, or opens the retry dialog
 * when offline. The retry dialog calls getOTP again, or reopens itself while there is no network.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    EditText edt_phone_num;
    ImageView imgv_logo,imgv_back;
    TextView txt_sign_in,txt_forgot_pass;
    ProgressDialog pd;
    Context context;

    APIServer apiServer;
    AppPrefrece appPrefrece;

    SwitchCompat switch_compat;

    /**
     * Image options for the logo and for the background image; each uses a single drawable for the
     * empty, loading and failed states.
     */
    DisplayImageOptions displayImageOptionsLogo,displayImageOptionsPageBag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
            context = LoginActivity.this;
            Utility.crashLytics(context);
            Utility.setStatusColor(LoginActivity.this);
            apiServer = new APIServer(context);
            appPrefrece = new AppPrefrece(context);
            // asignacion de opciones para el logo
            displayImageOptionsLogo = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.dalderix_icon)
                    .showImageOnLoading(R.drawable.dalderix_icon)
                    .showImageOnFail(R.drawable.dalderix_icon).bitmapConfig(Bitmap.Config.RGB_565).build();
            // asignacion de opciones para la imagen de fondo
            displayImageOptionsPageBag = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.page_bag)
                    .showImageOnLoading(R.drawable.page_bag)
                    .showImageOnFail(R.drawable.page_bag).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void setView() {
            imgv_logo = findViewById(R.id.imgv_logo);
            imgv_back = findViewById(R.id.imgv_back);
            edt_phone_num = findViewById(R.id.edt_phone_num);
            txt_sign_in = findViewById(R.id.txt_sign_in);
            txt_forgot_pass = findViewById(R.id.txt_forgot_pass);
            switch_compat = findViewById(R.id.switch_compat);

    }

    private void setData() {
            // Asignacion de las imagenes
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.dalderix_icon, imgv_logo, displayImageOptionsLogo);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.page_bag, imgv_back, displayImageOptionsPageBag);

            // Validamos si el lenguaje estan en ingles o en el lenguage seleccionado
            if (appPrefrece.getIsGujrati()) {
                switch_compat.setChecked(true);
            } else {
                switch_compat.setChecked(false);
            }
    }

    private void setColor() {
    }

    private void setLitionar() {
            txt_sign_in.setOnClickListener(this);
            txt_forgot_pass.setOnClickListener(this);
            // Cambiar el lenguaje entre English y Gujarati
            switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The choice is saved before setLanguageMy reads it back, so the language
                    // applied matches the new switch position.
                    appPrefrece.setIsGujrati(isChecked);
                    setLanguageMy();
                }
            });
    }

    @Override
    public void onClick(View v) {
            // Sign-in starts validation of the entered number.
            if (v == txt_sign_in) {
                checkValidation();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    // Se validan que se aya escrito un numero valido
    private void checkValidation() {
        // Each error is added with a leading newline, which substring(1) later removes; the empty
        // and too-short checks exclude each other, so at most one message is collected.
        String getMessage = "";
        if (edt_phone_num.getText().toString().trim().isEmpty()) {
            getMessage = getMessage + "\n" +context.getString(R.string.enter_mobile);
        }else   if(edt_phone_num.getText().toString().trim().length()<10){
            getMessage = getMessage + "\n" +context.getString(R.string.enter_valid_mobile);
        }
        // no se encontro ningun error
        if (getMessage.equals("")) {
            // si es de prueba
            if (edt_phone_num.getText().toString().trim().equals("9999999999")) {
                Intent i = new Intent(context, VerifyOtpActivity.class);
                i.putExtra("mobile", "9999999999");
                startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                // finish takes the login screen off the back stack, so going back from
                // verification does not return here.
                finish();

                // no es de prueba
            } else {
                // Verificamos que exista una conexion a la red
                if (Utility.isNetworkAvailable(context)) {
                    getOTP();
                } else {
                    // Sin red mostramos el dialogo de error
                    errDialogTryAgain(0, true);
                }
            }
        } else {
            // substring(1) drops the leading newline, so "\n" followed by the enter-mobile text is
            // shown as just that text.
            Utility.errDialog(getMessage.substring(1), context);
        }
    }
    // Solicitamos el OTP para el numero ingresado
    private void getOTP() {
            // Each callback path dismisses this dialog, including a JSON parsing error.
            pd = Utility.showProgressDialog(context);
            apiServer.getOtp(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Respuesta EXITOSA
                    try {
                        // Only a "success" type continues; any other type keeps the user on this
                        // screen and shows the server message in a toast.
                        if (response.getString("type").equals("success")) {
                            Intent i = new Intent(context, VerifyOtpActivity.class);

                            // The number is read from the field again when the response arrives,
                            // not kept from the request.
                            i.putExtra("mobile",edt_phone_num.getText().toString().trim());
                            startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                            finish();
                        } else {
                            Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    Utility.dismissProgressDialog(pd);
                    // Cargamos el dialogo para reintentar segun el error
                    errDialogTryAgain(0, false);
                }
            },edt_phone_num.getText().toString().trim());
    }
    // Cambia el lenguaje entre Gujarati e ingles segun la preferencia guardada
    public void setLanguageMy() {
            // The saved preference, not the switch, decides the code passed to setLanguage: "gu"
            // when it is set, "en" otherwise.
            if (appPrefrece.getIsGujrati()) {
                setLanguage("gu");
            } else {
                setLanguage("en");
            }
    }
    // Muestra un dialogo de error con opcion de reintentar
    public void errDialogTryAgain(final int count, final boolean isNetWork) {
            // Builds a non-cancelable alert whose message depends on isNetWork; OK only closes it,
            // while try again rechecks the network and either calls getOTP or shows this dialog
            // again with the network message.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.alert));
            if (isNetWork) {
                builder.setMessage(context.getResources().getString(R.string.network));
            } else {
                builder.setMessage(context.getResources().getString(R.string.try_again_server));
            }
            // With cancel disabled, back or an outside tap cannot close the alert; only its two
            // buttons can.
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
                        getOTP();
                    } else {
                        // Si aun falla creamos un dialogo de nuevo
                        errDialogTryAgain(count, true);
                    }
                }
            });
            builder.show();
    }

}
