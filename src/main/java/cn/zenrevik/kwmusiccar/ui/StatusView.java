/*
 * Switches a list screen between a loading spinner, a state panel (icon, title, detail text) for
 * empty, network-error, server-error or caller-supplied states, and hiding both, with a separate
 * load-more footer. The constructor looks up every child view by id once and wires a tap on the
 * state panel to the caller's RetryListener through RetryClickListener and retryOnClick. Each
 * method first consults a SwordSwitches bit and SwordProxy and runs its own body only when that
 * check does not report the call as supported. Each show method calls refreshTextColors, so a skin
 * change since the last call is picked up.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class StatusView {
    private AnimationDrawable loadingAnimation;
    private final View loadMoreLayout;
    private final ImageView loadingIcon;
    private final View loadingLayout;
    private final TextView loadingText;
    private final TextView nameText;
    private final ImageView stateIcon;
    private final View stateLayout;
    private final TextView detailText;
    /**
     * When true, text always takes the white variant whatever the skin. It is set by the
     * constructor or setFixedTheme and takes effect only at the next refreshTextColors call.
     */
    private boolean fixedTheme = false;

    /**
     * Run when the user taps the state panel, for example to reload after an error. A null
     * listener is allowed, and taps then do nothing.
     */
    public interface RetryListener {
        void onRetry();
    }

    /**
     * Uses fixedTheme false, so text colour follows the skin's deep mode.
     */
    public StatusView(View rootView, RetryListener retryListener) {
        this(rootView, false, retryListener);
    }

    public StatusView(View rootView, boolean fixedTheme, RetryListener retryListener) {
        this.fixedTheme = fixedTheme;
        this.stateLayout = rootView.findViewById(R.id.layout_state);
        this.stateIcon = (ImageView) rootView.findViewById(R.id.iv_state);
        this.nameText = (TextView) rootView.findViewById(R.id.tv_name);
        this.detailText = (TextView) rootView.findViewById(R.id.tv_detail);
        this.loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
        this.loadMoreLayout = rootView.findViewById(R.id.layout_load_more);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_pull_loading);
        this.loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        this.loadingLayout = rootView.findViewById(R.id.layout_loading);
        // Retry is wired only when the root contains layout_state. Without that view, taps cannot
        // trigger a retry.
        View view = this.stateLayout;
        if (view != null) {
            view.setOnClickListener(new RetryClickListener(retryListener));
        }
        // Runs last because it colours nameText, detailText and loadingText, which must already be
        // looked up.
        refreshTextColors();
    }

    public static void retryOnClick(RetryListener retryListener, View view) {
        performRetry(retryListener, view);
    }

    /**
     * Reached from RetryClickListener on each tap of the state panel.
     */
    private static void performRetry(RetryListener retryListener, View view) {
        byte[] bArr = SwordSwitches.switches1;
        // Same gate as every method here: the body is skipped only when switches1 exists, the
        // tested bit is set and SwordProxy reports the call as supported. A null array or a clear
        // bit always runs the body.
        if (bArr == null || ((bArr[616] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{retryListener, view}, null, 4931).isSupported) {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    /**
     * Gives the name, detail and loading texts the skin's white_alpha_60 colour. It is chosen for
     * dark backgrounds by refreshTextColors.
     */
    private void applyWhiteTextColors() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[596] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4774).isSupported) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60), this.nameText, this.detailText, this.loadingText);
        }
    }

    private void applyBlackTextColors() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[596] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4771).isSupported) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60), this.nameText, this.detailText, this.loadingText);
        }
    }

    public void hideLoadMore() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[607] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4860).isSupported) {
            ViewUtils.setVisibility(View.GONE, this.loadMoreLayout);
        }
    }

    public void hideStateAndLoading() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[607] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4858).isSupported) {
            ViewUtils.setVisibility(View.GONE, this.stateLayout, this.loadingLayout);
        }
    }

    public void setFixedTheme(boolean fixedTheme) {
        this.fixedTheme = fixedTheme;
    }

    /**
     * Shows caller-given content in the state panel. Unlike showNoData, it leaves the load-more
     * footer as it was, and it always makes detailText visible, even for an empty detail.
     */
    public void showDetailState(int stateIcon, String name, String detail) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[613] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(stateIcon), name, detail}, this, 4911).isSupported) {
            refreshTextColors();
            ViewUtils.setVisibility(View.GONE, this.loadingLayout);
            ViewUtils.setIncludeFontPadding(true, this.stateLayout);
            ViewUtils.setVisibility(View.VISIBLE, this.stateLayout);
            // An icon id of 0 means no icon, so the icon view is hidden rather than given resource
            // 0.
            if (stateIcon != 0) {
                ViewUtils.setVisibility(View.VISIBLE, this.stateIcon);
                ViewUtils.setImageResource(stateIcon, this.stateIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, this.stateIcon);
            }
            ViewUtils.setText(name, this.nameText);
            ViewUtils.setVisibility(View.VISIBLE, this.detailText);
            ViewUtils.setText(detail, this.detailText);
        }
    }

    /**
     * Shorthand for showNoData with the icon shown.
     */
    public void showEmptyState() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[607] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4864).isSupported) {
            showNoData(true);
        }
    }

    public void showNoData(boolean withIcon) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[608] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(withIcon), this, 4871).isSupported) {
            // Only the no-data state also hides the load-more footer. The error and detail states
            // leave it unchanged.
            hideLoadMore();
            refreshTextColors();
            ViewUtils.setVisibility(View.GONE, this.loadingLayout);
            ViewUtils.setIncludeFontPadding(true, this.stateLayout);
            ViewUtils.setVisibility(View.VISIBLE, this.stateLayout);
            if (withIcon) {
                ViewUtils.setVisibility(View.VISIBLE, this.stateIcon);
                ViewUtils.setImageResource(R.drawable.default_nodata_errortip_nor, this.stateIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, this.stateIcon);
            }
            // The title is the fixed "no data" text and detailText is hidden, so only the icon and
            // title show.
            ViewUtils.setText("没有数据", this.nameText);
            ViewUtils.setVisibility(View.GONE, this.detailText);
        }
    }

    /**
     * Shows the loading layout and hides the state panel, the reverse of the state methods.
     */
    public void showLoading() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[609] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4880).isSupported) {
            refreshTextColors();
            ViewUtils.setVisibility(View.VISIBLE, this.loadingLayout, this.stateIcon);
            ViewUtils.setIncludeFontPadding(false, this.stateLayout);
            ViewUtils.setVisibility(View.GONE, this.stateLayout);
            ViewUtils.setImageResource(R.drawable.anim_loading, this.stateIcon);
            // The AnimationDrawable is read from loadingIcon once and cached, and later calls
            // restart the same instance. If loadingIcon has no drawable yet, the cache stays null,
            // nothing animates, and the lookup is tried again next call.
            if (this.loadingAnimation == null) {
                this.loadingAnimation = (AnimationDrawable) this.loadingIcon.getDrawable();
            }
            AnimationDrawable ad = this.loadingAnimation;
            if (ad != null) {
                ad.start();
            }
        }
    }

    /**
     * Shorthand for showNetworkErrorState with the icon shown.
     */
    public void showNetworkError() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[610] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4885).isSupported) {
            showNetworkErrorState(true);
        }
    }

    public void showNetworkErrorState(boolean withIcon) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[611] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(withIcon), this, 4889).isSupported) {
            refreshTextColors();
            ViewUtils.setVisibility(View.GONE, this.loadingLayout);
            ViewUtils.setIncludeFontPadding(true, this.stateLayout);
            ViewUtils.setVisibility(View.VISIBLE, this.stateLayout);
            if (withIcon) {
                ViewUtils.setVisibility(View.VISIBLE, this.stateIcon);
                ViewUtils.setImageResource(R.drawable.default_network_errortip_nor, this.stateIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, this.stateIcon);
            }
            // The title says "network error" and the detail asks the user to check network
            // settings and tap the screen to retry. That tap reaches the RetryListener through the
            // state panel's click listener.
            ViewUtils.setText("网络错误", this.nameText);
            ViewUtils.setVisibility(View.VISIBLE, this.detailText);
            ViewUtils.setText("请检查网络设置后点击屏幕重试", this.detailText);
        }
    }

    public void showServerError() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[612] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4897).isSupported) {
            showServerErrorState(true);
        }
    }

    /**
     * Same layout as the network-error state, including the network-error icon, but titled "server
     * error" with a tap-to-retry hint.
     */
    public void showServerErrorState(boolean withIcon) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[612] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(withIcon), this, 4900).isSupported) {
            refreshTextColors();
            ViewUtils.setVisibility(View.GONE, this.loadingLayout);
            ViewUtils.setIncludeFontPadding(true, this.stateLayout);
            ViewUtils.setVisibility(View.VISIBLE, this.stateLayout);
            if (withIcon) {
                ViewUtils.setVisibility(View.VISIBLE, this.stateIcon);
                ViewUtils.setImageResource(R.drawable.default_network_errortip_nor, this.stateIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, this.stateIcon);
            }
            ViewUtils.setText("服务器错误", this.nameText);
            ViewUtils.setVisibility(View.VISIBLE, this.detailText);
            ViewUtils.setText("请点击屏幕重试", this.detailText);
        }
    }

    /**
     * Picks light text when fixedTheme is set or the skin is in deep mode, and dark text
     * otherwise. Example: fixedTheme false with deep mode off gives the black variant, and either
     * flag true gives white.
     */
    public void refreshTextColors() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[595] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4767).isSupported) {
            if (this.fixedTheme || SkinManager.getInstance().isDeepMode()) {
                applyWhiteTextColors();
            } else {
                applyBlackTextColors();
            }
        }
    }
}
