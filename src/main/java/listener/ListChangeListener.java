package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/**
 * 歌单（本地列表）变化观察者的空实现：screens and managers extend it and override the events they
 * need.
 * <p>
 * The list manager sends its events as {@link SearchResultListener} calls; this class turns each
 * into the list events below:
 * <ul>
 * <li>onRefresh (first load done): onLoadComplete;</li>
 * <li>onLoadMore (lists (re)loaded): onListRefreshed and onListChanged;</li>
 * <li>onSuggestion(newName, oldName) (list renamed): onListChanged(oldName, newName);</li>
 * <li>onSearchError(name) (list created): onListInserted;</li>
 * <li>onSearchResult(name, removed, inserted) (songs removed or inserted): onListChanged(name,
 * removed, inserted) and its other names, onListChanged(name), onListStateChanged(name), and
 * onListItemRemoved / onListItemAdded when songs went or came.</li>
 * </ul>
 */
public abstract class ListChangeListener implements SearchResultListener {

    // ---------------------------------------------------------------- SearchResultListener

    @Override
    public void onSearchResult(String listName, List<Music> removed, List<Music> inserted) {
        onListChanged(listName, removed, inserted);
        onMusicChanged(listName, removed, inserted);
        onMusicUpdated(listName, removed, inserted);
        onUpdateMusic(listName, removed, inserted);
        onMusicListChanged(listName, removed, inserted);
        onListMusicChanged(listName, removed, inserted);
        onListChanged(listName);
        onListStateChanged(listName);
        if (removed != null && !removed.isEmpty()) {
            onListItemRemoved(listName);
        }
        if (inserted != null && !inserted.isEmpty()) {
            onListItemAdded(listName);
        }
    }

    @Override
    public void onSuggestion(String newName, String oldName) {
        onListChanged(oldName, newName);
    }

    @Override
    public void onSearchError(String listName) {
        onListInserted(listName);
    }

    @Override
    public void onSearchStart(String keyword) {
    }

    @Override
    public void onSearchEmpty() {
    }

    @Override
    public void onKeywordChanged(String listName) {
    }

    @Override
    public void onLoadMore() {
        onListRefreshed();
        onListChanged();
    }

    @Override
    public void onRefresh() {
        onLoadComplete();
    }

    // ---------------------------------------------------------------- list events

    /** The lists finished their first load. */
    public void onLoadComplete() {
    }

    /** The lists were (re)loaded. */
    public void onListRefreshed() {
    }

    public void onListRefreshed(String listName) {
    }

    /** Something about the lists changed. */
    public void onListChanged() {
    }

    /** A list's content changed. */
    public void onListChanged(String listName) {
    }

    /** A list was renamed from oldName to newName. */
    public void onListChanged(String oldName, String newName) {
    }

    /** Songs were removed from and/or inserted into a list; either may be null. */
    public void onListChanged(String listName, List<Music> removed, List<Music> inserted) {
    }

    public void onListStateChanged(String listName) {
    }

    public void onListItemAdded(String listName) {
    }

    public void onListItemRemoved(String listName) {
    }

    public void onListInserted(String listName) {
    }

    public void onListDeleted(MusicList musicList) {
    }

    // ---------------------------------------------------------------- second names of onListChanged(name, removed, inserted)

    public void onMusicChanged(String listName, List<Music> removed, List<Music> inserted) {
    }

    public void onMusicUpdated(String listName, List<Music> removed, List<Music> inserted) {
    }

    public void onUpdateMusic(String listName, List<Music> removed, List<Music> inserted) {
    }

    public void onMusicListChanged(String listName, List<Music> removed, List<Music> inserted) {
    }

    public void onListMusicChanged(String listName, List<Music> removed, List<Music> inserted) {
    }
}
