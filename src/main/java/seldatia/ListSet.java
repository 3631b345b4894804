package seldatia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The playlists the list manager holds, keyed by name (a name stands once) and kept in the order
 * they were added. load reads a user's lists and their songs from the database (kwhd_list and
 * kwhd_music); persist stores the preset lists load had to create.
 */
public class ListSet implements Iterable<MusicListInner> {
    private static final String TAG = "ListSet";

    private final Map<String, MusicListInner> lists = new LinkedHashMap<>();
    private int loadedUid;

    @Override
    public synchronized Iterator<MusicListInner> iterator() {
        // A copy, so a caller may change the set while walking it.
        return new ArrayList<>(lists.values()).iterator();
    }

    public synchronized int size() {
        return lists.size();
    }

    /** False when a list of that name is already held; the held one stays. */
    public synchronized boolean add(MusicListInner list) {
        if (list == null || list.getName() == null || lists.containsKey(list.getName())) {
            return false;
        }
        lists.put(list.getName(), list);
        return true;
    }

    public synchronized boolean containsName(String name) {
        return name != null && lists.containsKey(name);
    }

    public synchronized MusicListInner getByName(String name) {
        return name == null ? null : lists.get(name);
    }

    public synchronized void removeByName(String name) {
        if (name != null) {
            lists.remove(name);
        }
    }

    /** The list with this cloud id, or null. */
    public synchronized MusicListInner getById(long id) {
        for (MusicListInner list : lists.values()) {
            if (list.getCloudId() == id) {
                return list;
            }
        }
        return null;
    }

    public synchronized MusicListInner getFirstOfType(ListType type) {
        for (MusicListInner list : lists.values()) {
            if (list.getListType() == type) {
                return list;
            }
        }
        return null;
    }

    public synchronized Collection<MusicListInner> getListsOfType(ListType type) {
        List<MusicListInner> result = new ArrayList<>();
        for (MusicListInner list : lists.values()) {
            if (list.getListType() == type) {
                result.add(list);
            }
        }
        return result;
    }

    public synchronized Collection<MusicList> getByType(ListType type) {
        return new ArrayList<MusicList>(getListsOfType(type));
    }

    public synchronized void removeByType(ListType type) {
        Iterator<MusicListInner> iterator = lists.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getListType() == type) {
                iterator.remove();
            }
        }
    }

    /** A copy of the lists in their order. */
    public synchronized List<MusicListInner> getAll() {
        return new ArrayList<>(lists.values());
    }

    public synchronized List<MusicListInner> subList(int fromIndex, int toIndex) {
        return getAll().subList(fromIndex, toIndex);
    }

    /**
     * Files the list held under oldName under newName (the list itself was renamed by the caller);
     * the order is kept.
     */
    public synchronized void renameKey(String oldName, String newName) {
        if (oldName == null || newName == null || !lists.containsKey(oldName) || lists.containsKey(newName)) {
            return;
        }
        Map<String, MusicListInner> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, MusicListInner> entry : lists.entrySet()) {
            renamed.put(oldName.equals(entry.getKey()) ? newName : entry.getKey(), entry.getValue());
        }
        lists.clear();
        lists.putAll(renamed);
    }

    /**
     * Reads the lists of uid (rows stored with its uid) and, when empty is true (no local list is
     * held yet), the shared local and recent lists (rows stored without an owner), each with its
     * songs. A preset list (the local and recent lists, and the favourites) that has no row yet is
     * created empty under its key; persist stores it.
     */
    public void load(int uid, boolean empty) {
        loadedUid = uid;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            DatabaseManager.getInstance().lock("ListSet.load");
            try {
                readLists(db, uid, empty);
            } catch (Exception e) {
                KwLogger.errorWithThrowable(TAG, "load " + uid, e);
            } finally {
                DatabaseManager.getInstance().unlock();
            }
        } else {
            KwLogger.error(TAG, "load: db is not open");
        }
        if (empty) {
            for (ListType type : ListType.localAndRecentTypes) {
                createIfMissing(type);
            }
        }
        createIfMissing(ListType.LIST_MY_FAVORITE);
    }

    /**
     * Stores the lists that have no database row yet. Lists of the user's own types carry the
     * user's uid and name when withUser is true (someone is logged in); local and recent lists are
     * always stored without an owner.
     */
    public void persist(boolean withUser) {
        String userName = "";
        if (withUser) {
            UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
            if (userInfo != null && userInfo.getUserName() != null) {
                userName = userInfo.getUserName();
            }
        }
        for (MusicListInner list : getAll()) {
            if (list.getDbId() == 0) {
                boolean owned = withUser && !isLocalOrRecent(list.getListType());
                list.saveListInfo(owned ? loadedUid : 0, owned ? userName : "");
            }
        }
    }

    private static boolean isLocalOrRecent(ListType type) {
        for (ListType t : ListType.localAndRecentTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void createIfMissing(ListType type) {
        if (getFirstOfType(type) == null) {
            add(new MusicListInner(type, type.getKey()));
        }
    }

    private void readLists(SQLiteDatabase db, int uid, boolean withShared) {
        String selection = withShared ? "uid = ? OR username = ''" : "uid = ?";
        Cursor cursor = db.query("kwhd_list", null, selection, new String[]{String.valueOf(uid)}, null, null, "id");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MusicListInner list = readList(cursor);
                if (list == null) {
                    continue;
                }
                readMusics(db, list);
                // What was read equals what is stored.
                list.setDirty(false);
                if (!add(list)) {
                    KwLogger.warn(TAG, "load: name stands twice " + list.getName());
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * One kwhd_list row, read back the way MusicListInner writes it: showname holds the display
     * name (setPicture), picture the list id (setShowName), listpath the description and radioid
     * the list count (removeAt).
     */
    private static MusicListInner readList(Cursor c) {
        String typeName = c.getString(c.getColumnIndexOrThrow("type"));
        String name = c.getString(c.getColumnIndexOrThrow("name"));
        ListType type;
        try {
            type = ListType.valueOf(typeName);
        } catch (Exception e) {
            KwLogger.error(TAG, "unknown list type " + typeName + " of " + name);
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        MusicListInner list = new MusicListInner(type, name);
        list.setDbId(c.getLong(c.getColumnIndexOrThrow("id")));
        list.setCloudId(c.getLong(c.getColumnIndexOrThrow("cloudid")));
        list.setPicture(c.getString(c.getColumnIndexOrThrow("showname")));
        list.setShowName(c.getString(c.getColumnIndexOrThrow("picture")));
        list.setDescription(c.getString(c.getColumnIndexOrThrow("listpath")));
        list.setVersion(c.getInt(c.getColumnIndexOrThrow("version")));
        list.setSyncFlag(c.getInt(c.getColumnIndexOrThrow("syncflag")));
        list.removeAt(c.getInt(c.getColumnIndexOrThrow("radioid")));
        list.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));
        String source = c.getString(c.getColumnIndexOrThrow("listsource"));
        if (source != null) {
            list.source = source;
        }
        String createTime = c.getString(c.getColumnIndexOrThrow("createtime"));
        if (!TextUtils.isEmpty(createTime)) {
            list.createDate = new KwDate(createTime);
        }
        return list;
    }

    private static void readMusics(SQLiteDatabase db, MusicListInner list) {
        Cursor cursor = db.query("kwhd_music", null, "listid = ?", new String[]{String.valueOf(list.getDbId())}, null, null, "id");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Music music = new Music();
                if (music.readFromCursor(cursor)) {
                    list.appendMusic(music);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
