/*
 * Holds a paint together with bounds, an angle, progress and visibility for an animation element.
 * applyShader creates the paint on first use and swaps in a shader, after first deferring to the
 * proxy hook when its switch bit is set.
 */
package app.animation;

import android.graphics.Paint;
import android.graphics.Shader;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ShaderPaint extends AnimElement {
   public float progress;
   public double angle;
   public RectBounds startBounds;
   public RectBounds endBounds;
   public Paint paint;
   public RectBounds innerBounds;
   public RectBounds outerBounds;
   public boolean visible;

   /**
    * The first call creates a white (colour −1), anti-aliased, butt-capped paint. strokeWidth is
    * applied only at that point, so later calls do not change the width.
    */
   public void applyShader(Shader shader, float strokeWidth) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[933];
         if ((flags >> 2 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{shader, strokeWidth}, this, 7467).isSupported) {
            return;
         }
      }

      if (this.paint == null) {
         Paint newPaint = new Paint();
         this.paint = newPaint;
         newPaint.setColor(-1);
         this.paint.setAntiAlias(true);
         this.paint.setStrokeWidth(strokeWidth);
         this.paint.setStrokeCap(Paint.Cap.BUTT);
         this.paint.setAntiAlias(true);
      }

      // A null shader leaves the current shader in place.
      if (shader != null && this.paint != null) {
         this.paint.setShader(null);
         this.paint.setShader(shader);
      }
   }
}
