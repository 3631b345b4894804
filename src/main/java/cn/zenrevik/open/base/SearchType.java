/*
 * Plain enum of search kinds with no fields or methods.
 */
package cn.zenrevik.open.base;

/**
 * 搜索类型
 */
public enum SearchType {
    MUSIC,
    ARTIST,
    ALBUM,
    SONGLIST,
    MV
}
