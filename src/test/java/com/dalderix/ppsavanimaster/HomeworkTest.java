package com.dalderix.ppsavanimaster;

import static com.dalderix.ppsavanimaster.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.activity.*;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 10-15, 19, 20, 28-30: homework, remarks and notes, and the per-teacher checks. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * ISO form with zero padding, the form the homework screens show for today's date.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void setUp() {
        // Runs before each test, so every test finds the server ready.
        server();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as SplashActivity does
        // Downloads are written under the app path, so the storage permissions are granted before
        // any test taps Download.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void remarksSplitAndDetailWithViewCounts() throws Exception {
        // job 10: teacher 2 gave two complaints and no application
        Activity teacher = launch(TeacherRemarkActivity.class, new Intent().putExtra("data", "2"));
        // The tabs exist only once the pager has an adapter, which is set after the server
        // answers.
        await(() -> pages(teacher));
        assertEquals(View.VISIBLE, page(teacher, 0).findViewById(R.id.txt_no_hw).getVisibility());
        // Page 1 holds the complaints: two rows for teacher 2.
        assertEquals(2, rows(page(teacher, 1), R.id.lstv_remark));
        // job 11: remark 3 went to students 4 and 5, and student 4 viewed it
        Activity teacher3 = launch(TeacherRemarkActivity.class, new Intent().putExtra("data", "3"));
        await(() -> pages(teacher3));
        // Opens the first remark on teacher 3's first tab and follows the screen it started.
        Activity detail = follow(click(teacher3, page(teacher3, 0), R.id.lstv_remark, 0));
        await(() -> text(detail, R.id.txt_student_count_h).equals("2 Students"));
        // Joined values: one viewed, one not viewed, two student rows, then the title and the
        // class.
        assertEquals("1 1 2 Science exhibition model 8 - B", text(detail, R.id.txt_view_count_h) + " " + text(detail, R.id.txt_unview_count_h)
                + " " + rows(detail.getWindow().getDecorView(), R.id.lst_student) + " " + text(detail, R.id.txt_title_main) + " " + text(detail, R.id.txt_cls_value));
        // the student side: student 5's one application, and only that student's row in the detail
        Activity student = launch(StudentRemarkActivity.class, new Intent().putExtra("studentId", "5"));
        await(() -> pages(student));
        assertEquals(View.VISIBLE, page(student, 1).findViewById(R.id.txt_no_hw).getVisibility());
        Activity own = follow(click(student, page(student, 0), R.id.lstv_remark, 0));
        await(() -> rows(own.getWindow().getDecorView(), R.id.lst_student) == 1);
        // Student 5 has not viewed this remark, so the student's own row shows zero viewed and one
        // not viewed.
        assertEquals("0 1", text(own, R.id.txt_view_count_h) + " " + text(own, R.id.txt_unview_count_h));
        // brought back after their process died, both sides keep their tabs
        Activity teacherBack = restart(teacher);
        await(() -> pages(teacherBack));
        // After the restart the same tabs reload with the same two complaints.
        assertEquals(2, rows(page(teacherBack, 1), R.id.lstv_remark));
        Activity studentBack = restart(student);
        await(() -> pages(studentBack));
        assertEquals(1, rows(page(studentBack, 0), R.id.lstv_remark));
    }

    @Test
    public void remarksOfflineOfferRetry() {
        // A null active network makes the screen report no connection instead of calling the
        // server.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(StudentRemarkActivity.class, new Intent().putExtra("studentId", "5"));
        assertEquals("No internet connection", dialogMessage());
    }

    @Test
    public void latestHomeworkOpensDetailWithReadCounts() throws Exception {
        // job 12: teacher 1's homework of the last week, newest first; job 15 on the teacher side
        Activity selection = launch(TeacherHomeworkSelectionActivity.class, new Intent().putExtra("data", teacher("1").toString()));
        await(() -> rows(page(selection, 0), R.id.lstv_remark) == 3);
        Activity back = restart(selection);
        // After a restart both the tabs and the three rows must come back, so the wait checks
        // both.
        await(() -> pages(back) && rows(page(back, 0), R.id.lstv_remark) == 3);
        // The second tab's class spinner offers three classes.
        assertEquals(3, ((Spinner) page(back, 1).findViewById(R.id.spinner_class)).getCount());
        Activity detail = follow(click(selection, page(selection, 0), R.id.lstv_remark, 0));
        // The teacher side opens the teacher's detail screen, not the student's.
        assertTrue(detail instanceof HomeWorkCoreDetailActivity);
        await(() -> text(detail, R.id.txt_student_count_h).equals("3 Students"));
        // Joined values: title, today's date, subject, class, given-by name, then two viewed and
        // one not viewed.
        assertEquals("Fractions worksheet " + TODAY + " Mathematics 5-A Meena Patel 2 1", text(detail, R.id.txt_title_main) + " " + text(detail, R.id.txt_date_value)
                + " " + text(detail, R.id.txt_sub_value) + " " + text(detail, R.id.txt_cls_value) + " " + text(detail, R.id.txt_gvnby_value)
                + " " + text(detail, R.id.txt_view_count_h) + " " + text(detail, R.id.txt_unview_count_h));
    }

    @Test
    public void previousHomeworkNeedsClassAndSubjectThenShowsDays() throws Exception {
        // job 13: Suresh Joshi is no class teacher (class id "0"); here he has no subject either
        JSONObject suresh = teacher("4").put("subject", new JSONArray());
        Activity selection = launch(TeacherHomeworkSelectionActivity.class, new Intent().putExtra("data", suresh.toString()));
        // Launching starts a server call behind a progress dialog, so the form is used only after
        // that dialog closes.
        answered();
        View form = page(selection, 1);
        // Nothing is chosen yet, so View reports the missing class first.
        form.findViewById(R.id.txt_view).performClick();
        assertEquals("Select a class", dialogMessage());
        ((Spinner) form.findViewById(R.id.spinner_class)).setSelection(1);
        await(() -> true);
        form.findViewById(R.id.txt_view).performClick();
        // With a class chosen, View now reports the missing subject.
        assertEquals("Select a subject", dialogMessage());
        // Meena Patel: her class 5-A and Mathematics come first in the spinners
        Activity meena = launch(TeacherHomeworkSelectionActivity.class, new Intent().putExtra("data", teacher("1").toString()));
        await(() -> rows(page(meena, 0), R.id.lstv_remark) == 3);
        assertEquals(3, ((Spinner) page(meena, 1).findViewById(R.id.spinner_class)).getCount());
        page(meena, 1).findViewById(R.id.txt_view).performClick();
        // View may need a server answer first, so the test waits until a screen has been started.
        await(() -> shadowOf(meena).peekNextStartedActivity() != null);
        Activity days = follow(started(meena));
        // The days screen opens on today and lists today's one homework.
        assertEquals(TODAY + " 1", text(days, R.id.txt_title) + " " + rows(days.getWindow().getDecorView(), R.id.lstv_hw));
        CalendarDay earlier = day(LocalDate.now().minusDays(3));
        MaterialCalendarView calendar = days.findViewById(R.id.mtrl_cal);
        // A day with homework is marked on the calendar and a day without is not.
        assertTrue(circled(calendar, earlier) && !circled(calendar, day(LocalDate.now().minusDays(1))));
        // Picking the earlier day reloads the list with that day's homework.
        pick(calendar, earlier);
        assertEquals(1, rows(days.getWindow().getDecorView(), R.id.lstv_hw));
        assertTrue(follow(click(days, days.getWindow().getDecorView(), R.id.lstv_hw, 0)) instanceof HomeWorkCoreDetailActivity);
    }

    @Test
    public void studentHomeworkBySubjectTodayAndCalendarThenAttachment() throws Exception {
        // job 14: class 5-A's subjects; Mathematics has homework today
        Activity subjects = launch(HomeworkActivity.class, new Intent().putExtra("class", "1").putExtra("studentId", "1"));
        // Class 5-A offers four subjects in the grid.
        await(() -> rows(subjects.getWindow().getDecorView(), R.id.grdv_homework) == 4);
        // The first cell is Mathematics, which has homework today.
        Activity tabs = follow(click(subjects, subjects.getWindow().getDecorView(), R.id.grdv_homework, 0));
        await(() -> pages(tabs));
        assertEquals(1, rows(page(tabs, 0), R.id.lstv_hw));
        MaterialCalendarView calendar = page(tabs, 1).findViewById(R.id.mtrl_cal);
        // The calendar tab lists one homework for the day three days back.
        pick(calendar, day(LocalDate.now().minusDays(3)));
        assertEquals(1, rows(page(tabs, 1), R.id.lstv_hw));
        Activity tabsBack = restart(tabs);
        await(() -> pages(tabsBack));
        assertEquals(1, rows(page(tabsBack, 0), R.id.lstv_hw));
        // job 15: today's homework, read by this student; its attachment downloaded, then opened
        Activity detail = follow(click(tabs, page(tabs, 0), R.id.lstv_hw, 0));
        // The detail opens as read by this student, so the view count shows 1.
        await(() -> text(detail, R.id.txt_view_count_h).equals("1"));
        assertEquals(TODAY + " 0 1", text(detail, R.id.txt_date_value) + " " + text(detail, R.id.txt_unview_count_h)
                + " " + rows(detail.getWindow().getDecorView(), R.id.lst_student));
        // The download lands under the app path in HomeWork, named after the attachment.
        File file = new File(Utility.getAppPath() + "/HomeWork/hw_fractions.png");
        // Deleting any earlier copy makes the button read Download instead of View.
        file.delete();
        assertEquals("Download", text(detail, R.id.txt_dwnld));
        // The first download is cancelled, so the next tap starts again from nothing.
        cancelDownload(detail.findViewById(R.id.txt_dwnld));
        detail.findViewById(R.id.txt_dwnld).performClick();
        // The label turns to View once the file is saved.
        await(() -> text(detail, R.id.txt_dwnld).equals("View"));
        assertTrue(file.length() > 0);
        detail.findViewById(R.id.txt_dwnld).performClick();
        Intent open = started(detail);
        // Opening a downloaded file starts OpenDocActivity with the file's path as "data".
        assertEquals(OpenDocActivity.class.getName() + " " + file, open.getComponent().getClassName() + " " + open.getStringExtra("data"));
        // a PDF goes to the document viewer, shown on the screen with its address encoded
        String pdf = "http://127.0.0.1:8089/files/hw_essay.pdf";
        Activity essay = launch(StudentHomeWorkCoreDetailActivity.class, new Intent().putExtra("studentId", "1")
                .putExtra("data", new Event("2", "Essay: My School", "", TODAY, "", "", "", pdf, "", null, "5-A", "English")));
        new File(Utility.getAppPath() + "/HomeWork/hw_essay.pdf").delete();
        essay.findViewById(R.id.txt_dwnld).performClick();
        await(() -> text(essay, R.id.txt_dwnld).equals("View"));
        essay.findViewById(R.id.txt_dwnld).performClick();
        // The viewer's WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) essay.findViewById(android.R.id.content)).getChildAt(0);
        // The PDF's address is URL-encoded into the document viewer's link.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"), shadowOf(web).getLastLoadedUrl());
        // the today tab's own download, cancelled
        cancelDownload(page(tabs, 0).findViewById(R.id.txt_dwnld));
    }

    @Test
    public void notesOfTeacherAndStudentAndWhoReadThem() throws Exception {
        // job 19: note 1 of Meena Patel went to the three students of 5-A
        Activity teacher = launch(NoteListActivity.class, new Intent().putExtra("id", "1").putExtra("type", "teacher"));
        // Note 1 lists the three students it was sent to.
        await(() -> rows(teacher.getWindow().getDecorView(), R.id.lst_student) == 3);
        // job 20: two of the three read it; its picture is downloaded and opened
        Activity detail = follow(click(teacher, teacher.getWindow().getDecorView(), R.id.lst_student, 0));
        await(() -> text(detail, R.id.txt_student_count_h).equals("3 Students"));
        // Joined values: title, two read, one unread, three student rows, then the attachment's
        // file name.
        assertEquals("Parents meeting 2 1 3 note_reading.png", text(detail, R.id.txt_title_main) + " " + text(detail, R.id.txt_view_count_h) + " "
                + text(detail, R.id.txt_unview_count_h) + " " + rows(detail.getWindow().getDecorView(), R.id.lst_student) + " " + text(detail, R.id.txt_file_name));
        // Deleting the saved copy makes the button start a download.
        new File(Utility.getAppPath() + "/Note/note_reading.png").delete();
        detail.findViewById(R.id.txt_dwnld).performClick();
        await(() -> text(detail, R.id.txt_dwnld).equals("View"));
        detail.findViewById(R.id.txt_dwnld).performClick();
        assertEquals(OpenDocActivity.class.getName(), started(detail).getComponent().getClassName());
        // a student's notes, and the detail for that student only
        Activity student = launch(NoteListActivity.class, new Intent().putExtra("id", "2").putExtra("type", "student"));
        await(() -> rows(student.getWindow().getDecorView(), R.id.lst_student) == 1);
        Intent toDetail = click(student, student.getWindow().getDecorView(), R.id.lst_student, 0);
        // From a student's list the detail receives the id "2" under "id".
        assertEquals("2", toDetail.getStringExtra("id"));
        Activity own = follow(toDetail);
        await(() -> rows(own.getWindow().getDecorView(), R.id.lst_student) == 1);
        // Only the student's own row shows: zero read and one unread.
        assertEquals("0 1", text(own, R.id.txt_view_count_h) + " " + text(own, R.id.txt_unview_count_h));
        // a student with no notes gets the server's message
        Activity none = launch(NoteListActivity.class, new Intent().putExtra("id", "8").putExtra("type", "student"));
        // The text comes from the server's message rather than from a fixed string in the app.
        await(() -> text(none, R.id.txt_no_data).equals("No notes found"));
    }

    @Test
    public void homeworkCheckFiltersAndOpensClassSubjectCalendar() throws Exception {
        // job 28: Meena Patel and Rajesh Shah gave homework today
        Activity check = launch(AllHomeworkClassListActivity.class, new Intent().putExtra("data", "circular"));
        ListView list = check.findViewById(R.id.lstview_teacher);
        // Four teachers are listed before any filter.
        await(() -> list.getAdapter().getCount() == 4);
        // Done and Not done each hold two of the four teachers.
        assertEquals(2, filter(check, 1).getCount());
        assertEquals(2, filter(check, 2).getCount());
        // Back to All, so the search below runs over every teacher.
        filter(check, 0);
        ((TextView) check.findViewById(R.id.edt_search)).setText("meena");
        // The lower-case search matches one teacher.
        await(() -> list.getAdapter().getCount() == 1);
        View cells = expand(list);
        Activity days = follow(clickCell(check, cells, 0));
        await(() -> rows(days.getWindow().getDecorView(), R.id.lstv_hw) == 1);
        // The days screen is titled with the subject of the tapped cell.
        assertEquals("Mathematics", text(days, R.id.txt_title));
        assertTrue(circled(days.findViewById(R.id.mtrl_cal), day(LocalDate.now().minusDays(3))));
        // Cancels the download this screen offers, so its wake lock is let go.
        cancelDownload(days.findViewById(R.id.txt_dwnld));
        // A row here opens the student-side detail.
        assertTrue(follow(click(days, days.getWindow().getDecorView(), R.id.lstv_hw, 0)) instanceof StudentHomeWorkCoreDetailActivity);
    }

    @Test
    public void remarkAndNoteChecksFilterAndOpenTheTeachersList() throws Exception {
        // job 29: only Meena Patel gave remarks today; a cell opens her remarks
        Activity remarks = launch(AllRemarkClassListActivity.class, new Intent().putExtra("data", "circular"));
        ListView list = remarks.findViewById(R.id.lstview_teacher);
        await(() -> list.getAdapter().getCount() == 4);
        // Done holds one teacher and Not done the other three.
        assertEquals(1, filter(remarks, 1).getCount());
        assertEquals(3, filter(remarks, 2).getCount());
        Intent toRemarks = clickCell(remarks, expand(remarks.findViewById(R.id.lstview_teacher)), 0);
        // The cell opens that teacher's remarks with "2" as the "data" extra.
        assertEquals(TeacherRemarkActivity.class.getName() + " 2", toRemarks.getComponent().getClassName() + " " + toRemarks.getStringExtra("data"));
        // job 30: only Meena Patel gave notes today; a cell opens her notes
        Activity notes = launch(AllNoteClassListActivity.class, new Intent());
        ListView noteList = notes.findViewById(R.id.lstview_teacher);
        await(() -> noteList.getAdapter().getCount() == 4);
        assertEquals(1, filter(notes, 1).getCount());
        Intent toNotes = clickCell(notes, expand(notes.findViewById(R.id.lstview_teacher)), 0);
        // The cell opens the note list with id "1" and type "teacher".
        assertEquals(NoteListActivity.class.getName() + " 1 teacher", toNotes.getComponent().getClassName() + " " + toNotes.getStringExtra("id") + " " + toNotes.getStringExtra("type"));
        // offline, the note check only tells so
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(AllNoteClassListActivity.class, new Intent());
        assertEquals("No internet connection", dialogMessage());
    }

    // ---- helpers ----

    /** A teacher's details as TeacherDashboardActivity passes them on. */
    static JSONObject teacher(String id) throws Exception {
        // Asks the details endpoint directly with the two request headers the server expects,
        // bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/techerDetails/" + id).openConnection();
        c.setRequestProperty("Auth-Key", "simplerestapi");
        c.setRequestProperty("Client-Service", "frontend-client");
        // The "\A" delimiter makes the whole response one token, so next() returns the full body.
        try (Scanner in = new Scanner(c.getInputStream()).useDelimiter("\\A")) {
            // The server answers with a JSON array; its first element is the teacher.
            return new JSONArray(in.next()).getJSONObject(0);
        }
    }

    /** Taps a download button and cancels its progress dialog: the wake lock is let go. */
    static void cancelDownload(View button) {
        // The tap starts the download and shows a progress dialog, which is then the latest
        // dialog.
        button.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(progress).getOnCancelListener().onCancel(progress); // as Back does, but before the download can answer
        progress.dismiss();
        // Waits until the most recent wake lock is released, which confirms the cancel ended the
        // download's hold.
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Waits until the progress dialog is gone. */
    static void answered() {
        // A null latest dialog also counts, for screens that showed none.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean pages(Activity a) {
        return ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null;
    }

    /** The view of a tab's fragment. */
    static View page(Activity a, int i) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // instantiateItem gives the fragment at position i; its view exists only once that
        // fragment is created.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    static int rows(View root, int id) {
        // Works for any AdapterView, so list and grid rows are counted the same way.
        return ((AdapterView<?>) root.findViewById(id)).getAdapter().getCount();
    }

    /** Taps a row and returns the screen it started. */
    static Intent click(Activity a, View root, int id, int row) {
        // performItemClick returns false when the view has no item-click listener, so a row that
        // cannot be tapped fails here.
        assertTrue(shadowOf((AdapterView<?>) root.findViewById(id)).performItemClick(row));
        return started(a);
    }

    static CalendarDay day(LocalDate d) {
        // The calendar's months start at 0 and LocalDate's at 1, so March (3) becomes 2.
        return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /** Picks a day as a tap on it does. */
    static void pick(MaterialCalendarView calendar, CalendarDay day) throws Exception {
        // onDateClicked is private, so reflection calls it with selected set to true, as a tap
        // does.
        var m = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        m.setAccessible(true);
        m.invoke(calendar, day, true);
    }

    @SuppressWarnings("unchecked")
    static boolean circled(MaterialCalendarView calendar, CalendarDay day) throws Exception {
        // The decorators are private too, so the list is read through reflection.
        var f = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        f.setAccessible(true);
        for (DayViewDecorator d : (List<DayViewDecorator>) f.get(calendar)) {
            // A day counts as circled if any decorator applies to it, whatever that decorator
            // draws.
            if (d.shouldDecorate(day)) {
                return true;
            }
        }
        return false;
    }

    /** Picks All (0), Done (1) or Not Done (2) in the menu popup; returns the list's adapter. */
    static android.widget.ListAdapter filter(Activity a, int item) {
        a.findViewById(R.id.imgv_menu).performClick();
        // The menu opens as a PopupWindow, so its list is taken from the latest popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lstv_menu);
        // Passes the same value as position and id, with no row view.
        menu.performItemClick(null, item, item);
        return ((ListView) a.findViewById(R.id.lstview_teacher)).getAdapter();
    }

    /** Opens the first teacher row; returns its grid of class cells. */
    static View expand(ListView list) {
        // Taps ll_main on a new view of row 0 to open it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_main).performClick();
        // A second new view is built after the tap, so it shows the grid that the tap made
        // visible.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.gv_class);
    }

    static Intent clickCell(Activity a, View grid, int cell) {
        AdapterView<?> cells = (AdapterView<?>) grid;
        // Builds the cell's view and taps its ll_main, then returns the Intent that tap started.
        cells.getAdapter().getView(cell, null, (AbsListView) cells).findViewById(R.id.ll_main).performClick();
        return started(a);
    }
}
