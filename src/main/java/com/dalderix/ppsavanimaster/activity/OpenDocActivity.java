/*
 * Displays a local image file, whose path arrives in the "data" extra, in a zoomable image view
 * loaded through Universal Image Loader; back navigation goes through Utility.gotoBack.
 */
package com.dalderix.ppsavanimaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.dalderix.ppsavanimaster.widget.ZoomableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class OpenDocActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back;
    ZoomableImageView imgv_zoom;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ImageLoader imageLoader;
    String filePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_doc);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(this.context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised before setData calls displayImage, because Universal
        // Image Loader refuses to display images until init has run.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        imgv_zoom = findViewById(R.id.imgv_zoom);

    }

    private void setData() {
        this.filePath = getIntent().getStringExtra("data");
        imageLoader.displayImage("file://" + this.filePath, imgv_zoom);

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);

    }

    private void setColor() {
    }

    @Override
    public void onClick(View view) {

        if (view == imgv_back) {
            onBackPressed();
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


    /**
     * Returns the lower-cased extension of url, or null when it has no dot. The query string is
     * cut off first, then anything from a "%" or "/" after the last dot, so "a.PDF?v=1" gives
     * "pdf" and "site.org/page" gives "org".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


}
