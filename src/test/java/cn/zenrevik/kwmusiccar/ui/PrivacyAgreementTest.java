package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccasvip.R;
import moduleconfig.ModuleConfig;

/** The privacy agreement the launcher asks before the program starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAgreementTest {
    private Activity activity;
    private final int[] agreed = new int[1];
    private final PrivacyAgreement.PrivacyCallback callback = new PrivacyAgreement.PrivacyCallback() {
        @Override
        public void onAgree() {
            agreed[0]++;
        }

        @Override
        public void onDisagree() {
        }
    };

    @Before
    public void setUp() {
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(RuntimeEnvironment.getApplication());
        PrivacyAgreement.setSuppressed(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void decliningAsksAgainAndAgreeingThereIsKeptSoTheAgreementIsNotAskedAgain() {
        assertTrue(PrivacyAgreement.showPrivacyDialogIfNeeded(activity, callback));
        Dialog first = ShadowDialog.getLatestDialog();
        ((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertFalse(PrivacyAgreement.isPrivacyAgreed());
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, agreed[0]);
        assertTrue(PrivacyAgreement.isPrivacyAgreed());
        assertFalse(PrivacyAgreement.showPrivacyDialogIfNeeded(activity, callback));
        assertSame(second, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.r_not_agree_title), shownTitle(second));
    }

    @Test
    public void aLoggedInUserCountsAsAgreedAndASuppressedAgreementShowsNothing() {
        PrivacyAgreement.setSuppressed(true);
        assertFalse(PrivacyAgreement.showPrivacyDialogIfNeeded(activity, callback));
        assertFalse(PrivacyAgreement.isPrivacyAgreed());

        PrivacyAgreement.setSuppressed(false);
        ConfMgr.putString("", "login_uid", "12345", false);
        assertFalse(PrivacyAgreement.showPrivacyDialogIfNeeded(activity, callback));
        assertTrue(PrivacyAgreement.isPrivacyAgreed());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, agreed[0]);
    }

    private static String shownTitle(Dialog dialog) {
        android.widget.TextView title = dialog.findViewById(android.R.id.title);
        if (title == null) {
            title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
        }
        return title == null ? null : String.valueOf(title.getText());
    }
}
