/*
 * Draws a short line with a trail of dots past its far end, all rotated about the given point.
 * setLength must run before draw, because it fixes the line length, lays out the dot coordinates
 * and sets the count that draw passes to drawPoints. Each public method first asks the proxy hook
 * and returns early if the hook handles the call.
 */
package app.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

public class DotTrail {
   protected static Random random = new Random();
   private static int strokeWidth = 0;
   /**
    * Pixel thresholds that decide how many dot coordinates setLength uses.
    */
   private static final int THRESHOLD_LARGE;
   private static final int THRESHOLD_MEDIUM;
   private static final int THRESHOLD_SMALL;
   private static final int THRESHOLD_TINY;
   // x/y pairs of the dots drawn beyond the line
   private float[] points;
   private float length;
   /**
    * Number of floats, not dots, handed to drawPoints, so 4 means two dots and 30 means fifteen.
    */
   private int pointCount;
   private float rotation;
   private boolean pointsHidden;

   static {
      strokeWidth = DensityUtils.dp2px(2.0F);
      THRESHOLD_TINY = DensityUtils.dp2px(3.0F);
      THRESHOLD_SMALL = DensityUtils.dp2px(8.0F);
      THRESHOLD_MEDIUM = DensityUtils.dp2px(15.0F);
      THRESHOLD_LARGE = DensityUtils.dp2px(25.0F);
   }

   public DotTrail(float rotation, int maxPoints) {
      this.pointsHidden = false;
      this.rotation = rotation;
      // The array must hold the largest pointCount that setLength can choose, so a maxPoints below
      // 15 throws ArrayIndexOutOfBoundsException for long lines.
      this.points = new float[maxPoints * 2];
   }

   public void draw(Canvas canvas, Paint paint, float anchor, float x, float y) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[931];
         if ((flags >> 5 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{canvas, paint, anchor, x, y}, this, 7454).isSupported) {
            return;
         }
      }

      canvas.save();
      // After anchor is shifted back by half the length, the line is centred on x + anchor before
      // rotation, and the rotation pivots about the original (x, y).
      anchor -= this.length / 2.0F;
      canvas.translate(anchor + x, y);
      canvas.rotate(this.rotation, -anchor, 0.0F);
      canvas.drawLine(0.0F, 1.0F, this.length, 1.0F, paint);

      // Dots are skipped for lines of 2 px or less.
      if (!this.pointsHidden && this.length > 2.0F) {
         canvas.drawPoints(this.points, 0, this.pointCount, paint);
      }

      canvas.restore();
   }

   public void setLength(double length) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[931];
         if ((flags >> 6 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyOneArg(length, this, 7455).isSupported) {
            return;
         }
      }

      this.length = (float) length;
      // The length is clamped to at least 1, but the count thresholds below compare the unclamped
      // argument.
      if (this.length < 1.0F) {
         this.length = 1.0F;
      }

      float spread = this.length * 1.5F;

      // Every pair starts as a dot just past the line end, so slots beyond pointCount still hold a
      // defined position.
      for (int i = 0; i < this.points.length; i += 2) {
         this.points[i] = this.length + (float) strokeWidth + 1.0F;
         this.points[i + 1] = 1.0F;
      }

      this.pointCount = 4;
      // The comparisons are strict, so a length exactly on a threshold keeps 4 floats. If dp2px
      // gives 3, 8, 15 and 25, a length of 10 picks 10 floats: a first dot at length + stroke + 1,
      // three random dots, and a last dot.
      if (length > (double) THRESHOLD_TINY && length < (double) THRESHOLD_SMALL) {
         this.pointCount = 6;
      } else if (length > (double) THRESHOLD_SMALL && length < (double) THRESHOLD_MEDIUM) {
         this.pointCount = 10;
      } else if (length > (double) THRESHOLD_MEDIUM && length < (double) THRESHOLD_LARGE) {
         this.pointCount = 20;
      } else if (length > (double) THRESHOLD_LARGE) {
         this.pointCount = 30;
      }

      // The middle dots land at a random distance in [0, 1.5 × length) beyond the stroke, and the
      // first and last pairs are left out of this loop.
      for (int i = 2; i < this.pointCount - 2; i += 2) {
         this.points[i] = this.length + (float) strokeWidth + random.nextFloat() * spread;
         this.points[i + 1] = 1.0F;
      }

      // The last dot sits at the full spread, 1.5 × length past the end of the stroke.
      this.points[this.pointCount - 2] = this.length + (float) strokeWidth + spread;
      this.points[this.pointCount - 1] = 1.0F;
   }
}
