package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audiobook store on the device: an SQLite database of its own ("prinedor_chapter.db") with
 * the chapters kept per book, the books played and one recent row per book. Chapters carry a sync mark (1 when they
 * are to go to the cloud copy), recent rows the sync flag of ChapterDb. Every value goes into the
 * SQL as a parameter. Without a database (no application yet, or it cannot be opened) reads give
 * empty lists and writes are dropped.
 */
public class MusicListDetailTask implements ChapterDb {
    private static final String TAG = "ChapterDb";
    private static final String DB_NAME = "prinedor_chapter.db";
    private static final int DB_VERSION = 2;

    private static final String T_CHAPTER = "chapter";
    private static final String T_RECENT = "recent";
    private static final String T_BOOK = "book";

    private SQLiteOpenHelper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CHAPTER + " (rid INTEGER PRIMARY KEY, book_id INTEGER NOT NULL,"
                    + " name TEXT, artist TEXT, book_name TEXT, img TEXT, duration INTEGER, idx INTEGER,"
                    + " play_num INTEGER, release_date TEXT, pay_type INTEGER, format TEXT, progress INTEGER,"
                    + " file_path TEXT, res_path TEXT, download_url TEXT, access_time INTEGER, sync INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_RECENT + " (book_id INTEGER PRIMARY KEY, book_name TEXT,"
                    + " artist TEXT, img TEXT, category_id INTEGER, chapter_id INTEGER, chapter_name TEXT, idx INTEGER,"
                    + " duration INTEGER, progress INTEGER, last_access_time INTEGER, flag INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BOOK + " (book_id INTEGER PRIMARY KEY, name TEXT, artist TEXT,"
                    + " artist_id TEXT, img TEXT, big_img TEXT, count INTEGER, category_id INTEGER, state_type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 2 added the book table; the other tables are kept.
            onCreate(db);
        }
    }

