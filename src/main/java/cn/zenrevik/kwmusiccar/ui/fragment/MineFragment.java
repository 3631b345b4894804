/*
 * Builds and runs the "mine" tab: a grid of menu entries whose clicks open sub-pages, dialogs or
 * toggle settings. The constructor picks a portrait or landscape layout, and onViewCreated wires
 * the RecyclerView, MineAdapter and grid spans before loadMenuItems fills the list. Three
 * observers are registered with MessageManager at the end of onViewCreated and removed in
 * onDestroyView. Each observer redraws the cell at position 0 through refreshAdapter(0). Most
 * methods first consult SwordSwitches/SwordProxy and return early when the proxy reports the call
 * as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ads.SongRecord;
import adapi.AdApi;
import cache.CacheManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.DeviceInfoUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.GuideBarHelper;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.statistics.SourceType;
import config.ConfigDefaults;
import config.ConfigManager;
import decoration.GridSpaceDecoration;
import app.hooks.CustomizerHolder;
import app.navigation.NavigationManager;
import listener.ListChangeListener;
import login.LoginObserver;
import listener.VipMgrObserver;
import app.core.ServiceLocator;
import stats.StatsReporter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MineFragment extends LazyLoadFragment implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Null until onViewCreated creates it, so refreshAdapter and loadMenuItems check it, while
     * updateFreeModeState uses it directly and must only run once the view exists.
     */
    public MineAdapter adapter = null;
    /**
     * Container that GuideBarHelper draws the guide bar into and reskins; found in onViewCreated.
     */
    private View businessLayout;
    /**
     * Stays true until the MINE_POPUP ad callback runs, so each reportPageIn call re-requests the
     * ad until one fetch has completed, whether it succeeded or failed.
     */
    private boolean shouldFetchPopupAd = true;

    /**
     * The layout id is chosen at construction, before any view is inflated, from
     * ScreenUtils.shouldUsePortraitLayout().
     */
    public MineFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_mine_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_mine);
        }
    }

    /**
     * Registered under MessageType.emptyType in onViewCreated; each callback redraws cell 0 with
     * the refresh payload after a login-state change.
     */
    private LoginObserver userInfoObserver = new LoginObserver() {

        @Override
        public void onLoginSuccess(boolean isDuplicate, String reason, int apiErr) {
            // When switch bit 5 of entry 365 is set and the proxy reports the call supported, the
            // whole handler is skipped, including the super call; every guarded method below
            // follows this same pattern with its own bit and id.
            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[365] >> 5) & 1) > 0 &&
                    SwordProxy.proxyMoreArgs(new Object[]{isDuplicate, reason, apiErr}, this, 2926).isSupported) {
                return;
            }
            super.onLoginSuccess(isDuplicate, reason, apiErr);

            // The guide bar cache is cleared before the redraw so the bar shown afterwards is
            // rebuilt rather than reused; in portrait layout the bar is not re-shown.
            GuideBarHelper.clearGuideBarCache();
            refreshAdapter(0);

            if (!ScreenUtils.shouldUsePortraitLayout()) {
                GuideBarHelper.showGuideBar(MineFragment.this, businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }

        @Override
        public void onLogout(boolean isDuplicate, String reason) {
            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[366] >> 0) & 1) > 0 &&
                    SwordProxy.proxyMoreArgs(new Object[]{isDuplicate, reason}, this, 2929).isSupported) {
                return;
            }
            super.onLogout(isDuplicate, reason);
            GuideBarHelper.clearGuideBarCache();
            refreshAdapter(0);

            if (!ScreenUtils.shouldUsePortraitLayout()) {
                GuideBarHelper.showGuideBar(MineFragment.this, businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }

        // Unlike onLoginSuccess and onLogout, this only logs and redraws cell 0; it does not clear
        // or re-show the guide bar.
        @Override
        public void onLogin(boolean isDuplicate, String reason, String uid) {
            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[365] >> 4) & 1) > 0 &&
                    SwordProxy.proxyMoreArgs(new Object[]{isDuplicate, reason, uid}, this, 2925).isSupported) {
                return;
            }
            super.onLogin(isDuplicate, reason, uid);
            KwLogger.debug("MineFragment-onLogin", "MineFragment-IUserInfoMgrObserver_OnLogin");
            refreshAdapter(0);
        }
    };

    /**
     * Registered under MessageType.preparedType; when VIP info arrives it clears the guide bar
     * cache, redraws cell 0 and, in landscape only, re-shows the bar. The user list itself is not
     * read.
     */
    private VipMgrObserver vipInfoObserver = new VipMgrObserver() {
        @Override
        public void onVipLoaded(List<VipUserInfo> userList) {
            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[366] >> 5) & 1) > 0 &&
                    SwordProxy.proxyOneArg(userList, this, 2934).isSupported) {
                return;
            }
            GuideBarHelper.clearGuideBarCache();
            refreshAdapter(0);
            if (!ScreenUtils.shouldUsePortraitLayout()) {
                GuideBarHelper.showGuideBar(MineFragment.this, businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }
    };

    /**
     * Registered under MessageType.errorType; the list change is not handled inline but queued as
     * a MessageManager subscriber whose call() then redraws cell 0.
     */
    private ListChangeListener refreshObserver = new ListChangeListener() {
        @Override
        public void onListChanged() {
            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[367] >> 1) & 1) > 0 &&
                    SwordProxy.proxyOneArg(null, this, 2938).isSupported) {
                return;
            }
            super.onListChanged();
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[367] >> 0) & 1) > 0 &&
                            SwordProxy.proxyOneArg(null, this, 2937).isSupported) {
                        return;
                    }
                    refreshAdapter(0);
                }
            });
        }
    };

    /**
     * Reports an "OPEN_PAGE" click event whose path is this fragment's source type with pageName
     * appended as a child.
     */
    private void logOpenPage(String pageName) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[370] >> 4) & 1) > 0 &&
                SwordProxy.proxyOneArg(pageName, this, 2965).isSupported) {
            return;
        }
        LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName).generatePath(), "OPEN_PAGE");
    }

    /**
     * Rebuilds the whole menu each time it runs; list order is grid order, so the login entry
     * (type 5) lands at position 0 unless the customizer below moves it.
     */
    private void loadMenuItems() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[370] >> 1) & 1) > 0 &&
                SwordProxy.proxyOneArg(null, this, 2962).isSupported) {
            return;
        }
        List<MineAdapter.MineItem> mineItems = new ArrayList<>();

        mineItems.add(MineAdapter.MineItem.createWithTitle(5, "登录"));
        // The recently-played entry is built from the list named "最近播放" and then retitled from
        // resources; its type comes from that list, not from a literal here.
        MineAdapter.MineItem recentlyItem = MineAdapter.MineItem.createFromList(ServiceLocator.getSeldaTia().getListByName("最近播放"));
        recentlyItem.setTitle(getString(R.string.text_recently));
        mineItems.add(recentlyItem);
        mineItems.add(MineAdapter.MineItem.createTitleOnly(getString(R.string.text_favorite)));

        mineItems.add(MineAdapter.MineItem.createWithTitle(13, getString(R.string.text_mylist)));
        mineItems.add(MineAdapter.MineItem.createWithTitle(15, "本地音乐"));
        mineItems.add(MineAdapter.MineItem.createWithTitle(2, "皮肤"));
        // Config values below 10 show the entry: an unset key defaults to 0 and shows it, while 10
        // or more hides it; "setting_downloadWhenListen" below follows the same rule.
        if (ConfigManager.getInstance().getInt("setting_effect", 0) < 10) {
            mineItems.add(MineAdapter.MineItem.createWithTitle(3, "音效"));
        }

        // The download-management entry is added only when
        // MusicActionUtils.isRestrictionDisabled() returns false.
        if (!MusicActionUtils.isRestrictionDisabled()) {
            mineItems.add(MineAdapter.MineItem.createWithTitle(12, "下载管理"));
        }
        StartUpConfig restConfig = ServiceLocator.getStartUp().getStartUpConfig();
        // The type-23 entry needs a non-null start-up config with relax enabled; a missing config
        // simply omits it.
        if (restConfig != null && restConfig.isRelaxEnabled()) {
            mineItems.add(MineAdapter.MineItem.createWithTitle(23, "全息声音场景"));
        }
        mineItems.add(MineAdapter.MineItem.createWithTitle(4, "试听音质"));
        if (ConfigManager.getInstance().getInt("setting_downloadWhenListen", 0) < 10) {
            mineItems.add(MineAdapter.MineItem.createWithTitle(11, "边听边存"));
        }
        mineItems.add(MineAdapter.MineItem.createWithTitle(8, "清除缓存"));
        mineItems.add(MineAdapter.MineItem.createWithTitle(9, "切换模式"));
        mineItems.add(MineAdapter.MineItem.createWithTitle(10, "退出"));

        // The customizer gets the fully built default list and may change it before the adapter
        // sees it.
        CustomizerHolder.customizer.customizeMineItems(this, mineItems);

        // The items are dropped if the adapter does not exist yet; onViewCreated creates the
        // adapter before calling this.
        if (adapter != null) {
            adapter.setItems(mineItems);
        }

    }

    @Override
    public void onFragmentPause() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[369] >> 4) & 1) > 0 &&
                SwordProxy.proxyOneArg(null, this, 2957).isSupported) {
            return;
        }
        super.onFragmentPause();
        // Logged at error level with the class name and view id so pause events are easy to spot
        // in the log.
        KwLogger.error("acmelog", getClass().getSimpleName() + "@" + getId() + " onFragmentPause");
        // getView() is null once the view is destroyed, so focus is only requested while a view
        // exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[369] >> 3) & 1) > 0 &&
                SwordProxy.proxyOneArg(null, this, 2956).isSupported) {
            return;
        }
        super.onFragmentResume();
        // The play control is only initialised in landscape layout (see onViewCreated), hence the
        // null check.
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public String getPageType() {
        return "UserCenterTab";
    }

    /**
     * Besides the base page-in report, requests the MINE_POPUP ad only while shouldFetchPopupAd is
     * true and the "AD_CACHE" entry for that ad type exists; otherwise it only logs.
     */
    @Override
    public void reportPageIn() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[370] >> 6) & 1) > 0 &&
                SwordProxy.proxyOneArg(null, this, 2967).isSupported) {
            return;
        }
        super.reportPageIn();
        if (shouldFetchPopupAd) {
            AdType adType = AdType.MINE_POPUP;
            if (CacheManager.getInstance().exists("AD_CACHE", adType.toString())) {
                AdApi.fetchAdInfo(adType.getId(), new DataCallback<SongRecord>() {
                    @Override
                    public void deliver(ApiResult<SongRecord> result) {
                        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[367] >> 3) & 1) > 0 &&
                                SwordProxy.proxyOneArg(result, this, 2940).isSupported) {
                            return;
                        }
                        if (result.isSuccess()) {
                            KwLogger.info("MineFragment", " fetchPopupAdInfo success");
                        } else {
                            KwLogger.info("MineFragment", " fetchPopupAdInfo failed error:" + result.getError());
                        }
                        // Cleared on failure too, so a failed fetch is not retried on later
                        // page-ins.
                        shouldFetchPopupAd = false;
                    }
                });
            } else {
                KwLogger.info("MineFragment", " AdType.MINE_POPUP isOutFile false");
            }
        }
    }

    /**
     * Applies the deep/light skin to the adapter cells and the guide bar; onViewCreated calls it
     * once with the current SkinManager mode so the first frame is already skinned.
     */
    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[369] >> 1) & 1) > 0 &&
                SwordProxy.proxyOneArg(isDeepMode, this, 2954).isSupported) {
            return;
        }
        super.updateFreeModeState(isDeepMode);
        adapter.setDarkMode(isDeepMode);
        GuideBarHelper.applyGuideBarSkin(isDeepMode, businessLayout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[368] >> 1) & 1) > 0 &&
                SwordProxy.proxyOneArg(savedInstanceState, this, 2946).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Marks the page load finished at creation, while startPageLoad("MAIN_MINE") is only
        // called later, on first visibility.
        finishPageLoad();
    }

    @Override
    public void onDestroyView() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[368] >> 7) & 1) > 0 &&
                SwordProxy.proxyOneArg(null, this, 2952).isSupported) {
            return;
        }
        super.onDestroyView();
        // Each removal mirrors an addTypedObserver in onViewCreated with the same message type and
        // instance, so a recreated view registers fresh without leaving stale observers behind.
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, userInfoObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, vipInfoObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, refreshObserver);
        // The adapter is detached from this fragment but kept; onViewCreated replaces it with a
        // new one.
        if (adapter != null) {
            adapter.clearFragment();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[368] >> 3) & 1) > 0 &&
                SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2948).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_content);

        businessLayout = view.findViewById(R.id.layout_business);

        // The adapter orientation comes from ScreenUtils.isPortrait, which is a different check
        // from shouldUsePortraitLayout used for the layout id and the play control.
        boolean useVertical = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        adapter = new MineAdapter(this, getContext(), useVertical);
        GridLayoutManager layoutManager;
        // Portrait scrolls vertically with ConfigDefaults.getSpanCount() columns and turns on
        // adapter reporting with this page's source type; landscape scrolls horizontally, where
        // the DeviceInfoUtils.getBaseLevel() spans count rows instead.
        if (useVertical) {
            layoutManager = new KwGridLayoutManager(getContext(), ConfigDefaults.getSpanCount(), GridLayoutManager.VERTICAL, false);
            adapter.setReportEnabled(true);
            adapter.setSourceType(getSourceType());
        } else {
            layoutManager = new KwGridLayoutManager(getContext(), DeviceInfoUtils.getBaseLevel(), GridLayoutManager.HORIZONTAL, false);
        }
        GridLayoutManager spanManager = layoutManager;
        // View type 0 spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When this switch is on and the proxy supports the call, its result is unboxed
                // and used as the span size instead of the rule below.
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[371] >> 6) & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 2975);
                    if (proxyOneArg.isSupported) {
                        return ((Integer) proxyOneArg.result).intValue();
                    }
                }
                if (adapter.getItemViewType(position) == 0) {
                    return spanManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Adds a GridSpaceDecoration built with 10 between the grid cells.
        recyclerView.addItemDecoration(new GridSpaceDecoration(10));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[365] >> 1) & 1) > 0 &&
                        SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2922).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported under "MAIN_MINE".
                StatsReporter.StatisticsLogger.logScrollState(2, "MAIN_MINE", newState);
            }
        });

        // Runs after the adapter is attached, so the items go straight into a live RecyclerView.
        loadMenuItems();

        // The play control exists only in landscape; onFragmentResume guards against it being
        // absent.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        adapter.setOnItemClickListener(this);
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // Observers are added last, once the adapter exists, because every callback ends in
        // refreshAdapter.
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, userInfoObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, vipInfoObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, refreshObserver);

    }

    /**
     * On first visibility this starts the "MAIN_MINE" page-load measurement and shows the guide
     * bar, in either layout.
     */
    @Override
    public void onFragmentFirstVisible(Bundle extraData) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[368] >> 6) & 1) > 0 &&
                SwordProxy.proxyOneArg(extraData, this, 2951).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(extraData);
        startPageLoad("MAIN_MINE");

        GuideBarHelper.showGuideBar(this, businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
    }

    /**
     * Static entry point that forwards a dialog click to the fragment's private handler for the
     * download-while-playing confirmation.
     */
    public static void handleCacheDialogClick(MineFragment fragment, int position, DialogInterface dialog, int which) {
        fragment.handleCacheDialogResult(position, dialog, which);
    }

    private void handleCacheDialogResult(int position, DialogInterface dialog, int which) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[379] >> 5) & 1) > 0 &&
                SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(position), dialog, Integer.valueOf(which)}, this, 3038).isSupported) {
            return;
        }
        // -1 is DialogInterface.BUTTON_POSITIVE: only confirming turns on download-while-playing,
        // shows the toast and redraws the clicked cell; any other button just closes the dialog.
        if (which == -1) {
            ToastUtil.showOnMain("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和听吧)");
            ServiceLocator.getSettingMgr().setDownloadWhenPlay(true);
            refreshAdapter(position);
        }
        dialog.dismiss();
    }

    // 0 refreshes the first item with a payload, a positive value that item, a negative value everything
    public void refreshAdapter(int position) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[369] >> 6) & 1) > 0 &&
                SwordProxy.proxyOneArg(position, this, 2959).isSupported) {
            return;
        }
        // For example, 3 rebinds only cell 3 in full, while -1 reloads every cell; nothing happens
        // before the adapter exists.
        if (adapter != null) {
            if (position == 0) {
                adapter.notifyItemChanged(0, MineAdapter.PAYLOAD_REFRESH);
            } else if (position > 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[371] >> 5) & 1) > 0 &&
                SwordProxy.proxyMoreArgs(new Object[]{baseRecyclerAdapter, Integer.valueOf(position)}, this, 2974).isSupported) {
            return;
        }
        // Rapid repeat clicks are dropped by the throttle before any work is done.
        if (!OperationThrottleUtil.allowClick()) {
            return;
        }
        // Only a MineAdapter can supply MineItem entries, so any other adapter type is logged and
        // ignored.
        MineAdapter localAdapter = null;
        if (baseRecyclerAdapter instanceof MineAdapter) {
            localAdapter = (MineAdapter) baseRecyclerAdapter;
        }

        if (localAdapter == null) {
            KwLogger.error("MineFragment", "onItemClick error localAdapter is null");
            return;
        }

        MineAdapter.MineItem item = localAdapter.getItem(position);
        KwLogger.debug("MineFragment", "" + item.getType());
        // The action depends on the item's type code, not its position, so menu entries can be
        // reordered or filtered in loadMenuItems without breaking clicks; unknown types do
        // nothing.
        switch (item.getType()) {
            // When logged out, shows the privilege dialog and logs the login page; when logged in,
            // asks for confirmation before logging out.
            case 5: {
                if (!UserInfoHelper.isLogin()) {
                    DialogUtils.showPrivilegeDialog(getContext());
                    logOpenPage(getString(R.string.login_page_name));
                } else {
                    DialogUtils.showConfirmDialog(getContext(), "Acme提示", "是否确定退出登录？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[367] >> 4) & 1) > 0 &&
                                    SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 2941).isSupported) {
                                return;
                            }
                            dialog.dismiss();
                            // The dialog is dismissed for any button, but only the positive button
                            // (-1) notifies KwCarPlay and then logs out.
                            if (which == -1) {
                                KwCarPlay.mainThreadJson(1);
                                UserInfoHelper.logout("MineFragment-clickLogout");
                            }
                        }
                    });
                }
                break;
            }
            case 23:
                RelaxFragment.openSourceType(getSourceType());
                break;
            case 1: {
                RecentListFragment.refreshRecent();
                break;
            }
            case 14: {
                // MainActivity.M() can be null, in which case the web pay page is not opened and
                // only a debug line is written.
                MainActivity activity = MainActivity.M();
                if (activity != null) {
                    JumpUtils.openWebPayPage(activity, "vipcenter_open", 0);
                    logOpenPage(getString(R.string.vip_center_page_name));
                } else {
                    KwLogger.debug("MineFragment", "MainActivity.M() is null");
                }
                break;
            }

            case 16: {
                MyCollectionFragment.openSourceType(getSourceType());
                break;
            }

            case 13: {
                // The user's own lists need a login; otherwise the privilege dialog is shown
                // instead of navigating.
                if (!UserInfoHelper.isLogin()) {
                    DialogUtils.showPrivilegeDialog(getContext());
                } else {
                    // The destination gets the item title plus a source path with that title
                    // appended under this page.
                    NavigationManager.navigateWithArgs(MyMusicListFragment.class, BaseKuwoFragment.createArguments(item.getTitle(), SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(item.getTitle())));
                }
                break;
            }
            case 11: {
                // Turning the setting off happens at once and redraws the cell; turning it on
                // needs the confirmation dialog, whose positive button is handled by
                // handleCacheDialogResult with the same position.
                if (ServiceLocator.getSettingMgr().isDownloadWhenPlayEnabled()) {
                    ServiceLocator.getSettingMgr().setDownloadWhenPlay(false);
                    refreshAdapter(position);
                } else {
                    DialogUtils.showConfirmDialog(getContext(), getString(R.string.dialog_title), getResources().getString(R.string.hint_open_download_when_play), "开启", "取消", new MineDialogClickListener(this, position));
                }
                break;
            }
            case 4: {
                DialogUtils.showQualityDialog(getActivity());
                break;
            }

            case 15: {
                // SourceType.makeNoEmptyStr normalises the title before it is used both as the
                // page title and as the source-path child.
                String localTitle = SourceType.makeNoEmptyStr(item.getTitle());
                NavigationManager.navigateWithArgs(LocalHomeFragment.class,
                        BaseKuwoFragment.createArguments(localTitle,
                                SourceType.makeSourceTypeWithRoot(getSourceType())
                                        .appendChild(localTitle)));
                break;
            }

            case 10: {
                KwLogger.info("MineFragment", " m:onItemClick action:exitApp");
                KwApp.getInstance3().onAppReady();
                break;
            }

            case 6: {
                DialogUtils.showDefaultDialog(getContext());
                break;
            }

            case 9: {
                NavigationManager.navigateTo(CheckUpdateFragment.class);
                break;
            }
            case 12: {
                String title = getString(R.string.my_downloader);
                NavigationManager.navigateWithArgs(DownloadManageFragment.class,
                        BaseKuwoFragment.createArguments(title,
                                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title)));
                // The event is logged after navigation with the same title used for the page
                // arguments.
                logOpenPage(title);
                break;
            }
            case 8: {
                String cachePageName = getString(R.string.clear_cache_page_name);
                NavigationManager.navigateWithArgs(ClearCacheFragment.class,
                        BaseKuwoFragment.createArguments(cachePageName,
                                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(cachePageName)));
                logOpenPage(getString(R.string.clear_cache_page_name));
                break;
            }
            case 22: {
                logOpenPage(getString(R.string.young_mode));
                Intent intent = new Intent(getActivity(), YoungModeActivity.class);
                startActivity(intent);
                break;
            }
            case 3: {
                // Only records this page's source type for SoundEffectFragment; no navigation
                // happens here.
                SoundEffectFragment.saveSourcePath(getSourceType());
                break;
            }
            case 2: {
                SkinManager.getInstance().isDeepMode();
                NavigationManager.navigateTo(SkinPickerFragment.class);
                logOpenPage(getString(R.string.skin_page_name));
                break;
            }
            default:
                break;
        }
    }
}
