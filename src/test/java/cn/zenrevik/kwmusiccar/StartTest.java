package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * Starts the program in its host, Robolectric (README: "Start"): the Application the manifest names
 * is created, the launcher goes through its lifecycle, the privacy agreement is accepted as a user
 * would, and what the screen shows and where the program goes next are printed. MainActivity's
 * lifecycle is hidden native code: the run prints where it stops there and why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class StartTest {

    @Test
    public void launcherShowsTheAgreementAndAcceptingItLeadsOnToMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        print("application created: " + KwApp.class.getName() + " (in the host's " + app.getClass().getSimpleName() + ")");
        assertTrue(app instanceof KwApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        print("launcher: " + launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch);
        controller.create().start().postCreate(null).resume();
        try {
            controller.visible();
        } catch (LinkageError e) {
            stoppedAtHiddenCode(e);
        }
        idle();
        WelcomeActivity welcome = controller.get();
        print("screen (" + welcome.getClass().getSimpleName() + "): " + texts(welcome.getWindow().getDecorView()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the privacy agreement is shown", dialog instanceof AlertDialog && dialog.isShowing());
        print("dialog: " + texts(dialog.getWindow().getDecorView()));
        View agree = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        print("user taps: " + ((TextView) agree).getText());
        agree.performClick();
        idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher goes on", next);
        print("next: " + next.getComponent().getClassName());
        assertEquals("cn.zenrevik.kwmusiccar.ui.MainActivity", next.getComponent().getClassName());
        try {
            Class.forName(next.getComponent().getClassName(), true, getClass().getClassLoader());
            print("MainActivity's class initialised");
        } catch (Throwable t) {
            Throwable cause = t.getCause() != null ? t.getCause() : t;
            print("stopped: MainActivity's class init calls hidden native code (selbevik.hidden.Hidden0),"
                    + " which has no library in this build: " + cause.getClass().getSimpleName());
        }
    }

    /** Runs what the main thread has queued for the next second; a job that reaches hidden native code stops there, and the rest go on. */
    private static void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            } catch (LinkageError e) {
                stoppedAtHiddenCode(e);
            }
        }
    }

    private static void stoppedAtHiddenCode(LinkageError e) {
        StringBuilder path = new StringBuilder();
        for (StackTraceElement frame : e.getStackTrace()) {
            String cls = frame.getClassName();
            if (!cls.startsWith("org.robolectric") && !cls.startsWith("android.") && !cls.startsWith("java.")
                    && path.length() < 300) {
                path.append(" <- ").append(frame.getClassName()).append('.').append(frame.getMethodName());
            }
        }
        print("a job stopped at hidden native code, which has no library in this build: "
                + e.getClass().getSimpleName() + path);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
