/*
 * Dialog that reports network connectivity changes to an optional ChangeListener while it is
 * attached to a window. A ConnectionListener is added as a typed observer on attach and removed on
 * detach. Each change is passed on ORed with the flag set through setFlag.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.zenrevik.core.messagemgr.MessageManager;
import listener.ConnectionListener;
import cn.zenrevik.base.messagemgr.MessageIds;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class OptionDialog extends BaseDialog {
    /**
     * When true, onChanged always receives true, whatever the network reports.
     */
    private boolean flag;
    private OptionDialog.ChangeListener listener;
    private ConnectionListener callback = new ConnectionListener() {
        @Override
        public void onNetworkChanged(boolean flag) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[267] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(flag, this, 2141).isSupported) {
                return;
            }
            if (listener != null) {
                // The parameter hides the field, so the outer instance is named explicitly. With
                // the field false, a network value of false gives false; with the field true, the
                // result is always true.
                listener.onChanged(OptionDialog.this.flag || flag);
            }
        }

        @Override
        public void onRetry() {
        }
    };

    public OptionDialog(Context context) {
        super(context);
    }

    public OptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Nullable
    public OptionDialog.ChangeListener getListener() {
        return listener;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setListener(OptionDialog.ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        // An early return here also skips the super call and the observer registration.
        if (switches1 != null && (switches1[268] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2146).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Registers the same callback instance that onDetachedFromWindow removes, so both must use
        // this one field.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_CONNECTION, callback);
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2153).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_CONNECTION, callback);
    }

    public interface ChangeListener {
        void onChanged(boolean isAvailable);
    }
}
