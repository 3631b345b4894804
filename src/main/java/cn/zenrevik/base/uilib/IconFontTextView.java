package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.base.log.KwLogger;

/**
 * A TextView that draws its text in the app's icon font, so icons (back, collect, download,
 * delete ...) are set as text and tinted with setTextColor. The font is read once from the assets
 * (ICON_FONT_PATH) and shared; without it the view keeps the default typeface.
 */
public class IconFontTextView extends AppCompatTextView {
    private static final String ICON_FONT_PATH = "iconfont.ttf";
    private static Typeface iconTypeface;
    private static boolean fontLoaded;

    public IconFontTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont(context);
    }

    private void applyIconFont(Context context) {
        Typeface typeface = getIconTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface getIconTypeface(Context context) {
        if (!fontLoaded) {
            fontLoaded = true;
            try {
                iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT_PATH);
            } catch (RuntimeException e) {
                KwLogger.error("IconFontTextView", "icon font not loaded: " + e.getMessage());
            }
        }
        return iconTypeface;
    }
}
