/*
 * A closed triangular Path that drifts and fades. Each update moves its offset by step and
 * recomputes alpha from how far the offset still is from a total, and isVisible reports when it
 * has run out. Instances come only from create, which checks the coordinates first, while
 * setPoints rebuilds the shape in place. Limit and threshold are only stored for callers to read.
 */
package app.animation;

import android.graphics.Path;

import cn.zenrevik.base.util.NumberUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class TrianglePath {
   private int alpha = 255;
   private float limit;
   private float offset = 0.0F;
   private Path path;
   private float step;
   private float threshold;

   /**
    * Reads x,y pairs for the three corners from the first six entries, and close joins the last
    * corner back to the first.
    */
   private TrianglePath(float[] points) {
      this.path = new Path();
      this.path.moveTo(points[0], points[1]);
      this.path.lineTo(points[2], points[3]);
      this.path.lineTo(points[4], points[5]);
      this.path.close();
   }

   public static TrianglePath create(float[] points) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[933];
         if ((flags >> 6 & 1) > 0) {
            enabled = true;
         }

         if (enabled) {
            SwordProxyResult result = SwordProxy.proxyOneArg(points, null, 7471);
            if (result.isSupported) {
               return (TrianglePath) result.result;
            }
         }
      }

      // A null array or one with fewer than six values yields null instead of a path, so callers
      // must check the result.
      if (points != null && points.length >= 6) {
         return new TrianglePath(points);
      }

      return null;
   }

   public int getAlpha() {
      return this.alpha;
   }

   public float getLimit() {
      return this.limit;
   }

   public float getOffset() {
      return this.offset;
   }

   public float getThreshold() {
      return this.threshold;
   }

   public boolean isVisible(float maxOffset) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null) {
         boolean enabled = false;
         int flags = switches[934];
         if ((flags >> 0 & 1) > 0) {
            enabled = true;
         }

         if (enabled) {
            SwordProxyResult result = SwordProxy.proxyOneArg(maxOffset, this, 7473);
            if (result.isSupported) {
               return (Boolean) result.result;
            }
         }
      }

      // The path is hidden once the offset passes maxOffset or alpha reaches 0. An offset exactly
      // equal to maxOffset still counts as visible.
      return !(this.getOffset() > maxOffset || this.getAlpha() == 0);
   }

   public void noOpSetter(float value) {
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public void setLimit(float limit) {
      this.limit = limit;
   }

   public void setOffset(float offset) {
      this.offset = offset;
   }

   public void setStep(float step) {
      this.step = step;
   }

   public void setThreshold(float threshold) {
      this.threshold = threshold;
   }

   public void update(float total) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[934];
         if ((flags >> 1 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyOneArg(total, this, 7474).isSupported) {
            return;
         }
      }

      // The offset grows by step on each call: with total 100 and step 10, three calls give offset
      // 30 and alpha 0.7 × 255 = 178.
      this.offset += this.step;
      this.alpha = (int) (NumberUtils.safeDivideFloat(total - this.offset, total) * 255.0F);
      // Once the offset passes total the ratio goes negative, so alpha is clamped to 0, which
      // makes isVisible false.
      if (this.alpha < 0) {
         this.alpha = 0;
      }

   }

   /**
    * Unlike create, this method does not check the array, so it needs at least six values.
    */
   public void setPoints(float[] points) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[934];
         if ((flags >> 4 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyOneArg(points, this, 7477).isSupported) {
            return;
         }
      }

      this.path = new Path();
      this.path.moveTo(points[0], points[1]);
      this.path.lineTo(points[2], points[3]);
      this.path.lineTo(points[4], points[5]);
      this.path.close();
   }
}
