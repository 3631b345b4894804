package imageutil;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.mod.skin.SkinManager;

import com.bumptech.glide.load.model.Headers;
import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;

/**
 * Small helpers for image views and bitmaps: showing and hiding views, the load model for an image
 * URL, bitmap checks, the blurred backdrop behind a picture, and the underline drawable of tabs.
 */
public class ImageUtils {
    /**
     * Backdrops are blurred at this fraction of the picture's size, which also softens them.
     */
    private static final float BLUR_SCALE = 0.25f;
    private static final int BLUR_RADIUS = 30;

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view but keeps its space in the layout.
     */
    public static void invisibleView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The load model for an image URL, with the default request headers.
     */
    public static KwGlideUrl createImageModel(String url) {
        return new KwGlideUrl(url, Headers.DEFAULT);
    }

    /**
     * True when the bitmap cannot be drawn: null, recycled or empty.
     */
    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A blurred, scaled-down copy of the picture for the backdrop behind it; null when the picture
     * is unusable. The native blur is tried first, the Java blur when it gives nothing.
     */
    public static Bitmap scaleAndBlur(Bitmap source) {
        if (isBitmapInvalid(source)) {
            return null;
        }
        int width = Math.max(1, Math.round(source.getWidth() * BLUR_SCALE));
        int height = Math.max(1, Math.round(source.getHeight() * BLUR_SCALE));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = NativeBlurProcess.blur(scaled, BLUR_RADIUS);
        if (blurred == null) {
            blurred = new JavaBlurProcess().blur(scaled, BLUR_RADIUS);
        }
        if (blurred != scaled && scaled != source) {
            scaled.recycle();
        }
        return blurred;
    }

    /**
     * Puts the drawable resId under the text (a tab's underline); -1 removes it.
     */
    public static void setBottomDrawable(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        Drawable drawable = resId == -1 ? null : SkinManager.getInstance().getDrawable(resId);
        setBottom(textView, drawable);
    }

    /**
     * Like setBottomDrawable, with the drawable tinted in color.
     */
    public static void setBottomDrawableWithTint(TextView textView, int resId, int color) {
        if (textView == null) {
            return;
        }
        Drawable drawable = null;
        if (resId != -1) {
            Drawable source = SkinManager.getInstance().getDrawable(resId);
            if (source != null) {
                drawable = DrawableCompat.wrap(source.mutate());
                DrawableCompat.setTint(drawable, color);
            }
        }
        setBottom(textView, drawable);
    }

    private static void setBottom(TextView textView, Drawable bottom) {
        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], bottom);
    }
}
