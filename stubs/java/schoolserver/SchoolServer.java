// Stand-in for the school's REST server (not available): answers the app's API from stubs/school.json.
package schoolserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves every path under /api/ (the first segment is the rest.properties key, the rest are ids)
 * and /files/name. Dates in the data may be "today", "today-3" or "today+2"; they resolve to the
 * server's current date when an answer is built.
 */
public class SchoolServer {
    public static final int PORT = 8089;
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static boolean started;
    static JSONObject db;
    static File uploads;
    static final Map<String, String> otps = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    /** "http://host/files/" of the request being answered. */
    static String filesUrl;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/school.json")), StandardCharsets.UTF_8));
            uploads = Files.createTempDirectory("school-uploads").toFile();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", SchoolServer::handle);
            server.start();
        } catch (BindException e) {
            // the port is taken: a server is already running
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("School server did not start: " + e, e);
        }
        started = true;
    }

    public static void main(String[] args) {
        start();
        System.out.println("School server: http://127.0.0.1:" + PORT + "/api/ (files under /files/)");
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getRequestHeaders();
            String host = h.getFirst("Host");
            filesUrl = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/files/";
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring(7));
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, o("type", "failed", "message", "Not found"));
                return;
            }
            String[] seg = path.substring(5).split("/", -1);
            String key = seg[0];
            if (!key.equals("getHome") && !key.equals("addCircular")
                    && (!"simplerestapi".equals(h.getFirst("Auth-Key")) || !"frontend-client".equals(h.getFirst("Client-Service")))) {
                send(ex, 401, o("status", 401, "message", "Unauthorized"));
                return;
            }
            String type = h.getFirst("Content-Type");
            if (key.equals("addCircular")) {
                send(ex, 200, addCircular(multipart(body, type)));
                return;
            }
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            Object out = answer(key, seg, form);
            send(ex, out == null ? 404 : 200, out == null ? o("type", "failed", "message", "No such service: " + key) : out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, o("type", "failed", "message", String.valueOf(e)));
        }
    }

    /** The answer for one API key, or null for a key this school does not serve. */
    static Object answer(String key, String[] seg, Map<String, String> form) throws JSONException {
        String id = seg.length > 1 ? seg[1] : "";
        switch (key) {
            case "get_otp": return getOtp(form.get("phonenumber"));
            case "verify_otp": return verifyOtp(form.get("phonenumber"), form.get("otp"));
            case "teachers_list": return teacherList();
            case "dashboard": return dashboard();
            case "remarks": return remarksOfStudent(id);
            case "remarkTeacher": return remarksOfTeacher(id);
            case "teacherDetails":
            case "techerDetails": return teacherDetails(id);
            case "homeworkLatest": return homeworkLatest(id);
            case "homework": return seg.length > 3 ? homeworkList(id, seg[3]) : homeworkSubjects(id);
            case "attendance_history": return attendanceHistory(form.get("class_id"), form.get("date"));
            case "timetable": return classTimetable(id);
            case "teachertimetable": return teacherTimetable(id);
            case "attendance": return studentAttendance(id);
            case "circular": return circulars(id);
            case "classStudentList": return students(id);
            case "classList": return classList();
            case "classes": return typed("sucess", "Classes").put("class", classList());
            case "leaves": return leaves(id);
            case "dailyquotes": return quotes();
            case "checkremark": return checkGiven("remarks", "remark", "sucess");
            case "checknote": return checkGiven("notes", "note", "success");
            case "checkactivity": return checkActivity();
            case "checkhomework": return checkHomework();
            case "remarkStudent": return studentCounts(id, "remarks", "remark");
            case "noteStudent": return studentCounts(id, "notes", "note");
            case "noteListStudent": return notes(id, true);
            case "noteListTeacher": return notes(id, false);
            case "viewhomeworks": return viewers("homework", "homework", "student_detail", id);
            case "viewremarks": return viewers("remark", "remarks", "student_record", id);
            case "viewnotes": return viewers("note", "notes", "student_detail", id);
            default: return null; // getHome: a template call that does not fit this school
        }
    }

    // ---- login ----

    static JSONObject getOtp(String mobile) throws JSONException {
        JSONObject admin = first(where("admins", "mobile", mobile));
        if (admin == null) {
            return typed("failed", "Mobile number is not registered");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("[SMS to " + mobile + "] Your OTP is " + otp);
        return typed("success", "OTP sent");
    }

    static JSONObject verifyOtp(String mobile, String otp) throws JSONException {
        JSONObject admin = first(where("admins", "mobile", mobile));
        if (admin == null) {
            return typed("failed", "Mobile number is not registered");
        }
        // the OTP last sent, or the fixed one of a demo user
        if (otp == null || !(otp.equals(otps.get(mobile)) || otp.equals(admin.optString("otp", null)))) {
            return typed("failed", "Invalid OTP");
        }
        otps.remove(mobile);
        return typed("success", "Login successful").put("data", o("id", admin.getString("id"), "name", admin.getString("name"),
                "mobile", mobile, "email", admin.getString("email"), "photo", url(admin.getString("photo"))));
    }

    // ---- dashboard, lists of teachers and classes ----

    static JSONObject dashboard() throws JSONException {
        List<JSONObject> students = list("students"), teachers = list("teachers");
        JSONObject v = db.getJSONObject("app_versions");
        int android = count(students, "android", null), ios = count(students, "ios", null), install = android + ios, all = students.size();
        int sa = count(students, "android", v.getString("student_android")), si = count(students, "ios", v.getString("student_ios"));
        int ta = count(teachers, "android", v.getString("teacher_android")), ti = count(teachers, "ios", v.getString("teacher_ios"));
        return typed("sucess", "Dashboard")
                .put("teacherCount", teachers.size()).put("studentCount", all)
                .put("timetableCount", db.getJSONObject("timetable").length())
                .put("circularCount", list("circulars").size()).put("quoteCount", list("quotes").size())
                .put("appUser", o("install", install, "android", android, "ios", ios, "total", install,
                        "installPer", pct(install, all), "androidPer", pct(android, install), "iosPer", pct(ios, install)))
                .put("studentupdate", o("studentAndroidTotal", sa, "studentIosTotal", si,
                        "studentAndroidPer", pct(sa, all), "studentIosPer", pct(si, all),
                        "studentAndroidVer", v.getString("student_android"), "studentIosVer", v.getString("student_ios")))
                .put("teacherupdate", o("teacherAndroidTotal", ta, "teacherIosTotal", ti,
                        "teacherAndroidPer", pct(ta, teachers.size()), "teacherIosPer", pct(ti, teachers.size()),
                        "teacherAndroidver", v.getString("teacher_android"), "teacherIosver", v.getString("teacher_ios")));
    }

    /** People on that device type, and on that app version when version is not null. */
    static int count(List<JSONObject> people, String device, String version) throws JSONException {
        int n = 0;
        for (JSONObject p : people) {
            if (p.getString("device_type").equals(device) && (version == null || p.getString("app_version").equals(version))) {
                n++;
            }
        }
        return n;
    }

    static JSONArray teacherList() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : list("teachers")) {
            JSONObject c = classOfTeacher(t.getString("id"));
            out.put(o("id", t.getString("id"), "name", t.getString("name"),
                    "standard", c == null ? "" : c.getString("standard"), "division", c == null ? "" : c.getString("division")));
        }
        return out;
    }

    static JSONArray classList() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("classes")) {
            out.put(o("id", c.getString("id"), "classname", className(c)));
        }
        return out;
    }

    static JSONArray teacherDetails(String id) throws JSONException {
        JSONObject t = find("teachers", id);
        if (t == null) {
            return new JSONArray();
        }
        JSONObject own = classOfTeacher(id);
        JSONArray classes = new JSONArray(), subjects = new JSONArray(), subject = new JSONArray();
        classes.put(own == null ? o("id", "0", "class", "") : o("id", own.getString("id"), "class", className(own)));
        Set<String> classIds = new LinkedHashSet<>(), subjectIds = new LinkedHashSet<>();
        for (JSONObject cs : where("class_subjects", "teacher", id)) {
            JSONObject c = find("classes", cs.getString("class"));
            subjects.put(o("standard", c.getString("standard"), "division", c.getString("division"), "name", subjectName(cs.getString("subject"))));
            if (classIds.add(c.getString("id")) && (own == null || !own.getString("id").equals(c.getString("id")))) {
                classes.put(o("id", c.getString("id"), "class", className(c)));
            }
            if (subjectIds.add(cs.getString("subject"))) {
                subject.put(o("id", cs.getString("subject"), "subject", subjectName(cs.getString("subject"))));
            }
        }
        JSONObject d = o("id", id, "name", t.getString("name"),
                "standard", own == null ? "" : own.getString("standard"), "division", own == null ? "" : own.getString("division"),
                "classId", own == null ? "0" : own.getString("id"), "className", own == null ? "" : className(own),
                "photo", url(t.getString("photo")));
        for (String k : new String[]{"qualification", "date_of_birth", "gender", "email", "address", "mobile"}) {
            d.put(k, t.getString(k));
        }
        d.put("class", classes).put("subjects", subjects).put("subject", subject)
                .put("classTotalStudents", new JSONArray().put(o("id", own == null ? "0" : own.getString("id"),
                        "class_students", String.valueOf(own == null ? 0 : where("students", "class", own.getString("id")).size()))));
        return new JSONArray().put(d);
    }

    // ---- students ----

    static JSONArray students(String classId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : studentsOf(classId)) {
            JSONObject c = find("classes", classId), t = find("teachers", c.getString("teacher"));
            JSONObject r = student(s).put("device_type", s.getString("device_type")).put("class", classId)
                    .put("standard", c.getString("standard")).put("division", c.getString("division")).put("stream", c.getString("stream"))
                    .put("transportation_id", s.getString("transportation_id"))
                    .put("teacher_name", t.getString("name")).put("teacher_mobile", t.getString("mobile"));
            for (String k : new String[]{"date_of_birth", "gender", "father_name", "mother_name", "email", "address", "mobile"}) {
                r.put(k, s.getString(k));
            }
            out.put(r);
        }
        return out;
    }

    /** The row that every student list shares. */
    static JSONObject student(JSONObject s) throws JSONException {
        return o("studentId", s.getString("id"), "name", s.getString("name"), "surname", s.getString("surname"),
                "roll_number", s.getString("roll_number"), "gr_number", s.getString("gr_number"), "photo", url(s.getString("photo")));
    }

    /** A class's students by roll number (none for an unknown class). */
    static List<JSONObject> studentsOf(String classId) throws JSONException {
        List<JSONObject> out = where("students", "class", classId);
        out.sort(Comparator.comparingInt(s -> Integer.parseInt(s.optString("roll_number"))));
        return out;
    }

    /** remarkStudent / noteStudent: a class's students with how many remarks or notes each got. */
    static JSONObject studentCounts(String classId, String table, String field) throws JSONException {
        JSONObject c = find("classes", classId);
        if (c == null) {
            return typed("failed", "Class not found");
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : studentsOf(classId)) {
            int n = 0;
            for (JSONObject r : list(table)) {
                n += has(r.getJSONArray("students"), s.getString("id")) ? 1 : 0;
            }
            out.put(student(s).put("standard", c.getString("standard")).put("division", c.getString("division")).put(field, n));
        }
        return typed("sucess", className(c) + " students").put("data", out);
    }

    // ---- timetable ----

    static JSONObject classTimetable(String classId) throws JSONException {
        JSONObject c = find("classes", classId);
        if (c == null || !db.getJSONObject("timetable").has(classId)) {
            return typed("failed", "Timetable not found");
        }
        JSONObject t = new JSONObject();
        for (String day : DAYS) {
            t.put(day, periods(classId, day, null));
        }
        return typed("sucess", "Timetable of " + className(c)).put("timetable", t);
    }

    static JSONObject teacherTimetable(String teacherId) throws JSONException {
        JSONObject teacher = find("teachers", teacherId);
        if (teacher == null) {
            return typed("failed", "Teacher not found");
        }
        JSONObject t = new JSONObject();
        for (String day : DAYS) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : list("classes")) {
                JSONArray p = periods(c.getString("id"), day, teacherId);
                for (int i = 0; i < p.length(); i++) {
                    rows.add(p.getJSONObject(i).put("class", className(c)));
                }
            }
            rows.sort(Comparator.comparing(r -> r.optString("start_time")));
            t.put(day, new JSONArray(rows));
        }
        return typed("sucess", "Timetable of " + teacher.getString("name")).put("timetable", t);
    }

    /** One class's periods on a day, only the given teacher's when teacherId is not null. */
    static JSONArray periods(String classId, String day, String teacherId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray subjects = db.getJSONObject("timetable").optJSONObject(classId) == null ? null
                : db.getJSONObject("timetable").getJSONObject(classId).optJSONArray(day);
        for (int i = 0; subjects != null && i < subjects.length(); i++) {
            JSONObject teacher = find("teachers", teacherOf(classId, subjects.getString(i)));
            JSONArray time = db.getJSONArray("periods").getJSONArray(i);
            if (teacherId == null || teacher.getString("id").equals(teacherId)) {
                out.put(o("start_time", time.getString(0), "end_time", time.getString(1),
                        "subject", subjectName(subjects.getString(i)), "teacher_name", teacher.getString("name")));
            }
        }
        return out;
    }

    // ---- homework ----

    /** homework/classId: the class's subjects for the homework grid. */
    static JSONArray homeworkSubjects(String classId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject cs : where("class_subjects", "class", classId)) {
            String last = "";
            int today = 0;
            for (JSONObject h : homeworkOf(classId, cs.getString("subject"))) {
                String start = day(h.getString("start"));
                last = start.compareTo(last) > 0 ? start : last;
                today += start.equals(today()) ? 1 : 0;
            }
            JSONObject s = find("subjects", cs.getString("subject"));
            out.put(o("subject_id", s.getString("id"), "name", s.getString("name"), "photo", url(s.getString("photo")),
                    "updatedDtm", last, "assign_homework", today > 0 ? 1 : 0));
        }
        return out;
    }

    /** homework/classId/subject/subjectId: homework rows, newest first. */
    static JSONArray homeworkList(String classId, String subjectId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject h : byDate(homeworkOf(classId, subjectId), "start")) {
            out.put(homework(h));
        }
        return out;
    }

    /** A teacher's homework of the last seven days, newest first. */
    static JSONArray homeworkLatest(String teacherId) throws JSONException {
        List<JSONObject> given = new ArrayList<>();
        for (JSONObject h : list("homework")) {
            String start = day(h.getString("start"));
            if (teacherOf(h.getString("class"), h.getString("subject")).equals(teacherId)
                    && start.compareTo(LocalDate.now().minusDays(6).toString()) >= 0 && start.compareTo(today()) <= 0) {
                given.add(h);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject h : byDate(given, "start")) {
            out.put(homework(h));
        }
        return out;
    }

    static List<JSONObject> homeworkOf(String classId, String subjectId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : where("homework", "class", classId)) {
            if (h.getString("subject").equals(subjectId)) {
                out.add(h);
            }
        }
        return out;
    }

    static JSONObject homework(JSONObject h) throws JSONException {
        String teacher = teacherOf(h.getString("class"), h.getString("subject"));
        return o("id", h.getString("id"), "title", h.getString("title"), "allday", "1", "description", h.getString("description"),
                "homeworkgivenby", find("teachers", teacher).getString("name"), "url", url(h.getString("file")),
                "class_name", className(find("classes", h.getString("class"))), "subject_name", subjectName(h.getString("subject")),
                "start", day(h.getString("start")));
    }

    // ---- remarks and notes ----

    static JSONArray remarksOfStudent(String studentId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject s = find("students", studentId);
        for (JSONObject r : byDate(list("remarks"), "date")) {
            if (s != null && has(r.getJSONArray("students"), studentId)) {
                out.put(o("remark_id", r.getString("id"), "title", r.getString("title"), "standard", className(find("classes", s.getString("class"))),
                        "remark_date", day(r.getString("date")), "description", r.getString("description"), "photo", url(s.getString("photo")),
                        "teacher_name", find("teachers", r.getString("teacher")).getString("name"), "type", r.getString("type")));
            }
        }
        return out;
    }

    /** A teacher's remarks, one row per student that got it. */
    static JSONArray remarksOfTeacher(String teacherId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : byDate(where("remarks", "teacher", teacherId), "date")) {
            for (JSONObject s : studentsIn(r)) {
                JSONObject c = find("classes", s.getString("class"));
                out.put(student(s).put("remark_id", r.getString("id")).put("title", r.getString("title"))
                        .put("standard", c.getString("standard")).put("division", c.getString("division"))
                        .put("remark_date", day(r.getString("date"))).put("description", r.getString("description"))
                        .put("teacher_name", find("teachers", teacherId).getString("name")).put("type", r.getString("type")));
            }
        }
        return out;
    }

    /** The notes of a student, or of a teacher (one row per student that got it). */
    static JSONObject notes(String id, boolean ofStudent) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : byDate(list("notes"), "date")) {
            if (!ofStudent && !n.getString("teacher").equals(id)) {
                continue;
            }
            for (JSONObject s : studentsIn(n)) {
                if (ofStudent && !s.getString("id").equals(id)) {
                    continue;
                }
                JSONObject c = find("classes", s.getString("class"));
                out.put(student(s).put("id", n.getString("id")).put("title", n.getString("title"))
                        .put("description", n.getString("description")).put("note_date", day(n.getString("date")))
                        .put("standard", c.getString("standard")).put("division", c.getString("division"))
                        .put("teacher_name", find("teachers", n.getString("teacher")).getString("name"))
                        .put("note_media", url(n.getString("media"))));
            }
        }
        return out.length() == 0 ? typed("failed", "No notes found") : typed("sucess", out.length() + " notes").put("notes", out);
    }

    /** The students a homework, remark or note went to, and who of them viewed it when. */
    static JSONObject viewers(String kind, String table, String listKey, String id) throws JSONException {
        JSONObject item = find(table, id);
        if (item == null) {
            return typed("failed", "Not found");
        }
        List<JSONObject> to = kind.equals("homework") ? studentsOf(item.getString("class")) : studentsIn(item);
        JSONArray rows = new JSONArray();
        int read = 0;
        for (JSONObject s : to) {
            String time = "";
            for (JSONObject v : where("views", "kind", kind)) {
                if (v.getString("id").equals(id) && v.getString("student").equals(s.getString("id"))) {
                    String[] t = v.getString("time").split(" ");
                    time = day(t[0]) + " " + t[1];
                }
            }
            read += time.isEmpty() ? 0 : 1;
            rows.put(o("studentId", s.getString("id"), "name", s.getString("name") + " " + s.getString("surname"),
                    "roll_number", s.getString("roll_number"), "photo", url(s.getString("photo")),
                    "status", time.isEmpty() ? "unview" : "view", "time", time));
        }
        return typed("sucess", "Viewers").put("data", o(kind, o("count", to.size(), "read", read, "unread", to.size() - read), listKey, rows));
    }

    // ---- attendance and leaves ----

    static JSONObject attendanceHistory(String classId, String date) throws JSONException {
        JSONObject c = find("classes", classId);
        for (JSONObject a : where("attendance", "class", classId)) {
            if (day(a.getString("date")).equals(date)) {
                JSONArray present = new JSONArray(), absent = new JSONArray();
                for (JSONObject s : studentsOf(classId)) {
                    (has(a.getJSONArray("absent"), s.getString("id")) ? absent : present).put(student(s));
                }
                return typed("sucess", "Attendance of " + className(c) + " on " + date).put("present", present).put("absent", absent);
            }
        }
        return typed("failed", "Attendance not taken");
    }

    /** attendance/studentId: per month, the days present, absent and on leave. */
    static JSONObject studentAttendance(String studentId) throws JSONException {
        JSONObject s = find("students", studentId);
        if (s == null) {
            return typed("failed", "Student not found");
        }
        Set<String> leave = new LinkedHashSet<>();
        for (JSONObject l : where("leaves", "student", studentId)) {
            String end = l.getString("end").isEmpty() ? day(l.getString("start")) : day(l.getString("end"));
            for (LocalDate d = LocalDate.parse(day(l.getString("start"))); d.toString().compareTo(end) <= 0; d = d.plusDays(1)) {
                leave.add(d.toString());
            }
        }
        TreeMap<String, JSONObject> months = new TreeMap<>();
        for (JSONObject a : where("attendance", "class", s.getString("class"))) {
            String d = day(a.getString("date"));
            String kind = !has(a.getJSONArray("absent"), studentId) ? "present" : leave.contains(d) ? null : "absent";
            if (kind != null) {
                month(months, d).getJSONArray(kind).put(d);
            }
        }
        for (String d : leave) {
            month(months, d).getJSONArray("leave").put(d);
        }
        return typed("sucess", "Attendance of " + s.getString("name")).put("data", new JSONArray(months.values()));
    }

    static JSONObject month(TreeMap<String, JSONObject> months, String date) throws JSONException {
        String m = date.substring(0, 7);
        if (!months.containsKey(m)) {
            months.put(m, o("month", m, "present", new JSONArray(), "absent", new JSONArray(), "leave", new JSONArray()));
        }
        return months.get(m);
    }

    /** leaves/teacherId: the leave applications of the teacher's own class. */
    static JSONObject leaves(String teacherId) throws JSONException {
        JSONObject c = classOfTeacher(teacherId);
        if (c == null) {
            return typed("failed", "Not a class teacher");
        }
        JSONArray out = new JSONArray();
        for (JSONObject l : byDate(list("leaves"), "start")) {
            JSONObject s = find("students", l.getString("student"));
            if (s.getString("class").equals(c.getString("id"))) {
                out.put(student(s).put("id", l.getString("id")).put("standard", c.getString("standard"))
                        .put("division", c.getString("division")).put("stream", c.getString("stream"))
                        .put("leaveStartDate", day(l.getString("start")))
                        .put("leaveEndDate", l.getString("end").isEmpty() ? "" : day(l.getString("end")))
                        .put("leave_reason", l.getString("reason")));
            }
        }
        return out.length() == 0 ? typed("failed", "No leave applications") : typed("sucess", out.length() + " leave applications").put("data", out);
    }

    // ---- monitors of what teachers did today ----

    /** checkremark / checknote: per teacher and class taught, how many given (all time and today). */
    static JSONObject checkGiven(String table, String field, String ok) throws JSONException {
        JSONArray teachers = new JSONArray();
        for (JSONObject t : list("teachers")) {
            String id = t.getString("id");
            JSONArray cells = new JSONArray();
            int todayAll = 0;
            for (String classId : classesTaught(id)) {
                int all = 0, today = 0;
                for (JSONObject r : where(table, "teacher", id)) {
                    for (JSONObject s : studentsIn(r)) {
                        if (s.getString("class").equals(classId)) {
                            all++;
                            today += day(r.getString("date")).equals(today()) ? 1 : 0;
                        }
                    }
                }
                todayAll += today;
                cells.put(o("class", className(find("classes", classId)), "class_id", classId, "originalCount", String.valueOf(all), field, today));
            }
            teachers.put(o("name", t.getString("name"), "class", ownClassName(id), "teacher_id", id,
                    "found" + field, todayAll > 0 ? 1 : 0, field, cells));
        }
        return typed(ok, "Teachers").put("teachers", teachers);
    }

    /** checkactivity: did each class teacher take attendance today? */
    static JSONObject checkActivity() throws JSONException {
        JSONArray teachers = new JSONArray();
        for (JSONObject c : list("classes")) {
            JSONObject t = find("teachers", c.getString("teacher"));
            int taken = 0;
            for (JSONObject a : where("attendance", "class", c.getString("id"))) {
                taken += day(a.getString("date")).equals(today()) ? 1 : 0;
            }
            teachers.put(o("name", t.getString("name"), "class", className(c), "a-flag", taken > 0 ? 1 : 0,
                    "mobile", t.getString("mobile"), "class_id", c.getString("id"), "teacher_id", t.getString("id")));
        }
        return typed("sucess", "Attendance activity").put("teachers", teachers);
    }

    /** checkhomework: per teacher and class-subject taught, how many homework start today. */
    static JSONObject checkHomework() throws JSONException {
        JSONArray teachers = new JSONArray();
        for (JSONObject t : list("teachers")) {
            JSONArray cells = new JSONArray();
            int todayAll = 0;
            for (JSONObject cs : where("class_subjects", "teacher", t.getString("id"))) {
                int today = 0;
                for (JSONObject h : homeworkOf(cs.getString("class"), cs.getString("subject"))) {
                    today += day(h.getString("start")).equals(today()) ? 1 : 0;
                }
                todayAll += today;
                cells.put(o("class", className(find("classes", cs.getString("class"))), "subject", subjectName(cs.getString("subject")),
                        "homework", String.valueOf(today), "classID", cs.getString("class"), "subjectID", cs.getString("subject")));
            }
            teachers.put(o("name", t.getString("name"), "class", ownClassName(t.getString("id")), "teacher_id", t.getString("id"),
                    "foundhomework", todayAll > 0 ? 1 : 0, "homework", cells));
        }
        return typed("sucess", "Homework activity").put("teachers", teachers);
    }

    // ---- circulars and quotes ----

    /** circular/classId: circulars for that class or for all, newest first. */
    static JSONArray circulars(String classId) throws JSONException {
        JSONArray out = new JSONArray();
        if (find("classes", classId) == null) {
            return out;
        }
        for (JSONObject c : byDate(list("circulars"), "date")) {
            JSONArray to = c.optJSONArray("classes"), names = new JSONArray();
            if (to == null || has(to, classId)) {
                for (JSONObject cl : list("classes")) {
                    if (to == null || has(to, cl.getString("id"))) {
                        names.put(className(cl));
                    }
                }
                out.put(o("id", c.getString("id"), "title", c.getString("title"), "class", names, "date", day(c.getString("date")),
                        "description", c.getString("description"), "circular_photo", url(c.getString("file"))));
            }
        }
        return out;
    }

    /** addCircular: stores the circular, and its file next to the other uploads. */
    static JSONObject addCircular(Map<String, Object> form) throws JSONException, IOException {
        String title = field(form, "title"), classes = field(form, "class"), date = field(form, "date");
        if (title.isEmpty()) {
            return o("status", 400, "message", "Title is required");
        }
        int id = 0;
        for (JSONObject c : list("circulars")) {
            id = Math.max(id, Integer.parseInt(c.getString("id")));
        }
        id++;
        String file = "";
        if (form.get("circular_photo") instanceof Object[]) {
            Object[] part = (Object[]) form.get("circular_photo");
            file = "circular" + id + "_" + new File((String) part[0]).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(uploads, file).toPath(), (byte[]) part[1]);
        }
        JSONObject c = o("id", String.valueOf(id), "title", title, "description", field(form, "description"),
                "date", date.isEmpty() ? today() : date, "file", file);
        c.put("classes", Arrays.asList(classes.split(",")).contains("all") ? "all" : new JSONArray(Arrays.asList(classes.split(","))));
        db.getJSONArray("circulars").put(c);
        System.out.println("[circular " + id + "] " + title + " for " + c.get("classes") + (file.isEmpty() ? "" : ", file " + file));
        return o("status", 201, "message", "Circular added successfully");
    }

    static JSONObject quotes() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject q : byDate(list("quotes"), "date")) {
            out.put(o("id", q.getString("id"), "quote", q.getString("quote"), "author", q.getString("author"), "date", day(q.getString("date"))));
        }
        return typed("sucess", out.length() + " quotes").put("quotes", out);
    }

    // ---- lookups in the data ----

    static List<JSONObject> list(String table) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = db.getJSONArray(table);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    static List<JSONObject> where(String table, String field, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list(table)) {
            if (r.optString(field).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    static JSONObject find(String table, String id) throws JSONException {
        return first(where(table, "id", id));
    }

    static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean has(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The students a remark or note went to. */
    static List<JSONObject> studentsIn(JSONObject item) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < item.getJSONArray("students").length(); i++) {
            out.add(find("students", item.getJSONArray("students").getString(i)));
        }
        return out;
    }

    /** Newest first by a (relative) date field, then by id. */
    static List<JSONObject> byDate(List<JSONObject> rows, String field) {
        rows.sort(Comparator.comparing((JSONObject r) -> day(r.optString(field))).thenComparing(r -> Integer.parseInt(r.optString("id"))).reversed());
        return rows;
    }

    static JSONObject classOfTeacher(String teacherId) throws JSONException {
        return first(where("classes", "teacher", teacherId));
    }

    static String ownClassName(String teacherId) throws JSONException {
        JSONObject c = classOfTeacher(teacherId);
        return c == null ? "" : className(c);
    }

    static Set<String> classesTaught(String teacherId) throws JSONException {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject cs : where("class_subjects", "teacher", teacherId)) {
            out.add(cs.getString("class"));
        }
        return out;
    }

    static String teacherOf(String classId, String subjectId) throws JSONException {
        for (JSONObject cs : where("class_subjects", "class", classId)) {
            if (cs.getString("subject").equals(subjectId)) {
                return cs.getString("teacher");
            }
        }
        return "";
    }

    static String className(JSONObject c) throws JSONException {
        return c.getString("standard") + "-" + c.getString("division");
    }

    static String subjectName(String id) throws JSONException {
        return find("subjects", id).getString("name");
    }

    // ---- values ----

    static String today() {
        return LocalDate.now().toString();
    }

    /** "today", "today-3", "today+2" or a yyyy-MM-dd date, as yyyy-MM-dd. */
    static String day(String d) {
        return d.startsWith("today") ? LocalDate.now().plusDays(d.length() > 5 ? Integer.parseInt(d.substring(5).replace("+", "")) : 0).toString() : d;
    }

    static String url(String file) {
        return file.isEmpty() ? "" : filesUrl + file;
    }

    static double pct(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    static JSONObject typed(String type, String message) throws JSONException {
        return o("type", type, "message", message);
    }

    /** A JSON object from name/value pairs. */
    static JSONObject o(Object... kv) {
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                out.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return out;
    }

    // ---- HTTP ----

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** multipart/form-data: text fields as Strings, file parts as {file name, bytes}. */
    static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> out = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + contentType.substring(b + 9).replace("\"", "").trim())) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split), value = part.substring(split + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            String name = param(head, "name"), file = param(head, "filename");
            if (name != null) {
                out.put(name, file == null ? new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                        : new Object[]{file, value.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return out;
    }

    /** A trimmed text field of a multipart form, "" when missing. */
    static String field(Map<String, Object> form, String name) {
        return form.get(name) instanceof String ? ((String) form.get(name)).trim() : "";
    }

    static String param(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        i = i < 0 ? head.indexOf(";" + name + "=\"") : i;
        return i < 0 ? null : head.substring(i + name.length() + 3, head.indexOf('"', i + name.length() + 3));
    }

    static void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploads, name);
        f = f.isFile() ? f : new File("stubs/files", name);
        if (name.contains("/") || !f.isFile()) {
            send(ex, 404, o("type", "failed", "message", "No such file"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    static void send(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
