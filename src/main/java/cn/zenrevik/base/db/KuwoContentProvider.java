package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用数据库（DatabaseManager 的 kwmusiccar.db）的跨进程入口：the first path segment names the
 * table (download_when_play_list, kwhd_downpathmusicfiles, play_traffic ...); selection and
 * arguments go to SQLite as they are given, values as parameters. Paths ending in "_remote" are
 * only change channels between processes and hold no table. Callers notify observers themselves.
 */
public class KuwoContentProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.zenrevik.kwmusiccasvip.provider";

    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        DatabaseManager.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database();
        String table = tableOf(uri);
        if (db == null || table == null) {
            return null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database();
        String table = tableOf(uri);
        if (db == null || table == null) {
            return null;
        }
        DatabaseManager.getInstance().lock("insert " + table);
        try {
            long id = db.insert(table, null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        } finally {
            DatabaseManager.getInstance().unlock();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database();
        String table = tableOf(uri);
        if (db == null || table == null) {
            return 0;
        }
        DatabaseManager.getInstance().lock("update " + table);
        try {
            return db.update(table, values, selection, selectionArgs);
        } finally {
            DatabaseManager.getInstance().unlock();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database();
        String table = tableOf(uri);
        if (db == null || table == null) {
            return 0;
        }
        DatabaseManager.getInstance().lock("delete " + table);
        try {
            return db.delete(table, selection, selectionArgs);
        } finally {
            DatabaseManager.getInstance().unlock();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static SQLiteDatabase database() {
        DatabaseManager manager = DatabaseManager.getInstance();
        return manager == null ? null : manager.getDatabase();
    }

    /** The table the uri names, or null for an empty path, a bad name or a "_remote" channel. */
    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        String table = segments.get(0);
        if (table.endsWith("_remote") || !TABLE_NAME.matcher(table).matches()) {
            return null;
        }
        return table;
    }
}
