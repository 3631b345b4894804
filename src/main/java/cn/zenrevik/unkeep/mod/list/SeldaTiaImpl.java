/*
 * Keeps every music list of the current user in one in-memory ListSet and carries out the
 * ISeldaTia operations on it: loading, creating, deleting and renaming lists, and adding, removing
 * and syncing songs. init must run first. It registers the exit and login observers, starts a
 * forced load for uid 0 and starts a timer that saves periodically. A load fills a fresh ListSet
 * on a pool thread and then merges it into lists, which sets currentUid, userName and
 * initComplete. Most public methods return a failure value until initComplete is set. A successful
 * change publishes a MessageManager event and calls saveAsync or saveListInfo with currentUid and
 * userName. release stops the timer and removes both observers.
 */
package cn.zenrevik.unkeep.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.messagemgr.PlayObserver;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import listener.MusicListListener;
import listener.SearchResultListener;
import cn.zenrevik.unkeep.mod.list.cloud.v2.CloudManagerV2;
import seldatia.ListSet;
import listener.AppNetworkObserver;
import login.LoginObserver;

import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SeldaTiaImpl implements ISeldaTia {

    /**
     * checkListName answers EXISTS_NAME for any name in this array, even when no list with that
     * name is loaded.
     */
    public static final String[] reserved_listName = {"我的下载"};

    /**
     * Sorts lists by ascending sequence. When two lists share a sequence, the one with the larger
     * cloud id comes first. For example, sequences 2 and 5 put the sequence-2 list first, and two
     * lists with sequence 3 and cloud ids 7 and 4 put id 7 first.
     */
    public static Comparator<MusicList> listComparator = (lhs, rhs) -> {
        if (lhs instanceof MusicListInner && rhs instanceof MusicListInner) {
            MusicListInner lhsListInner = (MusicListInner) lhs;
            MusicListInner rhsListInner = (MusicListInner) rhs;
            int lhsSequence = lhsListInner.getSequence();
            int rhsSequence = rhsListInner.getSequence();
            if (lhsSequence == rhsSequence) {
                if (lhsListInner.getCloudId() > rhsListInner.getCloudId())
                    return -1;
                else if (lhsListInner.getCloudId() < rhsListInner.getCloudId())
                    return 1;
                else
                    return 0;
            } else if (lhsSequence > rhsSequence) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // A pair that is not two MusicListInner objects compares as equal, so a stable sort
            // such as Collections.sort keeps those lists in their incoming order.
            return 0;
        }

    };

    /**
     * The single shared set that every method reads and changes. A load only merges into it and
     * never replaces the reference.
     */
    public final ListSet lists = new ListSet();

    /**
     * userName and currentUid are passed to every save call. They change only at the end of a load
     * whose uid still matches the logged-in user. When the login type is 0 they are 0 and "".
     */
    private String userName = "";
    private long currentUid = 0;
    /**
     * The uid of the most recent load request. It is volatile and starts at -1, so a non-forced
     * request is skipped only when a load for that same uid was already requested.
     */
    private volatile long loadingUid = -1;

    /**
     * loading is set when a load is requested and cleared when it ends. initComplete is set by the
     * first load to finish and is never cleared in this class; most public methods return early
     * while it is false.
     */
    private boolean loading;
    private boolean initComplete;

    /**
     * Gives the order of the types in getLists: favourite lists first, then user-created lists.
     */
    public static final ArrayList<ListType> displayTypes =
            new ArrayList<>(Arrays.asList(ListType.LIST_MY_FAVORITE,
                    ListType.LIST_USER_CREATE));

    /**
     * Registered under MessageType.localType in init. Before the app exits it pushes every list
     * through saveLists.
     */
    private AppNetworkObserver appObserver = new AppNetworkObserver() {

        @Override
        public void onPrepareExitApp() {
            KwLogger.error("SeldaTiaImpl", "IAppObserver_PrepareExitApp save data");
            saveLists(true);
        }

    };

    /**
     * Created in init and stopped in release. Each tick calls saveLists(false).
     */
    private KwTimer saveTimer;

    /**
     * Registered under MessageType.emptyType in init. A logout or a successful login reloads the
     * lists for the uid that applies.
     */
    private LoginObserver userObserver = new LoginObserver() {

        @Override
        public void onLogout(boolean isLogout, String u, int result) {
            if (isLogout) {
                KwLogger.debug("SeldaTiaImpl", "LogOut");
                // Forced, so the anonymous lists reload even when the last request was already for
                // uid 0.
                loadLists(0, true);
            }
        }

        @Override
        public void onLogin(boolean loginresult, String arg1,
                            String arg2) {
            KwLogger.info("SeldaTiaImpl-onLogin", "SeldaTiaImpl-IUserInfoMgrObserver_OnLogin-suc:" + loginresult);
            if (loginresult) {
                UserInfo userinfo = UserInfoServiceHolder.getInstance().getUserInfo();
                // Without user info nothing is reloaded, and the lists stay as they are.
                if (userinfo == null)
                    return;
                KwLogger.debug("SeldaTiaImpl", "读取uid：" + userinfo.getUid());
                // The login load is forced unless the user info reports STATE_LOGOUT. In that case
                // a repeat request for the same uid is skipped.
                boolean isLogout = UserInfo.STATE_LOGOUT == userinfo
                        .getState();
                loadLists(userinfo.getUid(), !isLogout);
            }
        }
    };

    /**
     * Starts an asynchronous load of the lists for uid. Only the request bookkeeping runs under
     * the lock on this. Reading and merging happen in loadTask, so the caller does not wait.
     * Repeated non-forced calls with the same uid return at once.
     */
    private void loadLists(final int uid, boolean forceLoad) {
        synchronized (this) {
            KwLogger.debug("SeldaTiaImpl", "loadMv(start):" + uid + " curInitLoadingUid:" + loadingUid + " loading:" + loading + " forceLoad:" + forceLoad);
            // For example, a second non-forced login for uid 123 while loadingUid is already 123
            // does nothing.
            if (!forceLoad && loadingUid == uid) {
                KwLogger.debug("SeldaTiaImpl", "loadMv(start)-same uid return");
                return;//重复的uid
            }
            KwLogger.info("SeldaTiaImpl-onLogin", "do load");
            loadingUid = uid;
            loading = true;

            // Computed before the task runs: it is true when lists has no LIST_LOCAL_ALL list yet.
            // It is passed to ListSet.load as its second argument.
            final boolean empty = lists.getFirstOfType(ListType.LIST_LOCAL_ALL) == null;
            // Publishes onSearchEmpty when the load starts, before any data has been read.
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onSearchEmpty();
                              }
                          });

            // Reads into a separate ListSet, so lists is not touched while the load is in
            // progress. Only the merge block below changes lists.
            Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    KwLogger.debug("SeldaTiaImpl", "ListSet.loadMv(start):" + uid + "," + empty);
                    final ListSet listInLoading = new ListSet();
                    listInLoading.load(uid, empty);
                    KwLogger.debug("SeldaTiaImpl", "ListSet.loadMv(ok): list num " + listInLoading.size());
                    // persist receives true only for a nonzero uid, that is, for a logged-in user.
                    listInLoading.persist(uid != 0);
                    // The merge block is handed to unregisterSubscriber. It checks the user again
                    // at merge time, because the login state may have changed while the load ran.
                    MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
                        @Override
                        public void call() {
                            KwLogger.debug("SeldaTiaImpl", "loadMv uithread(start):" + uid);
                            String tmpuserName = UserInfoServiceHolder.getInstance().getUserInfo()
                                                                      .getUserName();
                            if (tmpuserName == null)
                                tmpuserName = "";
                            int newUid = UserInfoServiceHolder.getInstance()
                                                              .getUserInfo()
                                                              .getUid();
                            // A login type of 0 forces uid 0 and an empty name, so such a session
                            // merges only the loads that were made for uid 0.
                            if (0 == UserInfoServiceHolder.getInstance()
                                                          .getLoginType()) {
                                newUid = 0;
                                tmpuserName = "";
                            }
                            for (MusicListInner k : listInLoading) {
                                if (k != null) {
                                    // Local and recently played lists from the load are added only
                                    // when lists has no list of that type. An existing one is kept
                                    // and never replaced. This step runs even when the uid check
                                    // below discards the rest.
                                    if (ListType.localAndRecentTypes.contains(k.getListType())) {
                                        MusicListInner presetInLoading = lists.getFirstOfType(k.getListType());
                                        if (presetInLoading == null) {
                                            lists.add(k);
                                        }
                                    }
                                    KwLogger.debug("SeldaTiaImpl",
                                            StringUtils.formatSafe("loadMv 歌单:%s 类型:%s 歌曲数量:%s", k.getDisplayName(), k.getListType(), k
                                                    .size()));
                                }
                            }

                            // If the user changed after the request, for example a load for 0
                            // finishing after uid 123 logged in, the user lists are not swapped
                            // and currentUid and userName stay unchanged.
                            if (newUid != uid) {
                                KwLogger.debug("SeldaTiaImpl",
                                        StringUtils.formatSafe("loadMv uithread(return):user change:%s currentUid:%s uid:%s", tmpuserName, newUid, uid));
                                return;
                            }

                            // Every list of the default user types is removed before the loaded
                            // ones are added, so no list of the previous user survives the switch.
                            for (ListType listType : ListType.defaultUserTypes) {
                                lists.removeByType(listType);
                            }
                            for (MusicListInner musicListInner : listInLoading) {
                                if (ListType.defaultUserTypes.contains(musicListInner.getListType())) {
                                    KwLogger.debug("SeldaTiaImpl", "loadMv uithread(mid):add " + musicListInner.getName());
                                    lists.add(musicListInner);
                                }
                            }

                            // Set only after the swap, so that saves are made under the user who
                            // owns the lists now in memory.
                            userName = tmpuserName;
                            currentUid = newUid;
                            loading = false;
                            KwLogger.debug("SeldaTiaImpl", "loadMv(ok):" + currentUid);

                            // Whichever of this check and the one after the merge call runs first
                            // sets initComplete and publishes onRefresh; the other then finds the
                            // flag already set.
                            if (!initComplete) {
                                KwLogger.info("SeldaTiaImpl", "initComplete 1");
                                initComplete = true;
                                MessageManager.getInstance()
                                              .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                                                  @Override
                                                  public void call() {
                                                      ob.onRefresh();
                                                  }
                                              });
                            }

                            // onLoadMore is published after every merge that passes the uid check,
                            // not only the first.
                            MessageManager.getInstance()
                                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                                              @Override
                                              public void call() {
                                                  ob.onLoadMore();
                                              }
                                          });
                        }
                    });
                    // This check also covers a merge that returned early on a uid mismatch.
                    // initComplete still becomes true, so the public methods stop refusing calls.
                    if (!initComplete) {
                        KwLogger.info("SeldaTiaImpl", "initComplete 2");
                        initComplete = true;
                        MessageManager.getInstance()
                                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                                          @Override
                                          public void call() {
                                              ob.onRefresh();
                                          }
                                      });
                    }
                    loading = false;
                }
            };
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, loadTask);
        }
    }


    /**
     * 将名称中的分号和换行符替换为 'a'。
     *
     * @param name
     * @return
     */
    public static String sanitizeName(String name) {
        // A null name throws NullPointerException at the copy. For example, "mix;a\n" becomes
        // "mixaaa".
        char escape = 'a';
        String main = new String(name);
        for (char s : ";\r\n".toCharArray()) {
            if (main.indexOf(s) != -1) {
                main = main.replace(s, escape);
            }
        }
        return main;
    }

    /**
     * Calls saveAsync on every list, using the current uid and name. An exception stops the loop
     * at the failing list and is only logged, so the result is true in every case.
     */
    private boolean saveLists(boolean block) {
        try {
            for (MusicListInner k : lists) {
                k.saveAsync(currentUid, userName);
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable("ISeldaTia", "save fail: ", e);
        }
        return true;
    }

    /**
     * Records a deleted cloud list so that its cloud id and version stay available after the list
     * itself is gone. The step is skipped entirely when AppConfig.isAdsEnabled() is true.
     */
    private void cacheDeleteList(MusicListInner l) {
        if (AppConfig.isAdsEnabled()) {
            KwLogger.info("SeldaTiaImpl", "cacheDeleteList 使用新版api不需要执行");
            return;
        }
        // Only user-created lists that have a cloud id above 0 are recorded. A cloud status other
        // than CLOUD_IDLE or CLOUD_REQUEST records nothing.
        if (l.getListType() == ListType.LIST_USER_CREATE && l.getCloudId() > 0) {
            if (CloudManagerV2.getInstance()
                            .getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                // findList creates the record list as name + "_fordelete". It returns null when
                // checkListName rejects that name, for example when the record already exists or
                // before the first load, and then nothing is copied. checkListName strips
                // "_fordelete" before measuring length, so the suffix does not count toward the
                // 400-byte limit.
                MusicListInner toList = (MusicListInner) findList(ListType.LIST_DELETE_CACHE1,
                                                                  l.getName() + "_fordelete");
                if (toList != null) {
                    toList.setCloudId(l.getCloudId());
                    toList.updateVersion(l.getVersion());
                }
            } else if (CloudManagerV2.getInstance()
                                   .getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
                MusicListInner toList = (MusicListInner) findList(ListType.LIST_DELETE_CACHE2,
                                                                  l.getName() + "_fordelete");
                if (toList != null) {
                    toList.setCloudId(l.getCloudId());
                    toList.updateVersion(l.getVersion());
                }
            }
        }
    }

    /**
     * Deletes the list's song rows and the list row in one transaction. It returns false when the
     * list has no database id (0), when the database is closed, or on any SQL or other error.
     */
    private boolean deleteListFromDatabase(MusicListInner l) {
        try {
            if (l.getDbId() == 0)
                return false;

            SQLiteDatabase mDb = DatabaseManager.getInstance()
                                                .getDatabase();

            if (!mDb.isOpen()) {
                return false;
            }

            // The manager lock is taken before the transaction begins. If beginTransaction throws,
            // the lock is released here, because the finally block below is not reached in that
            // case.
            DatabaseManager.getInstance()
                           .lock("SeldaTiaImpl.deleteListFromDatabase");
            try {
                mDb.beginTransaction();
            } catch (RuntimeException e) {
                DatabaseManager.getInstance()
                               .unlock();
                throw e;
            }
            try {
                // Songs are deleted by listid before the list row is deleted by id. The id is a
                // long written as digits, so no quoting is needed.
                mDb.execSQL(
                        "DELETE FROM kwhd_music WHERE listid = " + Long.toString(l.getDbId()));
                mDb.execSQL(
                        "DELETE FROM kwhd_list WHERE id = " + Long.toString(l.getDbId()));
                // Marked successful only after both deletes. A failure in either one ends the
                // transaction without this mark, so SQLite rolls back both.
                mDb.setTransactionSuccessful();
            } catch (SQLException se) {
                KwLogger.error("SeldaTiaImpl",
                        "deleteListFromDatabase(error):" + l.getName() + "," + se.getMessage());
                // The finally block still runs after this return, so the transaction is ended and
                // the lock is always released.
                return false;
            } finally {
                try {
                    mDb.endTransaction();
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("SeldaTiaImpl", " m:deleteListFromDatabase ", e);
                }
                KwLogger.debug("SeldaTiaImpl", "deleteListFromDatabase finally " + l.getName());
                DatabaseManager.getInstance()
                               .unlock();
            }
        } catch (Exception e) {
            KwLogger.error("SeldaTiaImpl", " m:deleteListFromDatabase deleteListFromDatabase listName:" + l.getName() + " " + e.getMessage());
            return false;
        }
        return true;
    }

    private boolean containsListName(String listname) {
        return lists.containsName(listname);
    }

    @Override
    public int insertMusic(String listName, Music k, int pos) {
        if (k == null || pos < 0) {
            KwLogger.error("SeldaTiaImpl", "insertMusic: null");
            return -1;
        }
        KwLogger.info("SeldaTiaImpl", "insertMusic(start):one music," + listName + "," + k.rid);
        ArrayList<Music> one = new ArrayList<Music>(1);
        one.add(k);
        return insertMusics(listName, one, pos);
    }

    @Override
    public String getListNameById(String name) {
        // Returns name unchanged when no list has it. Otherwise it tries sanitizeName(name + step)
        // for step = 1, 2, and so on; for example, if "Mix" and "Mix1" are taken, the result is
        // "Mix2". Only suffixed candidates are sanitized.
        int step = 1;
        String mainName = name;
        while (this.containsListName(mainName)) {
            mainName = sanitizeName(name + step);
            ++step;
            if (step >= 10000) {
                break;
            }
        }
        if (step < 10000) {
            return mainName;
        } else {
            // After the numbered candidates run out, two random numbers below 10000 are appended,
            // and this repeats until containsListName reports the name free.
            do {
                mainName = name + (int) (Math.random() * 10000)
                        + (int) (Math.random() * 10000);
            } while (this.containsListName(mainName));
            return mainName;
        }
    }

    @Override
    public boolean renameList(String listName, final String newListName) {
        if (!initComplete) {
            return false;
        }
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(newListName)) {
            return false;
        }
        KwLogger.info("SeldaTiaImpl", "setShowName(start):" + listName + "," + newListName);
        final MusicListInner li = lists.getByName(listName);
        if (li == null)
            return false;
        ListType listType = li.getListType();
        if (listType == ListType.LIST_DEFAULT || listType == ListType.LIST_PC_DEFAULT || listType == ListType.LIST_MY_FAVORITE || listType == ListType.LIST_RECENTLY_PLAY) {
            return false;
        }
        li.setPicture(newListName);
        MessageManager.getInstance()
                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                          @Override
                          public void call() {
                              ob.onSearchResult(listName, null, null);
                          }
                      });
        return true;
    }

    @Override
    public boolean setListSortType(String listId, int sort_type, int lastPlayIndex) {
        return removeMusicRange(listId, sort_type, lastPlayIndex, true);
    }

    @Override
    public boolean addMusicsToList(String listName, List<Music> musics) {
        if (!initComplete) {
            return false;
        }
        if (TextUtils.isEmpty(listName) || musics == null || musics.isEmpty()) {
            return false;
        }

        KwLogger.debug("SeldaTiaImpl", "deleteMusic(start):" + listName + ",music num" + String.valueOf(musics.size()));
        final MusicListInner li = lists.getByName(listName);
        if (li == null)
            return false;
        if (musics.size() == 1) {
            li.removeMusic(musics.get(0));
        } else {
            li.removeMusics(musics);
        }
        KwLogger.debug("SeldaTiaImpl", "deleteMusic(ok):" + listName);
        MessageManager.getInstance()
                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                          @Override
                          public void call() {
                              // The removed songs are reported in the second argument. The same
                              // list object the caller passed in is the one reported.
                              ob.onSearchResult(listName, musics, null);
                          }
                      });

        li.saveAsync(currentUid, userName);
        return true;
    }

    /**
     * 安全的获取指定类型的列表对象。
     *
     * @param listType 列表类型
     * @return 如果该类型是该函数支持的类型则返回对应列表对象，否则返回<code>null</code>。
     */
    @Override
    @Nullable
    public MusicList getListByType(ListType listType) {
        // Before the first load, and for every type outside ListType.sidebarTypes, the result is
        // null.
        if (initComplete && ListType.sidebarTypes.contains(listType)) {
            return lists.getFirstOfType(listType);
        }
        return null;
    }

    @NonNull
    public ISeldaTia.NameErrorType checkListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return NameErrorType.EMPTY;
        }
        try {
            // Every "_fordelete" in the name is removed, and the rest is measured in GBK bytes. A
            // Chinese character takes 2 bytes there, so 200 of them (400 bytes) pass and 201 (402
            // bytes) give TOO_LONG. An encoding failure is reported as ILLEGAL_CHAR.
            if (name.replace("_fordelete", "")
                    .getBytes("GBK").length > 400) {
                return NameErrorType.TOO_LONG;
            }
        } catch (Exception e) {
            KwLogger.error("SeldaTiaImpl", " m:vaildListName " + e.getMessage());
            return NameErrorType.ILLEGAL_CHAR;
        }

        if (!isValidListName(name)) {
            return NameErrorType.ILLEGAL_CHAR;
        }
        // getListByName returns null before the first load, so at that point only the display-name
        // and reserved-name checks can find a clash.
        if (getListByName(name) != null) {
            return NameErrorType.EXISTS_NAME;
        }
        // Display names are compared as well as keys. Radio lists are left out of this comparison,
        // so a radio list's display name can be reused.
        for (MusicList list : lists.getAll()) {
            if (list.getListType() != ListType.LIST_RADIO) {
                if (list.getDisplayName().equals(name)) {
                    return NameErrorType.EXISTS_NAME;
                }
            }
        }

        for (String listname : reserved_listName) {
            if (name.equals(listname)) {
                return NameErrorType.EXISTS_NAME;
            }
        }
        return NameErrorType.OK;
    }

    @Override
    public boolean isLoaded() {
        return initComplete;
    }

    /**
     * Rejects empty names and any name that contains ';', '\r' or '\n'.
     */
    public boolean isValidListName(String name) {
        if(TextUtils.isEmpty(name)) {
            return false;
        } else if(name.indexOf(";\r\n".codePointAt(0)) != -1) {
            return false;
        } else if(name.indexOf(";\r\n".codePointAt(1)) != -1) {
            return false;
        } else if(name.indexOf(";\r\n".codePointAt(2)) != -1) {
            return false;
        } else {
            // Also rejects leading or trailing whitespace, because trim strips it. For example, "
            // Rock" fails and "Rock" passes.
            return name.equals(name.trim());
        }
    }

    @Override
    public boolean setListVisible(String listname, boolean show) {
        if (!initComplete)
            return false;
        if (TextUtils.isEmpty(listname)) {
            return false;
        }
        KwLogger.info("SeldaTiaImpl", "deleteList(start):" + listname);
        final MusicListInner li = lists.getByName(listname);
        if (li == null || ListType.sidebarTypes.contains(li.getListType())) {
            if (li == null) {
                KwLogger.error("SeldaTiaImpl", "deleteList(error):list nonexistent" + listname);
            } else {
                KwLogger.error("SeldaTiaImpl", "deleteList(error):list " + listname + " cannot delete");
            }
            return false;
        }
        // The list leaves the in-memory set first. A failed database delete is ignored, so the
        // method still returns true.
        lists.removeByName(listname);
        deleteListFromDatabase(li);
        cacheDeleteList(li);
        KwLogger.info("SeldaTiaImpl", "deleteList(ok):" + listname);
        // When notified, an observer that is a MusicListListener receives onMusicListLoaded with
        // the removed list first; every observer then receives onSearchStart with its name.
        if (show) {
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  PlayObserver ob = this.ob;
                                  if (ob instanceof MusicListListener) {
                                      ((MusicListListener) ob).onMusicListLoaded(li);
                                  }
                                  this.ob.onSearchStart(li.getName());
                              }
                          });
        }
        return true;
    }

    @Override
    public void syncListMusic(List<Music> newList, MusicListInner toList, boolean isCloudSync) {
        if (toList == null || TextUtils.isEmpty(toList.getName())) {
            return;
        }
        if (newList == null || newList.isEmpty()) {
            return;
        }
        final List<Music> deleteList, insertList;
        deleteList = new ArrayList<Music>();
        insertList = new ArrayList<Music>();
        // 将原歌单缓存起来
        LongSparseArray<Music> cachedOldList = new LongSparseArray<>();
        // Old songs are cached by rid, so a new song can take over the file info and create time
        // of the old song with the same rid. If two old songs share a rid, the later one wins.
        List<Music> oldList = toList.toList();
        int oldListCount = oldList.size();
        // oldListCount stays fixed because replacements reuse the same index and appends land
        // beyond it. Old indexes therefore stay valid throughout the walk.
        for (Music music : oldList) {
            cachedOldList.put(music.rid, music);
        }
        int iNewList = 0;
        int iOldList = 0;
        for (; iNewList < newList.size(); iNewList++) {
            Music newSong = newList.get(iNewList);
            // This loop runs once per new song, except when an old local song is skipped. Then it
            // compares the same new song with the next old one. A null new song is passed over.
            while (newSong != null) {
                Music cachedSong;
                if (iOldList < oldListCount) {
                    Music oldSong = toList.getMusic(iOldList);
                    /**
                     * 和原歌曲相等的直接跳过
                     */
                    if (oldSong.equalsMusic(newSong)) {
                        iOldList++;
                        break;
                    } else if (oldSong.rid <= 0) {
                        /**
                         * 本地歌曲跳过，继续与下一首原歌曲比较
                         */
                        iOldList++;
                        // An old song with rid 0 or below is kept in place, and the same new song
                        // is compared again with the next old position.
                        continue;
                    } else {
                        /**
                         * 不相等的置换出来
                         */
                        deleteList.add(oldSong);
                        // Example with all rids above 0: old [A,B,C] and new [A,D]. A matches; D
                        // then replaces B, with B in deleteList and D in insertList; C is left for
                        // the removal step below.
                        insertList.add(newSong);
                        // An old song with the same rid, anywhere in the list, lends its file info
                        // and create time. Otherwise the create time becomes the current time.
                        cachedSong = cachedOldList.get(newSong.rid);
                        if (cachedSong != null) {
                            // 沿用原歌单中同一歌曲的信息
                            newSong.setFileInfo(cachedSong.getFileInfo());
                            newSong.createTime = cachedSong.createTime;
                        } else {
                            long nowtime = System.currentTimeMillis();
                            newSong.createTime = nowtime;
                        }
                        // 替换歌曲
                        toList.setMusicAt(iOldList, newSong);
                    }
                } else {
                    /**
                     * 原歌单已遍历完时，直接加入
                     */
                    toList.addMusic(newSong, isCloudSync ? false : true);
                    // Once the old songs are used up, each further new song is appended. The flag
                    // passed to addMusic is false only for cloud syncs.
                    insertList.add(newSong);
                }
                // Reached after a replacement or an append. A match had already advanced the index
                // and left the loop.
                iOldList++;
                break;
            }
        }
        /**
         * 删除列表中多余的歌曲
         */
        if (iOldList < oldListCount) {
            // Extra removals are inserted at one fixed index while the walk runs from the end
            // backwards. For example, removing C and then B lands as [..., B, C], in the original
            // order.
            int insertPos = deleteList.size();

            int index = oldListCount - 1;
            while (index >= iOldList && index >= 0) {
                Music music = toList.getMusic(index);
                // The song now playing is matched by identity and kept, as are local files. Only
                // other leftover songs are removed.
                if (!(ServiceLocator.getPlayer().getNowPlayMusic() == music) && !music.isLocalFile()) {
                    toList.removeMusicAt(index);
                    deleteList.add(insertPos, music);
                }
                index--;
            }
        }
        LegacyLogger.info("SeldaTiaImpl", "listName:" + toList.getDisplayName() + " replaceMusic(ok):delete " + deleteList
                .size() + ", insert " + insertList.size());
        // A cloud sync neither notifies observers nor saves. Any other sync reports the change
        // through addObserver and then saves every list.
        if (!isCloudSync) {
            MessageManager.getInstance()
                          .addObserver(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onSearchResult(toList.getName(), deleteList, insertList);
                              }
                          });
            /**
             * 保存
             */
            saveLists(false);
        }
    }

    @Override
    public Collection<MusicList> getListsByType(ListType type) {
        return lists.getByType(type);
    }

    @Override
    public boolean moveListMusic(String listname, String new_listname) {
        if (!initComplete) {
            KwLogger.error("SeldaTiaImpl", "changeListName: check error ");
            return false;
        }
        if (TextUtils.isEmpty(listname) || TextUtils.isEmpty(new_listname)) {
            KwLogger.error("SeldaTiaImpl", "changeListName: check error ");
            return false;
        }

        final MusicListInner li = lists.getByName(listname);
        if (li == null || li.getListType() != ListType.LIST_USER_CREATE) {
            KwLogger.error("SeldaTiaImpl", "changeListName: check error " + listname);
            return false;
        }
        KwLogger.info("SeldaTiaImpl", "changeListName(start):" + listname + "," + new_listname);
        if (checkListName(new_listname) != NameErrorType.OK) {
            KwLogger.error("SeldaTiaImpl", "changeListName(error):" + listname + "," + new_listname);
            return false;
        }

        MusicListInner tempList = lists.getByName(new_listname);
        if (tempList == null) {
            li.setName(new_listname);
            li.setPicture(new_listname);
            lists.renameKey(listname, new_listname);
            KwLogger.info("SeldaTiaImpl", "changeListName(ok):" + new_listname);
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onSuggestion(new_listname, listname);
                              }
                          });
            li.saveAsync(currentUid, userName);
            li.saveListInfo(currentUid, userName);
            return true;
        } else {
            if (null != tempList)
                KwLogger.error("SeldaTiaImpl", "changeListName(error):name exist");
            return false;
        }
    }

    @Override
    public boolean deleteList(String listId) {
        return clearListMusic(listId, true);
    }

    /**
     * 安全的根据 ID 获取歌单。
     *
     * @param id 歌单 ID
     * @return 歌单对象，如果不存在则返回 null。
     */
    @Override
    @Nullable
    public MusicList getListById(long id) {
        if (initComplete) {
            // Ids of 0 or below always give null.
            if (id > 0) {
                return lists.getById(id);
            }
        }

        return null;
    }

    /**
     * 安全的根据名称获取歌单。
     *
     * @param name 歌单名称
     * @return 歌单对象，如果不存在则返回 <code>null</code>。
     */
    @Override
    @Nullable
    public MusicList getListByName(String name) {
        if (initComplete && !TextUtils.isEmpty(name)) {
            return lists.getByName(name);
        }
        return null;
    }

    @Override
    public boolean isTypeEnabled(ListType listType) {
        if (!initComplete || ListType.sidebarTypes.contains(listType)) {
            return false;
        }
        KwLogger.info("SeldaTiaImpl", "deleteList(start):" + listType.getKey());
        Collection<MusicListInner> all = lists.getListsOfType(listType);
        if (all == null || all.isEmpty()) {
            return true;
        }
        // Each list is deleted from memory, from the database and through the delete cache.
        // Observers then get the same pair of calls per list as in setListVisible.
        lists.removeByType(listType);
        for (MusicListInner li : all) {
            deleteListFromDatabase(li);
            cacheDeleteList(li);
        }
        KwLogger.info("SeldaTiaImpl", "deleteList(ok):" + all.size());
        MessageManager.getInstance()
                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                          @Override
                          public void call() {
                              for (MusicListInner list : all) {
                                  PlayObserver ob = this.ob;
                                  if (ob instanceof MusicListListener) {
                                      ((MusicListListener) ob).onMusicListLoaded(list);
                                  }
                                  this.ob.onSearchStart(list.getName());
                              }
                          }
                      });
        // Always true at this point, because an empty collection returned earlier.
        return all.size() > 0;
    }

    @Override
    public int getMusicIndex(String listName, Music m) {
        ArrayList<Music> one = new ArrayList<Music>(1);
        one.add(m);
        return removeMusics(listName, one);
    }

    @Override
    public boolean saveList(MusicListInner li) {
        return updateList(li, true);
    }

    @Override
    public boolean removeMusic(String listName, Music k) {
        List<Music> lk = new ArrayList<Music>(1);
        lk.add(k);
        return addMusicsToList(listName, lk);
    }

    @Override
    public int appendMusics(String listName, List<Music> k) {
        return insertMusicsWithNotify(listName, k, true);
    }

    @Override
    public int addMusicToList(String listName, Music k) {
        if (k == null) {
            KwLogger.error("SeldaTiaImpl", "insertMusic: null");
            return -1;
        }
        KwLogger.info("SeldaTiaImpl", "insertMusic(start):one music," + listName + "," + k.rid);
        ArrayList<Music> one = new ArrayList<Music>(1);
        one.add(k);
        return appendMusics(listName, one);
    }

    @Override
    public void init() {
        // The observers are registered before the first load, so a login reported from now on
        // starts its own reload.
        MessageManager.getInstance()
                      .addTypedObserver(MessageType.localType, appObserver);
        MessageManager.getInstance()
                      .addTypedObserver(MessageType.emptyType, userObserver);
        KwLogger.info("ISeldaTia", "init invoked");
        // The first load is always for uid 0 and forced; a logged-in user's lists arrive through
        // userObserver.
        loadLists(0, true);
        saveTimer = new KwTimer(new KwTimer.KwTimerCallback() {
            @Override
            public void onTimerTick(KwTimer timer) {
                SeldaTiaImpl.this.saveLists(false);
            }
        });
        // The timer is started with 10000 and saves every list on each tick until release stops
        // it.
        saveTimer.start(10000);
        CloudManagerV2.getInstance()
                    .init();
    }

    @Override
    public boolean updateList(final MusicListInner li, boolean isUiNotify) {
        if (!initComplete) {
            return false;
        }

        if (TextUtils.isEmpty(li.getName())) {
            return false;
        }
        NameErrorType error = checkListName(li.getName());
        if (NameErrorType.OK != error) {
            return false;
        }
        if (ListType.LIST_USER_CREATE != li
                .getListType()) {
            return false;
        }
        if (!lists.add(li)) {
            KwLogger.error("SeldaTiaImpl", "insertList(error):name conflict");
        }
        if (isUiNotify) {
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onSearchError(li.getName());
                              }
                          });
        }
        li.saveListInfo(currentUid, userName);
        KwLogger.info("SeldaTiaImpl", "insertListinner(ok):" + li.getName());
        return true;
    }

    @Override
    public int deleteMusicAt(String listname, Music k) {
        if (TextUtils.isEmpty(listname) || k == null) {
            return -1;
        }
        MusicList l = getListByName(listname);
        if (l != null && l.size() > 0) {
            return l.indexOfMusic(k);
        }
        return -1;
    }

    @Override
    public boolean isListExists(String listname) {
        return setListVisible(listname, true);

    }

    @Override
    public int removeMusics(String listId, List<Music> musics) {
        if (!initComplete) {
            return 0;
        }
        if (TextUtils.isEmpty(listId) || musics == null || musics.isEmpty()) {
            return 0;
        }
        final MusicListInner li = lists.getByName(listId);
        if (li == null) {
            return 0;
        }
        final List<Music> removeList = new ArrayList<Music>(musics.size());
        for (Music music : musics) {
            int lastIndex = 0;
            // The list's own stored objects are collected, so the removal below matches the
            // instances in the list. For example, list [A,B,A] with musics [A] collects both A
            // entries and returns 2.
            while ((lastIndex = li.indexOfMusicEqualsFrom(music, lastIndex)) >= 0) {
                removeList.add(li.getMusic(lastIndex));
                lastIndex += 1;
            }
        }
        if (!removeList.isEmpty()) {
            // The actual removal, notification and save happen in addMusicsToList.
            if (addMusicsToList(listId, removeList)) {
                return removeList.size();
            }
        }
        return 0;
    }

    @Override
    @Nullable
    public List<MusicList> getLists() {
        if (!initComplete) {
            return null;
        }
        List<MusicList> result = new ArrayList<>();
        List<MusicList> tempList = new ArrayList<>();
        List<MusicListInner> listAll = lists.getAll();
        for (ListType t : displayTypes) {
            for (MusicList k : listAll) {
                // Every favourite list is added here, because continue does not end the scan.
                if (k.getListType() == ListType.LIST_MY_FAVORITE
                        && t == ListType.LIST_MY_FAVORITE) {
                    result.add(k);
                    continue;
                }
                else {
                    if (k.getListType() == t) {
                        tempList.add(k);
                        // For a type in sidebarTypes only its first list is taken.
                        if (ListType.sidebarTypes.contains(t)) {
                            break;
                        }
                    }
                }
            }
        }
        Collections.sort(tempList, listComparator);
        result.addAll(tempList);
        return result;
    }

    /**
     * Removes lastPlayIndex songs starting at index sort_type. It needs a completed load, a start
     * of 0 or more and a count of at least 1.
     */
    public boolean removeMusicRange(String listId, int sort_type, int lastPlayIndex, boolean isNeedNotify) {
        if (!initComplete) {
            return false;
        }
        if (TextUtils.isEmpty(listId) || sort_type < 0 || lastPlayIndex <= 0) {
            return false;
        }
        final MusicListInner ui = lists.getByName(listId);
        if (ui != null) {
            // The removed songs are captured before the removal, so they can be reported to
            // observers.
            final List<Music> removeList = ui.subList(sort_type, sort_type + lastPlayIndex);
            if (ui.removeMusicRange(sort_type, lastPlayIndex)) {
                KwLogger.debug("SeldaTiaImpl", "deleteMusic(ok)");
                if (isNeedNotify) {
                    MessageManager.getInstance()
                                  .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                                      @Override
                                      public void call() {
                                          ob.onSearchResult(listId, removeList, null);
                                      }
                                  });
                }
                ui.saveAsync(currentUid, userName);
                return true;
            } else {
                KwLogger.error("SeldaTiaImpl", "deleteMusic(error):remove error");
            }
        }
        KwLogger.error("SeldaTiaImpl", "deleteMusic(error):list nonexistend");
        return false;
    }

    @Override
    public int insertMusics(String listName, List<Music> musics, int position) {
        if (!initComplete || TextUtils.isEmpty(listName) || musics == null || position < 0) {
            KwLogger.error("SeldaTiaImpl", StringUtils.formatSafe("insertMusic(error): " +
                    "initComplete:%s TextUtils.isEmpty(listName):%s music:%s position:%s", initComplete, TextUtils.isEmpty(listName), musics == null, position));
            return -1;
        }
        final MusicListInner li = lists.getByName(listName);
        if (li == null || position > li.size()) {
            KwLogger.error("SeldaTiaImpl", StringUtils.formatSafe("insertMusic(error): l:%s ", li));
            return -1;
        }
        if (musics.isEmpty()) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error): music.isEmpty() ");
            return -1;
        }

        // The overflow test uses the list type's getPriority() and counts the songs passed in,
        // before invalid ones and duplicates are dropped. For example, with a limit of 1000, size
        // 990 and 20 songs, the result is -2 and onKeywordChanged is published.
        if (li.size() + musics.size() > li.getListType()
                .getPriority()) {
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onKeywordChanged(listName);
                              }
                          });
            KwLogger.info("SeldaTiaImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }
        KwLogger.debug("SeldaTiaImpl", "insertMusic(start):" + listName + "," + musics.size() + ", " + position);
        final ArrayList<Music> insertMusic = cloneMusics(musics);
        if (insertMusic == null) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error): insertMusic is null ");
            return -1;
        }
        // Copies already present in the list are dropped. The walk runs from the end, so each
        // removal leaves the indexes still to be visited unchanged.
        for (int i = insertMusic.size() - 1; i >= 0; --i) {
            if (-1 != li.indexOfMusicEquals(insertMusic.get(i))) {
                insertMusic.remove(i);
            }
        }
        KwLogger.debug("SeldaTiaImpl", "insertMusic(ok):insert num " + insertMusic.size());
        boolean success = li.addAll(position, insertMusic);
        MessageManager.getInstance()
                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                          @Override
                          public void call() {
                              ob.onSearchResult(listName, null, insertMusic);
                          }
                      });
        li.saveAsync(currentUid, userName);
        return success ? insertMusic.size() : -1;
    }

    @Override
    public void release() {
        KwLogger.info("SeldaTiaImpl", "release");
        if (saveTimer != null) {
            saveTimer.stop();
        }
        MessageManager.getInstance()
                      .removeTypedObserver(MessageType.localType, appObserver);
        MessageManager.getInstance()
                      .removeTypedObserver(MessageType.emptyType, userObserver);
    }

    @Override
    @NonNull
    public Collection<MusicList> getAllLists() {
        // The elements are copied into a new ArrayList, so the caller can change the result
        // without affecting the set.
        return new ArrayList<MusicList>(lists.subList(0, lists.size()));
    }

    /**
     * Empties a list by removing the range from 0 to its size. A missing or already empty list
     * gives false.
     */
    public boolean clearListMusic(String listId, boolean isNeedNotify) {
        if (!initComplete) {
            return false;
        }
        if (TextUtils.isEmpty(listId)) {
            return false;
        }
        KwLogger.debug("SeldaTiaImpl", "deleteMusic(start):" + listId);
        MusicList ui = lists.getByName(listId);
        if (ui != null && ui.size() > 0) {
            return removeMusicRange(listId, 0, ui.size(), isNeedNotify);
        }
        KwLogger.error("SeldaTiaImpl", "deleteMusic(error):nonexistent " + listId);
        return false;
    }

    /**
     * 复制歌曲列表，跳过空的和不可用的歌曲，并重置复制品的数据库ID和创建时间。
     *
     * @return 复制后的列表；传入列表为空时返回 null。
     */
    ArrayList<Music> cloneMusics(List<Music> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<Music> mList = new ArrayList<Music>(list.size());
        try {
            for (Music music : list) {
                if (music == null || !music.isValid())
                    continue;
                music = music.clone();
                music.setDbId(0);
                long nowtime = System.currentTimeMillis();
                music.createTime = nowtime;
                mList.add(music);
            }
        } catch (Exception e) {
            // An exception while cloning stops the loop, and the songs copied so far are still
            // returned.
            KwLogger.errorWithThrowable("SeldaTiaImpl", " m:getMusicClone ", e);
        }
        return mList;
    }

    /**
     * 删除指定歌单中指定位置的一首歌曲
     *
     * @param listId
     * @param sort_type
     * @return
     */
    @Override
    public boolean setListType(String listId, int sort_type) {
        // A negative index is refused later, by removeMusicRange.
        if (!initComplete || TextUtils.isEmpty(listId)) {
            return false;
        }
        KwLogger.debug("SeldaTiaImpl", "deleteMusic(start):" + listId + "," + sort_type);
        return setListSortType(listId, sort_type, 1);
    }

    /**
     * Appends copies of musics to the end of the list. An existing song equal to a new one is
     * removed first, so in effect it moves to the end, and is reported in deleteList. The result
     * is the list size just before the append, which is the index of the first appended song.
     */
    public int insertMusicsWithNotify(String listName, List<Music> musics,
                                      boolean isUiNotify) {
        if (!initComplete || TextUtils.isEmpty(listName)
                || (null == musics)) {
            KwLogger.error("SeldaTiaImpl", StringUtils.formatSafe("insertMusic(error): initComplete:%s TextUtils.isEmpty(listName):%s " +
                    "(null == music):%s", initComplete, TextUtils.isEmpty(listName), null == musics));
            return -1;
        }
        if (musics.isEmpty()) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error): music.isEmpty()");
            return -1;
        }
        KwLogger.info("SeldaTiaImpl", "insertMusic(start):" + listName + "," + musics.size());
        final MusicListInner li = lists.getByName(listName);
        if (li == null) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error): null == l list nonexistend");
            return -1;
        }

        // The same overflow test as insertMusics. It uses the size before duplicates are removed.
        if (li.size() + musics.size() > li.getListType().getPriority()) {
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onKeywordChanged(listName);
                              }
                          });
            KwLogger.error("SeldaTiaImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }

        final ArrayList<Music> insertMusic = cloneMusics(musics);
        if (insertMusic == null || insertMusic.isEmpty()) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error): insertMusic == null ||  insertMusic.isEmpty()");
            return -1;
        }
        final List<Music> deleteList = new ArrayList<Music>();
        for (int i = 0; i < insertMusic.size(); ++i) {
            Music music = insertMusic.get(i);
            int lastIndex = 0;
            // After a removal the search resumes at the same index, because later songs shift down
            // into it. This catches runs of adjacent duplicates.
            while ((lastIndex = li.indexOfMusicEqualsFrom(music, lastIndex)) != -1) {
                deleteList.add(li.getMusic(lastIndex));
                li.removeMusicAt(lastIndex);
            }
        }
        // Holds the hash of each remaining song's lowercase file path. A local new song whose path
        // differs only in letter case, such as "/sdcard/A.mp3" against "/SDCARD/a.mp3", is dropped
        // below.
        Set<Integer> musicKeys = new HashSet<Integer>();
        try {
            for (int i = 0; i < li.size(); ++i) {
                Music m = li.getMusic(i);
                if (m != null && null != m.filePath) {
                    musicKeys.add(m.filePath.toLowerCase()
                                      .hashCode());
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable("SeldaTiaImpl", " m:insertMusic ", e);
        }
        // Only local files go through these checks. The walk runs backwards so that removals keep
        // the unvisited indexes valid.
        for (int i = insertMusic.size() - 1; i >= 0; --i) {
            Music music = insertMusic.get(i);
            if (music.isLocalFile()) {
                if (-1 != li.indexOfMusicEquals(music)) {
                    insertMusic.remove(i);
                } else if (null != music.filePath
                        && musicKeys.contains(music.filePath.toLowerCase()
                                                      .hashCode())) {
                    insertMusic.remove(i);
                }
            }
        }
        if (insertMusic.isEmpty()) {
            KwLogger.error("SeldaTiaImpl", "insertMusic(error):  insertMusic.isEmpty()");
            return -1;
        }
        // The size is taken after the duplicate removal. For example, 5 songs with one duplicate
        // become 4, and 4 is returned as the index where the appended songs start.
        int size = li.size();
        li.addMusics(insertMusic, false);
        KwLogger.info("SeldaTiaImpl", "insertMusic(ok):insert num" + insertMusic.size() + ",delete num" + deleteList.size());
        if (isUiNotify) {
            MessageManager.getInstance()
                          .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                              @Override
                              public void call() {
                                  ob.onSearchResult(listName, deleteList, insertMusic);
                              }
                          });
        }
        li.saveAsync(currentUid, userName);
        return size;
    }

    @Override
    public MusicList findList(ListType listType, String listName) {
        if (!initComplete || TextUtils.isEmpty(listName)) {
            return null;
        }
        NameErrorType error = checkListName(listName);
        if (NameErrorType.OK != error) {
            return null;
        }
        if (ListType.LIST_ERROR_TYPE == listType) {
            return null;
        }
        KwLogger.info("SeldaTiaImpl", "insertList(start):" + listType.getKey() + "," + listName);
        // A type in sidebarTypes may have only one list, so a second list of that type is refused.
        if (ListType.sidebarTypes.contains(listType)) {
            MusicListInner tempList = lists.getFirstOfType(listType);
            if (tempList != null) {
                KwLogger.error("SeldaTiaImpl", "insertList(error):already exist");
                return null;
            }
        }
        final MusicListInner newlist = new MusicListInner(listType, listName);
        // A failed add is only logged. Observers are still notified, the info is saved, and the
        // new list is returned.
        if (!lists.add(newlist)) {
            KwLogger.error("SeldaTiaImpl", "insertList(error):name conflict");
        }
        MessageManager.getInstance()
                      .addTypedObserverOnce(MessageType.errorType, new MessageManager.TypedMessageSubscriber<SearchResultListener>() {
                          @Override
                          public void call() {
                              ob.onSearchError(listName);
                          }
                      });
        newlist.saveListInfo(currentUid, userName);
        KwLogger.info("SeldaTiaImpl", "insertList(ok):" + newlist.getName());
        return newlist;
    }

}
