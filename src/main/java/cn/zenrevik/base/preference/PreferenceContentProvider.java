package cn.zenrevik.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

/**
 * 跨进程的配置存储：所有进程通过它读写同一份 SharedPreferences（MultiProcessSp 的后端）。
 * <p>
 * Paths: URL_BOOL, URL_INT, URL_LONG, URL_FLOAT, URL_STRING. A query takes the section in the
 * projection and the key in selectionArgs[0], and answers one row with the value (a boolean as
 * 1/0), or no row when the key is not stored. An insert takes key_section, key_key and key_value.
 * Each section is its own preferences file. URL_SETTING/&lt;key&gt; is only a change channel that
 * observers watch.
 */
public class PreferenceContentProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.zenrevik.kwmusiccasvip.preference";

    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String FILE_PREFIX = "multi_process_sp";

    private static final String KEY_SECTION = "key_section";
    private static final String KEY_KEY = "key_key";
    private static final String KEY_VALUE = "key_value";

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String type = typeOf(uri);
        if (type == null || selectionArgs == null || selectionArgs.length == 0) {
            return null;
        }
        String section = projection != null && projection.length > 0 ? projection[0] : "";
        String key = selectionArgs[0];
        SharedPreferences sp = prefs(section);
        MatrixCursor cursor = new MatrixCursor(new String[]{KEY_VALUE});
        if (key == null || !sp.contains(key)) {
            return cursor;
        }
        try {
            switch (type) {
                case "URL_BOOL":
                    cursor.addRow(new Object[]{sp.getBoolean(key, false) ? 1 : 0});
                    break;
                case "URL_INT":
                    cursor.addRow(new Object[]{sp.getInt(key, 0)});
                    break;
                case "URL_LONG":
                    cursor.addRow(new Object[]{sp.getLong(key, 0L)});
                    break;
                case "URL_FLOAT":
                    cursor.addRow(new Object[]{sp.getFloat(key, 0f)});
                    break;
                case "URL_STRING":
                    cursor.addRow(new Object[]{sp.getString(key, null)});
                    break;
                default:
                    break;
            }
        } catch (ClassCastException storedAsOtherType) {
            // The key holds a value of another type: answer as if it were not stored.
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String type = typeOf(uri);
        if (type == null || values == null) {
            return null;
        }
        String key = values.getAsString(KEY_KEY);
        if (key == null) {
            return null;
        }
        String section = values.getAsString(KEY_SECTION);
        SharedPreferences.Editor editor = prefs(section == null ? "" : section).edit();
        switch (type) {
            case "URL_BOOL":
                editor.putBoolean(key, Boolean.TRUE.equals(values.getAsBoolean(KEY_VALUE)));
                break;
            case "URL_INT":
                editor.putInt(key, orZero(values.getAsInteger(KEY_VALUE)));
                break;
            case "URL_LONG": {
                Long value = values.getAsLong(KEY_VALUE);
                editor.putLong(key, value == null ? 0L : value);
                break;
            }
            case "URL_FLOAT": {
                Float value = values.getAsFloat(KEY_VALUE);
                editor.putFloat(key, value == null ? 0f : value);
                break;
            }
            case "URL_STRING":
                editor.putString(key, values.getAsString(KEY_VALUE));
                break;
            default:
                return null;
        }
        editor.apply();
        return Uri.withAppendedPath(uri, key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private SharedPreferences prefs(String section) {
        String name = section == null || section.isEmpty() ? FILE_PREFIX : FILE_PREFIX + "_" + section;
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String typeOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }
}
