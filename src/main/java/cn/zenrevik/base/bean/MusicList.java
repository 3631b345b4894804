/*
 * Holds a named, typed list of Music in an ArrayList subclass and answers lookups over it, while
 * subclasses decide how songs are added and removed. Lookups come in three strengths: indexOfMusic
 * uses List.indexOf, indexOfMusicEquals uses equalsEx, and indexOfMusicSame uses isSameMusic. Each
 * has a From variant that starts scanning at a given index. clone, subList and toList all return
 * new lists, so callers can change them without touching musics.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log.KwLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class MusicList implements Cloneable, Iterable<Music>, Serializable {

    protected String listId;
    protected int listCount;
    protected String picUrl;
    protected String name;
    protected String description;
    protected String displayName;   // 展示用名字
    protected int sortIndex;
    protected final ListType listType;
    protected MyArrayList musics;

    /**
     * Leaves name and displayName null. getName and getDisplayName turn null into an empty string,
     * while toString returns it unchanged.
     */
    public MusicList(ListType type) {
        listType = type;
        musics = new MyArrayList();
    }

    public MusicList(ListType type, String name) {
        this(type);
        this.name = name;
        this.displayName = name;
    }

    public abstract void addMusic(Music music);

    public abstract void removeAt(int index);

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * super.clone copies fields shallowly, so musics is replaced with a fresh list of cloned
     * songs; without this step, the copy and the original would share one list. Any exception,
     * such as one from Music.clone or from a null element, is logged and the method returns null.
     */
    @Override
    public MusicList clone() {
        try {
            MusicList list = (MusicList) super.clone();
            list.musics = new MyArrayList();
            for (Music music : musics) {
                list.musics.add(music.clone());
            }
            return list;
        } catch (Exception e) {
            KwLogger.error("MusicList", " m:clone " + e.getMessage());
            return null;
        }
    }

    public boolean containsMusic(Music music) {
        return musics.contains(music);
    }

    public boolean isEmpty() {
        return musics.isEmpty();
    }

    @Override
    public Iterator<Music> iterator() {
        return this.musics.iterator();
    }

    public int indexOfId(long id) {
        return indexOfIdFrom(id, 0);
    }

    /**
     * Ids of zero or below never match and return -1 at once. A negative idx makes get throw. An
     * idx at or past size returns -1. Example: for ids [5, 7, 5], searching for id 5 from index 1
     * gives 2.
     */
    public int indexOfIdFrom(long id, int idx) {
        if (id <= 0) {
            return -1;
        }
        for (int i = idx; i < this.musics.size(); ++i) {
            if (this.musics.get(i).id == id) {
                return i;
            }
        }

        return -1;
    }

    public Music getMusic(int idx) {
        return musics.get(idx);
    }

    public String getDescription() {
        return description;
    }

    public String getListId() {
        return listId;
    }

    public int getListCount() {
        return listCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public ListType getListType() {
        return listType;
    }

    public int size() {
        return this.musics.size();
    }

    /**
     * Copies the view into a new ArrayList, so later edits to musics do not reach the result. Bad
     * bounds are logged and produce an empty list.
     */
    public List<Music> subList(int fromInclusive, int toExclusive) {
        try {
            return new ArrayList<>(this.musics.subList(fromInclusive, toExclusive));
        } catch (Exception e) {
            KwLogger.error("MusicList", " m:subList " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public int indexOfMusic(Music music) {
        return this.musics.indexOf(music);
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    public int indexOfMusicEquals(Music item) {
        return this.indexOfMusicEqualsFrom(item, 0);
    }

    /**
     * from may equal size, which scans nothing and returns -1. An exception from equalsEx on one
     * element is logged, and the scan moves on to the next element.
     */
    public int indexOfMusicEqualsFrom(Music item, int from) {
        if (item != null && from >= 0 && from <= this.musics.size()) {
            for (int i = from; i < this.musics.size(); ++i) {
                try {
                    if (this.musics.get(i).equalsEx(item)) {
                        return i;
                    }
                } catch (Exception e) {
                    KwLogger.error("MusicList", " m:indexOfEx " + e.getMessage());
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    public int indexOfMusicSame(Music item) {
        return indexOfMusicSameFrom(item, 0);
    }

    /**
     * Uses the same bounds rule as indexOfMusicEqualsFrom, but an exception from isSameMusic is
     * not caught and reaches the caller.
     */
    public int indexOfMusicSameFrom(Music item, int from) {
        if (item != null && from >= 0 && from <= this.musics.size()) {
            for (int i = from; i < this.musics.size(); ++i) {
                if (this.musics.get(i).isSameMusic(item)) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    // 返回全部歌曲的副本
    public List<Music> toList() {
        try {
            return new ArrayList<>(this.musics.subList(0, this.musics.size()));
        } catch (Exception e) {
            KwLogger.error("MusicList", " m:toList " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to an enclosing MusicList. It
     * makes ArrayList's protected removeRange reachable.
     */
    public class MyArrayList extends ArrayList<Music> {

        protected MyArrayList() {
        }

        /**
         * Out-of-range or reversed bounds are ignored without throwing. Example: with size 5, (2,
         * 5) removes three songs, while (2, 6) removes nothing.
         */
        public void removeRangeSafely(int fromIndex, int toIndex) {
            int size = this.size();
            if (fromIndex >= 0 && fromIndex < size && toIndex <= size && toIndex >= fromIndex) {
                super.removeRange(fromIndex, toIndex);
            }

        }

    }


}
