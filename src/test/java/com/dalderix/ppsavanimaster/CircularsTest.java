/*
 * Drives the circular, quote, add-circular and attendance screens under Robolectric against the
 * local server that setUp prepares before each test. Each test launches a screen, waits with
 * TestSupport.await for its server data to arrive in an adapter, and then taps views and checks
 * the texts and started intents. addCircular changes server data and reads it back through
 * CircularsActivity, so a unique title keeps its rows apart from earlier runs.
 */
package com.dalderix.ppsavanimaster;

import static com.dalderix.ppsavanimaster.TestSupport.await;
import static com.dalderix.ppsavanimaster.TestSupport.dialogMessage;
import static com.dalderix.ppsavanimaster.TestSupport.follow;
import static com.dalderix.ppsavanimaster.TestSupport.launch;
import static com.dalderix.ppsavanimaster.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.activity.AddCircularActivity;
import com.dalderix.ppsavanimaster.activity.CircularDetailActivity;
import com.dalderix.ppsavanimaster.activity.CircularsActivity;
import com.dalderix.ppsavanimaster.activity.DailyQuotesActivity;
import com.dalderix.ppsavanimaster.model.CricularData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 23 to 27: circulars, a circular's detail, daily quotes, adding a circular, attendance check. */
@RunWith(RobolectricTestRunner.class)
public class CircularsTest {
    /**
     * Day-month-year with zero padding, the form the detail and quote screens show; for example
     * the 5th of March becomes 05-03 before the year.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with the server ready.
        TestSupport.server();
    }

    /**
     * Launches the list for one class with the title extra and returns only after at least one row
     * has loaded. A class with no circulars would make the wait fail.
     */
    private static CircularsActivity circulars(String classId, String title) {
        CircularsActivity a = launch(CircularsActivity.class, new Intent().putExtra("id", classId).putExtra("title", title));
        ListView list = a.findViewById(R.id.lstv_circulr);
        // The list fills after an asynchronous server answer, so reading it at once would see an
        // empty adapter.
        await(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The class dialog of the add-circular screen, searched down to one class. */
    private static Dialog classDialog(AddCircularActivity a, String search) {
        // Opens a new class picker each time and takes the most recent dialog, which is the one
        // this tap just showed.
        a.findViewById(R.id.txt_class).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ((EditText) pick.findViewById(R.id.edt_search)).setText(search);
        // The search filters as the text changes, so the wait ends once only the searched class is
        // left.
        await(() -> ((ListView) pick.findViewById(R.id.lstv)).getAdapter().getCount() == 1);
        return pick;
    }

    /**
     * Reads the whole body at a URL, so an uploaded or linked file can be compared byte for byte.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // 23: a class's circulars (its own and those for all), newest first, and the search
    @Test
    public void classCircularsAndSearch() {
        CircularsActivity a = circulars("1", "5-A");
        ListView list = a.findViewById(R.id.lstv_circulr);
        assertEquals("5-A Circulars", text(a, R.id.txt_title));
        // Class 1 sees two circulars, its own and the one for all classes.
        assertEquals(2, list.getAdapter().getCount());
        // The newest circular comes first.
        assertEquals("Half day on Friday", ((CricularData) list.getAdapter().getItem(0)).getTitle());

        ((EditText) a.findViewById(R.id.edt_search)).setText("sports");
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The tapped row reaches the detail screen as a Serializable extra named "obj".
        CricularData row = (CricularData) started(a).getSerializableExtra("obj");
        assertEquals("Annual Sports Day", row.getTitle());
        // The class list stays one comma-joined String with no spaces.
        assertEquals("5-A,8-B,11-A", row.getStd());

        ((EditText) a.findViewById(R.id.edt_search)).setText("");
        await(() -> list.getAdapter().getCount() == 2);
    }

    // 24: the detail of a circular with a PDF attachment, opened from the list
    @Test
    public void circularDetail() throws Exception {
        CircularsActivity a = circulars("2", "8-B");
        ListView list = a.findViewById(R.id.lstv_circulr);
        // Scans for the sports circular by title, because this test does not rely on its position
        // in class 2's list.
        int sports = 0;
        while (!((CricularData) list.getAdapter().getItem(sports)).getTitle().equals("Annual Sports Day")) {
            sports++;
        }
        shadowOf(list).performItemClick(sports);
        CircularDetailActivity d = follow(started(a));
        assertEquals("Annual Sports Day", text(d, R.id.txt_title_main));
        assertEquals("5-A,8-B,11-A", text(d, R.id.txt_cls_value));
        // The circular is dated five days back and shown in DAY format.
        assertEquals(LocalDate.now().minusDays(5).format(DAY), text(d, R.id.txt_date_value));
        assertTrue(text(d, R.id.txt_desc_value).startsWith("Sports day is on the school ground"));
        assertEquals("circular_sports.pdf", text(d, R.id.txt_file_name));
        // A PDF attachment shows only its file name; the image view stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.imgv_circular).getVisibility());

        d.findViewById(R.id.ll_attach).performClick();
        Intent view = started(d);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link the viewer gets must serve a real PDF, whose first four bytes are "%PDF".
        assertEquals("%PDF", new String(get(view.getDataString()), 0, 4));
    }

    // 25: the daily quotes, newest first
    @Test
    public void dailyQuotes() {
        DailyQuotesActivity a = launch(DailyQuotesActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lstv_quotes);
        // All four quotes load; the checks below use the first row built by the adapter.
        await(() -> list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.txt_quote)).getText().toString().startsWith("Education is the most powerful"));
        assertEquals("- Nelson Mandela", ((TextView) first.findViewById(R.id.txt_author)).getText().toString());
        // The first quote is dated today, which shows the newest comes first.
        assertEquals(LocalDate.now().format(DAY), ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
    }

    // 26: add a circular: each missing field is refused; then one with a file for two classes
    @Test
    public void addCircular() throws Exception {
        AddCircularActivity a = launch(AddCircularActivity.class, new Intent());
        // Waits for the three classes to load; until then the class picker has nothing to show.
        await(() -> a.classArrayList.size() == 3);
        View submit = a.findViewById(R.id.txt_submit);
        // The checks run in order (class, then title, then description), so an empty form reports
        // the class first.
        submit.performClick();
        assertEquals(a.getString(R.string.err_select_class), dialogMessage());

        // the class dialog: the all box picks the one class that the search shows
        Dialog pick = classDialog(a, "8-B");
        // The all box selects only the rows the search leaves visible, here just 8-B.
        pick.findViewById(R.id.chbx_all).performClick();
        pick.findViewById(R.id.txt_done).performClick();
        assertEquals("8-B", text(a, R.id.txt_class));
        submit.performClick();
        assertEquals(a.getString(R.string.err_title), dialogMessage());
        // then 11-A too, by its row
        pick = classDialog(a, "11-A");
        ListView rows = pick.findViewById(R.id.lstv);
        // Tapping a row adds 11-A while 8-B stays selected from the earlier dialog.
        shadowOf(rows).performItemClick(0);
        ((EditText) pick.findViewById(R.id.edt_search)).setText("");
        // Clearing the search shows all three classes again without losing the selection.
        await(() -> rows.getAdapter().getCount() == 3);
        pick.findViewById(R.id.txt_done).performClick();
        // The chosen classes are joined with commas and no spaces.
        assertEquals("8-B,11-A", text(a, R.id.txt_class));

        submit.performClick();
        assertEquals(a.getString(R.string.err_title), dialogMessage());
        // The millisecond clock keeps the title unique, so the search below cannot match a
        // circular from an earlier run.
        String title = "Parents meeting " + System.currentTimeMillis();
        ((EditText) a.findViewById(R.id.edt_tilte_hw)).setText(title);
        submit.performClick();
        assertEquals(a.getString(R.string.err_desc), dialogMessage());
        ((EditText) a.findViewById(R.id.edt_description)).setText("Meet the class teacher on Saturday.");

        // a gallery pick that can't be read leaves no attachment
        Application app = RuntimeEnvironment.getApplication();
        // The attachment dialog needs storage and camera permissions before it offers its choices.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Nothing exists at this path yet, so the gallery pick below points at a missing file.
        File file = new File(app.getFilesDir(), "meeting.png");
        a.findViewById(R.id.txt_choosefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_open_gal_atch).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file)));
        // The unreadable pick leaves the file name empty.
        assertEquals("", text(a, R.id.txt_file_name));

        // the attachment, as the file chooser returns it
        Files.copy(Paths.get("stubs/files/hw_fractions.png"), file.toPath());
        a.findViewById(R.id.txt_choosefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_open_file_atch).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file)));
        assertEquals("meeting.png", text(a, R.id.txt_file_name));

        submit.performClick();
        // The upload answers asynchronously, so the test waits for the success message.
        await(() -> "Circular added successfully".equals(dialogMessage()));
        // After a successful add the title field is cleared.
        assertEquals("", text(a, R.id.edt_tilte_hw));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);

        // listed for 8-B and 11-A with its file, not for 5-A
        Map<String, Integer> found = new TreeMap<>();
        CircularsActivity list2 = null;
        for (String classId : new String[]{"1", "2", "3"}) {
            CircularsActivity c = circulars(classId, "");
            ListView list = c.findViewById(R.id.lstv_circulr);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((CricularData) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                    found.put(classId, i);
                    // Keeps class 2's screen to tap its row later.
                    list2 = classId.equals("2") ? c : list2;
                }
            }
        }
        // The circular shows for classes 2 and 3 only, not for class 1.
        assertEquals("[2, 3]", found.keySet().toString());
        ListView list = list2.findViewById(R.id.lstv_circulr);
        CricularData added = (CricularData) list.getAdapter().getItem(found.get("2"));
        assertEquals("8-B,11-A", added.getStd());
        // The stored attachment matches the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), get(added.getImage()));

        // its detail shows the image itself
        shadowOf(list).performItemClick(found.get("2"));
        ImageView image = ((Activity) follow(started(list2))).findViewById(R.id.imgv_circular);
        // An image attachment loads as a bitmap in the detail screen instead of showing only a
        // file name.
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
    }

    // 27: which class teachers took today's attendance, with the All / Done / Not done tabs
    @Test
    @SuppressWarnings("unchecked")
    public void attendanceCheck() throws Exception {
        // The screen is looked up by class name, so the cast to an Activity class is unchecked.
        Activity a = launch((Class<Activity>) Class.forName("com.dalderix.ppsavanimaster.activity.AllRecentActivity"), new Intent());
        ListView list = a.findViewById(R.id.lst_student);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Attendance Activity", text(a, R.id.txt_title));
        // The tab counts add up: three teachers in all, two done and one not done.
        assertEquals("3", text(a, R.id.txt_all));
        assertEquals("2", text(a, R.id.txt_done));
        assertEquals("1", text(a, R.id.txt_not_done));

        // A tab click filters the list at once, with no server wait.
        a.findViewById(R.id.ll_not_done).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kavita Desai", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.findViewById(R.id.ll_main_student).performClick();
        Intent history = started(a);
        assertTrue(history.getComponent().getClassName().endsWith(".AttendenceHistoryActivity"));
        // The history screen receives the row's id as the "data" extra.
        assertEquals("3", history.getStringExtra("data"));
        row.findViewById(R.id.imgv_call).performClick();
        Intent dial = started(a);
        // The call icon opens the dialer with the teacher's number instead of calling directly.
        assertEquals(Intent.ACTION_DIAL + " tel:9825011003", dial.getAction() + " " + dial.getDataString());

        a.findViewById(R.id.ll_done).performClick();
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.ll_all).performClick();
        ((EditText) a.findViewById(R.id.edt_search)).setText("8-b");
        await(() -> list.getAdapter().getCount() == 1);
    }

    // no network: the screens offer the try-again dialog instead of calling the server
    @Test
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        CircularsActivity a = launch(CircularsActivity.class, new Intent().putExtra("id", "1").putExtra("title", "5-A"));
        assertEquals(a.getString(R.string.network), dialogMessage());
        // Without a connection no server call is made, so the list stays empty.
        assertFalse(((ListView) a.findViewById(R.id.lstv_circulr)).getAdapter().getCount() > 0);
    }
}
