/*
 * Builds an unshown short toast that uses the toast_tips layout and the given message, placed at
 * the bottom of the screen; the caller must call show on it. factory is passed only to the proxy
 * call and is not used by the local path.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class ToastUtils {

    @Nullable
    public static Toast createToast(@NonNull ToastUtil.ToastFactory factory, @Nullable Context context, String message) {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[669] >> 6 & 1) > 0) {
            int i = 3 & 2;
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, message}, factory, 5359);
            if (result.isSupported) {
                return (Toast) result.result;
            }
        }
        // The layout is inflated without a parent, because the toast supplies its own window.
        View view = View.inflate(context, R.layout.toast_tips, null);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(view);
        // The toast sits at the bottom centre, raised 50 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 50);

        View viewResult = toast.getView();
        // Returns null if the toast holds no view, which is the method's only null result on the
        // local path.
        if (viewResult == null) {
            return null;
        }

        TextView txtContent = (TextView) viewResult.findViewById(R.id.tv_toast_tips);

        // This relies on toast_tips containing a TextView with the id tv_toast_tips.
        txtContent.setText(message);
        return toast;
    }
}
