package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * Common base of the vinyl zone's items (albums, album details, tracks); pages hand them on to the
 * next page in its arguments.
 */
public abstract class BaseVinylItem implements Serializable {
}
