/*
 * Stores cloud task records in the SQLite table table_cloud_task, one set per user id. Each method
 * gets the database from DatabaseManager and returns a sentinel when it is null: null for the
 * query, -1 for delete and both updates, and -2 for insert. toContentValues and cursorToTask map a
 * TaskBean to and from the columns, keeping the rid list as a single string through joinRids and
 * parseRids. The name-based updates match on name and uid together.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.cloud.TaskBean;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KwLogger;

public class CloudTaskDao implements CloudTaskRepository {

    /**
     * Any exception thrown by close is swallowed, so cleanup in a finally block cannot replace the
     * query's result or its own exception.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /**
     * The id column is not set here, and cursorToTask reads it back as storageId.
     */
    private ContentValues toContentValues(long uid, TaskBean taskBean) {
        ContentValues values = new ContentValues();
        values.put("cloudid", taskBean.id);
        values.put("name", taskBean.name);
        values.put("op", taskBean.op);
        values.put("uid", uid);
        values.put("rids", taskBean.joinRids());
        return values;
    }

    /**
     * Requires a cursor holding all five columns, which the query supplies by passing a null
     * column list.
     */
    private TaskBean cursorToTask(Cursor cursor) {
        TaskBean taskBean = new TaskBean();
        taskBean.name = cursor.getString(cursor.getColumnIndex("name"));
        taskBean.id = cursor.getLong(cursor.getColumnIndex("cloudid"));
        taskBean.op = cursor.getInt(cursor.getColumnIndex("op"));
        taskBean.storageId = cursor.getInt(cursor.getColumnIndex("id"));
        taskBean.parseRids(cursor.getString(cursor.getColumnIndex("rids")));
        return taskBean;
    }

    @Override
    public List<TaskBean> queryTasksByUser(long uid) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        List<TaskBean> list = new ArrayList<TaskBean>();
        try {
            cursor = db.query("table_cloud_task", null, "uid=?", new String[] {
                    String.valueOf(uid)
            }, null, null, null);
            // An empty result returns null rather than an empty list, so callers get null both
            // when the database is missing and when the user has no tasks.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<TaskBean>();

                TaskBean taskBean;
                while (cursor.moveToNext()) {
                    taskBean = cursorToTask(cursor);
                    list.add(taskBean);
                }
                // Returning inside try still runs the finally block, so the cursor is closed after
                // every row has been read.
                return list;
            }
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int deleteTask(long storageId) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }

        // Returns the number of rows deleted, which is 0 when no row has that id.
        int result = db.delete("table_cloud_task", "id=?", new String[] {
                String.valueOf(storageId)
        });
        KwLogger.info("CloudTaskDb", "deleteTask id " + storageId + " ret: " + result);
        return result;
    }

    @Override
    public int updateTaskCloudId(long uid, long cloudId, String name) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("cloudid", cloudId);

        // Every task of this user with that name gets the same cloud id, and the return value is
        // how many rows changed.
        String whereClause = "name=? and uid=?";
        String[] whereArgs = new String[] {
                name, String.valueOf(uid)
        };
        int ret = db.update("table_cloud_task", values, whereClause, whereArgs);
        return ret;
    }

    @Override
    public long insertTask(long uid, TaskBean taskBean) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -2L;
        }

        ContentValues values = toContentValues(uid, taskBean);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which callers can tell
        // apart from -2 for a missing database.
        return db.insert("table_cloud_task", (String) null, values);
    }

    @Override
    public int updateTaskName(long uid, String name, String newName) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("name", newName);

        // Renames every task of this user that has the old name, and returns the count of rows
        // renamed.
        String whereClause = "name=? and uid=?";
        String[] whereArgs = new String[] {
                name, String.valueOf(uid)
        };
        int ret = db.update("table_cloud_task", values, whereClause, whereArgs);
        return ret;
    }
}
