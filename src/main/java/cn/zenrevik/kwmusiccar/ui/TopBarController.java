/*
 * Drives a page's top bar: it wires the navigation, search, relax, sound-effect, free-mode and
 * kids-entry buttons to one click listener, shows or hides buttons by the young-mode startup
 * setting, and recolors the bar for deep or shallow skins. On the main and now-playing pages, when
 * a free-mode style is set, the constructor schedules a delayed tips bubble through
 * MessageManager, and showing that bubble schedules its own dismissal. The owner calls release or
 * unregisterCountDown to drop pending tasks. updateFreeMode switches the free-mode widget between
 * closed, counting-down and hidden states, and the countdown lives in countDownTimer until
 * cancelCountDown stops it.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.ListItemHolder;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import app.core.ServiceLocator;
import app.navigation.NavigationManager;
import cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Consolidated controller for top bar behaviors and free-mode widgets.
 */
public class TopBarController {

    private final TextView backView;
    private final TextView homeView;
    private final View searchView;
    private final TextView searchText;
    private final TextView searchIcon;
    private final TextView relaxView;
    private final ImageView soundEffectView;
    private final RelativeLayout titleLayout;
    private final TextView titleText;
    private final ImageView kidsEntryView;
    /**
     * These four free-mode views are looked up only when the constructor's free-mode condition
     * holds, and stay null otherwise.
     */
    private TextView countDownText;
    private View freeModeLayout;
    private ImageView freeModeCloseView;
    private View freeModeOpenView;

    /**
     * Compared with fragment simple class names, and used as the suffix of the tips-count cache
     * key.
     */
    private String pageName = "";
    private ListItemHolder bubblePopup;
    private CountDownTimer countDownTimer;
    private final View.OnClickListener clickListener;
    private final SourceType sourceType;
    /**
     * Set true when showTipsTask is scheduled; unregisterCountDown and dismissTipsTask set it back
     * to false, and it keeps unregisterCountDown from cancelling more than once.
     */
    private boolean countDownActive = false;
    /**
     * Makes reportKidsExposure log at most once per controller.
     */
    private boolean kidsEntryExposed = false;

    /**
     * Fires after the constructor's delay and asks showFreeModeTips to anchor the bubble at
     * freeModeLayout; that method decides whether anything is actually shown.
     */
    private MessageManager.MessageSubscriber showTipsTask = new MessageManager.MessageSubscriber() {
        @Override
        public void call() {
            TopBarController.this.showFreeModeTips(freeModeLayout);
        }
    };

    /**
     * Scheduled only by showFreeModeTips, right after bubblePopup is assigned, which is what keeps
     * the bubblePopup dereference here non-null.
     */
    private MessageManager.MessageSubscriber dismissTipsTask = new MessageManager.MessageSubscriber() {
        @Override
        public void call() {
            TopBarController.this.bubblePopup.dismiss();
            TopBarController.this.countDownActive = false;
        }
    };

    public TopBarController(View parent, SourceType sourceType, String pageName) {
        this.pageName = pageName;
        this.sourceType = sourceType;
        this.clickListener = new SourceClickListener(sourceType, parent);

        // Binding runs before the field lookups, and ids missing from parent are skipped, so
        // layouts with either the normal or the "_deep" variants work with the same call.
        bindClickListeners(parent, clickListener,
                R.id.tv_icon_back,
                R.id.iv_top_home,
                R.id.iv_search,
                R.id.iv_top_relax,
                R.id.iv_sound_efftct,
                R.id.tv_icon_back_deep,
                R.id.iv_top_home_deep,
                R.id.iv_search_deep,
                R.id.iv_top_relax_deep,
                R.id.rl_free_mode_close,
                R.id.rl_free_mode_open,
                R.id.iv_free_mode_tips_open,
                R.id.iv_kids_module_entry);

        titleLayout = parent.findViewById(R.id.top_title_layout);
        backView = parent.findViewById(R.id.tv_icon_back);
        homeView = parent.findViewById(R.id.iv_top_home);
        parent.findViewById(R.id.iv_top_home_deep);
        searchView = parent.findViewById(R.id.iv_search);
        searchText = parent.findViewById(R.id.tv_search);
        searchIcon = parent.findViewById(R.id.tv_icon_search);
        relaxView = parent.findViewById(R.id.iv_top_relax);
        soundEffectView = parent.findViewById(R.id.iv_sound_efftct);
        ImageView logoView = parent.findViewById(R.id.iv_logo);
        titleText = parent.findViewById(R.id.text_title);
        kidsEntryView = parent.findViewById(R.id.iv_kids_module_entry);

        // Free mode is set up only when freeModeStyle is positive and pageName is MainFragment's
        // or NowPlayingFragment's simple name; for "SearchFragment" no tips are scheduled and the
        // free-mode fields stay null.
        boolean shouldInitFree = (AdManager.freeModeStyle > 0)
                && (pageName.equals(MainFragment.class.getSimpleName()) || pageName.equals(NowPlayingFragment.class.getSimpleName()));
        if (shouldInitFree) {
            countDownText = parent.findViewById(R.id.iv_count_down);
            freeModeLayout = parent.findViewById(R.id.layout_free_mode);
            freeModeCloseView = parent.findViewById(R.id.rl_free_mode_close);
            freeModeOpenView = parent.findViewById(R.id.rl_free_mode_open);
            countDownActive = true;
            MessageManager mgr = MessageManager.getInstance();
            // The delay setting is multiplied by 1000 before scheduling, so a value of 5 becomes
            // 5000.
            mgr.addSubscriberForId(AdManager.showTipsDelaySeconds * 1000, showTipsTask);
        }

        // A null startup config makes updateTitleVisibility return early, which leaves the
        // layout's default visibilities in place.
        StartUpConfig config = ServiceLocator.getStartUp().getStartUpConfig();
        updateTitleVisibility(config);
    }

