package com.dalderix.ppsavanimaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Shared by the tests: the server stand-in, waiting for answers, and following started screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the school server stand-in once per JVM. */
    public static void server() {
        SchoolServer.start();
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen with the given intent extras, resumed and visible. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The screen as the system brings it back after its process died: its saved state goes through a Parcel. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T restart(T activity) {
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(activity.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(restored).get();
    }

    /** The next activity intent that the given screen started, or an assertion error. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    /** Starts the screen that the given intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The message of the latest dialog shown (framework or support AlertDialog). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
