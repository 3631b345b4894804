package cn.zenrevik.commercialization;

import android.content.Context;
import android.content.DialogInterface;

import api.FreeModeApi;
import app.ads.SongRecord;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.dialog.AdPropagationDialog;

import java.util.ArrayList;
import java.util.List;

import pay.SwitchInfo;
import spectrum.SpectrumItem;

/**
 * 广告与畅听（免广告）模式的状态和展示：the free mode state the top bar, the player page and the pay
 * pages read and change, the ad popups and banners, and the spectrum items offered as ads.
 * <p>
 * Binding the device and fetching the free mode configuration go to the free mode service
 * (api.FreeModeApi, a stand-in that reaches none): free mode stays HIDDEN until a pay page opens
 * it.
 */
public final class AdManager {
    /** Whether free mode is shown, and whether it is on. */
    public static FreeModeType freeModeType = FreeModeType.HIDDEN;
    /** How the top bar offers free mode: 0 not at all, 1 small bubble, 2 big bubble. */
    public static int freeModeStyle;
    /** The pay page's token for the free mode session. */
    public static String freeModeToken;
    /** When the current free mode session started (ms), 0 when none. */
    public static long freeModeTime;
    /** How many free days the offer names. */
    public static int freeModeDays;
    /** The id the device is bound to the free mode service with; empty when not bound. */
    public static String boundId;
    /** How many more times the free mode QR code may be scanned. */
    public static int scanCodeTimes;
    /** Seconds of free mode left. */
    public static long remainingSeconds;
    public static int showTipsDelaySeconds;
    public static int tipsMaxShowCount;
    public static int dismissTipsDelaySeconds;
    /** The kind of ad popup on screen, -1 when none. */
    public static int showingAdState = -1;
    /** Spectrum styles offered as ads. */
    public static List<SpectrumItem> adList = new ArrayList<>();
    /** Spectrum items from the home page's ad feed. */
    public static List<SpectrumItem> spectrumItems = new ArrayList<>();

    private static final AdManager instance = new AdManager();

    private AdPropagationDialog popup;
    private boolean freeModeEnabled;
    private SwitchInfo switchInfo;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** Free mode is not offered (for instance to a VIP): it disappears and any popup closes. */
    public void hide() {
        freeModeType = FreeModeType.HIDDEN;
        dismissAd();
        notifyFreeModeChanged();
    }

    /** Binds the device to the free mode service. */
    public void bind() {
        FreeModeApi.bind();
    }

    public void clearBind() {
        boundId = null;
    }

    /** Fetches the free mode configuration. */
    public void requestConfig() {
        FreeModeApi.requestConfig();
    }

    /** The pay switches the ads follow, as the pay switch request delivered them. */
    public void updateSwitchInfo(SwitchInfo info) {
        if (info != null) {
            switchInfo = info;
        }
    }

    public void setFreeModeEnabled(boolean enabled) {
        freeModeEnabled = enabled;
    }

    /** Turns free mode on (when enabled) from now. */
    public void startFreeMode() {
        if (!freeModeEnabled) {
            return;
        }
        freeModeType = FreeModeType.OPEN;
        freeModeTime = System.currentTimeMillis();
        notifyFreeModeChanged();
    }

    /** Turns free mode off; it stays offered. */
    public void stopFreeMode() {
        freeModeType = FreeModeType.CLOSE;
        remainingSeconds = 0;
    }

    /** Tells every FreeModeView the current state and time left. */
    public void notifyFreeModeChanged() {
        final FreeModeType type = freeModeType;
        final long left = remainingSeconds;
        MessageManager.getInstance().addObserver(MessageIds.FREE_MODE, new MessageManager.TypedMessageSubscriber<FreeModeView>() {
            @Override
            public void call() {
                if (type == FreeModeType.OPEN && left > 0) {
                    ob.onFreeModeUpdate(type, left);
                } else {
                    ob.onFreeModeEnd();
                }
            }
        });
    }

    /**
     * Shows ad as a popup of the given kind; onDismiss hears when it closes. False when it cannot
     * be shown (no context or no ad, or another popup is up).
     */
    public boolean showAd(AdType type, Context context, SongRecord ad, DialogInterface.OnDismissListener onDismiss) {
        if (context == null || ad == null || (popup != null && popup.isShowing())) {
            return false;
        }
        AdPropagationDialog dialog = new AdPropagationDialog(context, 0);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.loadAdImage(ad.title);
        dialog.show();
        popup = dialog;
        showingAdState = type == null ? 0 : type.ordinal();
        return true;
    }

    /** Like showAd, for a popup loaded by a page itself. */
    public void showPopupAd(AdType type, Context context, SongRecord ad, DialogInterface.OnDismissListener onDismiss) {
        showAd(type, context, ad, onDismiss);
    }

    /** Closes the popup shown by showAd, if any. */
    public void dismissAd() {
        AdPropagationDialog dialog = popup;
        popup = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Fills a banner with the ads of one kind. */
    public void bindBanner(BannerRecyclerView banner, Context context, AdType type, List<SongRecord> ads) {
        if (banner == null || ads == null || ads.isEmpty()) {
            return;
        }
        banner.setData(new BannerRecyclerViewHolderCreator(context, ads, type), ads);
    }
}
