/*
 * Holds the views of a VIP pay-count badge. The constructor looks them up by id, styles them for
 * the current skin, and starts the container, icon and both texts hidden. applyVipSkin switches
 * text colour and background between dark and light variants, hidePayCount hides the container,
 * and the static onVipSongClick opens a web pay page. Each method first consults a SwordSwitches
 * bit and SwordProxy and runs its own body only when that check does not report the call as
 * supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import pay.PayBarItem;

public class VipBadgeHolder {
    private PayBarItem payBarItem;
    private final KwRequestOptions coverOptions;
    private View payCountLayout;
    private final ImageView svipIcon;
    private final TextView backendText;
    private final TextView frontText;
    private String songTitle;

    public VipBadgeHolder(View rootView, String locationPath) {
        // The corner radius is read in pixels from the x12 dimension resource, so it follows the
        // device's density.
        int cornerRadius = KwApp.getInstance3().getResources().getDimensionPixelOffset(R.dimen.x12);
        // The cover request uses the loading cover as both fallback and placeholder, rounds its
        // corners with that radius and disables caching.
        this.coverOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading).setPlaceholderId(R.drawable.lyric_cover_loading).setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance3(), cornerRadius)).disableCache();

        this.payCountLayout = rootView.findViewById(R.id.layout_pay_vip_count);
        this.svipIcon = (ImageView) rootView.findViewById(R.id.iv_svip_icon);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_backend_txt);
        this.backendText = textView;
        this.frontText = (TextView) rootView.findViewById(R.id.tv_front_txt);
        this.songTitle = locationPath;
        // The skin is applied only after payCountLayout and both text views are assigned, because
        // applyVipSkin reads resources through payCountLayout and colours both texts.
        applyVipSkin(SkinManager.getInstance().isDeepMode());
        this.songTitle = locationPath;
        applyVipSkin(SkinManager.getInstance().isDeepMode());
        // Visibility 8 is View.GONE, so all four views stay hidden until something shows them.
        this.payCountLayout.setVisibility(8);
        this.svipIcon.setVisibility(8);
        textView.setVisibility(8);
        this.frontText.setVisibility(8);
    }

    public static void onVipSongClick(String url, View view) {
        handleVipSongClick(url, view);
    }

    private static void handleVipSongClick(String url, View view) {
        byte[] bArrSwitches = SwordSwitches.switches1;
        if (bArrSwitches == null || ((bArrSwitches[567] >> 4) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{url, view}, null, 4541).isSupported) {
            // Nothing opens when MainActivity.M() returns null, even if a URL was given.
            MainActivity mainActivity = MainActivity.M();
            if (mainActivity != null) {
                // A non-empty URL opens the pay page at that URL. An empty one opens the generic
                // web pay page with the fixed source tag and 0.
                if (StringUtils.isNotEmpty(url)) {
                    JumpUtils.openWebPay(url);
                } else {
                    JumpUtils.openWebPayPage(mainActivity, "vipcontent_vipsong_minibar", 0);
                }
            }
        }
    }

    public void hidePayCount() {
        byte[] bArrSwitches = SwordSwitches.switches1;
        if (bArrSwitches == null || ((bArrSwitches[564] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4518).isSupported) {
            ViewUtils.setVisibility(8, this.payCountLayout);
        }
    }

    public void onDimensionChanged(int orientation) {
    }

    /**
     * isDark selects the deep_text_vip colour and the dark background, otherwise the shallow
     * colour and the light background. Both texts get one shared colour, and resources are fetched
     * through payCountLayout, so that view must already be assigned.
     */
    public void applyVipSkin(boolean isDark) {
        byte[] bArrSwitches = SwordSwitches.switches1;
        if (bArrSwitches == null || ((bArrSwitches[566] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(isDark), this, 4535).isSupported) {
            if (isDark) {
                ViewUtils.setTextColor(this.payCountLayout.getResources().getColor(R.color.deep_text_vip), this.frontText, this.backendText);
                ViewUtils.setBackground(this.payCountLayout.getResources().getDrawable(R.drawable.pay_count_bg_dark), this.payCountLayout);
            } else {
                ViewUtils.setTextColor(this.payCountLayout.getResources().getColor(R.color.deep_text_vip_shallow), this.frontText, this.backendText);
                ViewUtils.setBackground(this.payCountLayout.getResources().getDrawable(R.drawable.pay_count_bg), this.payCountLayout);
            }
        }
    }
}
