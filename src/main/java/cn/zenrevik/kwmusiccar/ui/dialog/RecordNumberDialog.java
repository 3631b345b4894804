/*
 * Dialog that shows the bundled record_number_qr image and closes from either the back icon or the
 * confirm button. onCreate inflates the layout, loads the image at full compression quality with
 * caching off, and wires both buttons to onClick, which dismisses the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RecordNumberDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Constructor
     *
     * @param context Context
     */
    public RecordNumberDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param styleRes 主题样式
     */
    public RecordNumberDialog(@NonNull Context context, int styleRes) {
        super(context, styleRes);
        this.context = context;
        // Back presses cancel the dialog; the outside-touch setting of false here lasts only until
        // onCreate turns it to true.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[289] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 2319).isSupported) {
            return;
        }
        int id = v.getId();
        // Only the close icon and the confirm layout are registered, so any other view id is
        // ignored.
        if (id == R.id.btn_positive_layout || id == R.id.iv_back_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[289] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2313).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_num_qr);

        KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions()
                .setCompressQuality(100)
                .disableCache();
        // Falls back to the application instance when the dialog was built with a null context.
        KwRequestManager requestManager = ImageManager.requestManagerForContext(context != null ? context : KwApp.getInstance());

        closeButton = (ImageView) findViewById(R.id.iv_back_close);
        confirmLayout = findViewById(R.id.btn_positive_layout);
        confirmText = (TextView) findViewById(R.id.btn_positive);
        qrImage = (ImageView) findViewById(R.id.iv_record_number_qr);
        // The QR comes from a local drawable, loaded through the image manager into qrImage with
        // the options above.
        requestManager.loadResId(R.drawable.record_number_qr).apply(requestOptions)
                .into(qrImage);
        // The icon and the wrapping confirm layout, not the inner text, receive this dialog as
        // their click listener.
        ViewUtils.setOnClickListener(this, closeButton, confirmLayout);
        ViewUtils.setTextResource(R.string.dialog_close, confirmText);

        setOnDismissListener(this);
        setOnShowListener(this);
        // Enabled only after creation, so tapping outside closes the dialog once it is shown.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 确定按钮布局
     */
    private View confirmLayout;

    /**
     * 确定按钮文字
     */
    private TextView confirmText;

    /**
     * qr img
     */
    private ImageView qrImage;

    /**
     * The constructor's context, possibly null, used to pick the image request manager.
     */
    private Context context;
}
