/*
 * Holds a horizontal extent from left to right and a start/end span, and derives width, length and
 * midpoint from them.
 */
package app.layout;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class TextRange
{
    public int left;
    public int right;
    public int offset;
    public int padding;
    public int start;
    public int end;

    /** 获取区域宽 */
    public int getWidth()
    {
        return right-left;
    }

    /** 获取范围长度 */
    public int getLength()
    {
        return end-start;
    }
    public int getCenter()
    {
        // 开关打开时交由 SwordProxy 处理
        byte[]ins = SwordSwitches.switches1;
        // Tests bit 7 of entry 512 in the switch table; only when it is set and the proxy reports
        // support does the proxied value replace the local midpoint.
        if (ins != null && (ins[512] >> 7 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(null, this, 4104);
            if (spr.isSupported) {
                return ((Integer) spr.result).intValue();
            }
        }
        // Integer division truncates: start 10 and end 25 give length 15, 15/2 = 7, so the center
        // is 17.
        return this.start + (getLength() / 2);
    }
}
