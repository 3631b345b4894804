package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/** The weak-network quality dialog that WeakNetTipsUtils shows on the playing activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class DialogImplTest {

    /** Runs the main thread's queue for d; the app's start-up jobs that reach hidden native code stop there. */
    private static void idle(Duration d) {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(d);
                return;
            } catch (LinkageError hiddenNativeCode) {
                // next job
            }
        }
    }

    @Test
    public void theDialogShowsItsAutoSwitchRowWhoseChoiceIsReportedWithTheButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        idle(Duration.ZERO);
        DialogImpl impl = new DialogImpl(activity);
        final boolean[] reported = new boolean[2];
        impl.setCallback(new DialogImpl.ResultCallback() {
            @Override
            public void onResult(boolean confirm, boolean autoChange) {
                reported[0] = confirm;
                reported[1] = autoChange;
            }

            @Override
            public void onDismiss(boolean confirm, boolean autoChange) {
            }
        });
        impl.show();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.dialog_check_box_text);
        assertTrue("the check-box row shows", text.isShown());
        assertEquals("网络信号弱时，自动切换至系统推荐音质", text.getText().toString());
        View box = dialog.findViewById(R.id.dialog_check_box_image);
        assertTrue("auto-switch is on when nothing is stored", box.isSelected());

        ((View) text.getParent()).performClick();
        assertFalse(box.isSelected());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(reported[0]);
        assertFalse(reported[1]);
        assertFalse(impl.isDialogShowing());
    }
}
