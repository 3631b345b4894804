package cn.zenrevik.base.bean.vinylquku;

/**
 * Common base of the vinyl zone's items (albums, album details, tracks).
 */
public abstract class BaseVinylItem {
}