    /**
     * Static entry point that routes a clicked view through handleClick with a source type and
     * parent view, without needing a controller instance.
     */
    public static void dispatchClick(SourceType sourceType, View parent, View view) {
        handleClick(sourceType, parent, view);
    }

    private static void handleClick(SourceType sourceType, View parent, View view) {
        // Normal and "_deep" ids share each case, so both variants behave the same; any id not
        // listed reaches default and does nothing.
        switch (view.getId()) {
            case R.id.tv_icon_back:
            case R.id.tv_icon_back_deep: {
                NavigationManager.popBackStack();
                return;
            }
            case R.id.iv_top_home:
            case R.id.iv_top_home_deep:
                JumpUtils.closeApp(MainActivity.M());
                return;
            case R.id.iv_top_relax:
            case R.id.iv_top_relax_deep:
                RelaxFragment.openSourceType(sourceType);
                return;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.saveSourcePath(sourceType);
                return;
            case R.id.iv_search:
            case R.id.iv_search_deep:
                SearchFragment.releaseResources();
                return;
            case R.id.rl_free_mode_close:
            case R.id.rl_free_mode_open:
            case R.id.iv_free_mode_tips_open:
                JumpUtils.jumpToFreeModePay(parent.getContext());
                return;
            // The click is logged only when the top fragment is a BaseKuwoFragment, but
            // YoungModeActivity opens whenever MainActivity.M() is non-null; with no activity, the
            // click is ignored.
            case R.id.iv_kids_module_entry: {
                Fragment fragment = NavigationManager.getTopFragment();
                if (MainActivity.M() != null) {
                    if (fragment instanceof BaseKuwoFragment) {
                        BaseKuwoFragment tmpPage = (BaseKuwoFragment) fragment;
                        // The path is the caller's source type with one fixed child node appended,
                        // the same node reportKidsExposure uses, so the click and exposure events
                        // share a path.
                        SourceType tmpSourceType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild("\u513f\u7ae5\u4e13\u533a");
                        Map<String, String> params = new HashMap<>();
                        params.put("EVENT_NAME", "click_Childbtn");
                        params.put("page_id", tmpPage.getPageType());
                        LogReporter.logClickEventWithExtras(tmpSourceType.generatePath(),
                                "OPEN_PAGE",
                                params);
                    }
                    Intent intent = new Intent(MainActivity.M(), YoungModeActivity.class);
                    MainActivity.M().startActivity(intent);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Sets the same listener on each id found under root; ids that resolve to no view are skipped,
     * and an empty id list returns at once.
     */
    private void bindClickListeners(View root, View.OnClickListener listener, @IdRes int... ids) {
        if (ids.length == 0) {
            return;
        }
        for (int id : ids) {
            View target = root.findViewById(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }

    private void showFreeModeTips(View parentView) {
        if (MainActivity.M() == null) {
            return;
        }

        // The count is stored per page under "ad_showtipsnum_" plus the page name, for example
        // "ad_showtipsnum_MainFragment".
        boolean hasCache = CacheManager.getInstance().exists("AD_CACHE",
                StringUtils.formatSafe("%s_%s", "ad_showtipsnum", pageName));
        int showCount = 0;
        // A missing or non-numeric stored value leaves showCount at 0 instead of failing.
        try {
            showCount = Integer.parseInt(CacheManager.getInstance().getText("AD_CACHE",
                    StringUtils.formatSafe("%s_%s", "ad_showtipsnum", pageName)));
        } catch (Exception ignored) {
        }

        boolean isShowTips = false;
        Fragment currFragment = NavigationManager.getTopFragment();
        // The tips show only while free mode is CLOSE, the stored count is under tipsMaxShowCount
        // or absent, and this page is still on top. For example, with a maximum of 3 and a stored
        // "2", the bubble shows and "3" is written; on the next call 3 < 3 fails.
        if (AdManager.freeModeType == FreeModeType.CLOSE
                && (!hasCache || showCount < AdManager.tipsMaxShowCount)
                && currFragment != null
                && pageName.equals(currFragment.getClass().getSimpleName())) {
            isShowTips = true;
        }
        KwLogger.info("TopBarUtils", StringUtils.formatSafe(" isShowTips:%s pageName:%s", isShowTips, pageName));

        Activity activity = MainActivity.M();
        // freeModeLayout is null when the constructor skipped free-mode setup, and it supplies the
        // bubble's offset, so the method stops here without it.
        if (!isShowTips || activity == null || freeModeLayout == null) {
            return;
        }
        bubblePopup = new ListItemHolder(activity);
        int layoutRes;
        // Style 2 picks the large bubble layout; any other value uses the normal one.
        if (AdManager.freeModeStyle == 2) {
            layoutRes = R.layout.layout_big_bubble;
        } else {
            layoutRes = R.layout.layout_bubble;
        }
        View contentView = activity.getLayoutInflater().inflate(layoutRes, null);
        TextView tipsText = contentView.findViewById(R.id.tv_free_mode_tips);
        TextView scanTips = contentView.findViewById(R.id.tv_scan_code_tips);
        ViewUtils.setText(StringUtils.formatSafe(activity.getString(R.string.free_mode_open_tips), AdManager.freeModeDays), tipsText);
        ViewUtils.setText(activity.getString(R.string.free_mode_scan_code_tips), scanTips);
        bubblePopup.setBubbleContent(contentView);
        // The offset argument is half the free-mode layout's width, so 240 px gives 120.
        bubblePopup.showBubble(parentView, Gravity.BOTTOM, NumberUtils.safeDivideInt(freeModeLayout.getWidth(), 2), 1);
        CacheManager.getInstance().update("AD_CACHE", "ad_showtipsnum");
        // Stores the incremented count, which the next call compares against tipsMaxShowCount.
        CacheManager.getInstance().put("AD_CACHE", 3600, 24,
                StringUtils.formatSafe("%s_%s", "ad_showtipsnum", pageName), (showCount + 1) + "");
        // The open button inside the bubble shares the top-bar click listener.
        bindClickListeners(contentView, clickListener, R.id.iv_free_mode_tips_open);

        MessageManager mgr = MessageManager.getInstance();
        // Dismissal is scheduled only once the bubble exists; release cancels it if the page goes
        // away first.
        mgr.addSubscriberForId(AdManager.dismissTipsDelaySeconds * 1000, dismissTipsTask);
    }

    private void updateTitleVisibility(StartUpConfig config) {
        if (config == null) {
            return;
        }
        // Young mode hides relax and home and shows the kids entry; otherwise it is the reverse.
        boolean enableYoungMode = config.isYoungModeEnabled();
        if (relaxView != null) {
            relaxView.setVisibility(enableYoungMode ? View.GONE : View.VISIBLE);
        }
        if (homeView != null) {
            homeView.setVisibility(enableYoungMode ? View.GONE : View.VISIBLE);
        }
        if (kidsEntryView != null) {
            kidsEntryView.setVisibility(enableYoungMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops the ticks but keeps the reference; the OPEN case of updateFreeMode builds a new timer
     * each time.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels only the pending tips schedule, once, guarded by countDownActive; the dismiss task
     * and the timer are left alone.
     */
    public void unregisterCountDown() {
        if (countDownActive) {
            MessageManager mgr = MessageManager.getInstance();
            mgr.cancelSubscriber(showTipsTask);
            countDownActive = false;
        }
    }

    /**
     * Cancels both scheduled tasks and dismisses any bubble already shown; the countdown timer is
     * left to cancelCountDown.
     */
    public void release() {
        MessageManager mgr = MessageManager.getInstance();
        mgr.cancelSubscriber(dismissTipsTask);
        mgr.cancelSubscriber(showTipsTask);
        if (bubblePopup != null) {
            bubblePopup.dismiss();
        }
    }

    public void reportKidsExposure() {
        // Nothing is logged once reported, when the entry is absent, or when it is not VISIBLE,
        // which is the case outside young mode after updateTitleVisibility sets it GONE.
        if (kidsEntryExposed || kidsEntryView == null || kidsEntryView.getVisibility() != View.VISIBLE) {
            return;
        }
        Fragment fragment = NavigationManager.getTopFragment();
        // If the top fragment is not a BaseKuwoFragment, nothing is logged and the flag stays
        // false, so a later call can still report.
        if (fragment instanceof BaseKuwoFragment) {
            BaseKuwoFragment tmpPage = (BaseKuwoFragment) fragment;
            SourceType tmpSourceType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild("\u513f\u7ae5\u4e13\u533a");
            LogReporter.logMediaEventSimple(tmpSourceType.generatePath(),
                    "exp_Childbtn",
                    tmpPage.getPageType(), "", "");
            kidsEntryExposed = true;
        }
    }

    /**
     * deepMode picks the dark variant of each color, drawable and image, and the shallow variant
     * otherwise.
     */
    public void applySkin(boolean deepMode) {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_text : R.color.shallow_text), titleText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.icon_top_color_deep : R.color.icon_top_color),
                backView, relaxView, homeView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.module_search_text_deep : R.color.module_search_text),
                searchIcon, searchText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_free_mode_text : R.color.shallow_free_mode_text),
                countDownText);
        // In portrait layout a TextView search button is tinted like the other top icons; in any
        // other case it gets a shaped background instead.
        if (ScreenUtils.shouldUsePortraitLayout() && searchView != null && searchView instanceof TextView) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.icon_top_color_deep : R.color.icon_top_color),
                    (TextView) searchView);
        } else {
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(deepMode ? R.drawable.top_search_deep_shape : R.drawable.top_search_shape), searchView);
        }
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_background : R.color.main_background_color), titleLayout);
        if (soundEffectView != null) {
            // The sound-effect icon is loaded through the image loader with the memory cache
            // skipped, RGB_565 decoding and WEBP compression at quality 50.
            KwRequestOptions options = new KwRequestOptions()
                    .setCompressQuality(50)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_RGB_565)
                    .setCompressFormat(KwRequestOptions.CompressFormat.WEBP)
                    .setSkipMemoryCache(true);
            ImageManager.requestManagerForContext(KwApp.getInstance()).loadDrawable(SkinManager.getInstance().getDrawable(deepMode ? R.mipmap.top_sound_effect_deep : R.mipmap.top_sound_effect)).apply(options).into(soundEffectView);
        }
        if (kidsEntryView != null) {
            kidsEntryView.setImageResource(deepMode ? R.mipmap.icon_kids_module_entry_deep : R.mipmap.icon_kids_module_entry);
        }
        if (freeModeCloseView != null) {
            freeModeCloseView.setImageResource(deepMode ? R.mipmap.icon_free_mode_deep : R.mipmap.icon_free_mode);
        }
    }

    public void updateFreeMode(FreeModeType freeMode, long endTime) {
        // Switching on a null freeMode throws NullPointerException. Each case cancels any running
        // timer first, so at most one countdown drives the views.
        switch (freeMode) {
            case CLOSE:
                cancelCountDown();
                ViewUtils.setVisibility(View.VISIBLE, freeModeCloseView, freeModeLayout);
                ViewUtils.setVisibility(View.GONE, freeModeOpenView);
                break;
            case OPEN:
                cancelCountDown();
                // endTime is treated as a remaining duration in seconds and turned into
                // milliseconds with one-second ticks, so 7200 runs for two hours.
                countDownTimer = new CountDownTimer(endTime * 1000, 1000L) {
                    @Override
                    @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                    public void onTick(long currentTime) {
                        // Remaining seconds are also written to AdManager.remainingSeconds. For
                        // 3725 s: 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown as
                        // "01:02:05".
                        int currentTimeSeconds = (int) (currentTime / 1000);
                        AdManager.remainingSeconds = currentTimeSeconds;
                        ViewUtils.setVisibility(View.GONE, freeModeCloseView);
                        ViewUtils.setVisibility(View.VISIBLE, freeModeOpenView, freeModeLayout);
                        ViewUtils.setText(StringUtils.formatSafe("%02d:%02d:%02d", currentTimeSeconds / 3600, currentTimeSeconds / 60 % 60, currentTimeSeconds % 60),
                                countDownText);
                    }

                    @Override
                    public void onFinish() {
                        // When the time runs out, the widget returns to the same state the CLOSE
                        // case sets.
                        cancel();
                        ViewUtils.setVisibility(View.VISIBLE, freeModeCloseView, freeModeLayout);
                        ViewUtils.setVisibility(View.GONE, freeModeOpenView);
                    }
                };
                countDownTimer.start();
                break;
            case HIDDEN:
                cancelCountDown();
                // Only the container is hidden; the close and open views keep their own
                // visibility.
                ViewUtils.setVisibility(View.GONE, freeModeLayout);
                break;
        }
    }
}
