/*
 * Runs the teacher screens under Robolectric against the local school server and checks what their
 * lists, dashboard tiles, profile tabs and timetable pages show. Screens are launched with intent
 * extras. Navigation is checked by reading the next started intent and, where needed, launching it
 * with follow. Data arrives through background requests answered on the main looper, so any check
 * on loaded data goes through await, which idles that looper until the condition holds. Some tests
 * restart a screen from a parcelled saved state to check that it survives process death. The
 * helpers flatten views into "|"-joined strings, so expected values read as plain lists.
 */
package com.dalderix.ppsavanimaster;

import static com.dalderix.ppsavanimaster.TestSupport.await;
import static com.dalderix.ppsavanimaster.TestSupport.dialogMessage;
import static com.dalderix.ppsavanimaster.TestSupport.follow;
import static com.dalderix.ppsavanimaster.TestSupport.launch;
import static com.dalderix.ppsavanimaster.TestSupport.restart;
import static com.dalderix.ppsavanimaster.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.activity.AttendenceHistoryActivity;
import com.dalderix.ppsavanimaster.activity.ClassListActivity;
import com.dalderix.ppsavanimaster.activity.ClassTimetableActivity;
import com.dalderix.ppsavanimaster.activity.LeaveDetailActivity;
import com.dalderix.ppsavanimaster.activity.LeaveListActivity;
import com.dalderix.ppsavanimaster.activity.NoteListActivity;
import com.dalderix.ppsavanimaster.activity.TeacherDashboardActivity;
import com.dalderix.ppsavanimaster.activity.TeacherListActivity;
import com.dalderix.ppsavanimaster.activity.TeacherProfileActivity;
import com.dalderix.ppsavanimaster.api.APIResponseArray;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.fragment.ProfileFragment;
import com.dalderix.ppsavanimaster.global.GlobalAppConfiguration;
import com.dalderix.ppsavanimaster.model.ProfileGeneralChildData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Jobs 7, 8, 9, 16, 17 and 31: teachers, their dashboards, timetables, leaves, attendance, own profile. */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

    @Before
    public void setUp() {
        // Every test needs the server answering before any screen or APIServer call fetches data.
        TestSupport.server();
    }

    @Test
    public void job7_teacherListShowsTheServersTeachersAndSearchNarrowsThem() throws Exception {
        // The list screen gets its rows from the global list, so that list is filled first from a
        // real getTeacherList answer.
        fill(GlobalAppConfiguration.teacherArrayList, array(l -> api().getTeacherList(l)));
        TeacherListActivity a = launch(TeacherListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lst_teacher);
        // The last row ends in "|" because rows gives "" for a hidden class view.
        assertEquals(List.of("Meena Patel|5-A", "Rajesh Shah|8-B", "Kavita Desai|11-A", "Suresh Joshi|"), rows(list, R.id.txt_name, R.id.txt_roll_no));
        ((EditText) a.findViewById(R.id.edt_search)).setText("8-b");
        // The search matches "8-b" against "8-B", so matching ignores case. The filtered count is
        // polled because the adapter may update only after a looper pass.
        await(() -> list.getAdapter().getCount() == 1);
        // The row comes fresh from getView, so the click reaches only a listener the adapter set
        // on ll_main. After filtering, position 0 is the single remaining teacher.
        row(list, 0).findViewById(R.id.ll_main).performClick();
        Intent next = started(a);
        assertEquals(TeacherDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("teacherId"));
    }

    @Test
    public void job8_teacherDashboardShowsDetailsAndSubjectsAndHidesClassTilesWithoutAClass() throws Exception {
        // Teacher "1" has class 5-A, so the class-only tiles are present.
        TeacherDashboardActivity a = dashboard("1");
        assertEquals("5-A", text(a, R.id.txt_class));
        // The sixth entry is a number because tiles reads txt_count when the label view is hidden.
        assertEquals(List.of("Attendance", "Leave", "Remarks", "Homework", "Notes", "3"), tiles(a));
        String profile = profileRows(a);
        assertTrue(profile, profile.contains("Qualification: M.Sc., B.Ed.") && profile.contains("Mobile No: 9825011001"));
        // Subjects are listed per class with the class written as "5 - A", unlike the "5-A"
        // header.
        assertTrue(profile, profile.contains("5 - A: Mathematics") && profile.contains("11 - A: Mathematics"));
        // brought back after its process died, the tabs keep the profile
        TeacherDashboardActivity back = restart(a);
        await(() -> text(back, R.id.txt_name).length() > 0);
        assertTrue(profileRows(back).contains("Qualification: M.Sc., B.Ed."));
        // Tile 5 is the students tile. Its intent carries the class id "1" and the class name as
        // title.
        tile(a, 5).performClick();
        Intent students = started(a);
        assertEquals("1", students.getStringExtra("id"));
        assertEquals("5-A", students.getStringExtra("title"));
        tile(a, 0).performClick();
        assertEquals(AttendenceHistoryActivity.class.getName(), started(a).getComponent().getClassName());

        // Teacher "4" has no class, so only the three tiles without a class remain.
        assertEquals(List.of("Remarks", "Homework", "Notes"), tiles(dashboard("4")));

        // in Gujarati the Notes tile still opens the notes, not the remarks
        new AppPrefrece(RuntimeEnvironment.getApplication()).setIsGujrati(true);
        // With the Gujarati preference set, labels may differ, but position 2 must still start
        // NoteListActivity.
        TeacherDashboardActivity gu = dashboard("4");
        tile(gu, 2).performClick();
        assertEquals(NoteListActivity.class.getName(), started(gu).getComponent().getClassName());
    }

    @Test
    public void job9_classAndTeacherTimetablesShowThePeriodsOfTheDay() throws Exception {
        // ClassListActivity reads the global class list, filled here as for the teacher list.
        fill(GlobalAppConfiguration.classMainArrayList, array(l -> api().getClassList(l)));
        // The "data" extra picks the screen a class opens. Each pair is the extra and the expected
        // activity's short name.
        for (String[] opens : new String[][]{{"student", "StudentListActivity"}, {"circular", "CircularsActivity"}}) {
            ClassListActivity c = launch(ClassListActivity.class, new Intent().putExtra("data", opens[0]));
            ListView l = c.findViewById(R.id.lst_class);
            // Position 2 is class 11-A. For "student", the check expects
            // ".activity.StudentListActivity" with ".activity." removed, then id "3" and title
            // "11-A", giving "StudentListActivity|3|11-A".
            l.performItemClick(row(l, 2), 2, 2);
            Intent next = started(c);
            assertEquals(opens[1] + "|3|11-A", next.getComponent().getShortClassName().replace(".activity.", "") + "|" + next.getStringExtra("id") + "|" + next.getStringExtra("title"));
        }
        ClassListActivity classes = launch(ClassListActivity.class, new Intent().putExtra("data", "timetable"));
        ListView list = classes.findViewById(R.id.lst_class);
        assertEquals(List.of("5-A", "8-B", "11-A"), rows(list, R.id.txt_name));
        list.performItemClick(row(list, 0), 0, 0);
        // follow launches the started intent the way the system would, so the timetable screen
        // reads the same extras.
        ClassTimetableActivity a = follow(started(classes));
        assertEquals("Timetable 5-A", text(a, R.id.txt_title));
        List<String> monday = List.of("08:00 - 08:45|English|Rajesh Shah", "08:45 - 09:30|Science|Kavita Desai",
                "09:45 - 10:30|Gujarati|Suresh Joshi", "10:30 - 11:15|Mathematics|Meena Patel");
        // Tab 0 is Monday. periods also asserts that the tab for today was selected on opening.
        assertEquals(monday, periods(a, 0));
        // brought back after its process died, the days keep their periods
        assertEquals(monday, periods(restart(a), 0));

        TeacherDashboardActivity d = dashboard("1");
        d.findViewById(R.id.txt_view_cls_schedule).performClick();
        // The teacher timetable opens the same activity, fed by the dashboard's intent.
        ClassTimetableActivity t = follow(started(d));
        // In a teacher's timetable, each period's teacher column adds the class, because one
        // teacher's periods span several classes.
        assertEquals(List.of("08:45 - 09:30|Mathematics|Meena Patel - 11-A", "09:45 - 10:30|Mathematics|Meena Patel - 8-B",
                "10:30 - 11:15|Mathematics|Meena Patel - 5-A"), periods(t, 0));
    }

    @Test
    public void job16_leaveListOfTheClassAndOneLeavesDetail() throws Exception {
        TeacherDashboardActivity d = dashboard("1");
        // Tile 1 is Leave for a teacher with a class.
        tile(d, 1).performClick();
        LeaveListActivity a = follow(started(d));
        ListView list = a.findViewById(R.id.lst_student);
        // The leave list loads in the background, so its count is polled before the rows are read.
        await(() -> list.getAdapter().getCount() == 2);
        // A one-day leave shows one date, and a leave over several days shows "from - to". Dates
        // are relative to today, so expected strings are rebuilt on each run.
        assertEquals(List.of("Vivaan Patel|" + day(0) + "|Family function", "Diya Shah|" + day(-2) + " - " + day(-1) + "|Fever"),
                rows(list, R.id.txt_name, R.id.txt_date, R.id.txt_reason));
        list.performItemClick(row(list, 1), 1, 1);
        LeaveDetailActivity detail = follow(started(a));
        assertEquals("Diya Shah", text(detail, R.id.txt_name));
        // The detail screen reuses a list of title/value rows instead of separate labelled views.
        assertEquals(List.of("STANDARD|5 - A ()", "DATE|" + day(-2) + " - " + day(-1), "ROLL NO.|2", "ID NO.|1002", "LEAVE REASON|Fever"),
                rows(detail.findViewById(R.id.lst_student), R.id.txt_title, R.id.txt_value));
    }

    @Test
    public void job17_attendanceOfAClassOnAPickedDate() throws Exception {
        // The "data" extra carries the class id, and the screen opens on today's attendance.
        AttendenceHistoryActivity a = launch(AttendenceHistoryActivity.class, new Intent().putExtra("data", "1"));
        await(() -> text(a, R.id.txt_present).length() > 0);
        assertEquals(day(0), text(a, R.id.txt_date));
        assertEquals("Present : 2|Absent : 1", text(a, R.id.txt_present) + "|" + text(a, R.id.txt_absent));
        assertEquals(List.of("Aarav Mehta|Roll No : 1", "Diya Shah|Roll No : 2"), rows(a.findViewById(R.id.lstv_present), R.id.txt_name, R.id.txt_roll_no));
        assertEquals(List.of("Vivaan Patel|GR No : 1003"), rows(a.findViewById(R.id.lstv_absent), R.id.txt_name, R.id.txt_gr_no));

        pick(a, LocalDate.now().minusDays(1));
        // Both the absent count and the absent names are polled, because the count alone equals
        // "Absent : 1" on both days. Only the names show that the new day's answer has replaced
        // the old one.
        await(() -> text(a, R.id.txt_absent).equals("Absent : 1") && rows(a.findViewById(R.id.lstv_absent), R.id.txt_name).equals(List.of("Diya Shah")));
        assertEquals(day(-1), text(a, R.id.txt_date));
        // A future day has no attendance, so the screen shows the no-data text and hides ll_main
        // completely.
        pick(a, LocalDate.now().plusDays(1));
        await(() -> a.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
        assertEquals("Attendance not taken", text(a, R.id.txt_no_data));
        assertEquals(View.GONE, a.findViewById(R.id.ll_main).getVisibility());
    }

    @Test
    public void job31_ownProfileOpensWithTheStoredProfile() throws Exception {
        // Teacher "3" is Kavita Desai. Her detail answer is stored as the logged-in profile, which
        // the profile screen reads from preferences.
        JSONArray me = array(l -> api().getTeacherDetail(l, "3"));
        new AppPrefrece(RuntimeEnvironment.getApplication()).setProfile(me.getJSONObject(0));
        TeacherProfileActivity a = launch(TeacherProfileActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals("GENERAL", pager.getAdapter().getPageTitle(0));
        String profile = profileRows(a);
        // "Address: " matches even when the stored address is empty, so it checks only that the
        // row exists.
        assertTrue(profile, profile.contains("Full Name: Kavita Desai") && profile.contains("Address: "));
    }

    @Test
    public void serverFailureShowsTheRetryDialogAndTryAgainLoads() throws Exception {
        // The server's data lives in a private static JSONObject, reached by reflection so that
        // the teachers key can be removed for this test.
        Field field = SchoolServer.class.getDeclaredField("db");
        field.setAccessible(true);
        JSONObject db = (JSONObject) field.get(null);
        // remove returns the removed value, and finally puts it back even if the await times out,
        // so later tests and the retry find the teachers again.
        Object teachers = db.remove("teachers");
        TeacherDashboardActivity a;
        try {
            a = launch(TeacherDashboardActivity.class, new Intent().putExtra("teacherId", "2"));
            await(() -> "Something went wrong, please try again".equals(dialogMessage()));
        } finally {
            db.put("teachers", teachers);
        }
        // After the failed load, ll_main stays invisible rather than showing empty details.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_main).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> text(a, R.id.txt_name).equals("Rajesh Shah"));
    }

    // ---- helpers ----

    private static APIServer api() {
        // Each call gets its own APIServer bound to the test application context.
        return new APIServer(RuntimeEnvironment.getApplication());
    }

    /** The array that an APIServer call answers. */
    private static JSONArray array(Consumer<APIResponseArray> call) {
        // The one-element array lets the anonymous listener store the answer from inside its
        // callback.
        JSONArray[] out = {null};
        call.accept(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                out[0] = response;
            }

            @Override
            public void onFailureArray(String error) {
                // A failure throws at once instead of leaving out[0] null, which would end only in
                // await's 10 s timeout.
                throw new AssertionError(error);
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    /** As HomeFragment fills GlobalAppConfiguration's lists. */
    private static void fill(List<JSONObject> list, JSONArray rows) throws Exception {
        // The list is cleared first, so a second fill does not duplicate rows.
        list.clear();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
    }

    private static TeacherDashboardActivity dashboard(String teacherId) {
        TeacherDashboardActivity a = launch(TeacherDashboardActivity.class, new Intent().putExtra("teacherId", teacherId));
        // The dashboard counts as loaded once the teacher's name is non-empty. Later assertions
        // depend on that answer.
        await(() -> text(a, R.id.txt_name).length() > 0);
        return a;
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row, detached from the list on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Each row's texts of the given views, joined with "|" ("" for a hidden view). */
    private static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                TextView t = row.findViewById(id);
                // Hidden views count as "", so a missing value and a hidden view look the same.
                texts.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
            }
            out.add(String.join("|", texts));
        }
        return out;
    }

    /** The dashboard tile labels (the Students tile shows its count). */
    private static List<String> tiles(TeacherDashboardActivity a) {
        RecyclerView menu = a.findViewById(R.id.rv_menu);
        List<String> out = new ArrayList<>();
        // The first tile call forces a layout so the RecyclerView binds holders. Idling for a
        // second then runs delayed posts, such as the students count update, before labels are
        // read.
        tile(a, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View tile = tile(a, i);
            TextView label = tile.findViewById(R.id.txt_text_no_count);
            // Example: the students tile hides txt_text_no_count and shows "3" in txt_count, so
            // "3" is recorded.
            out.add(label.getVisibility() == View.VISIBLE ? label.getText().toString() : ((TextView) tile.findViewById(R.id.txt_count)).getText().toString());
        }
        return out;
    }

    private static View tile(TeacherDashboardActivity a, int i) {
        RecyclerView menu = a.findViewById(R.id.rv_menu);
        // Measuring at 1080 px wide with unbounded height lays out every tile, so
        // findViewHolderForAdapterPosition finds a holder for each position instead of null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        return menu.findViewHolderForAdapterPosition(i).itemView;
    }

    /** "title: value" rows of every ProfileFragment on the screen. */
    private static String profileRows(AppCompatActivity a) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                // Only fragments whose view exists are read, and every child must be a
                // ProfileGeneralChildData, or the cast fails.
                ExpandableListAdapter adapter = ((ExpandableListView) f.getView().findViewById(R.id.expnd_lstv)).getExpandableListAdapter();
                for (int g = 0; g < adapter.getGroupCount(); g++) {
                    for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                        ProfileGeneralChildData row = (ProfileGeneralChildData) adapter.getChild(g, c);
                        out.append(row.getTitle()).append(": ").append(row.getValue()).append('\n');
                    }
                }
            }
        }
        return out.toString();
    }

    /** The rows of a timetable tab, after checking that today's tab is the one selected. */
    private static List<String> periods(ClassTimetableActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2. Monday gives 0 and Saturday (7) gives 5, and
        // Sunday is expected to open on tab 0.
        assertEquals(today == Calendar.SUNDAY ? 0 : today - Calendar.MONDAY, pager.getCurrentItem());
        pager.setCurrentItem(tab, false);
        // One await pass idles the looper, so the pager creates the fragment of the newly selected
        // tab.
        await(() -> true);
        // Once the pager has created the tab, instantiateItem hands back that fragment with its
        // view.
        Fragment day = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return rows(day.getView().findViewById(R.id.lstv_remark), R.id.txt_time, R.id.txt_subject, R.id.txt_teacher);
    }

    private static void pick(AttendenceHistoryActivity a, LocalDate date) {
        a.findViewById(R.id.txt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button applies the date, and the screen then loads that day's attendance in
        // the background.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A day relative to today as the screens show it (dd-MM-yyyy). */
    private static String day(int offset) {
        // The offset is added to the run day, so day(-1) is yesterday in dd-MM-yyyy.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
