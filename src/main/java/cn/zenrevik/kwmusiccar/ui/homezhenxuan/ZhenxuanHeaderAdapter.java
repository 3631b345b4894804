/*
 * Drives a RecyclerView section holding exactly one header item: onCreateViewHolder inflates
 * layout_zhenxuan_header into a ZhenxuanHeaderHolder, and each bind passes the adapter's shared
 * image options and current deepMode flag to bindHead. bindHead loads the deep or shallow head
 * drawable and recolors the three label texts from the skin. setDeepMode is the only place the
 * flag changes, and it forces a rebind. The methods first consult SwordSwitches.switches1 and
 * SwordProxy and skip their body when the proxy reports the call supported.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * <p>
 * @discription 真选页面头部List adapter
 */
public class ZhenxuanHeaderAdapter extends BaseRecyclerAdapter {
    /**
     * False until setDeepMode is called; read on every bind to choose the drawable and the text
     * color.
     */
    private boolean deepMode;

    /**
     * One options object shared by all binds; bindHead overwrites its override dimensions each
     * time.
     */
    private final KwRequestOptions requestOptions = new KwRequestOptions()
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setCompressQuality(80)
            .dontAnimate()
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);

    @Override
    public int getItemCount() {
        // 返回1表示只有一个Item
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No data model backs the header, so any position yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // switches1 may be null; the proxy is asked only when the tested bit is set, and a
        // supported result skips the whole bind.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[511] >> 2) & 1) != 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position), payloads}, this, 4091).isSupported) {
            return;
        }
        // The base bind runs first, then the head is bound with the shared options and the current
        // mode.
        super.onBindViewHolder(holder, position);
        ((ZhenxuanHeaderHolder) holder).bindHead(requestOptions, this.deepMode);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        // Unlike the bind paths, the proxy's result is used here: when supported it is returned as
        // the holder.
        if (switches1 != null && ((switches1[510] >> 7) & 1) != 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4088);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        // Inflated with KwApp's context rather than the parent's; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.layout_zhenxuan_header, parent, false);
        return new ZhenxuanHeaderHolder(itemView);
    }


    public void setDeepMode(boolean deepMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[511] >> 6) & 1) != 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(deepMode), this, 4095).isSupported) {
            return;
        }
        // Stored before notifyDataSetChanged so the rebind it triggers reads the new value; the
        // notify runs even when the value is unchanged.
        this.deepMode = deepMode;
        notifyDataSetChanged();
    }

    /**
     * The three layouts are made visible once in the constructor, and bindHead never changes their
     * visibility.
     */
    public static class ZhenxuanHeaderHolder extends ItemViewHolder {
        ImageView headImage;

        private final TextView vinylName;
        private final View vinylLayout;

        private final TextView fiveOneName;
        private final View fiveOneLayout;

        private final TextView hiresName;
        private final View hiresLayout;

        public ZhenxuanHeaderHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.img_head);
            vinylLayout = itemView.findViewById(R.id.ll_vinyl);
            vinylName = itemView.findViewById(R.id.tv_vinyl_name);
            fiveOneLayout = itemView.findViewById(R.id.ll_fiveone);
            fiveOneName = itemView.findViewById(R.id.tv_fiveone_name);
            hiresLayout = itemView.findViewById(R.id.ll_hires);
            hiresName = itemView.findViewById(R.id.tv_hires_name);
            vinylLayout.setVisibility(View.VISIBLE);
            fiveOneLayout.setVisibility(View.VISIBLE);
            hiresLayout.setVisibility(View.VISIBLE);
        }

        public void bindHead(KwRequestOptions requestOptions, boolean deepMode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && ((switches1[510] >> 6) & 1) != 0
                    && SwordProxy.proxyMoreArgs(new Object[]{requestOptions, Boolean.valueOf(deepMode)}, this, 4087).isSupported) {
                return;
            }
            // Override size comes from the head image's layout params, not its measured size.
            requestOptions.setOverrideDimensions(headImage.getLayoutParams().width, headImage.getLayoutParams().height);
            // deepMode true loads icon_zhenxuan_head_left_deep, false loads
            // icon_zhenxuan_head_left, both with the shared options.
            ImageManager.requestManagerForContext(KwApp.getInstance3())
                    .loadResId(deepMode ? R.drawable.icon_zhenxuan_head_left_deep : R.drawable.icon_zhenxuan_head_left)
                    .apply(requestOptions)
                    .into(headImage);

            //黑胶、环绕、Hires三个文本内容颜色动态切换
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(deepMode ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                    vinylName, fiveOneName, hiresName
            );
        }

    }
}
