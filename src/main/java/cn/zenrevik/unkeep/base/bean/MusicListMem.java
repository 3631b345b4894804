/*
 * In-memory music list that edits the inherited musics list and text fields. Null input is
 * rejected with a LegacyLogger error rather than an exception. The text setters write a field only
 * when the new value differs from the current one.
 */
package cn.zenrevik.unkeep.base.bean;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LegacyLogger;

import java.util.Collection;
import java.util.HashSet;

public class MusicListMem extends MusicList {
    private static String TAG = "MusicListMem";

    public MusicListMem(ListType type) {
        super(type);
    }

    @Override
    public MusicListMem clone() {
        return (MusicListMem) super.clone();
    }

    /**
     * For null, returns false and leaves the list unchanged; otherwise appends and returns true.
     */
    public boolean add(Music music) {
        if (music == null) {
            LegacyLogger.error(TAG, "add:null");
            return false;
        }
        this.musics.add(music);
        return true;
    }

    @Override
    public void addMusic(Music music) {
    }

    public boolean remove(Music music) {
        if (music == null) {
            LegacyLogger.error(TAG, "remove:check error");
            return false;
        }
        return this.musics.remove(music);
    }

    /**
     * Null or empty input returns false. Otherwise it returns true, even when nothing matched.
     * Membership uses a HashSet, so matching relies on Music equals and hashCode. Example:
     * [a,b,c,d] minus {b,d} becomes [a,null,c,null] after the first pass. Compaction writes a to 0
     * and c to 1, so kept is 2, and the tail 2..4 is dropped, leaving [a,c]. Any null entries
     * already in musics are dropped too.
     */
    public boolean removeAll(Collection<Music> collection) {
        if (collection == null || collection.isEmpty()) {
            LegacyLogger.error(TAG, "remove:check error");
            return false;
        }
        HashSet hashSet = new HashSet(collection);
        for (int i = 0; i < this.musics.size(); i++) {
            if (hashSet.contains(this.musics.get(i))) {
                this.musics.set(i, null);
            }
        }
        // compact the remaining entries to the front, then drop the tail
        int kept = 0;
        for (int i = 0; i < this.musics.size(); i++) {
            Music music = this.musics.get(i);
            if (music != null) {
                this.musics.set(kept, music);
                kept++;
            }
        }
        // Cuts everything from index kept to the end, which holds stale copies left by compaction.
        this.musics.removeRangeSafely(kept, this.musics.size());
        return true;
    }

    @Override
    public void removeAt(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * The subtitle is the list's description (a folder list's path). A null argument is compared
     * as "". So null over a current "" keeps "", while any value replaces a null current.
     */
    public void setSubtitle(String subtitle) {
        String current = this.description;
        if (current == null || !current.equals(subtitle == null ? "" : subtitle)) {
            this.description = subtitle;
        }
    }

    /**
     * Unlike the other setters, null is refused here, so name never becomes null through this
     * method.
     */
    public void setName(String name) {
        if (name == null) {
            LegacyLogger.error(TAG, "setName:null");
            return;
        }
        String current = this.name;
        if (current == null || !current.equals(name)) {
            this.name = name;
        }
    }

    /**
     * Writes the same field as setSubtitle, using the same comparison.
     */
    public void setDescription(String description) {
        String current = this.description;
        if (current == null || !current.equals(description == null ? "" : description)) {
            this.description = description;
        }
    }

    /**
     * The author (an artist, or a folder's name) is the name the list is shown under.
     */
    public void setAuthor(String author) {
        String current = this.displayName;
        // Example: a current "" and a null author compare equal, so displayName stays "". A
        // current null is replaced even by null.
        if (current == null || !current.equals(author == null ? "" : author)) {
            this.displayName = author;
        }
    }
}
