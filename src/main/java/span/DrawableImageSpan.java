/*
 * Image span that centres its drawable vertically on the text line. When the switch bit is set and
 * the proxy reports the call as supported, drawing is skipped. Otherwise the drawable is
 * translated and drawn.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DrawableImageSpan extends ImageSpan {
   public DrawableImageSpan(Drawable drawable) {
      super(drawable);
   }

   @Override
   public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
      byte[] switches = SwordSwitches.switches1;
      // If this condition holds, the whole body is skipped and nothing is drawn.
      if (switches != null && (switches[85] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{canvas, text, Integer.valueOf(start), Integer.valueOf(end), Float.valueOf(x), Integer.valueOf(top), Integer.valueOf(y), Integer.valueOf(bottom), paint}, this, 685).isSupported) {
         ;
      } else {
         try {
            Drawable drawable = this.getDrawable();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // The midpoint of y+ascent and y+descent, minus half the drawable height. With y 50,
            // ascent -40, descent 10 and bounds bottom 20, this gives 35 - 10 = 25, so the
            // drawable spans 25 to 45 around 35.
            int transY = (fontMetrics.descent + y + y + fontMetrics.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, (float)transY);
            drawable.draw(canvas);
            canvas.restore();
         } catch (Exception e) {
            ;
         }
      }
   }
}
