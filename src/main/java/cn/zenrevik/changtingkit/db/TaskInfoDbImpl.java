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
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.mod.download.DownloadState;
import download2.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The download task store on the device: an SQLite database of its own ("prinedor_download.db")
 * with the task rows (the columns {@link DownloadTask} declares), and the book and chapter each
 * task was added for. States are stored by ordinal. Every value goes into the SQL as a parameter.
 * Without a database (no application yet, or it cannot be opened) reads give empty lists and
 * writes fail.
 */
public class TaskInfoDbImpl implements TaskInfoDb {
    private static final String TAG = "TaskInfoDb";
    private static final String DB_NAME = "prinedor_download.db";
    private static final int DB_VERSION = 1;

    private static final String T_TASK = DownloadTask.class.getAnnotation(DbTable.class).name();
    private static final String T_BOOK = "prinedor_downloadbook";
    private static final String T_CHAPTER = "prinedor_downloadchapter";

    private SQLiteOpenHelper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TASK + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " chapter_id INTEGER UNIQUE, book_id INTEGER NOT NULL, download_url TEXT, res_path TEXT,"
                    + " state INTEGER NOT NULL, progress REAL NOT NULL, filesize INTEGER NOT NULL, filepath TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BOOK + " (book_id INTEGER PRIMARY KEY, name TEXT,"
                    + " artist TEXT, img TEXT, count INTEGER, category_id INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CHAPTER + " (rid INTEGER PRIMARY KEY, book_id INTEGER NOT NULL,"
                    + " name TEXT, artist TEXT, book_name TEXT, img TEXT, duration INTEGER, idx INTEGER,"
                    + " pay_type INTEGER, format TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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

    @Override
    public long insert(BookBean book, ChapterBean chapter, DownloadTask task) {
        SQLiteDatabase db = db();
        if (db == null || book == null || chapter == null || task == null) {
            return -1;
        }
        db.beginTransaction();
        try {
            ContentValues b = new ContentValues();
            b.put("book_id", book.mBookId);
            b.put("name", book.mName);
            b.put("artist", book.mArtist);
            b.put("img", book.mImgUrl);
            b.put("count", book.mCount);
            b.put("category_id", book.categoryId);
            db.insertWithOnConflict(T_BOOK, null, b, SQLiteDatabase.CONFLICT_REPLACE);

            ContentValues c = new ContentValues();
            c.put("rid", chapter.mRid);
            c.put("book_id", book.mBookId);
            c.put("name", chapter.mName);
            c.put("artist", chapter.mArtist);
            c.put("book_name", chapter.mBookName != null ? chapter.mBookName : book.mName);
            c.put("img", chapter.mImgUrl);
            c.put("duration", chapter.mDuration);
            c.put("idx", chapter.mIndex);
            c.put("pay_type", chapter.mPayType);
            c.put("format", chapter.fileFormat);
            db.insertWithOnConflict(T_CHAPTER, null, c, SQLiteDatabase.CONFLICT_REPLACE);

            long id = db.insert(T_TASK, null, taskValues(task));
            if (id > 0) {
                db.setTransactionSuccessful();
            }
            return id;
        } catch (Exception e) {
            KwLogger.error(TAG, "insert failed: " + e.getMessage());
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean update(DownloadTask task) {
        SQLiteDatabase db = db();
        if (db == null || task == null) {
            return false;
        }
        try {
            return db.update(T_TASK, taskValues(task), "chapter_id = ?",
                    new String[]{String.valueOf(task.chapterId)}) > 0;
        } catch (Exception e) {
            KwLogger.error(TAG, "update failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void delete(long chapterId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        String[] args = {String.valueOf(chapterId)};
        db.beginTransaction();
        try {
            db.delete(T_TASK, "chapter_id = ?", args);
            db.delete(T_CHAPTER, "rid = ?", args);
            db.delete(T_BOOK, "book_id NOT IN (SELECT book_id FROM " + T_TASK + ")", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KwLogger.error(TAG, "delete failed: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<DownloadTask> getFinished() {
        return queryTasks("state = ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public List<DownloadTask> getWaiting() {
        return queryTasks("state != ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public List<DownloadTask> getFinishedByBookId(long bookId) {
        return queryTasks("state = ? AND book_id = ?",
                new String[]{String.valueOf(DownloadState.Finished.ordinal()), String.valueOf(bookId)});
    }

    @Override
    public ChapterBean getChapter(long chapterId) {
        List<ChapterBean> list = queryChapters("c.rid = ?", new String[]{String.valueOf(chapterId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<ChapterBean> getChapters(long bookId) {
        return queryChapters("c.book_id = ? AND t.state = ?",
                new String[]{String.valueOf(bookId), String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public List<BookBean> getBooks() {
        SQLiteDatabase db = db();
        List<BookBean> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + T_BOOK + " WHERE book_id IN (SELECT book_id FROM " + T_TASK
                    + " WHERE state = ?)", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
            while (c.moveToNext()) {
                BookBean book = new BookBean();
                book.mBookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
                book.mName = c.getString(c.getColumnIndexOrThrow("name"));
                book.mArtist = c.getString(c.getColumnIndexOrThrow("artist"));
                book.mImgUrl = c.getString(c.getColumnIndexOrThrow("img"));
                book.mCount = c.getInt(c.getColumnIndexOrThrow("count"));
                book.categoryId = c.getInt(c.getColumnIndexOrThrow("category_id"));
                list.add(book);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "query books failed: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static ContentValues taskValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("chapter_id", task.chapterId);
        values.put("book_id", task.bookId);
        values.put("download_url", task.downloadUrl);
        values.put("res_path", task.resPath);
        values.put("state", (task.state != null ? task.state : DownloadState.Waiting).ordinal());
        values.put("progress", task.progress);
        values.put("filesize", (long) task.fileSize);
        values.put("filepath", task.filePath);
        return values;
    }

    private List<DownloadTask> queryTasks(String selection, String[] args) {
        SQLiteDatabase db = db();
        List<DownloadTask> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        DownloadState[] states = DownloadState.values();
        Cursor c = null;
        try {
            c = db.query(T_TASK, null, selection, args, null, null, "task_id");
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.taskId = c.getLong(c.getColumnIndexOrThrow("task_id"));
                task.chapterId = c.getLong(c.getColumnIndexOrThrow("chapter_id"));
                task.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
                task.downloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
                task.resPath = c.getString(c.getColumnIndexOrThrow("res_path"));
                int state = c.getInt(c.getColumnIndexOrThrow("state"));
                task.state = state >= 0 && state < states.length ? states[state] : DownloadState.Failed;
                task.progress = c.getFloat(c.getColumnIndexOrThrow("progress"));
                task.fileSize = c.getLong(c.getColumnIndexOrThrow("filesize"));
                task.filePath = c.getString(c.getColumnIndexOrThrow("filepath"));
                task.downloadType = DownloadType.Download;
                list.add(task);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "query tasks failed: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** Chapters joined with their task, so the downloaded file path comes along. */
    private List<ChapterBean> queryChapters(String selection, String[] args) {
        SQLiteDatabase db = db();
        List<ChapterBean> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT c.*, t.filepath AS filepath, t.res_path AS res_path, t.download_url AS download_url"
                    + " FROM " + T_CHAPTER + " c JOIN " + T_TASK + " t ON t.chapter_id = c.rid WHERE " + selection
                    + " ORDER BY c.idx", args);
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
                chapter.mPayType = c.getInt(c.getColumnIndexOrThrow("pay_type"));
                chapter.fileFormat = c.getString(c.getColumnIndexOrThrow("format"));
                chapter.mFilePath = c.getString(c.getColumnIndexOrThrow("filepath"));
                chapter.mResPath = c.getString(c.getColumnIndexOrThrow("res_path"));
                chapter.mDownloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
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
}
