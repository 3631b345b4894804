/*
 * Shows an ad image in a dialog with a close button. The constructor inflates and sizes the layout
 * and keeps the image and loading views. A caller then passes an image URL to loadAdImage, which
 * shows the loading view and starts an image request whose callbacks hide it again. Clicking close
 * runs dismiss, which closes the dialog, sets AdManager.showingAdState to -1 and registers a
 * subscriber under MessageIds.OBSERVER_AD. Every method and callback first checks a bit of
 * SwordSwitches.switches1; when the bit is set and SwordProxy reports the call as supported, the
 * body is skipped and any proxy result is returned instead.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestListener;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ad.AdItem;
import cn.zenrevik.kwmusiccasvip.R;
import imageutil.ImageUtils;
import cn.zenrevik.base.messagemgr.MessageIds;

import com.bumptech.glide.load.DataSource;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class AdPropagationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Stays null when initViews returns early through the proxy, and loadAdImage then does
     * nothing.
     */
    private ImageView adImageView;
    private View loadingView;

    public AdPropagationDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[292] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2340).isSupported) {
            return;
        }
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_tencent_ad_propagation, null);
        // Makes the window background transparent, so only the layout's own drawing shows around
        // the ad.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x720);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y460);
        boolean land = ScreenUtils.isLandscape(false, context);
        // In landscape the two sizes swap: the R.dimen.x720 value becomes the height and the
        // R.dimen.y460 value the width, so a 720 by 460 box turns into 460 by 720.
        if (land) {
            setContentView(view, new ViewGroup.LayoutParams(height, width));
        } else {
            setContentView(view, new ViewGroup.LayoutParams(width, height));
        }

        adImageView = findViewById(R.id.iv_ad_propagation);
        loadingView = findViewById(R.id.layout_loading);

        // Only the close button gets this dialog as its click listener, and onClick depends on
        // that.
        findViewById(R.id.iv_ad_propagation_close).setOnClickListener(this);
    }

    public void loadAdImage(String url){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[291] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(url, this, 2333).isSupported) {
            return;
        }
        // Returns without loading when the URL is null or the image view was never found.
        if (adImageView == null || url == null) return;
        KwGlideUrl model = ImageUtils.createImageModel(url);
        // Decodes at full ARGB_8888 colour depth, shows lyric_cover_loading while loading and as
        // the fallback, and rounds the corners by the R.dimen.x12 offset.
        KwRequestOptions options = ImageManager.getRequestOptions(1).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RoundedCornersTransformation(getContext().getResources().getDimensionPixelOffset(R.dimen.x12)));
        // The loading view is shown before the request is issued, and is hidden again by either
        // callback, which may run inside into() when the image is already in memory.
        ImageUtils.showView(loadingView);
        ImageManager.requestManagerForContext(getContext()).loadGlideUrl(model).apply(options)
                .listener(new KwRequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, QualityViewHolder<Drawable> target, DataSource dataSource,
                             boolean isFirstResource) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[291] >> 0) & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                            new Object[]{resource, model, target, dataSource, isFirstResource}, this, 2329);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }
                ImageUtils.hideView(loadingView);
                // Returning false does not consume the event, so under Glide's listener contract
                // the target still receives the drawable.
                return false;
            }

            @Override
            public boolean onLoadFailed(Exception e, Object model, QualityViewHolder<Drawable> target,
                             boolean isFirstResource) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[290] >> 0) & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                            new Object[]{e, model, target, isFirstResource}, this, 2321);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }
                // A failure hides the loading view just as success does, so the spinner never
                // stays up after the request ends.
                ImageUtils.hideView(loadingView);
                // Returning false leaves the failure display to the request itself.
                return false;
            }
        }).into(adImageView);
    }

    @Override
    public void dismiss() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[293] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2347).isSupported) {
            return;
        }
        super.dismiss();
        // This reset runs only after super.dismiss(), and only when the proxy does not take over
        // the call.
        AdManager.showingAdState = -1;
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_AD, new MessageManager.TypedMessageSubscriber<AdItem>() {
            @Override
            public void call() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[290] >> 1) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2322).isSupported) {
                    return;
                }
                ob.onAdDialogDismissed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[293] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 2352).isSupported) {
            return;
        }
        // The id is checked even though the close button is the only view wired to this listener.
        if (v.getId() == R.id.iv_ad_propagation_close) {
            dismiss();
        }
    }
}
