package mvpview;

import app.navigation.NavigationManager;

/**
 * 可以被语音/方控操作的页面：翻页、返回、查询当前页码（PageOperations 调用）。
 * A page overrides what it supports; by default it is a single page and back leaves it.
 */
public interface AdAwareView {
    /** The index of the list page shown now; 0 for a page that does not page. */
    default int getPageIndex() {
        return 0;
    }

    /** 返回：goes back in the navigation stack. */
    default void onBack() {
        NavigationManager.popBackStack();
    }

    /** 翻页：a page that pages shows the next (isDown) or previous page; others ignore it. */
    default void onTurnPage(boolean isDown) {
    }

    /** 播放第几个：a page with a list plays the item at position; others ignore it. */
    default void playItemAt(int position) {
    }
}
