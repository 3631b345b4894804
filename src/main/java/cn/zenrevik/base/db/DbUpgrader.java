/*
 * Upgrades the app's SQLite schema one step at a time. Most public methods either create a table
 * with CREATE TABLE IF NOT EXISTS or add columns through resetColumn, and they log errors instead
 * of passing them on. sortLocalAllList is the one data migration. It finds the "local.all" list,
 * loads its songs and works out which song the saved play position points at. It then sorts the
 * songs, rewrites the list's rows in one transaction and writes that song's new index back to the
 * PlayControl config. The PlayControl keys CurListName and CurMusicPos carry the playback state
 * from before the sort to after it.
 */
package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUpgrader {
    /**
     * The single shared instance, created on the first getInstance call. It is the class's only
     * field.
     */
    private static DbUpgrader instance;

    private DbUpgrader() {
    }

    // Adds the column with the given type. An existing column makes ADD COLUMN fail, which is only
    // logged, so the column and its values are kept.
    private void resetColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type + ";");
        } catch (SQLException e) {
            KwLogger.error("DBUpdateMgr", " m:addColumn " + e.getMessage());
        }
    }

    /**
     * Locks on the class object, so two threads calling at once for the first time still get the
     * same instance.
     */
    public static DbUpgrader getInstance() {
        DbUpgrader dbUpgrader;
        synchronized (DbUpgrader.class) {
            if (instance == null) {
                instance = new DbUpgrader();
            }
            dbUpgrader = instance;
        }
        return dbUpgrader;
    }

    /**
     * Returns the song the saved play position points at, or null. That happens only when the
     * saved list name is exactly "local.all" and the position falls inside the list: a saved
     * position of 3 on a 2-song list gives null, and so does -1. The position indexes the list as
     * stored, so the call must come before any sort.
     */
    private Music findCurrentMusic(List<Music> musicList) {
        if (musicList == null || musicList.size() == 0) {
            return null;
        }
        Music oldMusic = null;
        String curListName = ConfMgr.getString("PlayControl", "CurListName", "");
        LegacyLogger.infoSecondary("DBUpdateMgr", "当前播放列表：" + curListName);
        if (!TextUtils.isEmpty(curListName) && curListName.equals("local.all")) {
            // The position is stored as a long and narrowed to int here; the range check below
            // rejects the -1 default.
            int oldMusicPos = (int) ConfMgr.getLong("PlayControl", "CurMusicPos", -1L);
            if (oldMusicPos >= 0 && oldMusicPos < musicList.size()) {
                oldMusic = musicList.get(oldMusicPos);
                LegacyLogger.infoSecondary("DBUpdateMgr", "old music pos:" + oldMusicPos);
            }
        }
        return oldMusic;
    }

    /**
     * Returns the id of the first kwhd_list row with this name. It returns -1 for an empty name,
     * when no row matches, or when the query throws an Exception, which is logged. Other
     * Throwables close the cursor and are rethrown.
     */
    private static int getListIdByName(SQLiteDatabase db, String listName) {
        if (TextUtils.isEmpty(listName)) {
            return -1;
        }
        int listId = -1;
        String[] args = new String[]{listName};
        Cursor cursor = null;
        try {
            // Selects all columns; only "id" is read, from the first row.
            cursor = db.query("kwhd_list", null, "name = ?", args, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                listId = cursor.getInt(cursor.getColumnIndex("id"));
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    KwLogger.error("DBUpdateMgr", " m:getListIdByListName " + e.getMessage());
                }
            }
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:getListIdByListName " + e.getMessage());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    KwLogger.error("DBUpdateMgr", " m:getListIdByListName " + closeError.getMessage());
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    KwLogger.error("DBUpdateMgr", " m:getListIdByListName " + closeError.getMessage());
                }
            }
            throw t;
        }
        return listId;
    }

    /**
     * Loads the list's songs in query order. It returns null, never an empty list, for a negative
     * id, for no rows, or when the query fails before the first row. An Exception thrown partway
     * through is logged, and the songs read up to that point are returned.
     */
    private List<Music> getMusicsByListId(SQLiteDatabase db, int listId) {
        if (listId < 0) {
            return null;
        }
        String[] args = new String[]{Integer.toString(listId)};
        Cursor cursor = null;
        List<Music> musicList = null;
        try {
            cursor = db.query("kwhd_music", null, "listid = ?", args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // The list is created only when a first row exists, which is why zero rows give
                // null.
                if (musicList == null) {
                    musicList = new ArrayList<>();
                }
                Music music = new Music();
                // Rows that readFromCursor rejects are skipped, so the result can be shorter than
                // the row count.
                if (music.readFromCursor(cursor)) {
                    musicList.add(music);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    KwLogger.error("DBUpdateMgr", " m:getMusicsByListId " + e.getMessage());
                }
            }
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:getMusicsByListId " + e.getMessage());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    KwLogger.error("DBUpdateMgr", " m:getMusicsByListId " + closeError.getMessage());
                }
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    KwLogger.error("DBUpdateMgr", " m:getMusicsByListId " + closeError.getMessage());
                }
            }
            throw t;
        }
        return musicList;
    }

    /**
     * Replaces every row of the list with the given songs in order: it deletes all rows with this
     * listid, then inserts each song stamped with listId. Because both steps share one
     * transaction, an exception rolls everything back and the old rows stay. Returns false for a
     * negative id, an empty or null list, or an exception.
     */
    private boolean updateListMusic(SQLiteDatabase db, List<Music> musicList, int listId) {
        if (listId < 0 || musicList == null || musicList.size() == 0) {
            return false;
        }
        db.beginTransaction();
        try {
            LegacyLogger.infoSecondary("DBUpdateMgr", "删除歌曲数："
                    + db.delete("kwhd_music", "listid = ?", new String[]{Integer.toString(listId)}));
            for (Music music : musicList) {
                db.insert("kwhd_music", null, music.toContentValues(listId));
            }
            // Without this mark, endTransaction in the finally block would roll back the delete
            // and the inserts.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KwLogger.errorWithThrowable("DBUpdateMgr", " m:upateListMusic ", e);
            // The finally block still runs after this return. Since setTransactionSuccessful was
            // not reached, endTransaction rolls back.
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                KwLogger.error("DBUpdateMgr", " m:upateListMusic " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Saves the index of the first song in the sorted list that isSameMusic matches as
     * CurMusicPos. For example, a song saved at position 0 that sorts to index 4 makes CurMusicPos
     * 4. With no match, it clears the list name, position, duration and progress. A null oldMusic
     * leaves the config untouched.
     */
    private void restoreMusicPosition(Music oldMusic, List<Music> musicList) {
        if (oldMusic == null || musicList == null || musicList.size() <= 0) {
            return;
        }
        long pos = -1;
        int i = 0;
        while (i < musicList.size()) {
            if (!oldMusic.isSameMusic(musicList.get(i))) {
                i++;
            } else {
                LegacyLogger.infoSecondary("DBUpdateMgr", "old music:" + oldMusic.name);
                // The loop breaks on the first match, so duplicates later in the list are ignored.
                pos = (long) i;
                LegacyLogger.infoSecondary("DBUpdateMgr", "new music pos:" + pos + " 名称：" + musicList.get(i).name);
                ConfMgr.putLong("PlayControl", "CurMusicPos", pos, false);
                break;
            }
        }
        // pos is still -1 only when the loop ran through every song without a match.
        if (pos == -1) {
            LegacyLogger.infoSecondary("DBUpdateMgr", "当前播放的歌曲信息丢失！");
            ConfMgr.putString("PlayControl", "CurListName", "", false);
            ConfMgr.putLong("PlayControl", "CurMusicPos", -1L, false);
            ConfMgr.putLong("PlayControl", "CurDuration", 0L, false);
            ConfMgr.putLong("PlayControl", "CurProgress", 0L, false);
        }
    }

    /**
     * IF NOT EXISTS makes a repeat call a no-op instead of an error.
     */
    public void createMvDownTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [mvdown] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,[mviconurl] \t\t\tTEXT)");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion3 " + e.getMessage());
        }
    }

    /**
     * Unlike its neighbours this has no try block; resetColumn already catches the SQLException
     * that ADD COLUMN throws for an existing column.
     */
    public void addPayflagColumn(SQLiteDatabase db) {
        resetColumn(db, "kwhd_music", "payflag", " INTEGER NOT NULL DEFAULT (0) ");
    }

    public void createDownloadWhenPlayTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [download_when_play_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER NOT NULL, [filepath] TEXT NOT NULL UNIQUE, [createtime] INTEGER NOT NULL, [lastusetime] INTEGER NOT NULL, [cachetype] INTEGER NOT NULL, [trystarttime] INTEGER NOT NULL, [tryendtime] INTEGER NOT NULL, [size] INTEGER NOT NULL)");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion6 " + e.getMessage());
        }
    }

    public void addExt1Column(SQLiteDatabase db) {
        try {
            // The outer catch handles exceptions other than SQLException, which resetColumn lets
            // through.
            resetColumn(db, "kwhd_music", "ext1", " INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion7 " + e.getMessage());
        }
    }

    public void addTpayColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion8");
        try {
            resetColumn(db, "kwhd_music", "tpay", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion8 " + e.getMessage());
        }
    }

    public void addOverseaColumns(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion9");
        try {
            // Each resetColumn handles its own SQLException, so a failure adding the first column
            // still lets the second run. Only a different exception type skips the second.
            resetColumn(db, "kwhd_music", "oversea_copyright", "TEXT");
            resetColumn(db, "kwhd_music", "oversea_pay", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion9 " + e.getMessage());
        }
    }

    public void addRidToDownloadWhenPlay(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion10");
        try {
            // The table made by createDownloadWhenPlayTable already has rid, so on such a table
            // this ADD COLUMN fails and is only logged.
            resetColumn(db, "download_when_play_list", "rid", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion10 " + e.getMessage());
        }
    }

    public void createCarEffectTable(SQLiteDatabase db) {
        try {
            // Stores the ten EQ bands and the other effect settings in one row per effect.
            db.execSQL("CREATE TABLE IF NOT EXISTS [car_effect] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [effectid] INTEGER, [name] TEXT,[carname] TEXT,[EQ0] INTEGER, [EQ1] INTEGER, [EQ2] INTEGER, [EQ3] INTEGER, [EQ4] INTEGER, [EQ5] INTEGER, [EQ6] INTEGER, [EQ7] INTEGER, [EQ8] INTEGER, [EQ9] INTEGER, [LFreqSpkCompMode] INTEGER, [HFreqSpkCompMode] INTEGER, [SpeakerCount] INTEGER, [BassGain] INTEGER, [Clarity] INTEGER, [I360Surround] INTEGER, [showing] INTEGER, [ImgEnhance] INTEGER)");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion11 " + e.getMessage());
        }
    }

    public void addCacheTypeColumn(SQLiteDatabase db) {
        try {
            // createDownloadWhenPlayTable already declares cachetype, so on a table it created
            // this is a logged no-op.
            resetColumn(db, "download_when_play_list", "cachetype", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion12 " + e.getMessage());
        }
    }

    public void addMusicTypeColumns(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion12");
        try {
            resetColumn(db, "kwhd_music", "musictype", "INTEGER");
            resetColumn(db, "kwhd_music", "albumid", "INTEGER");
            resetColumn(db, "kwhd_music", "imageurl", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion13 " + e.getMessage());
        }
    }

    /**
     * All four statements share one try, so a failure in any of them skips the statements after
     * it. The first two run DDL held in DatabaseManager.
     */
    public void createSyncTables(SQLiteDatabase db) {
        try {
            db.execSQL(DatabaseManager.CREATE_FM_CURLIST_TABLE);
            db.execSQL(DatabaseManager.CREATE_FM_RECENT_TABLE);
            db.execSQL("CREATE TABLE IF NOT EXISTS [syn_music] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [op] INTEGER NOT NULL, [rid] INTEGER )");
            db.execSQL("CREATE TABLE IF NOT EXISTS [syn_music_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [op] INTEGER NOT NULL, [name] TEXT )");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion14 " + e.getMessage());
        }
    }

    public void createCloudTaskTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [table_cloud_task] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [uid] INTEGER, [name] TEXT,[op] INTEGER NOT NULL, [rids] TEXT )");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion15 " + e.getMessage());
        }
    }

    public void createVideoDownloadTable(SQLiteDatabase db) {
        try {
            // id is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so callers may supply
            // their own ids.
            db.execSQL("CREATE TABLE IF NOT EXISTS [video_download] ([id] INTEGER NOT NULL PRIMARY KEY , [name] TEXT ,[type] INTEGER  , [quality] INTEGER  , [state] INTEGER  , [totalSize] INTEGER  , [currentSize] INTEGER  , [extra] TEXT )");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion16 " + e.getMessage());
        }
    }

    public void addLimitQualityColumns(SQLiteDatabase db) {
        try {
            resetColumn(db, "kwhd_music", "limitQuality", " INTEGER");
            resetColumn(db, "kwhd_music", "limitQualityMode", " INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion17 " + e.getMessage());
        }
    }

    public void addPsrcColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion18");
        try {
            resetColumn(db, "kwhd_music", "psrc", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion18 " + e.getMessage());
        }
    }

    public void addIsStarColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion19");
        try {
            resetColumn(db, "kwhd_music", "isstar", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion19 " + e.getMessage());
        }
    }

    /**
     * Each step depends on the one before it. The current song is found before sorting, because
     * the saved position indexes the unsorted order. The position is restored only after the
     * rewrite succeeds, so a failed rewrite leaves both table and config as they were. A missing
     * list or an empty list changes nothing.
     */
    public void sortLocalAllList(SQLiteDatabase db) {
        int listId = getListIdByName(db, "local.all");
        if (listId >= 0) {
            List<Music> musicList = getMusicsByListId(db, listId);
            if (musicList != null && musicList.size() != 0) {
                Music oldMusic = findCurrentMusic(musicList);
                // Collections.sort is stable, so songs the comparator ranks equal keep their
                // stored order.
                Collections.sort(musicList, Music.SORT_COMPARATOR);
                if (updateListMusic(db, musicList, listId)) {
                    restoreMusicPosition(oldMusic, musicList);
                }
            }
        }
    }

    public void addPlayPayColumns(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion20");
        try {
            resetColumn(db, "kwhd_music", "playPay", "TEXT");
            resetColumn(db, "kwhd_music", "overseasPlayPay", "TEXT");
            resetColumn(db, "kwhd_music", "downloadPay", "TEXT");
            resetColumn(db, "kwhd_music", "overseasDownloadPay", "TEXT");
            resetColumn(db, "kwhd_music", "paytagindex", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion20 " + e.getMessage());
        }
    }

    public void addTryTimeColumns(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion21");
        try {
            // Both columns are already in the table createDownloadWhenPlayTable creates, so each
            // add is then a logged no-op.
            resetColumn(db, "download_when_play_list", "trystarttime", "INTEGER");
            resetColumn(db, "download_when_play_list", "tryendtime", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion21 " + e.getMessage());
        }
    }

    public void addFeeTypeColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion22");
        try {
            resetColumn(db, "kwhd_music", "feetype", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion22 " + e.getMessage());
        }
    }

    public void addPlayLinkInfoColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion24");
        try {
            resetColumn(db, "kwhd_music", "mPlayLinkInfo", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion24 " + e.getMessage());
        }
    }

    public void addZenraTroPlayLinkInfoColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion25");
        try {
            resetColumn(db, "kwhd_music", "mZenraTroPlayLinkInfo", "TEXT");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion25 " + e.getMessage());
        }
    }

    public void addMusicBindTagColumn(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion26");
        try {
            resetColumn(db, "kwhd_music", "musicBindTag", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion26 " + e.getMessage());
        }
    }

    public void addLimitPositionColumns(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion27");
        try {
            resetColumn(db, "kwhd_music", "mLimitPosition", "TEXT");
            // Unlike the other column upgrades, this one also changes kwhd_list.
            resetColumn(db, "kwhd_list", "sequence", "INTEGER");
        } catch (Exception e) {
            KwLogger.error("DBUpdateMgr", " m:updateToVersion27 " + e.getMessage());
        }
    }

    public void createPlayTrafficTable(SQLiteDatabase db) {
        LegacyLogger.error("DBUpdateMgr", "updateToVersion28");
        try {
            // date is the primary key, so the table holds at most one row per date value.
            db.execSQL("CREATE TABLE IF NOT EXISTS [play_traffic] ([date] TEXT NOT NULL PRIMARY KEY , [type] INTEGER  , [traffic] INTEGER )");
        } catch (Exception e) {
        	// The inner catch runs only if the logging call itself throws.
        	try {
        		KwLogger.error("DBUpdateMgr", " m:updateToVersion16 " + e.getMessage());
        	}catch (Exception e2) {
        		KwLogger.error("DBUpdateMgr", " m:updateToVersion28 " + e2.getMessage());
        	}
        }
    }

}
