/*
 * Stand-in for the code protector's runtime holder (DMyyds.DmContextHolder), which no registry
 * serves. It keeps the Context that the activities hand it. It hides nothing and
 * decodes nothing.
 */
package DMyyds;

import android.content.Context;

/**
 * Holds the Context that BaseActivity hands over at the start of each onCreate.
 */
public final class DmContextHolder {

    private static volatile Context context;

    private DmContextHolder() {
    }

    /**
     * Keeps the given Context (its application Context, so no activity is held past its life).
     */
    public static void _̎(Context c) {
        if (c == null) {
            return;
        }
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    /**
     * The body of CheckUpdateFragment's feedback-log entry, which the protector moved into its
     * runtime. It stays there, hidden: native, like the other hidden bodies, and not written out
     * here.
     */
    public static native void openFeedbackLog();
}
