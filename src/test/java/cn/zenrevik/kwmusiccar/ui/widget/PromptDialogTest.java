package cn.zenrevik.kwmusiccar.ui.widget;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * The two-button prompt tells its callback which button the user pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PromptDialogTest {

    @Test
    public void eachButtonReportsItsOwnAnswer() {
        // the app's start
        idle();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PromptDialog.PromptCallback callback = new PromptDialog.PromptCallback() {
            @Override
            public void onNegative(Dialog dialog) {
                heard.add("negative");
            }

            @Override
            public void onPositive(Dialog dialog) {
                heard.add("positive");
            }
        };
        for (int button : new int[]{R.id.btn_positive, R.id.btn_negative}) {
            PromptDialog dialog = new PromptDialog(page);
            dialog.setCallback(callback);
            dialog.show();
            dialog.findViewById(button).performClick();
        }
        assertEquals("[positive, negative]", heard.toString());
    }
}
