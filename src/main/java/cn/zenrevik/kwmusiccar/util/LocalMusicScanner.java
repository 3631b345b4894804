/*
 * Groups the local music library into per-artist and per-folder playlists and keeps those groups
 * matched to the storage volumes. Songs come from the "local.all" list fetched through
 * ServiceLocator. fullScan rebuilds the groups from that list and onMusicsChanged applies deletes
 * and inserts to them. Both rebuilds run on a pool thread under one lock, while readers see copied
 * views. A broadcast receiver handles volume events: a mount starts a scan whose songs are
 * inserted into "local.all", and a removal stops playback from that volume, cancels a running scan
 * and prunes songs whose files are gone. registerScanReceiver and unregisterScanReceiver add and
 * remove the receiver and the two message observers together.
 */
package cn.zenrevik.kwmusiccar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import download.DownloadTask;
import listener.ListChangeListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.navigation.NavigationManager;
import listener.MusicDetailListener;
import listener.PlaylistListener;
import listener.ShareListener;
import scan.MusicScanner;
import app.core.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton. All grouping state lives in the one instance returned by getInstance.
 */
public class LocalMusicScanner {

    /**
     * Held by both rebuild workers and by insertMusics while they change the artist and path
     * collections, so two rebuilds never interleave their edits.
     */
    private final Lock lock = new ReentrantLock();
    private volatile boolean scanning;
    /**
     * Set when the running scan is stopped because its volume went away.
     */
    private volatile boolean scanCancelled;
    /**
     * Live artist playlists, changed only by rebuild workers. Readers go through artistListsView
     * instead.
     */
    private final ArrayList<MusicListMem> artistLists = new ArrayList<>();
    /**
     * Points at artistLists except while a rebuild runs. It is switched back on the message thread
     * once the last pending rebuild ends.
     */
    private volatile ArrayList<MusicListMem> artistListsView = artistLists;
    /**
     * Artist playlists keyed by the hashCode of the artist name. Songs without an artist use the
     * empty name. Kept in step with artistLists on every add and remove.
     */
    private final SparseArray<MusicListMem> artistMap = new SparseArray<>(500);
    private ArrayList<MusicListMem> diskLists = new ArrayList<>();
    /**
     * Folder playlists keyed by the hashCode of a song's parent directory. Kept in step with
     * pathLists.
     */
    private SparseArray<MusicListMem> pathMap = new SparseArray<>(500);
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();
    /**
     * Same role for pathLists as artistListsView has for artistLists.
     */
    private volatile ArrayList<MusicListMem> pathListsView = pathLists;
    /**
     * Number of rebuilds started but not yet finished on the message thread. The views switch back
     * to the live lists only when it falls to zero. For example, two overlapping rebuilds raise it
     * to 2; the first to finish lowers it to 1 and leaves the copies in place, and the second
     * lowers it to 0 and switches back.
     */
    private final AtomicInteger pendingRebuilds = new AtomicInteger();
    private final ScanReceiver receiver = new ScanReceiver();
    /**
     * Becomes true when the first full rebuild starts. Until then onMusicsChanged runs a full
     * rebuild instead of an incremental one.
     */
    private volatile boolean loaded = false;
    /**
     * Guards removeMissingMusic so that a second call made while a check is in progress returns at
     * once.
     */
    private boolean checkingExist;

    private LocalMusicScanner() {
    }

    /**
     * The JVM initializes this holder class once, on its first use, so the first getInstance call
     * creates the single instance and every concurrent caller gets that same instance.
     */
    private static class InstanceHolder {
        private static final LocalMusicScanner instance = new LocalMusicScanner();
    }

    public static LocalMusicScanner getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cuts the path at its last '/', so "/mnt/usb/music/a.mp3" gives "/mnt/usb/music". A path with
     * no '/' comes back unchanged.
     */
    private String getParentPath(String path) {
        if (path == null) {
            return null;
        } else {
            int index = path.lastIndexOf('/');
            if (index != -1) {
                path = path.substring(0, index);
            }
            return path;
        }
    }

