/*
 * An arc that circles a centre point while it first lengthens and then shortens, with a small dot
 * at its start angle and a sweep gradient fading along it. advance moves it one frame through a
 * cycle of growing, shrinking and finished. draw renders the current frame and stops once the arc
 * is finished. reset reuses the object with a new radius, rotation, speed and maximum sweep around
 * the same centre.
 */
package app.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class LoadingArc {
   /**
    * One array shared by every instance, which draw overwrites with the dot paint's colours before
    * each use.
    */
   public static final int[] gradientColors;
   // 1 = growing, 2 = shrinking, 3 = finished
   public int state = 1;
   public float centerX;
   public float centerY;
   public float dotRadius;
   public float dotX;
   public float dotY;
   /**
    * advance switches to shrinking once sweepAngle passes this value.
    */
   public float maxSweep;
   public float radius;
   public float rotation;
   /**
    * Degrees the start angle moves backward on each advance; the sweep changes by half of this.
    */
   public float speed;
   public float startAngle;
   /**
    * Stops for the gradient at 0, a middle value and 1. The middle stop tracks the sweep, so the
    * arc fades from full colour at its start toward nearly transparent 5 degrees past its end.
    */
   public float[] gradientPositions;
   public float sweepAngle;
   public RectF arcBounds;
   private Matrix matrix;

   static {
      int edgeColor = Color.argb(100, 255, 255, 255);
      int fadedColor = Color.argb(1, 255, 255, 255);
      int endColor = Color.argb(100, 255, 255, 255);
      gradientColors = new int[]{edgeColor, fadedColor, endColor};
   }

   public LoadingArc(float centerX, float centerY, float radius, float rotation, float speed, float maxSweep) {
      this.gradientPositions = new float[]{0.0F, 0.1F, 1.0F};
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
      this.rotation = rotation;
      this.maxSweep = maxSweep;
      this.dotRadius = (float) DensityUtils.dp2px(1.0F);
      this.speed = speed;
      this.matrix = new Matrix();
      // dotX and dotY stay 0 until advance or reset calls updateDot.
      this.arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
   }

   private void updateDot() {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[928];
         if ((flags >> 6 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyOneArg(null, this, 7431).isSupported) {
            return;
         }
      }

      // The Java remainder keeps startAngle in (−360, 0], so the dot uses a negative angle. For
      // example, −90 places the dot directly above the centre, since screen y grows downward.
      float angle = this.startAngle % 360.0F;
      double x = (double) this.centerX;
      double r = (double) this.radius;
      double radians = angle * 3.141592653589793D / 180.0D;
      this.dotX = (float) (x + r * Math.cos(radians));
      this.dotY = (float) ((double) this.centerY + (double) this.radius * Math.sin(radians));
   }

   public void advance() {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[928];
         if ((flags >> 5 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyOneArg(null, this, 7430).isSupported) {
            return;
         }
      }

      // With speed 4 and maxSweep 180, the sweep grows 2 degrees per frame from 0.1, so the 90th
      // advance reaches 180.1 and switches to shrinking. Shrinking then takes 90 more frames to
      // drop below 1 and finish. In the finished state advance does nothing.
      int current = this.state;
      if (current != 1) {
         if (current == 2) {
            this.sweepAngle -= this.speed * 0.5F;
            // The start angle moves backward by the full speed, so the arc travels round while it
            // changes length.
            this.startAngle = (this.startAngle - this.speed) % 360.0F;
            this.gradientPositions[1] = (5.0F + this.sweepAngle) % 360.0F / 360.0F;
            this.updateDot();
            if (this.sweepAngle < 1.0F) {
               this.state = 3;
            }
         }
      } else {
         this.sweepAngle += this.speed * 0.5F;
         this.startAngle = (this.startAngle - this.speed) % 360.0F;
         this.gradientPositions[1] = (5.0F + this.sweepAngle) % 360.0F / 360.0F;
         this.updateDot();
         if (this.sweepAngle > this.maxSweep) {
            this.state = 2;
         }
      }

   }

   public void draw(Canvas canvas, Paint arcPaint, Paint dotPaint) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[928] >> 7 & 1) > 0
            && SwordProxy.proxyMoreArgs(new Object[]{canvas, arcPaint, dotPaint}, this, 7432).isSupported) {
         return;
      }

      if (this.state == 3) {
         return;
      }

      // Reading the colour after setAlpha(1) gives the dot colour with alpha 1 for the faded stop.
      // The dot paint is then left at alpha 255, whatever it was before.
      int color = dotPaint.getColor();
      dotPaint.setAlpha(1);
      int transparentColor = dotPaint.getColor();
      dotPaint.setAlpha(255);
      int[] colors = gradientColors;
      colors[0] = color;
      colors[1] = transparentColor;
      colors[2] = color;
      canvas.save();
      canvas.rotate(this.rotation, this.centerX, this.centerY);
      // The gradient is applied only on API levels above 23; on lower levels the arc is drawn with
      // arcPaint as given.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
         SweepGradient gradient = new SweepGradient(this.centerX, this.centerY, colors, this.gradientPositions);
         this.matrix.reset();
         // The gradient is rotated by startAngle so that its position 0 lines up with the start of
         // the arc.
         this.matrix.setRotate(this.startAngle, this.centerX, this.centerY);
         gradient.setLocalMatrix(this.matrix);
         arcPaint.setShader(gradient);
      }

      canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, false, arcPaint);
      // Clearing the shader stops it from carrying over to later draws with the same paint.
      arcPaint.setShader(null);
      canvas.drawCircle(this.dotX, this.dotY, this.dotRadius, dotPaint);
      canvas.restore();
   }

   public boolean isFinished() {
      boolean finished;
      if (this.state == 3) {
         finished = true;
      } else {
         finished = false;
      }

      return finished;
   }

   /**
    * Keeps the centre, rebuilds the bounds for the new radius, and restarts growing from a
    * 0.1-degree sweep at angle 0.
    */
   public void reset(float radius, float rotation, float speed, float maxSweep) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[928];
         if ((flags >> 4 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{radius, rotation, speed, maxSweep}, this, 7429).isSupported) {
            return;
         }
      }

      this.radius = radius;
      this.rotation = rotation;
      this.maxSweep = maxSweep;
      this.speed = speed;
      this.sweepAngle = 0.1F;
      this.startAngle = 0.0F;
      this.gradientPositions[1] = 0.0F;
      this.updateDot();
      float x = this.centerX;
      float y = this.centerY;
      this.arcBounds = new RectF(x - radius, y - radius, x + radius, y + radius);
      this.state = 1;
   }
}
