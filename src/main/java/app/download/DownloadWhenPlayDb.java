/*
 * Static helpers that store CacheTaskInfo records in the download_when_play_list table of the
 * app's content provider and tell other processes about changes. Writes from insert, update and
 * deleteItem send a notification only for paths ending in "song", while deleteByFilepath and
 * deleteByRid notify after every call that doesn't throw. notifyChange uses localUri in the main
 * process and remoteUri elsewhere. listAll registers one shared DownloadObserver on the opposite
 * URI the first time it runs, then refills two maps owned by the caller from every row. Provider
 * errors are caught and logged, so callers get 0 or -1, except that update throws when its new
 * item is null.
 */
package app.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadObserver;

import java.util.Map;

public class DownloadWhenPlayDb {

    private static final String tag = "a";
    /**
     * Shared by the whole class and created at most once, on the first listAll call; nothing in
     * this class unregisters it.
     */
    private static DownloadObserver observer;
    /**
     * Table URI behind every query, insert, update and delete, and also the URI that the main
     * process notifies.
     */
    private static Uri localUri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "download_when_play_list");
    /**
     * Used only for notifications: non-main processes notify it and the main process observes it.
     */
    private static Uri remoteUri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "download_when_play_list_remote");

    /**
     * Deletes every row whose filepath equals down's path and returns the number deleted, or 0 if
     * anything throws, a null down included. A notification goes out only when at least one row
     * was removed and the path ends in "song": removing one row for "/c/1.song" notifies, while
     * "/c/1.lrc" stays silent.
     */
    public static long deleteItem(CacheTaskInfo down) {
        KwLogger.info(tag, "DBUtils.delete");
        long ret = 0;
        try {
            String[] whereArgs = {down.getFilepath()};
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "download_when_play_list");
            ret = App.getInstance().getContentResolver().delete(uri, "filepath=?", whereArgs);
            if (ret > 0 && !TextUtils.isEmpty(down.getFilepath()) && down.getFilepath().endsWith("song")) {
                notifyChange();
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(tag, "delete :", e);
        }
        KwLogger.info(tag, "DBUtils.delete end: " + ret);
        return ret;
    }

    /**
     * Deletes rows by exact filepath and returns the count, or 0 on a thrown error; unlike
     * deleteItem, it notifies even when no row matched or the path doesn't end in "song".
     */
    public static long deleteByFilepath(String filepath) {
        long ret = 0;
        KwLogger.info(tag, "DBUtils.deleteByFilepath");
        try {
            String[] whereArgs = {filepath};
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(),
                    "download_when_play_list");
            ret = App.getInstance().getContentResolver().delete(uri,
                    "filepath=?", whereArgs);
            notifyChange();
            KwLogger.info("kwtest", "deleteByFilepath count:" + ret);
        } catch (Exception e) {
            KwLogger.debug(tag, "deleteByFilepath e:" + e);
        }
        KwLogger.info(tag, "DBUtils.deleteByFilepath end");
        return ret;
    }

    /**
     * Deletes rows with this rid whatever their cache type, binding the id as text (12345 becomes
     * "12345"); it notifies after any call that doesn't throw and returns the count, or 0 on
     * error.
     */
    public static long deleteByRid(long rid) {
        long ret = 0;
        KwLogger.info(tag, "DBUtils.deleteByRid");
        try {
            String[] whereArgs = {String.valueOf(rid)};
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(),
                    "download_when_play_list");
            ret = App.getInstance().getContentResolver().delete(uri,
                    "rid=?", whereArgs);
            notifyChange();
            KwLogger.info("kwtest", "deleteByRid count:" + ret);
        } catch (Exception e) {
            KwLogger.debug(tag, "deleteByRid e:" + e);
        }
        KwLogger.info(tag, "DBUtils.deleteByRid end");
        return ret;
    }

    /**
     * Rebuilds allmap from key to record, and key2pathmap, which despite its name maps filepath to
     * key; later rows overwrite earlier ones that share a key or path. The maps are cleared only
     * after the observer setup, so a failure there leaves them as they were, while a failure in
     * the query or the loop leaves them empty or partly filled.
     */
    public static void listAll(Map<String, CacheTaskInfo> allmap,
                               Map<String, String> key2pathmap) {
        KwLogger.info(tag, "DBUtils.list");
        Cursor cursor = null;
        try {
            // Registers with notifyForDescendants set to true, so changes on sub-URIs of the
            // watched path reach the observer too.
            if (observer == null) {
                observer = new DownloadObserver(App.getMainHandler());
                // each process listens on the URI the other process notifies
                if (App.getInstance().isCurrentProcessMain()) {
                    KwLogger.info(tag, " registerContentObserver " + remoteUri);
                    App.getInstance().getContentResolver()
                            .registerContentObserver(remoteUri, true, observer);
                } else {
                    KwLogger.info(tag, " registerContentObserver " + localUri);
                    App.getInstance().getContentResolver()
                            .registerContentObserver(localUri, true, observer);
                }
            }
            allmap.clear();
            key2pathmap.clear();
            // A null projection and a null selection return every column of every row; a null
            // cursor fails at moveToNext and is caught like any other error.
            cursor = App.getInstance().getContentResolver()
                    .query(localUri, null, null, null, null);
            while (cursor.moveToNext()) {
                long createTime = cursor.getLong(cursor
                        .getColumnIndex("createtime"));
                long lastUseTime = cursor.getLong(cursor
                        .getColumnIndex("lastusetime"));
                long size = cursor.getLong(cursor
                        .getColumnIndex("size"));
                String filepath = cursor.getString(cursor
                        .getColumnIndex("filepath"));
                long rid = cursor.getLong(cursor
                        .getColumnIndex("rid"));
                int iCacheType = cursor.getInt(cursor.getColumnIndex("cachetype"));
                int tryStartTime = cursor.getInt(cursor.getColumnIndex("trystarttime"));
                int tryEndTime = cursor.getInt(cursor.getColumnIndex("tryendtime"));

                CacheTaskInfo down = new CacheTaskInfo();
                down.setSize(size);
                down.setCreateTime(createTime);
                down.setLastUseTime(lastUseTime);
                down.setFilepath(filepath);
                down.setRid(rid);
                down.setTryStartTime(tryStartTime);
                down.setTryEndTime(tryEndTime);
                down.setCacheType(iCacheType);
                // The same key joins the two maps: allmap maps the key to the record and
                // key2pathmap maps the path back to that key.
                allmap.put(down.getKey(), down);
                key2pathmap.put(filepath, down.getKey());
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(tag, "list ", e);
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        KwLogger.info(tag, "DBUtils.list end");
    }

    /**
     * Writes one row holding all eight fields and returns 0 when the provider gives back a URI. It
     * returns -1 when the path is blank, when the provider returns null or when the call throws,
     * so the result is never the new row id.
     */
    public static long insert(CacheTaskInfo item) {
        long ret = -1;
        try {
            KwLogger.info(tag, StringUtils.formatSafe("DBUtils.insert downloadItem:%s ", item));
            if (StringUtils.isBlank(item.getFilepath())) {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put("createtime", item.getCreateTime());
            values.put("lastusetime", item.getLastUseTime());
            values.put("size", item.getSize());
            values.put("filepath", item.getFilepath());
            values.put("rid", item.getRid());
            values.put("cachetype", item.getCacheType());
            values.put("trystarttime", item.getTryStartTime());
            values.put("tryendtime", item.getTryEndTime());

            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "download_when_play_list");
            Uri insertUri = App.getInstance().getContentResolver().insert(uri, values);
            long insertRet = (insertUri == null) ? -1 : 0;
            KwLogger.info(tag, "update insertUri:" + insertUri);
            // Only paths ending in "song" trigger a notification, for example "/c/123.song"; other
            // cached files are stored without one.
            if (insertRet >= 0 && !TextUtils.isEmpty(item.getFilepath()) && item.getFilepath().endsWith("song")) {
                notifyChange();
            }
            ret = insertRet;
        } catch (Exception e) {
            KwLogger.errorWithThrowable(tag, "insert", e);
        }
        KwLogger.info(tag, "DBUtils.insert end");
        return ret;
    }

    /**
     * Notifies localUri in the main process and remoteUri in any other, which matches the observer
     * setup in listAll so each side's writes reach the other side's observer. Passing null as the
     * observer means no observer is left out of delivery.
     */
    private static void notifyChange() {
        if (App.getInstance().isCurrentProcessMain()) {
            KwLogger.info(tag, " notifyChange " + localUri);
            App.getInstance().getContentResolver()
                    .notifyChange(localUri, null);
        } else {
            KwLogger.info(tag, " notifyChange " + remoteUri);
            App.getInstance().getContentResolver()
                    .notifyChange(remoteUri, null);
        }
    }

    /**
     * Returns 1 if some row has exactly this filepath, else 0, scanning every row. A path that
     * FileUtils2.isExist rejects always yields 0.
     */
    public static long queryByFilepath(String filepath) {
        long ret = 0;
        KwLogger.info(tag, "DBUtils.queryByFilepath");
        Cursor c = null;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(),
                    "download_when_play_list");
            // The query has no selection; rows are compared one at a time below, stopping at the
            // first equal path, and a null cursor or any thrown error leaves the result at 0.
            c = App.getInstance().getContentResolver()
                    .query(uri, null, null, null, null);
            while (c.moveToNext()) {
                String filepathColumn = c.getString(c.getColumnIndex("filepath"));
                if (FileUtils2.isExist(filepath)) {
                    if (filepath.equals(filepathColumn)) {
                        ret = 1;
                        break;
                    }
                }
            }
            KwLogger.info("kwtest", "queryByFilepath count:" + ret);
        } catch (Exception e) {
            KwLogger.debug(tag, "queryByFilepath e:" + e);
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        KwLogger.info(tag, "DBUtils.queryByFilepath end");
        return ret;
    }

    /**
     * Returns 1 if any row has this rid, whatever its cache type, and 0 otherwise; it reads rows
     * without a selection, stops at the first match, and gives 0 on a null cursor or an error.
     */
    public static long queryByRid(long rid) {
        long ret = 0;
        KwLogger.info(tag, "DBUtils.queryByRid");
        Cursor c = null;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(),
                    "download_when_play_list");
            c = App.getInstance().getContentResolver()
                    .query(uri, null, null, null, null);
            while (c.moveToNext()) {
                long ridColumn = c.getLong(c.getColumnIndex("rid"));

                if (ridColumn == rid) {
                    ret = 1;
                    break;
                }
            }
            KwLogger.info("kwtest", "queryByRid count:" + ret);
        } catch (Exception e) {
            KwLogger.debug(tag, "queryByRid e:" + e);
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        KwLogger.info(tag, "DBUtils.queryByRid end");
        return ret;
    }

    /**
     * With no oldItem this is insert. Otherwise only forward changes are written: a newer
     * lastusetime, a larger size, or a different non-empty filepath. Example: old size 500 and new
     * size 300 leave size untouched.
     */
    public static long update(CacheTaskInfo oldItem,
                               CacheTaskInfo item) {
        KwLogger.info(tag, "DBUtils.update");
        long row = 0;
        // Rows are matched on the new item's rid and cache type, bound as strings (rid 42 with
        // type 1 gives {"42", "1"}); item must not be null, since it is read here, outside any try
        // and before oldItem is checked.
        String whereClause = "rid =? and cachetype =?";
        String[] whereArgs = {String.valueOf(item.getRid()), "" + item.getCacheType()};
        ContentValues values = new ContentValues();
        if (oldItem == null) {
            return insert(item);
        } else {
            // Each accepted change goes onto oldItem as well as into the values for the database,
            // so the caller's in-memory copy moves forward even if the write fails or matches no
            // row.
            if (oldItem.getLastUseTime() < item.getLastUseTime()) {
                values.put("lastusetime", item.getLastUseTime());
                oldItem.setLastUseTime(item.getLastUseTime());
            }
            String filepath = item.getFilepath();
            if (!TextUtils.isEmpty(filepath) && !filepath.equals(oldItem.getFilepath())) {
                values.put("filepath", item.getFilepath());
                oldItem.setFilepath(item.getFilepath());
            }
            if (oldItem.getSize() < item.getSize()) {
                values.put("size", item.getSize());
                oldItem.setSize(item.getSize());
            }
            int valuesSize = values.size();
            if (valuesSize > 0) {
                try {
                    Uri uri = Uri
                            .withAppendedPath(
                                    KuwoContentProvider.getContentUri(),
                                    "download_when_play_list");
                    row = App.getInstance()
                            .getContentResolver().update(uri, values,
                                    whereClause, whereArgs);
                    KwLogger.info(tag, "update rid:" + item.getRid() + " column count:" + values.size() + " row: " + row);
                    // Only a changed path ending in "song" sends a notification; changes to
                    // lastusetime or size on their own send none.
                    if (values.containsKey("filepath") &&
                            !TextUtils.isEmpty(filepath) &&
                            filepath.endsWith("song")) {
                        notifyChange();
                    }
                } catch (Exception e) {
                    KwLogger.debug(tag, "update e:" + e);
                    row = 0;
                }
            } else {
                // When nothing moved forward, no provider call is made and 1 is returned, the same
                // value a one-row update gives.
                row = 1;
            }
        }
        KwLogger.info(tag, "update columns count:" + values.size() + " ret: " + row);
        return row;
    }
}
