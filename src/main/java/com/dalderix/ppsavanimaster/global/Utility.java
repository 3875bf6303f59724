package com.dalderix.ppsavanimaster.global;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalderix.ppsavanimaster.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by every screen: dialogs, navigation, permissions, dates, list sizing and files.
 */
public class Utility {

    /**
     * Dates as the server sends them, e.g. homework "start".
     */
    public static SimpleDateFormat inputFormate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * The file the last camera capture (imgfrmcptr) writes to.
     */
    public static File camera;

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    public static void dismissProgressDialog(ProgressDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public static void errDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * context must be an Activity.
     */
    public static void gotoNext(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Closes the screen; context must be an Activity.
     */
    public static void gotoBack(Context context) {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stand-in for a crash reporter: this build has none, so nothing is set up.
     */
    public static void crashLytics(Context context) {
    }

    public static void setStatusColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.theme));
        }
    }

    /**
     * True when storage access is granted. Otherwise asks for it with request code
     * REQUEST_PERMISSION_CAM_STORAGE and returns false; context must be an Activity.
     */
    public static boolean checkAndRequestPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[missing.size()]), GlobalAppConfiguration.REQUEST_PERMISSION_CAM_STORAGE);
        return false;
    }

    public static boolean checkIfAlreadyCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the same request code as checkAndRequestPermissions; context must be an Activity.
     */
    public static void requestForCameraPermission(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CAMERA}, GlobalAppConfiguration.REQUEST_PERMISSION_CAM_STORAGE);
    }

    /**
     * "2023-8-5" or "2023-08-05" becomes "05-08-2023". Text that is not such a date is returned as
     * it is.
     */
    public static String setDateMainFormate(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * "2023-8-5" becomes "2023-08-05". Text that is not such a date is returned as it is.
     */
    public static String setDateFromCalDialog(String date) {
        try {
            return inputFormate1.format(new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return inputFormate1.format(new Date());
    }

    /**
     * Today as "dd-MM-yyyy".
     */
    public static String getCurrentDate1() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" becomes e.g. "5 minutes ago"; anything else gives "".
     */
    public static String getUserTimeAgo(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Makes a ListView inside a scrolling layout as tall as all its rows. Call after the adapter
     * is set or changed.
     */
    public static void setCommonListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
            if (i > 0) {
                height += listView.getDividerHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Makes a GridView of the given column count as tall as all its rows.
     */
    public static void setNewGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columnWidth = gridView.getWidth() / columns;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, columnWidth > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            // A row is as tall as its tallest cell.
            int rowHeight = 0;
            for (int j = i; j < i + columns && j < adapter.getCount(); j++) {
                View item = adapter.getView(j, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
            if (i > 0) {
                height += gridView.getVerticalSpacing();
            }
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    /**
     * Shows the view and grows it from 0 to the given height.
     */
    public static void expand(final View view, int height) {
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Shrinks the view to nothing, then hides it.
     */
    public static void collapse(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * The app's own folder on external storage (no permission needed there).
     */
    public static String getAppPath() {
        return GlobalAppConfiguration.getInstance().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The part after the last "/".
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The part after the last ".", e.g. "jpg".
     */
    public static String fileExt(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Profile photos: the placeholder while loading, for no URL and on failure.
     */
    public static DisplayImageOptions getProfileImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Same as getProfileImageOptions.
     */
    public static DisplayImageOptions getProfile() {
        return getProfileImageOptions();
    }

    /**
     * A local file path for a picked file. A content Uri has no usable path on newer Android, so
     * its file is copied into the app folder under its display name; null if that fails.
     */
    public static String getRealPathFromURI(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "Not a file or content Uri");
        }
        String name = "file_" + System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File file = new File(getAppPath(), name);
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Lets the user pick any file; the result comes back with request code 2.
     */
    public static void showFileChooser(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Takes a photo into a new file (kept in camera); the result comes back with request code
     * RESULT_TAKE.
     */
    public static void imgfrmcptr(Context context) {
        camera = new File(getAppPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", camera));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, GlobalAppConfiguration.RESULT_TAKE);
    }
}
