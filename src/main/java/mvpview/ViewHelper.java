package mvpview;

import app.navigation.NavigationManager;

/**
 * The default bodies of {@link AdAwareView}'s methods, for the pages that keep them: a page's
 * {@code onBack()} hands itself here.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 返回：a page without its own back goes back in the navigation stack.
     */
    public static void onBack(AdAwareView page) {
        NavigationManager.popBackStack();
    }
}
