/*
 * Search categories, each with a lowercase key from getKey, which SearchConvertLog compares to
 * detect a mode change. Each constant also holds a mutable tag. Enum constants are single shared
 * instances, so setTag on one is seen by every user of that constant.
 */
package cn.zenrevik.base.log;

public enum SearchMode {
    ALL {
        public String getKey() {
            return "all";
        }
    },
    PLAYLIST {
        public String getKey() {
            return "playlist";
        }
    },
    ARTIST {
        public String getKey() {
            return "artist";
        }
    },
    ALBUM {
        public String getKey() {
            return "album";
        }
    },
    MV {
        public String getKey() {
            return "mv";
        }
    },
    RADIO {
        public String getKey() {
            return "radio";
        }
    },
    VOICERADIO {
        public String getKey() {
            return "voiceradio";
        }
    };
    
    /**
     * Null until setTag is first called on this constant.
     */
    private String tag;

    public abstract String getKey();

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
