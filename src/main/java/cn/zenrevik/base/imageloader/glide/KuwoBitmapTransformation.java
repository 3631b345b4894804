package cn.zenrevik.base.imageloader.glide;

/**
 * Declares nothing beyond f_2; RadiusBitmapTransformation extends it.
 */
public abstract class KuwoBitmapTransformation extends com.bumptech.glide.load.resource.bitmap.f_2 {

}
