package cn.zenrevik.tingshu.mvp.presenter;

import cn.zenrevik.bean.ChapterBean;

/**
 * A now-playing screen's presenter: attach hands it its model and view, load starts it, release
 * lets go of the view. The other methods are the screen's controls.
 */
public abstract class AbsNowPlayingPresenter<M extends NowPlayingModel, V> {
    private M model;
    private V view;

    public void attach(M model, V view) {
        this.model = model;
        this.view = view;
    }

    /**
     * The view, or null once released.
     */
    protected V getView() {
        return view;
    }

    protected M getModel() {
        return model;
    }

    /**
     * Shows what is playing now and follows the player from then on.
     */
    public abstract void load();

    public abstract void seek(int position);

    /**
     * Shows the player's position now.
     */
    public abstract void syncProgress();

    public abstract void playChapterAt(int position);

    /**
     * Loads more chapters into the play list: after its end (append) or before its start.
     */
    public abstract void loadChapters(boolean append);

    /**
     * Whether the user may download the chapter now (bought, VIP or free).
     */
    public abstract boolean canDownload(ChapterBean chapter);

    public abstract void togglePlayPause();

    public abstract void playNext();

    public abstract void playPrevious();

    public abstract void download();

    public abstract void subscribe();

    /**
     * Stops following the player and drops the view.
     */
    public void release() {
        view = null;
        model = null;
    }
}
