/*
 * Seek bar that saves no instance state and stops its parent from intercepting touches while a
 * gesture lasts. Both methods first run the SwordSwitches and SwordProxy guard, returning the
 * proxy's result when the call is supported.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 自定义的进度条
 */
public class KwSeekBar extends AppCompatSeekBar {

    public KwSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[95] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 767);
            if (result.isSupported) {
                return (Parcelable) result.result;
            }
        }
        super.onSaveInstanceState();

        // The inherited state is still computed, but null is returned, so the framework restores
        // no progress.
        return null;
    }

    /**
     * 按下时请求父容器不拦截触摸事件，抬起或取消时恢复
     * @param ev：触摸事件
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[94] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(ev, this, 760);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        switch(ev.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // While the gesture lasts, parents such as scroll containers cannot take over the
                // touch stream; up or cancel lifts this.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        super.dispatchTouchEvent(ev);
        // Reports the event handled whatever super returns, so this view keeps receiving the rest
        // of the gesture.
        return true;
    }
}
