/*
 * Shows a two-button confirmation dialog with an optional message. onCreate binds the buttons to
 * PositiveClickListener and NegativeClickListener. These call the static handlers, which reach the
 * private click methods; those notify the PromptCallback first and then dismiss. The message and
 * callback should be set before show, which applies the text once the view exists. The back key
 * cancels the dialog, but outside touches do not.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class PromptDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    /**
     * Both methods receive this dialog while it is still showing, because the callback runs before
     * dismiss.
     */
    public interface PromptCallback {
        void onNegative(Dialog dialog);

        void onPositive(Dialog dialog);
    }

    private String message;
    private TextView messageView;
    /**
     * Cleared in onDismiss, so it has to be set again with setCallback before the dialog is
     * reused.
     */
    private PromptCallback callback;

    private Context ownerContext;

    public PromptDialog(@NonNull Context context) {
        this(context, 0);
    }

    public PromptDialog(@NonNull Context context, int style) {
        super(context, style);
        ownerContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * These static entry points let the separate listener classes reach the private click
     * handlers.
     */
    public static void handleNegativeClick(PromptDialog dialog, View view) {
        dialog.onNegativeButtonClick(view);
    }

    public static void handlePositiveClick(PromptDialog dialog, View view) {
        dialog.onPositiveButtonClick(view);
    }

    private boolean isAlive() {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[645] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5168);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        final Context context = ownerContext;
        // A missing context or any non-Activity context counts as not alive, so showWindow skips
        // the window setup.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        return !activity.isFinishing();
    }

    private void onPositiveButtonClick(final View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[648] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 5188).isSupported) {
            return;
        }
        // The field is read once, so the null check and the call use the same reference.
        PromptCallback callback = this.callback;
        if (callback != null) {
            callback.onPositive(this);
        }
        // Dismissal follows whether or not a callback was set.
        dismiss();
    }

    private void onNegativeButtonClick(final View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[647] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 5184).isSupported) {
            return;
        }
        PromptCallback callback = this.callback;
        if (callback != null) {
            callback.onNegative(this);
        }
        dismiss();
    }

    /**
     * 显示窗口
     */
    private boolean showWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[646] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5176);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (!isAlive()) {
            return false;
        }

        /* 显示 Dialog */
        super.show();

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        final View rootView = window.getDecorView();
        rootView.setPadding(0, 0, 0, 0);

        window.setAttributes(params);
        // The background drawable is replaced after show, when the window is already attached.
        window.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.feed_back_background));
        return true;
    }

    public void setCallback(PromptCallback callback) {
        this.callback = callback;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[643] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 5147).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_prompt);
        messageView = (TextView) findViewById(R.id.prompt_text);
        // The btn_positive view is wired to the positive handler and btn_negative to the negative
        // handler.
        View finishButton = findViewById(R.id.btn_positive);
        finishButton.setOnClickListener(new PositiveClickListener(this));
        View resetButton = findViewById(R.id.btn_negative);
        resetButton.setOnClickListener(new NegativeClickListener(this));
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Drops the callback whenever this runs as a dismiss listener, so a dismissed dialog
        // notifies no one.
        callback = null;
    }

    @Override
    public void show() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[645] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5162).isSupported) {
            return;
        }
        super.show();
        showWindow();
        // The text is applied on every show, but only once onCreate has created the view; a null
        // or empty message leaves the layout's own text in place.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }
}