    /**
     * Gives the fixed download-folder label when this path is not empty and the download directory
     * ends with it, with or without a trailing '/'. Otherwise gives the last segment, e.g. "/mnt/usb/music" gives
     * "music".
     */
    private String getDisplayName(String path) {
        if (path == null) {
            return null;
        } else {
            String downloadPath = cn.zenrevik.base.util.DirectoryUtils.getDirectory(2);
            // Because endsWith is used, both "/sdcard/dl" and "dl" match a download directory of
            // "/sdcard/dl/". An empty path is kept out of this test, since every string ends with
            // the empty string.
            if (downloadPath != null && !path.isEmpty() && (downloadPath.endsWith(path + '/') || downloadPath.endsWith(path))) {
                return "星河下载目录";
            }
            int index = path.lastIndexOf('/');
            if (index != -1) {
                path = path.substring(index + 1, path.length());
            }
            return path;
        }
    }

    /**
     * Under the lock, removes the given songs from the list when it is a MusicListMem, and ignores
     * any exception. In every case, even after an exception, it then posts refreshMusics for the
     * same songs to the message thread.
     */
    private void insertMusics(final MusicList list, final List musics) {
        lock.lock();
        try {
            if (list instanceof MusicListMem) {
                ((MusicListMem) list).removeAll(musics);
            }
        } catch (Exception ignored) {
        } finally {
            lock.unlock();
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    ServiceLocator.getNetMgr().refreshMusics(musics);
                }
            });
        }
    }

    /**
     * Posts an onShareComplete call to the observers registered for LOCAL_LIST_CHANGED. Only
     * incremental rebuilds that actually applied songs call this.
     */
    private void notifyListsUpdated() {
        MessageManager.getInstance().addObserver(MessageIds.LOCAL_LIST_CHANGED,
                new MessageManager.TypedMessageSubscriber<ShareListener>() {
                    @Override
                    public void call() {
                        ob.onShareComplete();
                    }
                });
    }

    /**
     * ArrayList.clone makes a shallow copy, so the copy holds the same playlist objects. If
     * cloning fails, the live list itself is returned, and the view then follows the rebuild
     * directly.
     */
    private ArrayList<MusicListMem> copyList(ArrayList<MusicListMem> list) {
        try {
            return (ArrayList<MusicListMem>) list.clone();
        } catch (Throwable t) {
            KwLogger.errorWithThrowable("LocalMusicScanUtils", "safeClone:" + t.getMessage(), t);
            return list;
        }
    }

    /**
     * Adds the song to its artist's playlist, skipping it if an equal song is already there. The
     * first song for a new artist creates the playlist, tags it with the artist name and the
     * artistId, and appends it to both the map and artistLists.
     */
    private void addToArtistList(Music music) {
        if (music == null) {
            return;
        }
        String artist = music.artist;
        if (StringUtils.isNotEmpty(artist)) {
            artist = music.artist;
        } else {
            artist = "";
        }
        MusicListMem list = this.artistMap.get(artist.hashCode());
        if (list != null) {
            if (-1 == list.indexOfMusicEquals(music)) {
                list.add(music);
            }
        } else {
            list = this.createList(ListType.LIST_LOCAL_ARTIST);
            list.setName("local.artist");
            list.setAuthor(artist);
            list.setDescription(String.valueOf(music.artistId));
            list.add(music);
            this.artistMap.put(artist.hashCode(), list);
            this.artistLists.add(list);
        }
    }

    /**
     * Adds the song to the playlist for its parent directory. A null filePath is first replaced by
     * an empty string on the song object itself. New playlists keep the full directory as subtitle
     * and the shortened name from getDisplayName as author.
     */
    private void addToPathList(Music music) {
        if (music == null) {
            return;
        }

        if (music.filePath == null) {
            music.filePath = "";
        }

        String path = this.getParentPath(music.filePath);

        if (path == null) {
            return;
        }

        MusicListMem list = this.pathMap.get(path.hashCode());

        if (list != null) {
            if (-1 == list.indexOfMusicEquals(music)) {
                list.add(music);
            }
        } else {
            list = this.createList(ListType.LIST_LOCAL_PATH);
            list.setSubtitle(path);
            list.setName("path" + path.hashCode());
            list.setAuthor(this.getDisplayName(path));
            list.add(music);
            this.pathMap.put(path.hashCode(), list);

            // A playlist whose display name is the download-folder label goes to the front of
            // pathLists. Every other folder playlist is appended in the order it is first seen.
            if (list.getDisplayName().equals("星河下载目录")) {
                this.pathLists.add(0, list);
            } else {
                this.pathLists.add(list);
            }
        }

    }

    private MusicListMem createList(ListType type) {
        MusicListMem list = new MusicListMem(type);
        return list;
    }

    /**
     * Mirrors addToArtistList. When a playlist becomes empty it is dropped from both the map and
     * the list, so a later song by that artist creates a new one.
     */
    private void removeFromArtistList(Music music) {
        if (music == null) {
            return;
        }

        String artist;
        if (StringUtils.isNotEmpty(music.artist)) {
            artist = music.artist;
        } else {
            artist = "";
        }

        MusicListMem list = this.artistMap.get(artist.hashCode());
        if (list != null) {
            list.remove(music);
            if (list.isEmpty()) {
                this.artistMap.remove(artist.hashCode());
                this.artistLists.remove(list);
            }
        }
    }

    /**
     * Mirrors addToPathList, including writing an empty filePath on a song that has none. An
     * emptied folder playlist is dropped, and the download folder's playlist returns to the front
     * if it is recreated.
     */
    private void removeFromPathList(Music music) {
        if (music == null) {
            return;
        }

        if (music.filePath == null) {
            music.filePath = "";
        }

        String path = this.getParentPath(music.filePath);

        if (path == null) {
            return;
        }

        MusicListMem list = this.pathMap.get(path.hashCode());

        if (list != null) {
            list.remove(music);
            if (list.isEmpty()) {
                this.pathMap.remove(path.hashCode());
                this.pathLists.remove(list);
            }
        }
    }

    /**
     * Reacts only to changes in the local all, artist and disk lists, and forwards their deleted
     * and inserted songs to onMusicsChanged.
     */
    private ListChangeListener storageListener = new ListChangeListener() {

        @Override
        public void onListMusicChanged(String listKey, List<Music> deleteMusic,
                       List<Music> insertMusic) {
            if (ListType.LIST_LOCAL_ALL.getKey().equals(listKey) || ListType.LIST_LOCAL_ARTIST.getKey().equals(listKey)
                    || ListType.LIST_LOCAL_DISK.getKey().equals(listKey)) {
                onMusicsChanged(deleteMusic, insertMusic);
            }
        }

        @Override
        public void onListChanged(String listKey) {
            super.onListChanged(listKey);
        }
    };

    /**
     * Only onLyricsLoaded does anything here. Error code -7 goes to checkMusicAlbumPay, 109 goes
     * to checkBookCharge, and any other code is ignored.
     */
    private MusicDetailListener musicListener = new MusicDetailListener() {

        @Override
        public void onLyricsLoadedStart(DownloadTask task) {

        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onLyricsSaved(DownloadTask task) {

        }

        @Override
        public void onLyricsProgress(int progress) {

        }

        @Override
        public void onLyricsLoaded(Music music, int errorCode, String errorMsg) {
            if (errorCode == -7) {
                JumpUtils.checkMusicAlbumPay(music, false);
            } else if (errorCode == 109) {
                JumpUtils.checkBookCharge(music);
            }
        }
    };

    public List<MusicListMem> getDiskLists() {
        return this.diskLists;
    }

    /**
     * Disk and path playlists match when their description equals the key. Artist playlists match
     * on display name. An empty description or display name never matches, and an unhandled list
     * type gives null.
     */
    public MusicList findList(String key, ListType listType) {
        synchronized (this) {
            List lists;
            switch (listType) {
                case LIST_LOCAL_DISK:
                    lists = this.getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    lists = this.getPathLists();
                    break;
                case LIST_LOCAL_ARTIST:
                    lists = this.getArtistLists();
                    break;
                default:
                    lists = null;
            }

            if (lists != null && listType != ListType.LIST_LOCAL_ARTIST) {
                for (Object o : lists) {
                    MusicList value = (MusicList) o;
                    if (!TextUtils.isEmpty(value.getDescription()) && (value.getDescription()).equals(key)) {
                        return value;
                    }
                }
            } else if (lists != null) {
                for (Object o : lists) {
                    MusicList value = (MusicList) o;
                    if (!TextUtils.isEmpty(value.getDisplayName()) && (value.getDisplayName()).equals(key)) {
                        return value;
                    }
                }
            }
            return null;
        }
    }

    public final List<MusicListMem> getArtistLists() {
        return this.artistListsView;
    }

    public final List<MusicListMem> getPathLists() {
        return this.pathListsView;
    }

    /**
     * Applies changes to the groups without a full rebuild. Deletes are applied before inserts, so
     * a song that appears in both lists ends up present. When a list is null or empty nothing is
     * applied for it, and listeners are not told.
     */
    public void onMusicsChanged(final List<Music> deleteMusic, final List<Music> insertMusic) {
        if (!this.loaded) {
            this.fullScan();
            return;
        }

        MusicList musicList = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_LOCAL_ALL.getKey());
        if (musicList != null && (deleteMusic != null || insertMusic != null)) {
            // The counter is raised and the views are copied before the worker starts, so readers
            // never iterate a list that the worker is clearing or changing.
            pendingRebuilds.incrementAndGet();
            this.artistListsView = this.copyList(this.artistLists);
            this.pathListsView = this.copyList(this.pathLists);

            KwThreadPool.runThread(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    boolean notifyChanged = false;
                    List deletes = deleteMusic;
                    if (deletes != null && !deletes.isEmpty()) {
                        LegacyLogger.info("LocalMusicScanUtils", "增量更新 deleteMusic: " + deleteMusic.size());
                        Iterator<Music> it = deleteMusic.iterator();
                        while (it.hasNext()) {
                            Music music = it.next();
                            removeFromArtistList(music);
                            removeFromPathList(music);
                        }
                        notifyChanged = true;
                    }
                    List inserts = insertMusic;
                    if (inserts != null && !inserts.isEmpty()) {
                        LegacyLogger.info("LocalMusicScanUtils", "增量更新 insertMusic: " + insertMusic.size());
                        Iterator<Music> it = insertMusic.iterator();
                        while (it.hasNext()) {
                            Music music = it.next();
                            addToArtistList(music);
                            addToPathList(music);
                        }
                        notifyChanged = true;
                    }
                    lock.unlock();
                    final boolean shouldNotify = notifyChanged;
                    // The views are switched back on the message thread once no other rebuild is
                    // pending. Listeners are told only when at least one non-empty list was applied.
                    MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                        @Override
                        public void call() {
                            if (pendingRebuilds.decrementAndGet() == 0) {
                                artistListsView = artistLists;
                                pathListsView = pathLists;
                            }
                            if (shouldNotify) {
                                notifyListsUpdated();
                            }
                        }
                    });
                }
            });
            return;
        }
        LegacyLogger.info("LocalMusicScanUtils", "增量更新 musicList = null");
    }

    /**
     * Rebuilds both groupings from scratch from "local.all". When that list is missing, nothing
     * changes and the views stay as they are.
     */
    public void fullScan() {
        //全量更新
        final MusicList musicList = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_LOCAL_ALL.getKey());
        if (musicList == null) {
            LegacyLogger.info("LocalMusicScanUtils", "全量更新 musicList = null");
            return;
        }
        LegacyLogger.info("LocalMusicScanUtils", "全量更新 size: " + musicList.size());
        pendingRebuilds.incrementAndGet();

        this.artistListsView = this.copyList(this.artistLists);
        this.pathListsView = this.copyList(this.pathLists);

        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                // Setting loaded inside the locked worker means an onMusicsChanged arriving
                // afterwards takes the incremental path.
                loaded = true;
                artistLists.clear();
                artistMap.clear();
                pathLists.clear();
                pathMap.clear();
                List<Music> musicListDatas = musicList.toList();
                if (musicListDatas != null) {
                    Iterator<Music> it = musicListDatas.iterator();
                    while (it.hasNext()) {
                        Music music = it.next();
                        addToArtistList(music);
                        addToPathList(music);
                    }
                }
                lock.unlock();
                // Unlike the incremental path, this only restores the views and does not post
                // notifyListsUpdated.
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        if (pendingRebuilds.decrementAndGet() == 0) {
                            artistListsView = artistLists;
                            pathListsView = pathLists;
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles the volume events listed in registerScanReceiver. Mount and USB attach start a scan
     * of the path in the intent data. Every other registered action is treated as a removal.
     */
    private class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();

            String path = null;
            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }
            LegacyLogger.error("LocalMusicScanUtils", "action : " + action + ",path=" + path);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                SdCardUtils.listCached = false;

                KwLogger.info("LocalMusicScanUtils", " ScanReceiver onReceive 正在扫描新设备，请稍等... ");
                // When the intent carries no data, the list passed to scanPaths holds a single
                // null.
                scanPaths(Arrays.asList(path));
            } else {
                PlayControl playControl = ServiceLocator.getPlayer();
                Music curPlayMusic = playControl.getNowPlayMusic();
                // True only while playback is running, the current song has a file path, and that
                // path starts with the removed volume's path, e.g. "/mnt/usb/a.mp3" under
                // "/mnt/usb".
                boolean curMusicNotExisted = playControl.getStatus() == PlayProxy.Status.PLAYING && curPlayMusic != null && StringUtils.isNotEmpty(curPlayMusic.filePath) && StringUtils.isNotEmpty(path) && curPlayMusic.filePath.startsWith(path);
                if (curMusicNotExisted) {
                    playControl.pause();
                    playControl.stop();
                    if (NavigationManager.isCurrent(NowPlayingFragment.class)) {
                        NavigationManager.navigateUp();
                    }
                }
                boolean isScaning = ServiceLocator.getScanner().isScanning();
                KwLogger.info("LocalMusicScanUtils", " ScanReceiver onReceive 拔出U盘-isScaning：" + isScaning);
                if (isScaning) {
                    // Setting the flag before stop lets onScanFinished see the scan as cancelled,
                    // so its songs are not inserted.
                    scanCancelled = true;
                    ServiceLocator.getScanner().stop();
                }
                removeMissingMusic(path);
            }
        }
    }

    /**
     * The work runs on the message thread. It starts a scan only when the scanner is idle.
     * Observers get onPlaylistClear before the scan and onPlaylistLoaded after it, with the cancel
     * flag, the number found and an update count that is always zero.
     */
    public void scanPaths(final List<String> paths) {
        MessageManager.getInstance().addSubscriberForId(1000, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (!ServiceLocator.getScanner().isScanning()) {
                    // The scanner hands the songs over in batches; they are gathered here and
                    // reported together when it finishes. A scan stopped by a removed volume
                    // counts as cancelled.
                    scanCancelled = false;
                    final ArrayList<Music> found = new ArrayList<>();
                    MusicScanner.ScanCallback scanListener = new MusicScanner.ScanCallback() {
                        @Override
                        public void onMusicBatch(boolean succ, int currentFile, int totalFiles, ArrayList<Music> songs) {
                            if (songs != null) {
                                found.addAll(songs);
                            }
                        }

                        @Override
                        public void onScanFinished() {
                            final boolean cancel = scanCancelled;
                            final int insertCount = found.size();
                            final int updateCount = 0;
                            final ArrayList<Music> musics = found;
                            LegacyLogger.info("LocalMusicScanUtils",
                                    "ScanListener_onScanFinished canceled " + cancel + ", total " + insertCount);
                            LocalMusicScanner.this.scanning = false;
                            if (!cancel) {
                                // The songs are inserted into "local.all" only when the scan
                                // finished without being cancelled. Observers are told in both
                                // cases.
                                ServiceLocator.getSeldaTia().insertMusics("local.all", musics, 0);
                            }
                            MessageManager.getInstance().addObserver(MessageIds.LOCAL_SCAN,
                                    new MessageManager.TypedMessageSubscriber<PlaylistListener>() {
                                        @Override
                                        public void call() {
                                            ob.onPlaylistLoaded(cancel, insertCount, updateCount, musics);
                                        }
                                    });
                        }

                    };

                    MessageManager.getInstance().addObserver(MessageIds.LOCAL_SCAN,
                            new MessageManager.TypedMessageSubscriber<PlaylistListener>() {
                                @Override
                                public void call() {
                                    ob.onPlaylistClear();
                                }
                            });
                    ServiceLocator.getScanner().startScan(paths, true, scanListener,
                            ExcludedPaths.getExcludedPaths());
                } else {
                    scanning = false;
                }
            }
        });

    }

    /**
     * Registers the two typed observers and the volume receiver together. The filter uses the
     * "file" data scheme, so the intent data carries a path. Returns whatever registerReceiver
     * returns.
     */
    public Intent registerScanReceiver(Activity acticity) {
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, musicListener);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, storageListener);
        IntentFilter storageFilter = new IntentFilter();
        storageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        storageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        storageFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        storageFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        storageFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        storageFilter.addDataScheme("file");
        return acticity.registerReceiver(receiver, storageFilter);
    }

    /**
     * Any exception from unregistering, such as for a receiver that is not registered, is printed
     * and ignored, and the observers are removed either way.
     */
    public void unregisterScanReceiver(Activity activity) {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, musicListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, storageListener);
    }

    /**
     * Returns false without doing anything when the scanner is busy. Otherwise it starts the
     * missing-file check over every song on a pool thread, then scans every external storage
     * directory that exists and is readable, and returns true.
     */
    public boolean startScan() {
        boolean isScaning = ServiceLocator.getScanner().isScanning();
        if (isScaning) {
            return false;
        } else {
            removeMissingMusic(null);

            List<File> volumes = SdCardUtils.getExternalStorageDirs();
            List<String> volumePaths = new ArrayList<>();

            for (File file : volumes) {
                if (file.exists() && file.canRead()) {
                    String path = file.getAbsolutePath();
                    volumePaths.add(path);
                }
            }
            scanPaths(volumePaths);
            return true;
        }
    }

    /**
     * Marks songs in "local.all" for deletion and runs on a pool thread. With a non-empty path,
     * songs under it are taken by prefix without touching the disk. Each other song is taken when
     * its file is missing or unreadable, or when it lies under the resolved path. A failure on one
     * song is logged and that song is kept.
     */
    public void removeMissingMusic(final String path) {
        if (this.checkingExist) {
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                checkingExist = true;

                String resolvedPath = FileUtils2.resolvePath(path);

                MusicList musicList = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_LOCAL_ALL.getKey());
                List<Music> deleteList = new ArrayList();
                if (musicList != null && !musicList.isEmpty()) {
                    int size = musicList.size();

                    int count;
                    for (count = 0; count < size; ++count) {
                        try {
                            String filePath = musicList.getMusic(count).filePath;
                            // With path "/mnt/usb", the song "/mnt/usb/a.mp3" is deleted at once,
                            // while "/sdcard/b.mp3" goes on to the file checks below.
                            if (!TextUtils.isEmpty(path) && filePath.startsWith(path)) {
                                deleteList.add(musicList.getMusic(count));
                            } else {
                                File file;
                                if (!TextUtils.isEmpty(filePath)) {
                                    file = new File(filePath);
                                } else {
                                    file = null;
                                }

                                if (file == null || !file.exists() || !file.canRead() || FileUtils2.isUnderPath(resolvedPath, filePath)) {
                                    deleteList.add(musicList.getMusic(count));
                                }
                            }
                        } catch (Exception e) {
                            KwLogger.errorWithThrowable("LocalMusicScanUtils", " m:checkLocalMusicExist", e);
                        }
                    }

                    count = deleteList.size();
                    if (count > 0) {
                        KwLogger.info("LocalMusicScanUtils", " m:checkLocalMusicExist delete " + count);

                        try {
                            // The songs are deleted through NetMgr and also removed from
                            // "list.temporary". Failures from either call are ignored.
                            ServiceLocator.getNetMgr().deleteMusics(deleteList, false);
                            ServiceLocator.getSeldaTia().removeMusics("list.temporary", deleteList);
                        } catch (Exception ignored) {
                        }
                    }
                }
                checkingExist = false;
            }

        });
    }

    /**
     * Wraps a single track in a list and passes it on to addMusics, which takes the tracks out of
     * musicList (the callers delete songs with it).
     */
    public void addMusic(MusicList musicList, Music music, ListType listType) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        this.addMusics(musicList, list, listType);
    }

    /**
     * Hands the list and songs to a MusicListRunnable on a pool thread and returns at once.
     * listType is not passed on.
     */
    public void addMusics(MusicList musicList, List<Music> musics, ListType listType) {
        KwThreadPool.runThread(new MusicListRunnable(this, musicList, musics));
    }

    /**
     * Static entry point to the private insertMusics, for callers outside this class that hold a
     * scanner instance.
     */
    public static void addMusicsTo(LocalMusicScanner scanner, MusicList musicList, List musics) {
        scanner.insertMusics(musicList, musics);
    }
}
