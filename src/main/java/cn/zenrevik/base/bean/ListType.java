/*
 * Defines the fixed set of song-list kinds, each constant supplying a sort priority, a storage key
 * and a label through three abstract methods that every constant overrides. Priorities fall into
 * three tiers: 0 for the error kind, Integer.MAX_VALUE for the local, download, MV and LIST_TEMP
 * kinds, and the shared defaultPriority for the rest. Static lists then group constants into named
 * subsets. Java initialises these statics after the constants, so every element is already built.
 * Reordering constants changes their ordinal() values.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.Arrays;

public enum ListType {
    /**
     * Priority 0 is the lowest returned by any constant, below defaultPriority (20000) and
     * Integer.MAX_VALUE.
     */
    LIST_ERROR_TYPE {
        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public String getKey() {
            return "error_type";
        }

        @Override
        public String getDisplayName() {
            return "错误类型";
        }
    },
    /**
     * Local, download, MV and LIST_TEMP kinds all return Integer.MAX_VALUE, so they tie with one
     * another and rank above every defaultPriority kind when compared numerically.
     */
    LIST_LOCAL_ALL {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "local.all";
        }

        @Override
        public String getDisplayName() {
            return "本地歌曲";
        }
    },
    LIST_LOCAL_ARTIST {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "local.artist";
        }

        @Override
        public String getDisplayName() {
            return "歌手";
        }
    },
    LIST_LOCAL_DISK {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "local.disk";
        }

        @Override
        public String getDisplayName() {
            return "本地音乐";
        }
    },
    LIST_LOCAL_PATH {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "local.path";
        }

        @Override
        public String getDisplayName() {
            return "来源";
        }
    },
    LIST_DOWNLOAD_UNFINISHED {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "download.unfinish";
        }

        @Override
        public String getDisplayName() {
            return "正在下载";
        }
    },
    LIST_DOWNLOAD_FINISHED {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "download.finish";
        }

        @Override
        public String getDisplayName() {
            return "已下载";
        }
    },
    /**
     * From here to LIST_DELETE_CACHE2, priority is read from the static defaultPriority on each
     * call rather than copied, so assigning that field changes all twelve of these kinds at once.
     */
    LIST_MY_FAVORITE {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            // For this kind and several below, the key and the label are the same literal, so
            // editing the label also changes the key unless the two are split.
            return "我喜欢听";
        }

        @Override
        public String getDisplayName() {
            return "我喜欢听";
        }
    },
    LIST_DEFAULT {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "默认列表";
        }

        @Override
        public String getDisplayName() {
            return "默认列表";
        }
    },
    LIST_PC_DEFAULT {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "PC默认列表";
        }

        @Override
        public String getDisplayName() {
            return "PC默认列表";
        }
    },
    LIST_RECENTLY_PLAY {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "最近播放";
        }

        @Override
        public String getDisplayName() {
            return "最近播放";
        }
    },
    LIST_RECENTLY_PLAY_51 {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "51最近播放";
        }

        @Override
        public String getDisplayName() {
            return "51最近播放";
        }
    },
    LIST_RECENTLY_PLAY_VINYL {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "黑胶最近播放";
        }

        @Override
        public String getDisplayName() {
            return "黑胶最近播放";
        }
    },
    /**
     * The key is the constant's own name and the label is empty, so this type supplies no readable
     * label of its own.
     */
    LIST_USER_CREATE {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "LIST_USER_CREATE";
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    },
    LIST_TEMPORARY {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "list.temporary";
        }

        @Override
        public String getDisplayName() {
            return "播放列表";
        }
    },
    LIST_RADIO {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "电台";
        }

        @Override
        public String getDisplayName() {
            return "电台";
        }
    },
    LIST_ORDER {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "LIST_NAME_ORDER";
        }

        @Override
        public String getDisplayName() {
            return "LIST_NAME_ORDER";
        }
    },

    /**
     * The two delete-cache kinds differ only by the digit in their key, and both have an empty
     * label.
     */
    LIST_DELETE_CACHE1 {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "DeleteCache1";
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    },

    LIST_DELETE_CACHE2 {
        @Override
        public int getPriority() {
            return defaultPriority;
        }

        @Override
        public String getKey() {
            return "DeleteCache2";
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    },

    /**
     * LIST_TEMP is the one kind whose key and label are both empty strings. Every other key is
     * non-empty and distinct, so an empty key can only identify this constant.
     */
    LIST_TEMP {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "";
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    },
    LIST_DOWNLOAD_MV {
        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getKey() {
            return "downloadmv";
        }

        @Override
        public String getDisplayName() {
            return "我的MV";
        }
    },;

    /**
     * Each constant must override all three methods; a new constant that omits one fails to
     * compile.
     */
    public abstract int getPriority();

    public abstract String getKey();

    public abstract String getDisplayName();

    /**
     * Not final, so it can be reassigned at runtime. Its initialiser runs after all constants are
     * constructed, so a getPriority call made during constant construction would see 0.
     */
    static int defaultPriority = 20000;
    /**
     * These list fields are mutable ArrayLists behind final references: any caller can add or
     * remove elements, and every other reader sees the change. Order within each list is the order
     * given here. This one holds nine kinds: the local, temporary, download, recent-play, radio
     * and MV types.
     */
    public static final ArrayList<ListType> localAndRecentTypes = new ArrayList<>(Arrays.asList(
            LIST_LOCAL_ALL,
            LIST_TEMPORARY,
            LIST_DOWNLOAD_UNFINISHED,
            LIST_DOWNLOAD_FINISHED,
            LIST_RECENTLY_PLAY,
            LIST_RADIO,
            LIST_DOWNLOAD_MV,
            LIST_RECENTLY_PLAY_51,
            LIST_RECENTLY_PLAY_VINYL
    ));

    /**
     * Six kinds, all using defaultPriority; none of them appears in localAndRecentTypes.
     */
    public static final ArrayList<ListType> defaultUserTypes = new ArrayList<>(Arrays.asList(
            LIST_MY_FAVORITE,
            LIST_DEFAULT,
            LIST_PC_DEFAULT,
            LIST_USER_CREATE,
            LIST_DELETE_CACHE1,
            LIST_DELETE_CACHE2));

    /**
     * Eleven kinds: all of localAndRecentTypes plus LIST_MY_FAVORITE and LIST_DEFAULT, inserted
     * after the download kinds.
     */
    public static final ArrayList<ListType> sidebarTypes = new ArrayList<>(Arrays.asList(
            LIST_LOCAL_ALL,
            LIST_TEMPORARY,
            LIST_DOWNLOAD_UNFINISHED,
            LIST_DOWNLOAD_FINISHED,
            LIST_MY_FAVORITE,
            LIST_DEFAULT,
            LIST_RECENTLY_PLAY,
            LIST_RADIO,
            LIST_DOWNLOAD_MV,
            LIST_RECENTLY_PLAY_51,
            LIST_RECENTLY_PLAY_VINYL
    ));

    /**
     * The same as sidebarTypes with LIST_DEFAULT removed, leaving ten kinds in the same order.
     */
    public static final ArrayList<ListType> compactSidebarTypes = new ArrayList<>(Arrays.asList(
            LIST_LOCAL_ALL,
            LIST_TEMPORARY,
            LIST_DOWNLOAD_UNFINISHED,
            LIST_DOWNLOAD_FINISHED,
            LIST_MY_FAVORITE,
            LIST_RECENTLY_PLAY,
            LIST_RADIO,
            LIST_DOWNLOAD_MV,
            LIST_RECENTLY_PLAY_51,
            LIST_RECENTLY_PLAY_VINYL
    ));

    /**
     * Ten kinds. Unlike the sidebar lists, it includes LIST_PC_DEFAULT, leaves out
     * LIST_RECENTLY_PLAY_51 and LIST_RECENTLY_PLAY_VINYL, and places LIST_TEMPORARY last.
     */
    public static final ArrayList<ListType> offlineSyncTypes = new ArrayList<>(Arrays.asList(
            LIST_LOCAL_ALL,
            LIST_DOWNLOAD_UNFINISHED,
            LIST_DOWNLOAD_FINISHED,
            LIST_MY_FAVORITE,
            LIST_DEFAULT,
            LIST_PC_DEFAULT,
            LIST_RECENTLY_PLAY,
            LIST_RADIO,
            LIST_DOWNLOAD_MV,
            LIST_TEMPORARY
    ));

    static {
        new ArrayList<>(Arrays.asList(
                LIST_DEFAULT,
                LIST_TEMPORARY,
                LIST_PC_DEFAULT,
                LIST_USER_CREATE));
    }

}
