/*
 * Drives a floating ad widget in the main activity, which shows either a single current icon or an
 * expandable row of icons with one per ad in the stored list. getInstance lazily builds one shared
 * controller that binds its views from MainActivity.M(), and setAdList stores the ads and shows
 * the first through setCurrentAd. A click on the current icon either expands the row, built by
 * expandIconHeap through updateIconAt and replaceIconAt, or opens the ad's page in AdOpenActivity.
 * toggleIconHeap collapses the row by animating its width down to one icon before swapping the
 * single icon back in. Most methods first test a bit in SwordSwitches.switches1 and, when
 * SwordProxy reports the call as supported, return its outcome instead of running their own body.
 */
package cn.zenrevik.commercialization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.SongRecord;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccasvip.R;
import imageutil.ImageUtils;
import admodel.AdAction;
import adevent.AdEventBuilder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class AdPendantCtrl {

    /**
     * Shared controller, created on the first getInstance call and cleared by releaseInstance so
     * that the next call builds a new one that binds the views again.
     */
    private static AdPendantCtrl sInstance;

    private View adLayout;

    private View currentIconLayout;
    private ImageView currentIconView;
    private TextView currentLabelView;

    private View iconsHeapLayout;
    private LinearLayout iconsContainer;
    private View iconsCloseView;

    /**
     * Full ad list: setAdList shows its first entry, and expandIconHeap turns every entry into an
     * icon in the row.
     */
    private List<SongRecord> adList;

    /**
     * Set once expandIconHeap has built the row and cleared by toggleIconHeap; handleAdClick uses
     * it so that the first click expands the row and a later click opens the page.
     */
    private boolean iconsExpanded = false;

    private AdAction mCallback;

    private KwRequestOptions requestOptions;

    /**
     * Holds whether adList had more than one entry at the last setCurrentAd; the widget's close
     * button clears it.
     */
    private boolean hasMultipleAds;

    private AdPendantCtrl() {
        // If MainActivity.M() returns null, bindViews returns early and every view field stays
        // null.
        bindViews(MainActivity.M());
    }

    public static AdPendantCtrl getInstance() {
        byte[] switches = SwordSwitches.switches1;
        // Proxy guard: when this bit is set and the proxy reports support, its result is returned
        // and no instance is created here.
        if (switches != null && ((switches[140] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1124);
            if (proxyResult.isSupported) {
                return (AdPendantCtrl) proxyResult.result;
            }
        }
        if (sInstance == null) {
            sInstance = new AdPendantCtrl();
        }
        return sInstance;
    }

    public void releaseInstance() {
        // Only drops the static reference; the views bound by the old controller keep their
        // listeners.
        sInstance = null;
    }

    public void setAdList(List<SongRecord> adList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[141] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(adList, this, 1134).isSupported) {
            return;
        }
        this.adList = adList;
        // An empty list is stored but nothing is shown; with three ads the first is shown, and
        // setCurrentAd then sets hasMultipleAds to true.
        if (adList.size() > 0) {
            setCurrentAd(adList.get(0));
        }
    }

    public void bindViews(Activity activity) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[148] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 1188).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }

        // Image options shared by the current icon and the row icons: a default drawable as
        // placeholder and fallback, plus rounded corners sized by dimen x6.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.music_default_small)
                .setPlaceholderId(R.drawable.music_default_small)
                .setTransformation(new RoundedCornersTransformation(activity.getResources().getDimensionPixelOffset(R.dimen.x6)));
        adLayout = activity.findViewById(R.id.layout_ad);

        currentIconLayout = activity.findViewById(R.id.ad_current_icon_layout);
        currentIconView = activity.findViewById(R.id.ad_current_icon_iv);
        currentLabelView = activity.findViewById(R.id.ad_current_label_tv);

        iconsHeapLayout = activity.findViewById(R.id.ad_icons_heap_layout);
        iconsContainer = activity.findViewById(R.id.ad_icons_heap_container);
        iconsCloseView = activity.findViewById(R.id.ad_icons_heap_close);

        // The row's close button collapses it with the width animation instead of hiding it at
        // once.
        iconsCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[135] >> 1) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1082).isSupported) {
                    return;
                }
                toggleIconHeap(true);
            }
        });

        activity.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[135] >> 4) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1085).isSupported) {
                    return;
                }
                // Closing hides the whole widget, clears hasMultipleAds and asks TencentAdManager
                // to close all of its icons.
                hasMultipleAds = false;
                setAdVisible(false);
                TencentAdManager.getInstance().closeAllIcons();
            }
        });

        // On a rebind, the widget is made visible again only when a callback has been set.
        if (mCallback != null) {
            ImageUtils.showView(adLayout);
        }
    }

    public void setCurrentAd(final SongRecord ad) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[142] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(ad, this, 1140).isSupported) {
            return;
        }
        // Derived from adList rather than from the argument: with a two-entry list it becomes
        // true, so the first click on the icon expands the row.
        hasMultipleAds = adList != null && adList.size() > 1;

        // Always resets to the collapsed look, with the widget and single icon shown and the row
        // hidden.
        setAdVisible(true);
        ImageUtils.showView(currentIconLayout);
        ImageUtils.hideView(iconsHeapLayout);
        if (ad != null) {
            // ad.title serves as the image address for the current icon, which is loaded through
            // the application context.
            if (currentIconView != null && StringUtils.isNotEmpty(ad.title)) {
                KwGlideUrl image_model = ImageUtils.createImageModel(ad.title);
                ImageManager.requestManagerForContext(KwApp.getInstance()).loadGlideUrl(image_model).apply(requestOptions).into(currentIconView);
            }
            // A non-empty title gives the panel background, a click handler and a report; an empty
            // title hands the ad to resetCurrentAd instead.
            if (!TextUtils.isEmpty(ad.title)) {
                if (currentIconLayout != null) {
                    currentIconLayout.setBackgroundResource(R.drawable.ad_panel_bg);
                    currentIconLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[134] >> 3) & 1) > 0
                                    && SwordProxy.proxyOneArg(v, this, 1076).isSupported) {
                                return;
                            }
                            handleAdClick(ad);
                        }
                    });
                }

                // Sends a report built with code 0 each time an ad is shown here; openAdPage sends
                // the same builder with 1.
                AdReporter.report(AdEventBuilder.build(ad, 0), "");
            } else {
                resetCurrentAd(ad);
            }
        }
    }

    /**
     * Static, so it runs without the shared controller and takes its activity from
     * MainActivity.M().
     */
    public static void openAdPage(SongRecord ad) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[158] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(ad, null, 1269).isSupported) {
            return;
        }
        if (ad == null) {
            return;
        }
        Activity activity = MainActivity.M();
        if (activity == null) {
            KwLogger.info("AdPendantCtrl", "activity is null");
            return;
        }

        // ad.album is passed as the "url" extra, and the report is sent only when the page is
        // actually started; otherwise the missing link is logged.
        if (StringUtils.isNotEmpty(ad.album)) {
            Intent intent = new Intent(MainActivity.M(), AdOpenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", ad.album);
            activity.startActivity(intent);

            AdReporter.report(AdEventBuilder.build(ad, 1), "");
        } else {
            KwLogger.info("AdPendantCtrl", " AdInfo skipUrl is null");
        }
        // Logged in both branches, including when album is empty.
        LegacyLogger.info("kuwolog", "kuwolog openAdPage: " + ad.album);
    }

    /**
     * Used when the ad has no title: removes the panel background and the layout's click handler,
     * hides the label, and moves click handling onto the icon view itself.
     */
    public void resetCurrentAd(final SongRecord ad) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[146] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(ad, this, 1172).isSupported) {
            return;
        }
        if (currentIconLayout != null) {
            currentIconLayout.setOnClickListener(null);
            currentIconLayout.setBackgroundColor(0);
        }
        ImageUtils.hideView(currentLabelView);
        if (currentIconView != null) {
            currentIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[134] >> 5) & 1) > 0
                            && SwordProxy.proxyOneArg(v, this, 1078).isSupported) {
                        return;
                    }
                    // This count comes from TencentAdManager, not from adList, so the two may
                    // disagree.
                    if (TencentAdManager.getInstance().getAdCount() > 1) {
                        expandIconHeap();
                    } else {
                        handleAdClick(ad);
                    }
                }
            });
        }
    }

    private void handleAdClick(SongRecord ad) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[157] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(ad, this, 1264).isSupported) {
            return;
        }
        if (ad == null) {
            return;
        }

        // With two ads and the row collapsed, the first click expands it; once iconsExpanded is
        // true, a click opens the page, and a single ad opens at once.
        if (hasMultipleAds && !iconsExpanded) {
            expandIconHeap();
        } else {
            openAdPage(ad);
        }
    }

    public void setAdVisible(boolean visible) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[151] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(visible, this, 1216).isSupported) {
            return;
        }
        if (visible) {
            ImageUtils.showView(adLayout);
        } else {
            ImageUtils.hideView(adLayout);
        }
    }

    private void expandIconHeap() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[153] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1231).isSupported) {
            return;
        }
        // Swaps the single icon for the row before filling it.
        ImageUtils.hideView(currentIconLayout);
        ImageUtils.showView(iconsHeapLayout);

        if (iconsContainer != null) {
            // Rebuilds from scratch: removes all children and resets the width to WRAP_CONTENT,
            // undoing the one-icon width that toggleIconHeap leaves, then appends each ad at index
            // i with nothing removed (oldAd null, oldPos -1).
            iconsContainer.removeAllViews();
            setIconHeapWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < adList.size(); i++) {
                SongRecord ad = adList.get(i);
                updateIconAt(ad, i, null, -1);
            }
            iconsExpanded = true;

            onIconsLoaded();
        }

        // Subscribes to message id 15000 so that the row collapses with the animation when that
        // message arrives.
        MessageManager.getInstance().addSubscriberForId(15000,
                new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && ((switches[136] >> 2) & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 1091).isSupported) {
                            return;
                        }
                        toggleIconHeap(true);
                    }
                });
    }

    private void onIconsLoaded() {

    }

    /**
     * disMiss true animates the width down; false sets it at once and swaps the views without
     * animation.
     */
    private void toggleIconHeap(boolean disMiss) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[154] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(disMiss, this, 1239).isSupported) {
            return;
        }
        if (iconsContainer != null) {
            Resources resources = iconsContainer.getResources();
            // The collapsed width equals one icon, taken from the tencent_ad_icon_size dimension.
            int heapWidth = resources.getDimensionPixelSize(R.dimen.tencent_ad_icon_size);

            if (disMiss) {
                // Animates from the container's current measured width to one icon width, setting
                // the width each frame and restoring the single icon when the animation ends or is
                // cancelled.
                ValueAnimator valueAnimator = createWidthAnimator(iconsContainer.getWidth(), heapWidth);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[136] & 1) > 0
                                && SwordProxy.proxyOneArg(animation, this, 1089).isSupported) {
                            return;
                        }
                        // The cast holds because createWidthAnimator uses ofInt.
                        int currentValue = (Integer) animation.getAnimatedValue();
                        setIconHeapWidth(currentValue);
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[137] & 1) > 0
                                && SwordProxy.proxyOneArg(animation, this, 1097).isSupported) {
                            return;
                        }
                        ImageUtils.hideView(iconsHeapLayout);
                        ImageUtils.showView(currentIconLayout);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && ((switches[137] >> 6) & 1) > 0
                                && SwordProxy.proxyOneArg(animation, this, 1103).isSupported) {
                            return;
                        }
                        ImageUtils.hideView(iconsHeapLayout);
                        ImageUtils.showView(currentIconLayout);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } else {
                setIconHeapWidth(heapWidth);
                ImageUtils.hideView(iconsHeapLayout);
                ImageUtils.showView(currentIconLayout);
            }
            // Cleared as soon as the collapse starts, before any animation finishes.
            iconsExpanded = false;
        }
    }

    private ValueAnimator createWidthAnimator(int value1, int value2) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[157] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{value1, value2}, this, 1262);
            if (proxyResult.isSupported) {
                return (ValueAnimator) proxyResult.result;
            }
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(value1, value2);
        // The width change lasts 200 milliseconds.
        valueAnimator.setDuration(200);
        return valueAnimator;
    }

    private void setIconHeapWidth(int width) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[155] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(width, this, 1248).isSupported) {
            return;
        }
        if (iconsContainer != null) {
            // Changes the width on the existing layout params and sets them back so the container
            // is laid out again.
            ViewGroup.LayoutParams layoutParams = iconsContainer.getLayoutParams();
            layoutParams.width = width;
            iconsContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Public entry that inserts ad at pos and/or removes the view at oldPos; a negative index or
     * null ad skips that half.
     */
    public void updateIconAt(SongRecord ad, int pos, SongRecord oldAd, int oldPos) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[147] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{ad, pos, oldAd, oldPos}, this, 1178).isSupported) {
            return;
        }
        replaceIconAt(ad, pos, oldAd, oldPos);
    }

    private void replaceIconAt(SongRecord ad, int pos, SongRecord oldAd, int oldPos) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[152] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{ad, pos, oldAd, oldPos}, this, 1222).isSupported) {
            return;
        }
        if (iconsContainer != null) {
            // Insertion runs before removal, so oldPos is applied to the container after the new
            // view has been added.
            if (ad != null && pos >= 0) {
                Context context = iconsContainer.getContext();
                View iconView = View.inflate(context, R.layout.tencent_ad_icon_item, null);
                // The ad is stored as the view's tag so the click handler reads it from the
                // clicked view.
                iconView.setTag(ad);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && ((switches[135] >> 6) & 1) > 0
                                && SwordProxy.proxyOneArg(v, this, 1087).isSupported) {
                            return;
                        }
                        SongRecord ad = (SongRecord) v.getTag();
                        // While the row is visible, the click goes to handleAdClick, which opens
                        // the page when iconsExpanded is true; otherwise the row expands if the
                        // manager reports more than one ad.
                        if (iconsHeapLayout.getVisibility() == View.VISIBLE) {
                            handleAdClick(ad);
                        } else {
                            if (TencentAdManager.getInstance().getAdCount() > 1) {
                                expandIconHeap();
                            } else {
                                handleAdClick(ad);
                            }
                        }
                    }
                });
                ImageView adIcons = iconView.findViewById(R.id.ad_icons_iv);
                // pos must not exceed the container's current child count, since ViewGroup.addView
                // rejects an out-of-range index.
                iconsContainer.addView(iconView, pos);
                loadIconImage(ad, context, adIcons);
            }

            if (oldAd != null && oldPos >= 0) {
                iconsContainer.removeViewAt(oldPos);
            }
        }
    }

    private void loadIconImage(SongRecord ad, Context context, ImageView iconView) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[156] >> 6) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{ad, context, iconView}, this, 1255).isSupported) {
            return;
        }
        // Row icons load ad.title as a plain string, while the current icon builds a KwGlideUrl
        // through ImageUtils.
        if (ad != null && StringUtils.isNotEmpty(ad.title)) {
            ImageManager.requestManagerForContext(context)
                    .loadString(ad.title)
                    .apply(requestOptions)
                    .into(iconView);
        }
    }
}
