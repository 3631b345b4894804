/*
 * A single rectangular particle that flies outward from a centre point along a fixed angle,
 * growing, fading and tumbling in 3D as it goes. The caller resets it to a centre, then calls
 * update once per frame before draw. isDead reports when the fade has run out, so the particle can
 * be reset and reused. Drawing builds a Camera matrix from the depth and rotation angles, then
 * moves that matrix to the particle's position.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

public class Flake {
   private static Random random;
   private int alpha;
   private float angle;
   private Rect bounds;
   /**
    * Depth starts 120 dp in front, and update pulls it 1 px per frame toward minZ, which is 120 dp
    * behind.
    */
   private float initialZ;
   private float minZ;
   private float rotX;
   private float rotY;
   private float rotSpeedX;
   private float rotSpeedY;
   /**
    * Distance from the centre along the angle, in px; it also drives the fade.
    */
   private float size;
   private float x;
   private float y;
   private float z;

   static {
      random = new Random();
   }

   public Flake(float baseSize, float angle) {
      this.alpha = 255;
      this.initialZ = 0.0F;
      this.minZ = 0.0F;
      // Randomised to between 0.67 and 1.0 of baseSize, so baseSize 30 gives 20.1 to 30. Only the
      // constructor raises it to at least 10.
      this.size = 0.67F * baseSize + random.nextFloat() * (baseSize / 3.0F);
      if (this.size < 10.0F) {
         this.size = 10.0F;
      }

      this.initialZ = (float) DensityUtils.dp2px(120.0F);
      this.minZ = (float) (-DensityUtils.dp2px(120.0F));
      this.angle = angle;
      this.z = this.initialZ;
      this.alpha = 255;
      this.rotX = 0.0F;
      this.rotY = 0.0F;
      this.rotSpeedX = random.nextFloat() * 3.0F;
      this.rotSpeedY = random.nextFloat() * 2.0F;
      // x and y stay 0 until reset places the flake.
      this.bounds = this.createBounds();
   }

   private Rect createBounds() {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[948];
         if ((flags >> 5 & 1) > 0) {
            enabled = true;
         }

         if (enabled) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7590);
            if (result.isSupported) {
               return (Rect) result.result;
            }
         }
      }

      // The shape is chosen from the clock's last decimal digit: 0 gives a 40×40 square, 1 a 60×40
      // rectangle, 2 a 40×80 rectangle, and 3 to 9 a 60×60 square, all centred on the origin.
      int variant = (int) (System.currentTimeMillis() % 10L);
      this.bounds = new Rect();
      if (variant != 0) {
         if (variant != 1) {
            if (variant != 2) {
               this.bounds.set(-30, -30, 30, 30);
            } else {
               this.bounds.set(-20, -40, 20, 40);
            }
         } else {
            this.bounds.set(-30, -20, 30, 20);
         }
      } else {
         this.bounds.set(-20, -20, 20, 20);
      }

      return this.bounds;
   }

   public void draw(Canvas canvas, Camera camera, Matrix matrix, Paint paint) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[949];
         if ((flags >> 1 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{canvas, camera, matrix, paint}, this, 7594).isSupported) {
            return;
         }
      }

      // Camera changes are wrapped in save/restore, so the shared camera is left as it was for the
      // next flake. The resulting matrix is then shifted so the origin-centred rect lands at (x,
      // y).
      matrix.reset();
      camera.save();
      camera.translate(0.0F, 0.0F, this.z);
      camera.rotate(this.rotX, this.rotY, 0.0F);
      camera.getMatrix(matrix);
      camera.restore();
      matrix.postTranslate(this.x, this.y);
      canvas.save();
      canvas.concat(matrix);
      // The paint is shared, so its alpha is overwritten on every draw.
      paint.setAlpha(this.alpha);
      canvas.drawRect(this.bounds, paint);
      canvas.restore();
   }

   public boolean isDead() {
      boolean dead;
      // update forces alpha to 9 once size reaches maxSize, and that is the usual way a flake
      // becomes dead.
      if (this.alpha < 10) {
         dead = true;
      } else {
         dead = false;
      }

      return dead;
   }

   /**
    * Restarts the flake for reuse with full alpha, the initial depth, a new random size, new spin
    * speeds and the given angle. Its position is set size px from the centre along the angle in
    * degrees.
    */
   public void reset(float centerX, float centerY, float baseSize, float angle) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[948];
         if ((flags >> 7 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{centerX, centerY, baseSize, angle}, this, 7592).isSupported) {
            return;
         }
      }

      this.alpha = 255;
      this.z = this.initialZ;
      this.size = 0.67F * baseSize + random.nextFloat() * (baseSize / 3.0F);
      this.angle = angle;
      this.rotX = 0.0F;
      this.rotY = 0.0F;
      this.rotSpeedX = random.nextFloat() * 3.0F;
      this.rotSpeedY = random.nextFloat() * 2.0F;
      this.x = (float) (centerX + (double) this.size * Math.cos((double) this.angle * 3.141592653589793D / 180.0D));
      this.y = (float) ((double) centerY + (double) this.size * Math.sin((double) this.angle * 3.141592653589793D / 180.0D));
   }

   public void update(float centerX, float centerY, float maxSize) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[949];
         if ((flags >> 0 & 1) > 0) {
            enabled = true;
         }

         if (enabled && SwordProxy.proxyMoreArgs(new Object[]{centerX, centerY, maxSize}, this, 7593).isSupported) {
            return;
         }
      }

      // Size grows by 1 px per frame and is capped at maxSize.
      this.size += 1.0F;
      if (this.size > maxSize) {
         this.size = maxSize;
      }

      // Alpha fades linearly with size: with maxSize 100, size 50 gives 280 − 127.5 = 152.5,
      // stored as 152. Below about 9.8% of maxSize the value is above 255.
      this.alpha = (int) (280.0F - NumberUtils.safeDivideFloat(this.size, maxSize) * 255.0F);
      float distance = this.size;
      // Reaching maxSize pins alpha at 9, just below isDead's limit of 10.
      if (distance >= maxSize) {
         this.alpha = 9;
      }

      // Spin accumulates without wrapping, adding up to 3 degrees per frame on X and up to 2 on Y.
      this.rotX += this.rotSpeedX;
      this.rotY += this.rotSpeedY;
      this.z -= 1.0F;
      if (this.z < this.minZ) {
         this.z = this.minZ;
      }

      // Position is recomputed from the centre passed in each frame, so a moving centre drags the
      // flake with it.
      this.x = (float) ((double) centerX + (double) distance * Math.cos((double) this.angle * 3.141592653589793D / 180.0D));
      this.y = (float) ((double) centerY + (double) this.size * Math.sin((double) this.angle * 3.141592653589793D / 180.0D));
   }
}
