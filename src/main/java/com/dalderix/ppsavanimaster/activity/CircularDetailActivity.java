/*
 * Shows one circular, passed in as a serializable CricularData under "obj", and makes no request
 * of its own apart from loading the image. onCreate reads the object in initialize, finds the
 * views, fills them in setData, then wires the clicks and tints the back arrow. The attachment URL
 * from getImage decides everything about the attachment row: whether it is shown, the file name,
 * whether a preview loads and what a tap opens.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.CricularData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One circular from the "obj" extra: title, classes, date, description and its attachment. An
 * image attachment is shown; any attachment opens in the phone's viewer from its URL.
 */
public class CircularDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    CricularData cricularData;
    ImageLoader imageLoader;

    ImageView imgv_back, imgv_circular;
    TextView txt_title_main, txt_cls_value, txt_date_value, txt_desc_value, txt_file_name;
    LinearLayout ll_attach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);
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
        imageLoader = ImageLoader.getInstance();
        // Read before setData, which uses it for every field; the cast expects a CricularData
        // under "obj".
        cricularData = (CricularData) getIntent().getSerializableExtra("obj");
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_circular = findViewById(R.id.imgv_circular);
        txt_title_main = findViewById(R.id.txt_title_main);
        txt_cls_value = findViewById(R.id.txt_cls_value);
        txt_date_value = findViewById(R.id.txt_date_value);
        txt_desc_value = findViewById(R.id.txt_desc_value);
        txt_file_name = findViewById(R.id.txt_file_name);
        ll_attach = findViewById(R.id.ll_attach);
    }

    private void setData() {
        txt_title_main.setText(cricularData.getTitle());
        txt_cls_value.setText(cricularData.getStd());
        txt_date_value.setText(cricularData.getDate());
        txt_desc_value.setText(cricularData.getDesription());

        // An empty photo means no attachment.
        if (cricularData.getImage().equals("")) {
            ll_attach.setVisibility(View.GONE);
        } else {
            ll_attach.setVisibility(View.VISIBLE);
            // The file name and the extension both come from the URL. The extension check below
            // ignores case, so "PNG" and "png" both load a preview.
            txt_file_name.setText(Utility.getFileNameFromUrl(cricularData.getImage()));
            String ext = Utility.fileExt(cricularData.getImage());
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")) {
                // Only jpg, jpeg and png are loaded into imgv_circular through the shared
                // ImageLoader. Other types hide the preview but keep the row, so the file can
                // still be opened.
                imageLoader.displayImage(cricularData.getImage(), imgv_circular, Utility.getProfileImageOptions());
            } else {
                imgv_circular.setVisibility(View.GONE);
            }
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        ll_attach.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == ll_attach) {
            // Hands the raw URL to whatever app handles ACTION_VIEW. The row can only be tapped
            // after setData made it visible, so the URL is non-empty here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cricularData.getImage())));
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then Utility.gotoBack.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
