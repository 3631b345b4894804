/*
 * Replacement span whose drawable comes from the subclass's createDrawable and is held only
 * weakly. A collected drawable is rebuilt on the next use. getSize reports the drawable's right
 * bound as the width and makes the line tall enough for its bottom bound. draw places it by the
 * alignment value: 1 lifts it by the font descent, 2 centres it between top and bottom, and any
 * other value puts its bottom on the line bottom. Each method can be replaced by a proxy result
 * when its switch bit is set and the proxy reports support.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;

public abstract class LazyDrawableSpan extends ReplacementSpan {
   protected final int alignment;
   /**
    * Weak, so the drawable does not keep memory alive; it may be recreated between getSize and
    * draw.
    */
   private WeakReference<Drawable> cachedDrawable;

   public LazyDrawableSpan(int alignment) {
      this.alignment = alignment;
   }

   private Drawable getDrawable() {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[89] >> 7 & 1) > 0) {
         // A supported proxy result is returned directly and is not cached.
         SwordProxyResult proxyResult = SwordProxy.proxyOneArg((Object)null, this, 720);
         if (proxyResult.isSupported) {
            return (Drawable)proxyResult.result;
         }
      }

      WeakReference<Drawable> reference = this.cachedDrawable;
      Drawable drawable;
      if (reference != null) {
         drawable = reference.get();
      } else {
         drawable = null;
      }

      // Covers both the first call and a drawable collected since; the new one replaces the
      // reference.
      if (drawable == null) {
         drawable = this.createDrawable();
         this.cachedDrawable = new WeakReference<>(drawable);
      }

      return drawable;
   }

   public abstract Drawable createDrawable();

   @Override
   public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0L) int start, @IntRange(from = 0L) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[88] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{canvas, text, Integer.valueOf(start), Integer.valueOf(end), Float.valueOf(x), Integer.valueOf(top), Integer.valueOf(y), Integer.valueOf(bottom), paint}, this, 708).isSupported) {
         ;
      } else {
         Drawable drawable = this.getDrawable();
         canvas.save();
         // Puts the drawable's bottom on the line bottom: bottom 40 with bounds bottom 20 gives
         // transY 20.
         int transY = bottom - drawable.getBounds().bottom;
         if (this.alignment == 1) {
            // With descent 8 the earlier example moves up to transY 12.
            transY -= paint.getFontMetricsInt().descent;
         } else if (this.alignment == 2) {
            // Alignment 2 centres the drawable between top and bottom. Example: top 0, bottom 40,
            // height 20 gives margin 10, transY 10 and bounds from 0 to 20, drawn from 10 to 30
            // after the translation. The changed bounds stay on the cached drawable, and later
            // getSize calls read them.
            int margin = (bottom - top) / 2 - drawable.getBounds().height() / 2;
            int left = drawable.getBounds().left;
            transY = top + margin;
            drawable.setBounds(left, 0, drawable.getBounds().right, drawable.getBounds().height());
         }

         canvas.translate(x, (float)transY);
         drawable.draw(canvas);
         canvas.restore();
      }
   }

   @Override
   public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0L) int start, @IntRange(from = 0L) int end, @Nullable Paint.FontMetricsInt fontMetrics) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[86] >> 6 & 1) > 0) {
         SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{paint, text, Integer.valueOf(start), Integer.valueOf(end), fontMetrics}, this, 695);
         if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
         }
      }

      // Uses the same cached drawable as draw, so bounds changed there are read here.
      Rect bounds = this.getDrawable().getBounds();
      if (fontMetrics != null) {
         // Ascent and top become minus the drawable height above the baseline, with nothing below:
         // bounds right 30 and bottom 20 give ascent -20 and width 30.
         int ascent = -bounds.bottom;
         fontMetrics.ascent = ascent;
         fontMetrics.descent = 0;
         fontMetrics.top = ascent;
         fontMetrics.bottom = 0;
      }

      return bounds.right;
   }
}