    private synchronized SQLiteDatabase db() {
        try {
            if (helper == null) {
                Context context = App.getRealApplication();
                if (context == null) {
                    return null;
                }
                helper = new Helper(context);
            }
            return helper.getWritableDatabase();
        } catch (Exception e) {
            KwLogger.error(TAG, "open failed: " + e.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------- chapters

    @Override
    public List<ChapterBean> getChapters(long bookId) {
        return queryChapters("book_id = ?", new String[]{String.valueOf(bookId)});
    }

    @Override
    public List<ChapterBean> queryChapter(ChapterBean chapter) {
        if (chapter == null) {
            return Collections.emptyList();
        }
        return queryChapters("book_id = ? AND rid = ?",
                new String[]{String.valueOf(chapter.mBookId), String.valueOf(chapter.mRid)});
    }

    @Override
    public List<ChapterBean> getAllChapters() {
        return queryChapters(null, null);
    }

    @Override
    public void saveChapter(ChapterBean chapter) {
        if (chapter == null) {
            return;
        }
        writeChapters(Collections.singletonList(chapter), false);
    }

    @Override
    public void updateChapters(List<ChapterBean> chapters, boolean sync) {
        writeChapters(chapters, sync);
    }

    @Override
    public void deleteChapters(List<ChapterBean> chapters) {
        SQLiteDatabase db = db();
        if (db == null || chapters == null || chapters.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (ChapterBean chapter : chapters) {
                if (chapter != null) {
                    db.delete(T_CHAPTER, "rid = ?", new String[]{String.valueOf(chapter.mRid)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBookChapters(BookBean book) {
        SQLiteDatabase db = db();
        if (db == null || book == null) {
            return;
        }
        db.delete(T_CHAPTER, "book_id = ?", new String[]{String.valueOf(book.mBookId)});
        db.delete(T_BOOK, "book_id = ?", new String[]{String.valueOf(book.mBookId)});
    }

    private void writeChapters(List<ChapterBean> chapters, boolean sync) {
        SQLiteDatabase db = db();
        if (db == null || chapters == null || chapters.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (ChapterBean chapter : chapters) {
                if (chapter == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("rid", chapter.mRid);
                values.put("book_id", chapter.mBookId);
                values.put("name", chapter.mName);
                values.put("artist", chapter.mArtist);
                values.put("book_name", chapter.mBookName);
                values.put("img", chapter.mImgUrl);
                values.put("duration", chapter.mDuration);
                values.put("idx", chapter.mIndex);
                values.put("play_num", chapter.mPlayNum);
                values.put("release_date", chapter.mReleaseData);
                values.put("pay_type", chapter.mPayType);
                values.put("format", chapter.fileFormat);
                values.put("progress", chapter.mProgress);
                values.put("file_path", chapter.mFilePath);
                values.put("res_path", chapter.mResPath);
                values.put("download_url", chapter.mDownloadUrl);
                values.put("access_time", chapter.AccessTime);
                values.put("sync", sync ? 1 : 0);
                db.insertWithOnConflict(T_CHAPTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<ChapterBean> queryChapters(String selection, String[] args) {
        SQLiteDatabase db = db();
        List<ChapterBean> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.query(T_CHAPTER, null, selection, args, null, null, "book_id, idx");
            while (c.moveToNext()) {
                ChapterBean chapter = new ChapterBean();
                chapter.mRid = c.getLong(c.getColumnIndexOrThrow("rid"));
                chapter.mBookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
                chapter.mName = c.getString(c.getColumnIndexOrThrow("name"));
                chapter.mArtist = c.getString(c.getColumnIndexOrThrow("artist"));
                chapter.mBookName = c.getString(c.getColumnIndexOrThrow("book_name"));
                chapter.mImgUrl = c.getString(c.getColumnIndexOrThrow("img"));
                chapter.mDuration = c.getInt(c.getColumnIndexOrThrow("duration"));
                chapter.mIndex = c.getInt(c.getColumnIndexOrThrow("idx"));
                chapter.mPlayNum = c.getLong(c.getColumnIndexOrThrow("play_num"));
                chapter.mReleaseData = c.getString(c.getColumnIndexOrThrow("release_date"));
                chapter.mPayType = c.getInt(c.getColumnIndexOrThrow("pay_type"));
                chapter.fileFormat = c.getString(c.getColumnIndexOrThrow("format"));
                chapter.mProgress = c.getInt(c.getColumnIndexOrThrow("progress"));
                chapter.mFilePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                chapter.mResPath = c.getString(c.getColumnIndexOrThrow("res_path"));
                chapter.mDownloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
                chapter.AccessTime = c.getInt(c.getColumnIndexOrThrow("access_time"));
                list.add(chapter);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "query chapters failed: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- recents

    @Override
    public List<RecentBean> getRecents(long bookId) {
        return queryRecents("book_id = ?", new String[]{String.valueOf(bookId)});
    }

    @Override
    public List<RecentBean> getAllRecents() {
        return queryRecents(null, null);
    }

    @Override
    public void saveRecent(RecentBean recent, int flag) {
        if (recent == null) {
            return;
        }
        writeRecents(Collections.singletonList(recent), flag);
    }

    @Override
    public void saveRecents(List<RecentBean> recents, int flag) {
        writeRecents(recents, flag);
    }

    /**
     * Rows kept while cloud sync is off are stored only locally (flag 1).
     */
    @Override
    public void cacheRecents(List<RecentBean> recents) {
        writeRecents(recents, 1);
    }

    @Override
    public void removeRecent(long bookId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        db.delete(T_RECENT, "book_id = ?", new String[]{String.valueOf(bookId)});
    }

    @Override
    public void deleteRecentByBook(BookBean book) {
        if (book != null) {
            removeRecent(book.mBookId);
        }
    }

    @Override
    public void saveBook(BookBean book) {
        SQLiteDatabase db = db();
        if (db == null || book == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("book_id", book.mBookId);
        values.put("name", book.mName);
        values.put("artist", book.mArtist);
        values.put("artist_id", book.mArtistId);
        values.put("img", book.mImgUrl);
        values.put("big_img", book.mBigImgUrl);
        values.put("count", book.mCount);
        values.put("category_id", book.categoryId);
        values.put("state_type", book.mStateType);
        db.insertWithOnConflict(T_BOOK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored book of the recent row; a book never stored is made of what the row tells: id,
     * name, artist, cover and category.
     */
    @Override
    public BookBean getBook(RecentBean recent) {
        if (recent == null) {
            return null;
        }
        BookBean stored = queryBook(recent.bookId);
        if (stored != null) {
            return stored;
        }
        BookBean book = new BookBean();
        book.mBookId = recent.bookId;
        book.mName = recent.bookName;
        book.mArtist = recent.artist;
        book.mImgUrl = recent.img;
        book.categoryId = recent.categoryId;
        return book;
    }

    private BookBean queryBook(long bookId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.query(T_BOOK, null, "book_id = ?", new String[]{String.valueOf(bookId)}, null, null, null);
            if (!c.moveToFirst()) {
                return null;
            }
            BookBean book = new BookBean();
            book.mBookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
            book.mName = c.getString(c.getColumnIndexOrThrow("name"));
            book.mArtist = c.getString(c.getColumnIndexOrThrow("artist"));
            book.mArtistId = c.getString(c.getColumnIndexOrThrow("artist_id"));
            book.mImgUrl = c.getString(c.getColumnIndexOrThrow("img"));
            book.mBigImgUrl = c.getString(c.getColumnIndexOrThrow("big_img"));
            book.mCount = c.getInt(c.getColumnIndexOrThrow("count"));
            book.categoryId = c.getInt(c.getColumnIndexOrThrow("category_id"));
            book.mStateType = c.getInt(c.getColumnIndexOrThrow("state_type"));
            return book;
        } catch (Exception e) {
            KwLogger.error(TAG, "query book failed: " + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void writeRecents(List<RecentBean> recents, int flag) {
        SQLiteDatabase db = db();
        if (db == null || recents == null || recents.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (RecentBean recent : recents) {
                if (recent == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("book_id", recent.bookId);
                values.put("book_name", recent.bookName);
                values.put("artist", recent.artist);
                values.put("img", recent.img);
                values.put("category_id", recent.categoryId);
                values.put("chapter_id", recent.chapterId);
                values.put("chapter_name", recent.chapterName);
                values.put("idx", recent.index);
                values.put("duration", recent.duration);
                values.put("progress", recent.progress);
                values.put("last_access_time", recent.lastAccessTime);
                values.put("flag", flag);
                db.insertWithOnConflict(T_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<RecentBean> queryRecents(String selection, String[] args) {
        SQLiteDatabase db = db();
        List<RecentBean> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.query(T_RECENT, null, selection, args, null, null, "last_access_time DESC");
            while (c.moveToNext()) {
                RecentBean recent = new RecentBean();
                recent.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
                recent.bookName = c.getString(c.getColumnIndexOrThrow("book_name"));
                recent.artist = c.getString(c.getColumnIndexOrThrow("artist"));
                recent.img = c.getString(c.getColumnIndexOrThrow("img"));
                recent.categoryId = c.getInt(c.getColumnIndexOrThrow("category_id"));
                recent.chapterId = c.getLong(c.getColumnIndexOrThrow("chapter_id"));
                recent.chapterName = c.getString(c.getColumnIndexOrThrow("chapter_name"));
                recent.index = c.getInt(c.getColumnIndexOrThrow("idx"));
                recent.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
                recent.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
                recent.lastAccessTime = c.getInt(c.getColumnIndexOrThrow("last_access_time"));
                list.add(recent);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "query recents failed: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
}
