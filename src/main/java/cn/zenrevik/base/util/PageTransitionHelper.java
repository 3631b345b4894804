package cn.zenrevik.base.util;

/**
 * Work done before a full-screen page is opened over the current one.
 */
public class PageTransitionHelper {

    /**
     * Hides the soft keyboard, so it does not stay over the page that opens (for example when the
     * player is opened from the search page).
     */
    public static void onBeforeOpen() {
        KeyboardUtils.hideKeyboard();
    }
}
