/*
 * Drives the app end to end under Robolectric and saves a PNG of each screen it reaches. start
 * clears target/screens and launches the splash. It advances the main looper past the splash,
 * types the phone number and OTP, then walks every tile of the two dashboard grids, opening each
 * tile's screen and backing out again. Every change of screen goes through next, which waits until
 * no progress dialog is showing, idles the looper and calls screen, which numbers the files with
 * the shared shot counter. A tile that fails is added to failed instead of stopping the walk, and
 * the test fails only after all tiles were tried.
 */
package com.dalderix.ppsavanimaster;

import static com.dalderix.ppsavanimaster.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalderix.ppsavanimaster.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): plays the phone. Starts the server stand-in, launches SplashActivity,
 * logs in with the demo number, opens each dashboard tile's screen in turn and writes a screenshot
 * of every screen to target/screens/NN-ClassName.png. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class StartApp {
    /**
     * Relative path, so the folder sits under the directory the test runs from.
     */
    File dir = new File("target/screens");
    /**
     * Running count of pictures; screen pre-increments it, so the first file is numbered 01.
     */
    int shot;
    /**
     * One entry per tile whose screen threw, as "ShortClassName: exception" or "tile i:
     * exception".
     */
    List<String> failed = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // server() runs before the first launch because the splash leads straight into screens
        // that load data.
        server();
        dir.mkdirs();
        // Old pictures are deleted because shot starts again at zero, and files with higher
        // numbers from a longer earlier run would otherwise stay beside this run's files.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Activity splash = launch(SplashActivity.class, new Intent());
        screen(splash);
        // Two seconds of looper time let the splash's delayed hand-off fire before next looks for
        // the intent it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity login = next(splash);
        ((EditText) login.findViewById(R.id.edt_phone_num)).setText("9999999999");
        login.findViewById(R.id.txt_sign_in).performClick();
        Activity verify = next(login);
        ((EditText) verify.findViewById(R.id.edt_otp)).setText("123456");
        verify.findViewById(R.id.txt_submit).performClick();
        // The OTP check answers asynchronously, so waiting for verify to finish makes sure its
        // MainActivity intent exists before next reads it.
        patient(verify::isFinishing);
        Activity main = next(verify);
        for (int id : new int[]{R.id.gv_menu_top, R.id.gv_menu_bottom}) {
            GridView grid = main.findViewById(id);
            // A null adapter means the dashboard data never arrived, and dialogMessage puts
            // whatever dialog the screen showed into the failure.
            if (grid.getAdapter() == null) {
                throw new AssertionError("dashboard not loaded: " + dialogMessage());
            }
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // performItemClick runs the grid's item listener the same way a tap would.
                grid.performItemClick(grid.getChildAt(i), i, i);
                // getNextStartedActivity consumes the intent, so each tile's intent is read once;
                // if it is null, the failure entry is named "tile i".
                Intent intent = shadowOf(main).getNextStartedActivity();
                try {
                    Activity tile = next(intent);
                    // Backing out and idling brings main to the front again, so the next click
                    // lands on the dashboard.
                    tile.onBackPressed();
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable e) {
                    e.printStackTrace();
                    failed.add((intent == null ? "tile " + i : intent.getComponent().getShortClassName()) + ": " + e);
                }
            }
        }
        System.out.println("Screens written to " + dir.getAbsolutePath() + ": " + shot);
        if (!failed.isEmpty()) {
            throw new AssertionError("screens that did not open: " + failed);
        }
    }

    /**
     * Reads the intent that from started and opens it the same way as next(Intent).
     */
    Activity next(Activity from) throws Exception {
        return next(started(from));
    }

    /** Opens the started screen, waits for its server answers and animations, and shoots it. */
    Activity next(Intent intent) throws Exception {
        Activity a = follow(intent);
        long start = System.currentTimeMillis();
        // Waits at least one wall-clock second and then until no ProgressDialog shows, so a screen
        // is not photographed before it has put up its loading dialog.
        patient(() -> System.currentTimeMillis() - start > 1000 && !loading());
        // Three more seconds of looper time let posted callbacks and animations finish before the
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen(a);
        return a;
    }

    /** await, three times over: the first answers come slowly while the sandbox warms up. */
    static void patient(Callable<Boolean> condition) {
        // Only an AssertionError from await is retried, and the third one is rethrown; any other
        // exception escapes on the first try.
        for (int i = 1; ; i++) {
            try {
                await(condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) {
                    throw e;
                }
            }
        }
    }

    static boolean loading() {
        // Only the latest dialog counts, so a progress dialog still open behind a newer dialog is
        // not seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    void screen(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // For example, the fourth picture, taken of MainActivity, becomes 04-MainActivity.png;
        // %02d pads to two digits only.
        File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + f);
    }
}
