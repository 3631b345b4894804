package com.lordaren.fireeye.crash.comm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash module's database: stored crash records (each CrashDetailBean kept as its parcel
 * bytes) and the notes that a process crashed (LocalRecordBean). Every value goes into SQL as a
 * parameter. Until init(Context) has run, reads return nothing and writes are dropped.
 */
public class DbManager {
    private static final String DB_NAME = "fireeye_crash.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CRASH = "crash_detail";
    private static final String TABLE_RECORD = "local_record";

    private static final DbManager INSTANCE = new DbManager();

    private volatile SQLiteOpenHelper helper;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /** Opens the database in the app's data folder; later calls keep the first one. */
    public synchronized void init(Context context) {
        if (helper != null || context == null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CRASH + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER, "
                        + "process TEXT, uploaded INTEGER, upload_count INTEGER, data BLOB)");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORD + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, process TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        SQLiteOpenHelper h = helper;
        if (h == null) {
            return null;
        }
        try {
            return h.getWritableDatabase();
        } catch (Exception e) {
            ELog.error("open crash db failed: %s", e.toString());
            return null;
        }
    }

    /** Notes of the given type, oldest first. */
    public List<LocalRecordBean> loadLocalRecord(int type) {
        List<LocalRecordBean> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        try (Cursor c = db.query(TABLE_RECORD, new String[]{"_id", "type", "process", "time"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "time ASC")) {
            while (c.moveToNext()) {
                LocalRecordBean bean = new LocalRecordBean();
                bean._id = c.getLong(0);
                bean.recordType = c.getInt(1);
                bean.recordProcess = c.getString(2);
                bean.recordTime = c.getLong(3);
                list.add(bean);
            }
        } catch (Exception e) {
            ELog.error("loadLocalRecord: %s", e.toString());
        }
        return list;
    }

    public long insertLocalRecord(LocalRecordBean bean) {
        SQLiteDatabase db = db();
        if (db == null || bean == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("type", bean.recordType);
        values.put("process", bean.recordProcess);
        values.put("time", bean.recordTime);
        bean._id = db.insert(TABLE_RECORD, null, values);
        return bean._id;
    }

    public void removeLocalRecord(List<LocalRecordBean> beans) {
        SQLiteDatabase db = db();
        if (db == null || beans == null) {
            return;
        }
        for (LocalRecordBean bean : beans) {
            db.delete(TABLE_RECORD, "_id = ?", new String[]{String.valueOf(bean._id)});
        }
    }

    /** Stores crash as a new record and sets its _id; -1 when it could not be stored. */
    public long insertCrash(CrashDetailBean crash) {
        SQLiteDatabase db = db();
        if (db == null || crash == null) {
            return -1;
        }
        ContentValues values = toValues(crash);
        crash._id = db.insert(TABLE_CRASH, null, values);
        return crash._id;
    }

    /** Writes back the upload state of a stored record. */
    public void updateCrash(CrashDetailBean crash) {
        SQLiteDatabase db = db();
        if (db == null || crash == null || crash._id < 0) {
            return;
        }
        db.update(TABLE_CRASH, toValues(crash), "_id = ?", new String[]{String.valueOf(crash._id)});
    }

    /** Stored crash records, oldest first; uploaded ones only when includeUploaded is set. */
    public List<CrashDetailBean> loadCrashes(boolean includeUploaded) {
        List<CrashDetailBean> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        String selection = includeUploaded ? null : "uploaded = ?";
        String[] args = includeUploaded ? null : new String[]{"0"};
        try (Cursor c = db.query(TABLE_CRASH, new String[]{"_id", "data"}, selection, args,
                null, null, "time ASC")) {
            while (c.moveToNext()) {
                CrashDetailBean crash = fromBytes(c.getBlob(1));
                if (crash != null) {
                    crash._id = c.getLong(0);
                    list.add(crash);
                }
            }
        } catch (Exception e) {
            ELog.error("loadCrashes: %s", e.toString());
        }
        return list;
    }

    public void removeCrashes(List<CrashDetailBean> crashes) {
        SQLiteDatabase db = db();
        if (db == null || crashes == null) {
            return;
        }
        for (CrashDetailBean crash : crashes) {
            if (crash._id >= 0) {
                db.delete(TABLE_CRASH, "_id = ?", new String[]{String.valueOf(crash._id)});
            }
        }
    }

    private static ContentValues toValues(CrashDetailBean crash) {
        ContentValues values = new ContentValues();
        values.put("type", crash.type);
        values.put("time", crash.exceptionTime);
        values.put("process", crash.processName);
        values.put("uploaded", crash.isUploaded ? 1 : 0);
        values.put("upload_count", crash.uploadCount);
        values.put("data", toBytes(crash));
        return values;
    }

    private static byte[] toBytes(CrashDetailBean crash) {
        Parcel parcel = Parcel.obtain();
        try {
            crash.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static CrashDetailBean fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return CrashDetailBean.CREATOR.createFromParcel(parcel);
        } catch (Exception e) {
            ELog.error("bad crash record: %s", e.toString());
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
