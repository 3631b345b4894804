/*
 * Shows a cancelable dialog that displays one remote guide image and has a close button. onCreate
 * sets the content view, starts the image load and wires the listeners. show then runs the window
 * setup in showWindow. The close button first dismisses the dialog and then forwards the click to
 * an optional listener set through setCloseListener. The back key cancels the dialog, but touches
 * outside it do not.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class GuideBarDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private ImageView imageView;
    private ImageView closeButton;
    private View.OnClickListener closeListener;
    /**
     * Used both to check whether the owning activity is finishing and to read the dimension
     * resources for the image size.
     */
    private Context ownerContext;
    private String imageUrl;

    public GuideBarDialog(@NonNull Context context, int style) {
        super(context, style);
        ownerContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Wraps the style constructor with R.style.KwDialog; a null URL is stored as an empty string,
     * so loadString always gets a non-null value.
     */
    public GuideBarDialog(@NonNull Context context, String imgUrl) {
        this(context, R.style.KwDialog);
        imageUrl = imgUrl == null ? "" : imgUrl;
    }

    private boolean isAlive() {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[644] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5158);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        final Context context = ownerContext;
        // A missing context or any non-Activity context counts as not alive, so showWindow refuses
        // to show for it.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        return !activity.isFinishing();
    }

    /**
     * 显示窗口
     */
    private boolean showWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[643] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5150);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Window setup is skipped and false is returned when the owner is missing or finishing.
        if (!isAlive()) {
            return false;
        }

        /* 显示 Dialog */
        super.show();

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        View rootView = window.getDecorView();
        // Clearing the decor view's padding lets the dialog layout reach the window edges instead
        // of sitting inside the default inset.
        rootView.setPadding(0, 0, 0, 0);

        // The attributes are written back unchanged; any size or gravity changes belong on params
        // before this call.
        window.setAttributes(params);
        return true;
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[641] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 5133).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guidebar);

        closeButton = (ImageView) findViewById(R.id.guidebar_close);
        imageView = (ImageView) findViewById(R.id.guidebar_image);
        // The image is loaded through the application-wide request manager and sized to the x400
        // by x511 dimension pixels, with the small loading drawable used as both placeholder and
        // fallback.
        ImageManager.requestManagerForContext(KwApp.getInstance()).loadString(imageUrl)
                .apply(ImageManager.getDefaultRequestOptions().setOverrideDimensions(
                        ownerContext.getResources().getDimensionPixelSize(R.dimen.x400),
                        ownerContext.getResources().getDimensionPixelSize(R.dimen.x511))
                        .setFallbackId(R.drawable.my_icon_skin_loading_small)
                        .setPlaceholderId(R.drawable.my_icon_skin_loading_small))
                .into(imageView);

        // Registering itself as the dismiss listener makes onDismiss release the image view when
        // the dialog closes.
        setOnDismissListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[639] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 5118).isSupported) {
                    return;
                }
                // Dismissing before calling the listener means the listener always sees an
                // already-closed dialog.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
            }
        });
        setOnShowListener(this);
    }

    @Override
    public void show() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[642] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5144).isSupported) {
            return;
        }
        super.show();
        // showWindow's result is ignored here, so show gives no sign of whether the window setup
        // ran.
        this.showWindow();
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        imageView = null;
    }

    /**
     * Registered in onCreate but does nothing when the dialog appears.
     */
    @Override
    public void onShow(final DialogInterface dialogInterface) {
    }
}
