package cn.zenrevik.base.imageloader.glide;

/**
 * Declares nothing beyond BitmapTransformation; RadiusBitmapTransformation extends it.
 */
public abstract class KuwoBitmapTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

}
