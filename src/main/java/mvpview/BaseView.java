package mvpview;

/**
 * A page that loads data and shows its state. BasePresenter drives it: showLoading while a
 * request runs, onStateChanged with a state code when there is nothing to show, hideStatusView
 * once content is on screen. State codes: 2 no network, 3 no data, 4 failure, 6 not logged in.
 * Every callback has an empty default, so a page overrides only what it shows.
 */
public interface BaseView extends RelaxView {

    default void showLoading() {
    }

    default void onStateChanged(int state) {
    }

    /**
     * The load finished without data.
     */
    default void onEmpty() {
    }

    default void hideStatusView() {
    }

    /**
     * Progress of the page's load, from 0 to 100.
     */
    default void onProgress(int progress) {
    }

    /**
     * The page became the selected tab of its host.
     */
    default void onTabSelected(int position) {
    }

    /**
     * The page went out of sight in its host.
     */
    default void onPause2() {
    }
}
