/*
 * Holds the four corner points of a quadrilateral and returns them by index in the order top-left,
 * top-right, bottom-right, bottom-left. The list stores the same PointF objects as the public
 * fields, so moving a corner through a field changes what getPoint returns.
 */
package app.animation;

import android.graphics.PointF;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ControlPoints extends AnimElement {
   public PointF topLeft = new PointF();
   public PointF topRight = new PointF();
   public PointF bottomRight = new PointF();
   public PointF bottomLeft = new PointF();
   /**
    * Filled once by the constructor, so reassigning a public corner field afterwards does not
    * change what this list returns.
    */
   List<PointF> points;

   public ControlPoints() {
      this.points = new ArrayList<>();
      this.points.add(this.topLeft);
      this.points.add(this.topRight);
      this.points.add(this.bottomRight);
      this.points.add(this.bottomLeft);
   }

   /**
    * The index must be 0 to 3, or ArrayList throws IndexOutOfBoundsException. When the switch bit
    * is set and the proxy reports support, the proxy's point is returned instead.
    */
   public PointF getPoint(int index) {
      byte[] switches = SwordSwitches.switches1;
      boolean enabled = false;
      if (switches != null) {
         int flags = switches[930];
         if ((flags >> 3 & 1) > 0) {
            enabled = true;
         }

         if (enabled) {
            SwordProxyResult result = SwordProxy.proxyOneArg(index, this, 7444);
            if (result.isSupported) {
               return (PointF) result.result;
            }
         }
      }

      return this.points.get(index);
   }
}
