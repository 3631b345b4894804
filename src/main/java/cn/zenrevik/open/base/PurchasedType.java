/*
 * Purchase kinds, each constant overriding getName to return its own fixed string, "vip|song" for
 * SONG and "album" for ALBUM.
 */
package cn.zenrevik.open.base;

public enum PurchasedType {
    SONG {
        public String getName() {
            return "vip|song";
        }
    },
    ALBUM {
        public String getName() {
            return "album";
        }
    };

    public abstract String getName();
}
