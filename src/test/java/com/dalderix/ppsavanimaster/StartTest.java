/*
 * Checks the first six user jobs against the local server: splash routing, the language switch,
 * asking for an OTP, checking the OTP, the dashboard counts and logout. setUp starts the server
 * before every test. The tests share the application context and an AppPrefrece over it, and they
 * set the login flag directly to choose which screen the app opens. click types into the phone or
 * OTP field, taps and idles the main looper, so any dialog is up before dialogMessage reads it.
 * dashboard sets the flag and waits until the top grid has an adapter.
 */
package com.dalderix.ppsavanimaster;

import static com.dalderix.ppsavanimaster.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.dalderix.ppsavanimaster.activity.LoginActivity;
import com.dalderix.ppsavanimaster.activity.MainActivity;
import com.dalderix.ppsavanimaster.activity.SplashActivity;
import com.dalderix.ppsavanimaster.activity.VerifyOtpActivity;
import com.dalderix.ppsavanimaster.adaptor.MenuGridviewTopAdapter;
import com.dalderix.ppsavanimaster.model.MainDashMenuData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6: splash, language, OTP request, OTP check, dashboard, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by the preference helper and by str for looking up strings.
     */
    Context app = RuntimeEnvironment.getApplication();
    AppPrefrece prefs = new AppPrefrece(app);

    @Before
    public void setUp() {
        server();
    }

    String str(int id) {
        return app.getString(id);
    }

    /**
     * The field is chosen from the button: the sign-in button goes with the phone field, and any
     * other id goes with the OTP field. A null text only taps, while an empty string clears the
     * field first.
     */
    void click(Activity a, int id, String text) {
        if (text != null) {
            ((EditText) a.findViewById(id == R.id.txt_sign_in ? R.id.edt_phone_num : R.id.edt_otp)).setText(text);
        }
        a.findViewById(id).performClick();
        // Idling runs the work the click posted, so a validation dialog is already showing when
        // the caller asks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity with the dashboard loaded (grids set after the class list). */
    MainActivity dashboard() {
        prefs.setLogin(true);
        MainActivity main = launch(MainActivity.class, new Intent());
        // Returns once the top grid has an adapter, which appears only after the server's answer
        // arrives.
        await(() -> ((GridView) main.findViewById(R.id.gv_menu_top)).getAdapter() != null);
        return main;
    }

    @Test
    public void job1_splashRoutesByLoginFlag() {
        // Both flag values are checked in one test; each pass launches a fresh splash and checks
        // that it finished after handing off.
        for (boolean login : new boolean[]{false, true}) {
            prefs.setLogin(login);
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            // Two seconds of looper time let the splash's delay run out before started reads its
            // intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals((login ? MainActivity.class : LoginActivity.class).getName(), started(splash).getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void job2_languageSwitchChangesStrings() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // The English label fixes the starting language; the switch then stores Gujarati in the
        // preferences, and the label is read again in Gujarati.
        assertEquals("Sign in", ((TextView) c.get().findViewById(R.id.txt_sign_in)).getText().toString());
        c.get().findViewById(R.id.switch_compat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getIsGujrati());
        assertEquals("સાઇન ઇન", ((TextView) c.get().findViewById(R.id.txt_sign_in)).getText().toString());
        // the dashboard's switch (through MainActivity.getInstance) goes back to English
        MainActivity main = dashboard();
        assertEquals("શિક્ષકો", ((MainDashMenuData) ((GridView) main.findViewById(R.id.gv_menu_top)).getAdapter().getItem(0)).getTitle());
        main.findViewById(R.id.switch_compat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getInstance returns a different MainActivity, which shows the switch recreated the
        // screen, so the test waits for the new grid before reading the first tile's title.
        MainActivity again = MainActivity.getInstance();
        assertNotSame(main, again);
        await(() -> ((GridView) again.findViewById(R.id.gv_menu_top)).getAdapter() != null);
        assertEquals("Teachers", ((MainDashMenuData) ((GridView) again.findViewById(R.id.gv_menu_top)).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void job3_requestOtp() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Three bad inputs go through the checks in turn: two spaces give the enter-mobile
        // message, five digits give the valid-mobile message, and an unregistered ten-digit number
        // gives a server toast while the screen stays open.
        click(login, R.id.txt_sign_in, "  ");
        assertEquals(str(R.string.enter_mobile), dialogMessage());
        click(login, R.id.txt_sign_in, "98765");
        assertEquals(str(R.string.enter_valid_mobile), dialogMessage());
        click(login, R.id.txt_sign_in, "1234567890");
        await(() -> "Mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A registered number finishes login and sends the number on as the mobile extra of the
        // VerifyOtpActivity intent.
        click(login, R.id.txt_sign_in, "9876543210");
        await(login::isFinishing);
        Intent next = started(login);
        assertEquals(VerifyOtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobile"));
        // offline: the network retry dialog, no request
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity offline = launch(LoginActivity.class, new Intent());
        click(offline, R.id.txt_sign_in, "9876543210");
        assertEquals(str(R.string.network), dialogMessage());
    }

    @Test
    public void job4_verifyOtpAndLogIn() {
        VerifyOtpActivity verify = launch(VerifyOtpActivity.class, new Intent().putExtra("mobile", "9999999999"));
        // An empty OTP stops at the enter-OTP dialog. A wrong code gives the server's toast and
        // leaves the login flag false. The right code sets the flag and stores a profile whose
        // name is then checked.
        click(verify, R.id.txt_submit, "");
        assertEquals(str(R.string.enter_otp), dialogMessage());
        click(verify, R.id.txt_submit, "000000");
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getLogin());
        click(verify, R.id.txt_submit, "123456");
        await(verify::isFinishing);
        assertEquals(MainActivity.class.getName(), started(verify).getComponent().getClassName());
        assertTrue(prefs.getLogin());
        assertEquals("Demo Principal", prefs.getProfile().optString("name"));
    }

    @Test
    public void job5_dashboardShowsServerCounts() throws Exception {
        // the server's own answer (other tests may have added a circular)
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/dashboard").openConnection();
        http.setRequestProperty("Auth-Key", "simplerestapi");
        http.setRequestProperty("Client-Service", "frontend-client");
        JSONObject d = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        MainActivity main = dashboard();
        GridView top = main.findViewById(R.id.gv_menu_top);
        String[] keys = {"teacherCount", "studentCount", "timetableCount", "circularCount", "quoteCount"};
        // Two seconds of looper time pass before the counts are read from the tile views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first five top tiles are compared by position with the keys in this order, for
        // example tile 0 with teacherCount; the sixth tile is expected to show the add icon.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(d.getString(keys[i]), ((TextView) top.getChildAt(i).findViewById(R.id.txt_count)).getText().toString());
        }
        assertEquals(View.VISIBLE, top.getChildAt(5).findViewById(R.id.imgv_add).getVisibility());
        // a count that is not a plain number is shown as it is
        ArrayList<MainDashMenuData> other = new ArrayList<>(List.of(new MainDashMenuData("Teachers", "1,200", 0, R.drawable.teacher)));
        View tile = new MenuGridviewTopAdapter(main, other).getView(0, null, top);
        assertEquals("1,200", ((TextView) tile.findViewById(R.id.txt_count)).getText().toString());
        assertEquals(4, ((GridView) main.findViewById(R.id.gv_menu_bottom)).getAdapter().getCount());
        // The first parent-app row reads install, a slash and studentCount, for example 40 / 120
        // for 40 installs out of 120 students.
        assertEquals(d.getJSONObject("appUser").getInt("install") + " / " + d.getInt("studentCount"), ((TextView) ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rv_parent_app))
                .getChildAt(0).findViewById(R.id.txt_count)).getText().toString());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rv_app_update)).getAdapter().getItemCount());
        // offline: the network retry dialog
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A fresh dashboard launched with no network shows the network dialog as soon as it
        // starts.
        launch(MainActivity.class, new Intent());
        assertEquals(str(R.string.network), dialogMessage());
    }

    @Test
    public void job6_logout() {
        MainActivity main = dashboard();
        // Logout asks first; the positive button clears the login flag and the profile, starts
        // LoginActivity and finishes the dashboard.
        main.findViewById(R.id.imgv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.logout_permission), dialogMessage());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getLogin());
        // An empty JSON profile, with length 0, is how the test checks that the stored profile was
        // cleared.
        assertEquals(0, prefs.getProfile().length());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
