/*
 * Application subclass that, at process start, records itself as the instance that getInstance
 * returns and initialises the Universal Image Loader singleton with a disk cache. It also holds
 * app-wide static constants and static lists that any class can read or replace. These lists live
 * as long as the process, and nothing here synchronises access to them.
 */
package com.dalderix.ppsavanimaster.global;

import android.app.Application;
import android.content.Context;

import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;
import com.dalderix.ppsavanimaster.model.MenuData;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalAppConfiguration extends Application {

    public static ArrayList<MenuData> menuDataList = new ArrayList<>();
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "global";
    // shared preferences name
    public static final String SHARED_PREF = "ah_firebase";
    public static String auth = "simplerestapi";
    public static String client = "frontend-client";

    public static final int RESULT_TAKE = 100;
    public static final int RESULT_GALLARY = 101;
    public static final int REQUEST_STORAGE = 99;
    public static final int REQUEST_PERMISSION_CAM_STORAGE = 1005;
    /**
     * Mutable static flag, true until some other code changes it.
     */
    public static boolean is_teacher = true;

    Context context;
    /* class Global Variable */
    public static ArrayList<ClassStudentCommonList> classArrayList = new ArrayList<>();
    public static ArrayList<ClassStudentCommonList> subjectArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> teacherArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> classMainArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> classNotesArrayList = new ArrayList<>();
    /* singleton instance of this class */
    private static GlobalAppConfiguration appInstance;

    /**
     * Returns the instance stored in onCreate, or null if called before that has run; synchronized
     * guards only this read.
     */
    public static synchronized GlobalAppConfiguration getInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appInstance = this;

        // Loads run at Thread.NORM_PRIORITY - 2, which is 3. The disk cache names files by an MD5
        // hash of the image URI and holds up to 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order
        // means the most recently queued image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

}
