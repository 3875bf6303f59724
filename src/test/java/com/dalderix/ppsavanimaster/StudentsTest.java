/*
 * Exercises a class's student list, a student's dashboard with its profile tabs, and the
 * attendance calendar against the local server. list opens StudentListActivity with a class id and
 * title and waits for rows. open taps one row and follows the StudentDashboardActivity it started.
 * find searches a view tree depth-first for a TextView showing an exact text. Rows are checked by
 * calling the adapter's getView directly, so the tests do not depend on which rows the ListView
 * has laid out. The attendance test reads the calendar's private decorators and their circle
 * drawables through ReflectionHelpers.
 */
package com.dalderix.ppsavanimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.activity.DailyAttendanceActivity;
import com.dalderix.ppsavanimaster.activity.HomeworkActivity;
import com.dalderix.ppsavanimaster.activity.NoteListActivity;
import com.dalderix.ppsavanimaster.activity.StudentDashboardActivity;
import com.dalderix.ppsavanimaster.activity.StudentListActivity;
import com.dalderix.ppsavanimaster.activity.StudentRemarkActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 18, 21 and 22: a class's students, a student's dashboard and profile, the attendance calendar. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Waits until the adapter has at least one row, so a class with no students never meets the
     * condition.
     */
    static StudentListActivity list(String classId, String title) {
        StudentListActivity a = TestSupport.launch(StudentListActivity.class,
                new Intent().putExtra("id", classId).putExtra("title", title));
        ListView rows = a.findViewById(R.id.lst_student);
        TestSupport.await(() -> rows.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * Casts to TextView, so id must name a TextView under row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the dashboard of the row at the given position. */
    static StudentDashboardActivity open(StudentListActivity a, int position) throws Exception {
        ListView rows = a.findViewById(R.id.lst_student);
        // The row comes fresh from getView, not from the list, so the tap reaches the listener the
        // adapter sets there.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.ll_main_student).performClick();
        StudentDashboardActivity d = TestSupport.follow(TestSupport.started(a));
        TestSupport.await(() -> true);
        return d;
    }

    /** The text view under v that shows the given text, or null. */
    static View find(View v, String text) {
        // The match is exact and case-sensitive, and the view is checked before its children, so
        // the first match in depth-first order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The ViewGroup check is part of the loop condition, so a leaf that does not match falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void job21_classStudentsSearchFilterAndOpen() throws Exception {
        StudentListActivity a = list("1", "5-A");
        ListView rows = a.findViewById(R.id.lst_student);
        View menu = a.findViewById(R.id.imgv_menu);
        assertEquals("5-A Students", text(a.getWindow().getDecorView(), R.id.txt_title));
        // Class 1 has three students. The first row shows the surname first, Mehta Aarav, and
        // shows the Android icon but not the iPhone one.
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Mehta Aarav", text(first, R.id.txt_name));
        assertEquals("Roll No : 1", text(first, R.id.txt_roll_no));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgv_android).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.imgv_iphone).getVisibility());

        EditText search = a.findViewById(R.id.edt_search);
        // The search ignores case, since "shah" finds Shah Diya, and the menu button is hidden
        // while a search is active; clearing the text brings back all three rows.
        search.setText("shah");
        TestSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Shah Diya", text(rows.getAdapter().getView(0, null, rows), R.id.txt_name));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        search.setText("");
        TestSupport.await(() -> rows.getAdapter().getCount() == 3);

        // The menu opens a popup list of filters. Position 1 leaves two rows and closes the popup;
        // position 2 leaves one row, whose Android icon is hidden.
        menu.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView filters = popup.getContentView().findViewById(R.id.lstv_menu);
        // A null view is passed because only the position and id reach the list's item listener.
        filters.performItemClick(null, 1, 1);
        assertEquals(2, rows.getAdapter().getCount());
        assertFalse(popup.isShowing());
        filters.performItemClick(null, 2, 2);
        assertEquals(1, rows.getAdapter().getCount());
        View notInstalled = rows.getAdapter().getView(0, null, rows);
        assertEquals("Patel Vivaan", text(notInstalled, R.id.txt_name));
        assertEquals(View.GONE, notInstalled.findViewById(R.id.imgv_android).getVisibility());

        notInstalled.findViewById(R.id.ll_main_student).performClick();
        Intent opened = TestSupport.started(a);
        assertEquals(StudentDashboardActivity.class.getName(), opened.getComponent().getClassName());
        // The dashboard receives the student as a JSON string in the data extra; Patel Vivaan's
        // studentId is 3.
        assertEquals("3", new JSONObject(opened.getStringExtra("data")).getString("studentId"));
    }

    @Test
    public void job21_offlineOffersRetry() {
        // Clearing the active network info makes the list screen see no connection from its first
        // load.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StudentListActivity a = TestSupport.launch(StudentListActivity.class, new Intent().putExtra("id", "1").putExtra("title", "5-A"));
        assertEquals(a.getString(R.string.network), TestSupport.dialogMessage());
    }

    @Test
    public void job22_dashboardTilesAndProfileTabs() throws Exception {
        StudentListActivity a = list("1", "5-A");
        // The dashboard shows the given name first, Aarav Mehta, unlike the list row.
        StudentDashboardActivity d = open(a, 0);
        View root = d.getWindow().getDecorView();
        assertEquals("Aarav Mehta", text(root, R.id.txt_name));
        assertEquals("5-A", text(root, R.id.txt_class));
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgv_android).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.imgv_ios).getVisibility());

        RecyclerView tiles = d.findViewById(R.id.rv_menu);
        // The first student has six tiles. A null in opens marks a tile that starts no screen;
        // every other tile must carry student id 1, under the key id for notes and studentId for
        // the rest.
        assertEquals(6, tiles.getAdapter().getItemCount());
        Class<?>[] opens = {DailyAttendanceActivity.class, HomeworkActivity.class, StudentRemarkActivity.class, null,
                NoteListActivity.class, null};
        for (int i = 0; i < opens.length; i++) {
            tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_main).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            if (opens[i] == null) {
                assertNull(next);
                continue;
            }
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra(opens[i] == NoteListActivity.class ? "id" : "studentId"));
        }
        // After the loop, the latest dialog reads Coming soon....
        assertEquals("Coming soon...", TestSupport.dialogMessage());
        // Tiles 1 and 4 are tapped again to read extras the loop did not check: the homework
        // intent's class and the notes intent's type.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_main).performClick();
        assertEquals("1", TestSupport.started(d).getStringExtra("class"));
        tiles.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_main).performClick();
        assertEquals("student", TestSupport.started(d).getStringExtra("type"));

        TabLayout tabs = d.findViewById(R.id.tab_pager);
        assertEquals("GENERAL", tabs.getTabAt(0).getText().toString());
        assertEquals("ADDRESS", tabs.getTabAt(1).getText().toString());
        View pages = d.findViewById(R.id.view_pager);
        // Values from both tabs are searched across the whole pager by exact text.
        for (String shown : new String[]{"Aarav Mehta", "2015-02-10", "Meena Patel", "Nilesh Mehta", "30 Adajan, Surat"}) {
            assertNotNull(shown, find(pages, shown));
        }
        // brought back after its process died, the tabs keep the profile
        View restored = TestSupport.restart(d).findViewById(R.id.view_pager);
        TestSupport.await(() -> find(restored, "Nilesh Mehta") != null);
        // Permissions are granted first so the call path is not held up by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View mobile = find(pages, "9898000001");
        // Climbs from the matched text to its enclosing ll_row_main, the view that is clicked.
        while (mobile.getId() != R.id.ll_row_main) {
            mobile = (View) mobile.getParent();
        }
        mobile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent call = TestSupport.started(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9898000001", call.getDataString());

        // The second student has five tiles; the last one, at position 4, spans two columns, as
        // getSpanSize(4) == 2 shows.
        StudentDashboardActivity noBus = open(a, 1);
        RecyclerView fewer = noBus.findViewById(R.id.rv_menu);
        assertEquals(5, fewer.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) fewer.getLayoutManager()).getSpanSizeLookup().getSpanSize(4));
    }

    /**
     * An offset from today, for example day(-2) is two days ago; Calendar.add rolls over month and
     * year ends.
     */
    static CalendarDay day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return CalendarDay.from(c);
    }

    @Test
    public void job18_attendanceDaysMarked() {
        DailyAttendanceActivity a = TestSupport.launch(DailyAttendanceActivity.class, new Intent().putExtra("studentId", "8"));
        // The calendar's private dayViewDecorators list is read as a live reference, so await can
        // watch it grow to three.
        List<DayViewDecorator> marks = ReflectionHelpers.getField(a.findViewById(R.id.mtrl_cal), "dayViewDecorators");
        TestSupport.await(() -> marks.size() == 3);
        // Decorators are expected in the order present, absent, leave, each drawing its colour in
        // layer 1 of a LayerDrawable.
        int[] colors = {R.color.attendance_present, R.color.attendance_absent, R.color.attendance_leave};
        CalendarDay[] days = {day(-2), day(-1), day(2)};
        for (int i = 0; i < 3; i++) {
            LayerDrawable circle = ReflectionHelpers.getField(marks.get(i), "drawable");
            assertEquals(a.getColor(colors[i]), ((ShapeDrawable) circle.getDrawable(1)).getPaint().getColor());
            for (int j = 0; j < 3; j++) {
                // Each decorator matches only its own day among the three, so the expected result
                // is i == j.
                assertEquals(i == j, marks.get(i).shouldDecorate(days[j]));
            }
        }
        // The leave decorator also covers three days ahead, and the present decorator does not
        // cover today.
        assertTrue(marks.get(2).shouldDecorate(day(3)));
        assertFalse(marks.get(0).shouldDecorate(day(0)));
    }

    @Test
    public void job18_unknownStudentShowsServerMessage() {
        // An unknown student id, 99, brings the server's message up as a dialog.
        TestSupport.launch(DailyAttendanceActivity.class, new Intent().putExtra("studentId", "99"));
        TestSupport.await(() -> "Student not found".equals(TestSupport.dialogMessage()));
    }
}
