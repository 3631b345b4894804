/*
 * Gives one shared access point for stored chapters, recent-play records and books; most calls
 * pass straight through to a ChapterDb created by the private constructor. Recent-play records
 * take one of two paths chosen by syncEnabled: they are saved with one status code and handed to
 * CloudSyncMgr, or saved and cached locally with a different code. syncRecent wraps the caller's
 * listener in RecentSyncCallback, which records each book id in RecentCache before forwarding the
 * result. init starts a full CloudSyncMgr sync at most once per instance.
 */
package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.ChapterDb;
import cn.zenrevik.changtingkit.db.MusicListDetailTask;
import recent.RecentCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudDataMgr implements CloudDataMgrApi {
  /**
   * Built during class initialization, so the constructor has already assigned chapterDb before
   * getInstance can return.
   */
  private static final CloudDataMgrApi INSTANCE = new CloudDataMgr();
  /**
   * Static, yet assigned only in the constructor; every delegating method below relies on it being
   * set.
   */
  private static ChapterDb chapterDb;
  private boolean synced = false;
  private boolean syncEnabled = false;

  public static CloudDataMgrApi getInstance() {
    return INSTANCE;
  }

  private CloudDataMgr() {
    chapterDb = new MusicListDetailTask();
    // Field initializers run before the constructor body, so this passes false.
    CloudSyncMgr.getInstance().observe(syncEnabled);
  }

  @Override
  public List<ChapterBean> getChapters(long bid) {
    return chapterDb.getChapters(bid);
  }

  @Override
  public List<ChapterBean> queryChapter(ChapterBean chapterBean) {
    return chapterDb.queryChapter(chapterBean);
  }

  @Override
  public List<RecentBean> getRecents(long bid) {
    return chapterDb.getRecents(bid);
  }

  @Override
  public void saveChapter(ChapterBean b) {
    chapterDb.saveChapter(b);
  }

  @Override
  public void init() {
    // The synced flag makes repeated init calls return without starting another syncAll.
    if (synced) return;
    synced = true;
    CloudSyncMgr.getInstance().syncAll();
  }

  @Override
  public void deleteChapters(List<ChapterBean> list) {
    chapterDb.deleteChapters(list);
  }

  @Override
  public void updateChapters(List<ChapterBean> list, boolean sync) {
    chapterDb.updateChapters(list, sync);
  }

  @Override
  public void setSyncEnabled(boolean enabled) {

  }

  @Override
  public void deleteRecent(RecentBean b, RecentSyncListener listener) {
    // The single record is wrapped in a list so it goes through the same syncRecent path. A null
    // record is still passed on; the callback skips null entries, and only a non-null record is
    // removed from the store.
    List<RecentBean> list = new ArrayList<RecentBean>();
    list.add(b);
    syncRecent(list, listener);
    if (b != null) {
      chapterDb.removeRecent(b.bookId);
    }
  }

  @Override
  public void updateRecent(RecentBean b) {
    if (syncEnabled) {
      chapterDb.saveRecent(b, 3);
      List<RecentBean> list = new ArrayList<RecentBean>();
      list.add(b);
      CloudSyncMgr.getInstance().pushRecent(list, null);
    } else {
      chapterDb.saveRecent(b, 1);
    }
  }

  @Override
  public void addBook(BookBean b) {
    chapterDb.saveBook(b);
  }

  @Override
  public BookBean getBook(RecentBean b) {
    return chapterDb.getBook(b);
  }

  @Override
  public List<ChapterBean> getAllChapters() {
    return chapterDb.getAllChapters();
  }

  @Override
  public List<RecentBean> getAllRecents() {
    return chapterDb.getAllRecents();
  }

  @Override
  public void deleteBook(BookBean b) {
    chapterDb.deleteBookChapters(b);
    chapterDb.deleteRecentByBook(b);
  }

  /**
   * Saving with code 2 and then fetching only happens when syncing is on. Otherwise the list is
   * cached and the callback fires at once on the calling thread, with every stored recent and an
   * empty book list.
   */
  public void syncRecent(List<RecentBean> list, RecentSyncListener listener) {
    RecentSyncCallback callback = new RecentSyncCallback(listener);
    callback.setRecentBeans(list);
    if (syncEnabled) {
      chapterDb.saveRecents(list, 2);
      CloudSyncMgr.getInstance().fetchRecent(list, callback);
    } else {
      chapterDb.cacheRecents(list);
      callback.onSuccess(getAllRecents(), Collections.<BookBean>emptyList());
    }
  }

  /**
   * Adds each synced record's book id to RecentCache before forwarding onSuccess; onError is
   * forwarded unchanged. A null outer listener is allowed.
   */
  private class RecentSyncCallback implements RecentSyncListener {
    private List<RecentBean> recentBeans;
    private RecentSyncListener listener;

    public RecentSyncCallback(RecentSyncListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(List<RecentBean> recent, List<BookBean> book) {
      if (recentBeans != null && !recentBeans.isEmpty()) {
        for (RecentBean b : recentBeans) {
          if (b != null) {
            // The book id is concatenated with an empty string to form the String key RecentCache
            // takes.
            RecentCache.getInstance().addItem(b.bookId + "");
          }
        }
      }
      if (listener != null) {
        listener.onSuccess(recent, book);
      }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
      if (listener != null) {
        listener.onError(errorCode, errorMsg);
      }
    }

    public void setRecentBeans(List<RecentBean> recentBeans) {
      this.recentBeans = recentBeans;
    }
  }
}
