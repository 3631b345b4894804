/*
 * Shows a single header row holding one image, chosen between a light and a dark drawable resource
 * by the skin's deep mode at bind time. onCreateViewHolder inflates the layout into a
 * HeaderViewHolder, and onBindViewHolder loads the chosen resource into that holder's image
 * through the app's image loader. Both methods first hand the call to SwordProxy when their switch
 * bit is set, and return early when it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class HomeZhenxuanHeaderAdapter extends BaseRecyclerAdapter {
    private int darkImageResId;
    private int lightImageResId;
    private int layoutResId;

    /**
     * Uses R.layout.header_zhenxuan; an image is loaded only if the inflated layout contains
     * R.id.img_head.
     */
    public HomeZhenxuanHeaderAdapter(int lightImageResId, int darkImageResId) {
        this(lightImageResId, darkImageResId, R.layout.header_zhenxuan);
    }

    public HomeZhenxuanHeaderAdapter(int lightImageResId, int darkImageResId, int layoutResId) {
        this.darkImageResId = darkImageResId;
        this.lightImageResId = lightImageResId;
        this.layoutResId = layoutResId;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item behind it, so there is nothing to return; the row count is
        // fixed at one.
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // If this switch bit is set and the proxy reports support, the proxy has handled the bind
        // and the default binding below is skipped.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 3 & 1) > 0) {
            Object[] args = new Object[2];
            int unused = (2 | 2) << 0;
            args[0] = holder;
            args[1] = position;
            if (SwordProxy.proxyMoreArgs(args, this, 3692).isSupported) {
                return;
            }
        }

        super.onBindViewHolder(holder, position);

        // Memory and disk caching are both turned off, and the target size is the view's current
        // width and height, which Android reports as 0 before the first layout pass.
        KwRequestOptions options = new KwRequestOptions();
        ImageView imageView = ((HeaderViewHolder) holder).imageView;
        if (imageView != null) {
            options.setCompressFormat(KwRequestOptions.CompressFormat.PNG).setCompressQuality(80).setSkipMemoryCache(true).disableCache().setOverrideDimensions(imageView.getWidth(), imageView.getHeight()).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
            // The resource is chosen on every bind, so a rebind after the skin's deep mode changes
            // loads the other image.
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadResId(SkinManager.getInstance().isDeepMode() ? darkImageResId : this.lightImageResId).apply(options).into(imageView);
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, viewType}, this, 3689);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }

        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new HeaderViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(layoutResId, viewGroup, false));
    }

    /**
     * imageView stays null when the layout has no R.id.img_head, which is why binding checks it
     * before loading.
     */
    public static class HeaderViewHolder extends ItemViewHolder {
        ImageView imageView;

        public HeaderViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_head);
            ImageView detailView = (ImageView) view.findViewById(R.id.img_detail);
        }
    }
}
