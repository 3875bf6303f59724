/*
 * Turns the app's REST endpoints into asynchronous calls made through the AndroidNetworking
 * library. The constructor reads rest.properties into properties and takes its MainUrl entry as
 * the base address. Each request method then looks up its own path key, stores it in the shared
 * subUrl field, appends any id arguments and sends a GET or POST with MEDIUM priority. Nothing is
 * returned: the parsed JSON object or array goes to an APIResponse or APIResponseArray listener,
 * and a failure goes to that listener's failure method as a string. The instance must be
 * constructed before any method runs, because every URL depends on mainUrl and properties.
 */
package com.dalderix.ppsavanimaster.api;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;
import com.jacksonandroidnetworking.JacksonParserFactory;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIServer {
    Context context;
    /**
     * mainUrl is fixed once by the constructor. subUrl is overwritten by every request method just
     * before it builds its URL, so after a call it holds only the path of the latest request. For
     * getAttadance, getViewHomework, getViewRemark and getViewNote it also holds the appended id.
     */
    String mainUrl = "", subUrl = "";
    /**
     * Maps endpoint names to path fragments. getProperty returns null for an absent key, and
     * string concatenation then puts the literal text null into the URL instead of failing.
     */
    Properties properties;
    AppPrefrece appPrefrece;

    public APIServer(Context context) {
        this.context = context;
        appPrefrece = new AppPrefrece(context);
        // Loaded before anything else because the MainUrl lookup below and every request method's
        // path lookup read from this object.
        properties =
                new LoadAssetProperties().loadRESTApiFile(context.getResources(), "rest.properties", context);
        // setParserFactory is a static call on the library, so each new APIServer sets the parser
        // for AndroidNetworking as a whole rather than only for its own requests.
        AndroidNetworking.setParserFactory(new JacksonParserFactory());
        // If rest.properties has no MainUrl entry, mainUrl becomes null and every request URL
        // starts with the text null.
        mainUrl = properties.getProperty("MainUrl");
    }


    /**
     * Sends phonenumber as a form field in a POST to the get_otp path. Unlike most methods below,
     * its two headers are fixed literals rather than GlobalAppConfiguration values, and a failure
     * reports e.getMessage() instead of the server's error body.
     */
    public void getOtp(APIResponse listener, String phoneNumber) {
        subUrl = properties.getProperty("get_otp");
        // The URL is plain concatenation of base and path, so the two property values must join
        // into a valid address on their own; no separator is added here.
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", "simplerestapi")
                .addHeaders("Client-Service", "frontend-client")
                .addBodyParameter("phonenumber", phoneNumber)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // Each callback forwards to the caller's listener without inspecting the JSON.
                    // An error the server reports inside a successful HTTP reply therefore still
                    // arrives at onSuccess, and the caller has to check the fields itself.
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * POSTs four form fields to getHome and, as the only request in this class, sends no Auth-Key
     * or Client-Service header. Arguments go out exactly as passed; ReturnIds and ImageIds are
     * sent under the field names returnIds and imageIds.
     */
    public void getHome(APIResponse listener, String is_horizontal, String user_id, String ReturnIds, String ImageIds) {
        subUrl = properties.getProperty("getHome");
        AndroidNetworking.post(mainUrl + subUrl)
                .addBodyParameter("is_horizontal", is_horizontal)
                .addBodyParameter("user_id", user_id)
                .addBodyParameter("returnIds", ReturnIds)
                .addBodyParameter("imageIds", ImageIds)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Posts phonenumber and otp as form fields to verify_otp. It uses the same literal headers and
     * the same getMessage-based failure text as getOtp.
     */
    public void verifyOtp(APIResponse listener, String phoneNumber, String otp) {
        subUrl = properties.getProperty("verify_otp");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", "simplerestapi")
                .addHeaders("Client-Service", "frontend-client")
                .addBodyParameter("phonenumber", phoneNumber)
                .addBodyParameter("otp", otp)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getMessage());

                    }
                });
    }

    /**
     * GET of teachers_list that expects a JSON array. A reply that does not parse as an array
     * comes back through onError, so it reaches onFailureArray rather than onSuccessArray. Like
     * getOtp, it uses literal header values, and it also sets a Content-Type header.
     */
    public void getTeacherList(APIResponseArray listener) {
        subUrl = properties.getProperty("teachers_list");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", "simplerestapi")
                .addHeaders("Client-Service", "frontend-client")
                .addHeaders("Content-Type", "application/json")
                .setPriority(Priority.MEDIUM)
                .build()

                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getMessage());
                    }
                });

    }

    /**
     * Takes both header values from GlobalAppConfiguration, reading whatever those static fields
     * hold at the moment of the call. Most methods below follow this pattern.
     */
    public void getDashboardData(APIResponse listener) {
        subUrl = properties.getProperty("dashboard");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        // getErrorBody passes the text of the server's error response instead of
                        // the exception message. When the request fails without any response, such
                        // as a connection error, this can be null.
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * The id is concatenated directly after the remarks path, with no separator and no URL
     * encoding added, so the property value must already end where the id belongs. Example: a path
     * value such as remarks/ with id 42 gives MainUrl followed by remarks/42.
     */
    public void getRemarks(APIResponseArray listener, String id) {
        subUrl = properties.getProperty("remarks");
        AndroidNetworking.get(mainUrl + subUrl + id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Same URL shape as getRemarks but with the remarkTeacher key. An empty id leaves just the
     * bare path, and a null id appends the text null.
     */
    public void getRemarkTeacher(APIResponseArray listener, String id) {
        subUrl = properties.getProperty("remarkTeacher");
        AndroidNetworking.get(mainUrl + subUrl + id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Reads the teacherDetails key, which is a separate entry from the techerDetails key used by
     * gettecherDetails. Both calls expect an array reply.
     */
    public void getTeacherDetail(APIResponseArray listener, String id) {
        subUrl = properties.getProperty("teacherDetails");
        AndroidNetworking.get(mainUrl + subUrl + id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * GET of the homeworkLatest path plus id, with an array result. As in every
     * GlobalAppConfiguration-header method except getClassList, the failure text is the error
     * body.
     */
    public void getHomeworkLatestList(APIResponseArray listener, String id) {
        subUrl = properties.getProperty("homeworkLatest");
        AndroidNetworking.get(mainUrl + subUrl + id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Builds the URL from two properties and two ids in this order: MainUrl, homework path,
     * classId, homeworksubject path, subjectId. Example: class 7 and subject 3 give MainUrl +
     * homework + 7 + homeworksubject + 3. A missing homeworksubject key puts the text null between
     * the two ids.
     */
    public void getHomeworkList(APIResponseArray listener, String classId, String subjectId) {
        subUrl = properties.getProperty("homework");
        String subjectSubUrl = properties.getProperty("homeworksubject");
        AndroidNetworking.get(mainUrl + subUrl + classId + subjectSubUrl + subjectId)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * The only POST that takes its headers from GlobalAppConfiguration. class_id and date are sent
     * as form fields in whatever format the caller supplies, since nothing here checks or
     * reformats the date.
     */
    public void attendanceHistory(APIResponse listener, String classId, String date) {
        subUrl = properties.getProperty("attendance_history");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addBodyParameter("class_id", classId)
                .addBodyParameter("date", date)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * classId is appended to the timetable path, and the reply is parsed as a single JSON object,
     * unlike the array-returning list calls above.
     */
    public void getTimeTable(APIResponse listener, String classId) {
        subUrl = properties.getProperty("timetable");
        AndroidNetworking.get(mainUrl + subUrl + classId)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Teacher counterpart of getTimeTable: it uses the teachertimetable key with teacherId and
     * also hands one JSONObject to onSuccess.
     */
    public void teachertimetable(APIResponse listener, String teacherId) {
        subUrl = properties.getProperty("teachertimetable");
        AndroidNetworking.get(mainUrl + subUrl + teacherId)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }


    /**
     * Here the studentId is folded into subUrl before MainUrl is prepended. The resulting URL is the
     * same as appending it on the request line.
     */
    public void getAttadance(APIResponse listener, String studentId) {
        // Because of this, subUrl still contains the student id after the call returns, unlike
        // methods that append the id only on the request line.
        subUrl = properties.getProperty("attendance") + studentId;
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Reads the same homework key as getHomeworkList but stops after class_id, so the request has
     * no homeworksubject segment or subject id.
     */
    public void getHomeworkByClass(APIResponseArray listener, String class_id) {
        subUrl = properties.getProperty("homework");
        subUrl = properties.getProperty("homework");
        AndroidNetworking.get(mainUrl + subUrl + class_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Array endpoint keyed by id, following the getRemarks pattern: property path, raw id
     * appended, both GlobalAppConfiguration headers, and error-body failure text.
     */
    public void getcircular(APIResponseArray listener, String id) {
        subUrl = properties.getProperty("circular");
        AndroidNetworking.get(mainUrl + subUrl + id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    public void getStudentList(APIResponseArray listener, String class_id) {
        subUrl = properties.getProperty("classStudentList");
        // These two lines log at error level under the tag "Tag -> " on every call. They write the
        // full request URL and the Client-Service header value to the device log before the
        // request is sent.
        Log.e("Tag -> ", mainUrl + subUrl + class_id);
        Log.e("Tag -> ", "Client-Service = " + GlobalAppConfiguration.client);
        AndroidNetworking.get(mainUrl + subUrl + class_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Takes no id and adds a Content-Type header, as getTeacherList does. Among the methods using
     * GlobalAppConfiguration headers, it is the only one whose failure text comes from
     * e.getMessage() rather than e.getErrorBody().
     */
    public void getClassList(APIResponseArray listener) {
        subUrl = properties.getProperty("classList");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addHeaders("Content-Type", "application/json")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getMessage());
                    }
                });

    }

    /**
     * teacher_id follows the leaves path directly, and the reply is parsed as one JSON object. Any
     * list of leaves must therefore be read out of that object by the caller.
     */
    public void getLeavelist(APIResponse listener, String teacher_id) {
        subUrl = properties.getProperty("leaves");
        AndroidNetworking.get(mainUrl + subUrl + teacher_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Uses the techerDetails key, which is distinct from teacherDetails in getTeacherDetail. If
     * rest.properties lacks this exact spelling, the path becomes the text null.
     */
    public void gettecherDetails(APIResponseArray listener, String teacher_id) {
        subUrl = properties.getProperty("techerDetails");
        AndroidNetworking.get(mainUrl + subUrl + teacher_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray object) {
                        listener.onSuccessArray(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailureArray(e.getErrorBody());
                    }
                });

    }

    /**
     * Takes no arguments: the URL is just MainUrl plus the dailyquotes path, and the JSON object
     * reply goes unchanged to onSuccess.
     */
    public void getDailtQuotes(APIResponse listener) {
        subUrl = properties.getProperty("dailyquotes");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Reads the classes key, not classList, and parses an object rather than the array
     * getClassList expects. The two calls therefore need different listener types.
     */
    public void getAllClassList(APIResponse listener) {
        subUrl = properties.getProperty("classes");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Sends only the two headers to the checkremark path with no id or body. Whatever the server
     * decides to check is returned as a JSON object without any interpretation here.
     */
    public void checkRemark(APIResponse listener) {
        subUrl = properties.getProperty("checkremark");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Same flow as checkRemark, aimed at the checkactivity path.
     */
    public void checkActivity(APIResponse listener) {
        subUrl = properties.getProperty("checkactivity");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Same flow as checkRemark, aimed at the checkhomework path.
     */
    public void checkHomework(APIResponse listener) {
        subUrl = properties.getProperty("checkhomework");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }


    /**
     * Class-scoped student list read from the remarkStudent path. It shares the
     * class_id-after-path URL shape with getStudentList but returns an object instead of an array.
     */
    public void getRemarkStudentList(APIResponse listener, String class_id) {
        subUrl = properties.getProperty("remarkStudent");
        AndroidNetworking.get(mainUrl + subUrl + class_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Identical to getRemarkStudentList except for the noteStudent key.
     */
    public void getNoteStudentList(APIResponse listener, String class_id) {
        subUrl = properties.getProperty("noteStudent");
        AndroidNetworking.get(mainUrl + subUrl + class_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    public void getNotelistStudent(APIResponse listener, String student_id) {
        subUrl = properties.getProperty("noteListStudent");
        // Logs the assembled URL at error level on every call, before the request is sent.
        Log.e("Tag", "Url stidentr :  " + mainUrl + subUrl + student_id);
        AndroidNetworking.get(mainUrl + subUrl + student_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Same flow as getNotelistStudent with the noteListTeacher key and teacher_id, but without the
     * log line.
     */
    public void getNotelistTeacher(APIResponse listener, String teacher_id) {
        subUrl = properties.getProperty("noteListTeacher");
        AndroidNetworking.get(mainUrl + subUrl + teacher_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    public void getViewHomework(APIResponse listener, String id) {
        // Like getAttadance, this folds the id into subUrl, so the field keeps the viewhomeworks
        // path plus id after the call.
        subUrl = properties.getProperty("viewhomeworks") + id;
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    public void getViewRemark(APIResponse listener, String id) {
        // Same folding of the id into subUrl as getViewHomework, using the viewremarks key.
        subUrl = properties.getProperty("viewremarks") + id;
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    /**
     * Same flow as checkRemark, aimed at the checknote path.
     */
    public void checkNote(APIResponse listener) {
        subUrl = properties.getProperty("checknote");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

    public void getViewNote(APIResponse listener, String id) {
        // Folds the id into subUrl with the viewnotes key. The final URL matches what appending it
        // on the request line would give.
        subUrl = properties.getProperty("viewnotes") + id;
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onError(ANError e) {
                        listener.onFailure(e.getErrorBody());
                    }
                });

    }

}
