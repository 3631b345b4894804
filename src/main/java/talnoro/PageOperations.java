/*
 * Turns external page-operation requests into navigation and playback in the car UI, and reports
 * each outcome through ActionBroadcaster under a page key. handleJumpIntent routes numeric jump
 * types from an Intent to page turning, back, search or a home tab. handlePageBundle routes a
 * string page key from a Bundle to open or close handlers. Many handlers wrap their UI work in a
 * Runnable and post it through MessageManager with a 500 ms delay, and tab switches are sent as
 * MAIN_TAB observers. The static currentPage, with pageRegistry as a fallback, decides which page
 * receives page-turn and back requests.
 */
package talnoro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.ServiceLocator;
import app.navigation.NavigationManager;

import cn.zenrevik.application.App;
import cn.zenrevik.autosdk.utils.MusicListUtils;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;

import com.zenrevik.h5.ui.WebPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvavia.executor.ActionBroadcaster;
import obvavia.executor.ActionResult;

import listener.InitListener;
import listener.VolumeListener;

import cn.zenrevik.base.messagemgr.MessageIds;

import mvpview.AdAwareView;

public class PageOperations {

    /** 当前正在展示的页面（来自 setCurrentPage() 的最新调用）。 */
    @Nullable
    private static AdAwareView currentPage;

    /** 所有注册过的页面，按插入顺序。 */
    private static final Map<AdAwareView, Object> pageRegistry = Collections.synchronizedMap(new LinkedHashMap<>());

    private static final List<Object> handlers = new ArrayList<>(0);

    /**
     * 页面切换的 Action
     */
    public static String getAction() {
        // isPageOperationAction compares incoming actions against this exact string.
        return "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION";
    }

    /**
     * 设置当前页面
     * 用于页面操作
     * @param newPage 新页面
     */
    public static void setCurrentPage(AdAwareView newPage) {

        // The change test is null-safe. Null to null counts as unchanged, null to a page counts as
        // changed, and two pages are compared with equals, so an equal page re-set does not
        // notify.
        AdAwareView oldPage = PageOperations.currentPage;
        boolean isPageChanged = !((oldPage == null) ? newPage == null: oldPage.equals(newPage));

        PageOperations.currentPage = newPage;

        // 页面变化时通知观察者
        if(isPageChanged){
            // A PAGE_CHANGED observer is registered only when the page differs. When it is called,
            // it invokes onInitialized on the subscriber's ob.
            MessageManager.getInstance().addObserver(MessageIds.PAGE_CHANGED, new MessageManager.TypedMessageSubscriber<InitListener>() {
                @Override
                public void call() {
                    ob.onInitialized();
                }
            });
        }

    }

    /**
     * 获取当前页面对象。
     *
     * 取得方式按优先级：
     * <ol>
     *   <li>上一次 {@link #setCurrentPage(AdAwareView)} 设过的页面</li>
     *   <li>如果以上为空，取注册表中最后一个页面</li>
     *   <li>若注册表也为空，返回 {@code null}</li>
     * </ol>
     */
    @Nullable
    public static AdAwareView getCurrentPage() {
        // The whole lookup runs under the class lock, so the fallback walk over the registry
        // happens as one step.
        synchronized (PageOperations.class) {
            if (currentPage != null) return currentPage;
            // The iterator is drained to its last entry. For example, with currentPage null and
            // pages A then B registered, the result is B. With an empty registry, last stays null
            // and null is returned.
            Iterator<Map.Entry<AdAwareView, Object>> it = pageRegistry.entrySet().iterator();
            Map.Entry<AdAwareView, Object> last = null;
            while (it.hasNext()) last = it.next();
            return last == null ? null : last.getKey();
        }
    }

    /**
     * 获取页面的下标
     */
    public static int getCurrentPageIndex() {
        // Returns 0 both for "no page" and for a page whose index is 0. Callers cannot tell these
        // apart.
        AdAwareView currentPage = getCurrentPage();
        if(currentPage == null){
            return 0;
        }

        return currentPage.getPageIndex();
    }

     /**
     * 处理Action
     */
    public static void handleJumpIntent(Intent intent) {
        // An Intent without a non-blank kuwo_key is ignored entirely. A missing jump_type becomes
        // -1, which reaches the inner default and returns without doing anything.
        String kwuoKey = intent.getStringExtra("kuwo_key");
        if (StringUtils.isBlank(kwuoKey)) {
            return;
        }
        int jumpType = intent.getIntExtra("jump_type", -1);
        switch (jumpType) {
            case 901:
            case 902: {// 翻页
                // 902 means down and 901 means up. Both go to turnPage, which does nothing when no
                // page can be resolved.
                boolean isDown = jumpType == 902;
                KwLogger.info("PageOperations", "翻页 isDown:" + isDown);
                turnPage(isDown);
                break;
            }
            case 903: { // 返回
                KwLogger.info("PageOperations", "返回");
                // An open payment web activity takes priority, and back closes it instead of
                // acting on any page. Otherwise the current page handles back, and only when there
                // is none is the navigation back stack popped.
                if (WebPayActivity.InstanceHolder.INSTANCE.getActivity() != null) {
                    WebPayActivity.InstanceHolder.INSTANCE.getActivity().finish();
                } else {
                    AdAwareView page = currentPage;
                    if (page != null) {
                        page.onBack();
                    } else {
                        NavigationManager.popBackStack();
                    }
                }
                break;
            }

            default: {
                // 切换到推荐、听吧、臻选、曲库、我的的页面；以下 case 依次贯穿执行
                switch (jumpType) {
                    case 1001:
                        KwLogger.info("PageOperations", "切换推荐");
                    case 1002:
                        KwLogger.info("PageOperations", "切换听吧");
                    case 1004:
                        KwLogger.info("PageOperations", "切换曲库");
                    case 1003:
                        KwLogger.info("PageOperations", "切换臻选");
                        break;
                    case 1005:
                        break;
                    case 1006:
                        KwLogger.info("PageOperations", "跳转搜索");
                        // Search is opened by a content URI built through KwCarPlay.formatUri, and
                        // it returns early so no home tab is switched.
                        Uri fragmentUri = Uri.parse(KwCarPlay.formatUri("content://cn.zenrevik.kwmusiccar.searchFragment", ""));
                        NavigationManager.navigate(fragmentUri);
                        return;
                    default:
                        return;
                }
                KwLogger.info("PageOperations", "切换我的");
                openHomeTab(jumpType);
            }
        }

    }

    /**
     * 点击歌单名称
     */
    private static void openNamedSongList(String songListName){
        // The song list opens 500 ms later through showSongList. The login and existence checks
        // also happen then, not at request time.
        Runnable runnable = new DailyRecommendPresenter(songListName);
        runDelayed(runnable);
    }


    /**
     * 翻页
     * @param isDown 是否向下翻页
     */
    private static void turnPage(boolean isDown) {
        // Unlike back handling, this goes through getCurrentPage, so a page from the registry can
        // receive the turn when currentPage is null.
        AdAwareView currentPage = getCurrentPage();
        if(currentPage == null){
            return;
        }

        currentPage.onTurnPage(isDown);
    }

    /**
     * 打开推荐页面
     * @param open true 打开每日推荐页面，否则直接拉取并播放每日推荐
     */
    private static void openRecommendTab(boolean open) {
        // With open true, the recommendation page is shown. With open false, nothing is navigated:
        // the daily recommendation is fetched and playDailyRecommend plays it from the callback.
        if (open) {
            openHomePage();
        } else {
            OpenApi.requestDailyRecDefault(0, result -> playDailyRecommend(result));
        }
    }

    /**
     * 打开Vip界面
     */
    private static void openVip() {
        // The VIP centre is opened after the standard 500 ms delay.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showVipCenter();
            }
        };
        runDelayed(runnable);
    }

    /**
     * 打开我的音乐界面
     */
    private static void openMine(){
        KwLogger.warn("PageOperations","openMine ggg");

        // If MainFragment is current and already on the mine tab, the request ends with
        // pageAlreadyOpen. If MainFragment is current but on another tab, it falls through to the
        // switch. Otherwise the stack is first popped back to MainFragment.
        if(NavigationManager.isCurrent(MainFragment.class)){
            KwLogger.warn("PageOperations","openMine 00");
            boolean isShowing = isMineShowing();
            KwLogger.warn("PageOperations","openMine 00212 " + isShowing);
            if (isShowing) {
                ActionBroadcaster.broadcastAction("mine", ActionResult.pageAlreadyOpen());
                return;
            }
        }  else {
            KwLogger.warn("PageOperations","openMine 01");
            NavigationManager.popTo(MainFragment.class, false);

        }

        // Success is broadcast right away, even though the tab switch itself arrives later through
        // the MAIN_TAB observer.
        switchHomeTab(MainFragment.TAB_MINE);
        ActionBroadcaster.broadcastAction("mine", ActionResult.success());
    }

    private static void showVipCenter() {
        MainActivity activity = MainActivity.M();
        // No result is broadcast when no activity is available, so the caller gets no reply for
        // the VIP request.
        if (activity == null) {
            return;
        }
        JumpUtils.openWebPayPage(activity, "vipcenter_open", 0);
    }

    /**
     * 每日推荐拉取结果回调，成功则直接播放。
     * @param result API 结果，非代码 0 表示拉取失败。
     */
    private static void playDailyRecommend(ApiResult result) {
        // A success code with a null list or a total of 0 is reported as noData. Otherwise the
        // play queue is replaced by the items and playback starts at index 0. Any other code
        // reports otherError with the API message.
        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            // This cast assumes that a successful daily recommendation result always carries a
            // KwList.
            KwList list = (KwList) result.getData();
            if ((list == null) || (list.getTotal() == 0)) {

                ActionBroadcaster.broadcastAction("daily_recommend", ActionResult.noData());
                return;
            }
            PlayController.getInstance().replaceAndPlay(list.getItems(), 0);
            ActionBroadcaster.broadcastSuccess("daily_recommend");
        } else {
            ActionBroadcaster.broadcastAction("daily_recommend", ActionResult.otherError(result.getMessage()));
        }
    }

    /**
     * 打开或关闭正在播放页上的播放列表
     * @param isOpen true 打开，false 关闭
     */
    private static void openPlayList(boolean isOpen) {
        // This check runs before the delay, so with nothing playing noData is broadcast at once
        // and no Runnable is posted.
        if (ServiceLocator.getPlayer().getNowPlayMusic() == null) {
            ActionBroadcaster.broadcastAction("play_list", ActionResult.noData());
            return;
        }
        Runnable runnable = new PlayListToggle(isOpen);
        runDelayed(runnable);
    }

    /**
     * 打开我的收藏页面
     */
    private static void openMyCollectionPage() {

        // Login is checked before scheduling, so a logged-out request is answered immediately with
        // loginRequired.
        if(!UserInfoHelper.isLogin()) { //未登录
            ActionBroadcaster.broadcastAction("my_collection", ActionResult.loginRequired());
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showMyCollection();
            }
        };
        runDelayed(runnable);
    }

    /**
     * 打开正在播放页
     * @param open true 打开，false 关闭
     */
    private static void openNowPlaying(boolean open) {

        Runnable runnable = new NowPlayingRunnable(open);
        runDelayed(runnable);
    }

    /**
     * 打开我的歌单
     * @param isOpen true表示仍然跳转到歌单列表;false表示当只有一个歌单时直接播放
     */
    private static void openMySongListFragment(boolean isOpen) {

        // DailyRecommendView only forwards isOpen to openMySongLists, so the login check and the
        // list counting run after the delay.
        Runnable runnable = new DailyRecommendView(isOpen);
        runDelayed(runnable);
    }


    /**
     * 打开历史页面
     */
    private static void openHistory() {

        // The shared stateless OpenHistoryRunnable instance is reused for every request.
        runDelayed(OpenHistoryRunnable.INSTANCE);
    }

    /**
     * 延时执行打开页面
     */
    private static void runDelayed(Runnable runnable) {
        // Every delayed page action uses this fixed 500 ms delay.
        postRunnable(runnable, 500);
    }

    /**
     * 延时执行打开页面
     * @param delayDur 延时时间：ms
     */
    private static void postRunnable(Runnable runnable, int delayDur) {
        // A null runnable is dropped silently, and no result is broadcast for it.
        if (runnable == null) {
            return;
        }

        MessageManager msg = MessageManager.getInstance();
        // The runnable and delayDur are handed to MessageManager.addSubscriberForId. The work runs
        // when the subscriber's call() is invoked, not inside this method.
        msg.addSubscriberForId(delayDur, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                runnable.run();
            }
        });
    }

    /**
     * 比较ListFragment上的歌单,找出position值
     * @return 无效的position值: -1
     */
    private static int indexOfSongList(String listName) {
        // Returns the index of the first user-created list whose name equals listName exactly. An
        // empty name, a null list source or no match gives -1. With lists A, B, A and the name A,
        // the result is 0.
        if (TextUtils.isEmpty(listName)) {
            return -1;
        }
        List<MusicList> list = MusicListUtils.getUserCreatedLists();
        if (list == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (listName.equals(list.get(i).getName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 是否为翻页操作的Action
     */
    public static boolean isPageOperationAction(String action) {
        // equals is called on the constant, so a null action returns false instead of throwing.
        return getAction().equals(action);
    }

    /**
     * 处理页面操作外部触发开启某个页面的Bundle
     */
    public static void handlePageBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing key defaults to an empty string and returns early. Keys not listed in the
        // switch below are ignored without any broadcast.
        String pageKey = bundle.getString("key_page", "");
        if (!StringUtils.isNotEmpty(pageKey)) {
            return;
        }
        switch (pageKey) {
            case "vip":
                openVip();
                break;
            case "play_list":
                // isOpenRequested defaults to false when "open" is absent. So play_list,
                // daily_recommend, play_record_list and playing treat a bare request as close or
                // play, while my_song_list and mine default to true.
                openPlayList(isOpenRequested(bundle));
                break;
            case "my_collection":
                openMyCollectionPage();
                break;
            case "daily_recommend":
                openRecommendTab(isOpenRequested(bundle));
                break;
            case "play_record_list":
                openPlayRecordList(isOpenRequested(bundle));
                break;
            case "playing":
                openNowPlaying(isOpenRequested(bundle));
                break;
            case "my_song_list":
                openMySongListFragment(getOpenFlag(bundle, true));
                break;
            case "song_list":

                // A missing name becomes an empty string, which indexOfSongList turns into -1. A
                // logged-in caller then gets noData.
                String pageValue = bundle.getString("song_list_name", "");

                openNamedSongList(pageValue);

                break;
            case "mine":{
                if(getOpenFlag(bundle, true)){
                    openMine();
                } else {
                    closeMine();
                }

            }break;
        }
    }

    /**
     * 是否为打开操作
     */
    static boolean getOpenFlag(Bundle bundle, boolean defValue) {

        // A null bundle, or one without "open", yields defValue.
        return bundle == null ? defValue : bundle.getBoolean("open", defValue);
    }

    /**
     * 是请求打开?
     */
    static boolean isOpenRequested(Bundle bundle) {
        return getOpenFlag(bundle, false);
    }


    /**
     * 打开每日推荐页面
     */
    private static void openHomePage() {

        // The recommendation page is scheduled only when the activity exists and is not destroyed.
        // Otherwise nothing happens and no result is broadcast.
        Activity currentActivity = MainActivity.M();

        if (currentActivity != null && !currentActivity.isDestroyed()) {
            runDelayed(OpenHomeRunnable.INSTANCE);
        }
    }




    public static void openHomeTab(int jumpType) {
        int targetTab;
        // 1001 to 1005 map to the five home tabs, and any other value falls back to the recommend
        // tab.
        switch (jumpType) {
            case 1001: {
                targetTab = MainFragment.TAB_RECOMMEND;
                break;
            }

            case 1002: {
                targetTab = MainFragment.TAB_RADIO;
                break;
            }

            case 1003: {
                targetTab = MainFragment.TAB_ZHENXUAN;
                break;
            }

            case 1004: {
                targetTab = MainFragment.TAB_MUSIC_LIB;
                break;
            }

            case 1005: {
                targetTab = MainFragment.TAB_MINE;
                break;
            }
            default: {
                targetTab = MainFragment.TAB_RECOMMEND;
                break;
            }
        }

        boolean isShowing = false;

        // In both branches the method ends by calling switchHomeTab. When MainFragment is not
        // current, the stack is first popped back to it so that the tab switch has a target.
        if (NavigationManager.isCurrent(MainFragment.class)) {

            KwLogger.warn("PageOperations","openHomeTabPage 00");

            MainFragment mainFragment = NavigationManager.findFragment(MainFragment.class);

            if (mainFragment != null) {

                if ((
                        ((mainFragment.getCurrentTab() == MainFragment.TAB_RECOMMEND) && (jumpType == 1001))
                                || ((mainFragment.getCurrentTab() == MainFragment.TAB_RADIO) && (jumpType == 1002))
                                || ((mainFragment.getCurrentTab() == MainFragment.TAB_ZHENXUAN) && (jumpType == 1003))
                                || ((mainFragment.getCurrentTab() == MainFragment.TAB_MUSIC_LIB) && (jumpType == 1004))
                                || ((mainFragment.getCurrentTab() == MainFragment.TAB_MINE) && (jumpType == 1005))

                ) == true) {
                    isShowing = true;
                }
            }

            KwLogger.warn("PageOperations","openHomeTabPage 00212 " + isShowing);


        } else {
            KwLogger.warn("PageOperations","openHomeTabPage 01");

            NavigationManager.popTo(MainFragment.class, false);
        }

        switchHomeTab(targetTab);

    }



    /**
     * 只作为消息监听执行
     * 回到主页面的Tab
     */
    private static void switchHomeTab(final int targetTabPos) {

        MessageManager msg = MessageManager.getInstance();


        // The target tab is not set here. An observer on MAIN_TAB is registered with 500, and when
        // it is called it passes targetTabPos to ob's onVolumeChanged.
        msg.addObserverWithId(MessageIds.MAIN_TAB, 500, new MessageManager.TypedMessageSubscriber<VolumeListener>() {
            @Override
            public void call() {

                ob.onVolumeChanged(targetTabPos);
            }
        });
    }

    /**
     *
     * 只作为消息监听执行
     * 重置主页面回到第一个Tab
     */
    private static void resetHomeTab() {

        MessageManager msg = MessageManager.getInstance();


        // This is the same mechanism as switchHomeTab, but it always sends TAB_RECOMMEND.
        // closeMine uses it to leave the mine tab.
        msg.addObserverWithId(MessageIds.MAIN_TAB, 500, new MessageManager.TypedMessageSubscriber<VolumeListener>() {
            @Override
            public void call() {

                ob.onVolumeChanged(MainFragment.TAB_RECOMMEND);
            }
        });
    }


    /**
     * 关闭「我的」页面：应用在前台且「我的」正是当前 tab 时切回首个 tab，
     * 否则回写「已处于该状态」。
     */
    private static void closeMine() {
        KwLogger.warn("PageOperations", "closeMine ggg");

        // Success needs all three conditions: the app is in the foreground, MainFragment is
        // current and the mine tab is showing. Every other combination, including a background
        // app, is reported as alreadyInState.
        if (AppActivityManager.getInstance().isForeground() && NavigationManager.isCurrent(MainFragment.class)) {
            if (isMineShowing()) {
                resetHomeTab();
                ActionBroadcaster.broadcastAction("mine", ActionResult.success());
                return;
            }
        }

        ActionBroadcaster.broadcastAction("mine", ActionResult.alreadyInState());
    }

    private static boolean isMineShowing() {
        // Returns false when MainFragment cannot be found, so openMine and closeMine treat that
        // case as "mine not showing".
        MainFragment mainFragment = NavigationManager.findFragment(MainFragment.class);

        if (mainFragment != null) {

            return mainFragment.getCurrentTab() == MainFragment.TAB_MINE;
        }
        return false;
    }


    /**
     * 每日推荐
     */
    private static void showDailyRecommend() {
        // The title comes from a string resource and key_auto_play is set to true. Success is
        // broadcast as soon as navigation is requested.
        String title = App.getInstance().getString(R.string.personal_recomm_page_name);
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", title);
        bundle.putBoolean("key_auto_play", true);
        NavigationManager.navigateWithArgs(DailyRecommendFragment.class, bundle);
        ActionBroadcaster.broadcastSuccess("daily_recommend");
    }


    /**
     * 打开我的收藏
     */
    private static void showMyCollection() {
        // If the collection page is already current, it is not opened a second time.
        if (NavigationManager.isCurrent(MyCollectionFragment.class)) {
            ActionBroadcaster.broadcastAction("my_collection", ActionResult.pageAlreadyOpen());
            return;
        }
        MyCollectionFragment.openSourceType(SourceType.ROOT);
        ActionBroadcaster.broadcastAction("my_collection", ActionResult.success());
    }

    /**
     * 打开我的歌单列表
     *
     * @param isOpen true表示仍然跳转到歌单列表;false表示当只有一个歌单时直接播放
     */
    private static void openMySongLists(boolean isOpen) {
        if (!UserInfoHelper.isLogin()) { //未登录
            KwLogger.warn("PageOperations", "请先登录 openMySongList ：");
            ActionBroadcaster.broadcastAction("my_song_list", ActionResult.loginRequired());
            return;
        }
        List<MusicList> dataList = MusicListUtils.getUserCreatedLists();
        // A null list source counts as zero lists and is reported as noData.
        int total = dataList == null ? 0 : dataList.size();
        if (total == 0) {
            KwLogger.warn("PageOperations", "自建歌单数量为0 ");
            ActionBroadcaster.broadcastAction("my_song_list", ActionResult.noData());
            return;
        }
        // With isOpen false and exactly one list, that list plays from index 0 without navigating,
        // and the value "1" is broadcast. A null list or one without songs gives noData instead.
        if (!isOpen && total == 1) {
            KwLogger.warn("PageOperations", "自建歌单数量为0 ");
            MusicList musicList = dataList.get(0);
            if (musicList == null) {
                ActionBroadcaster.broadcastAction("my_song_list", ActionResult.noData());
                return;
            }

            List<Music> musics = musicList.toList();
            if (musics == null || musics.isEmpty()) {
                ActionBroadcaster.broadcastAction("my_song_list", ActionResult.noData());
                return;
            }

            PlayController.getInstance().replaceAndPlay(musics, 0);
            ActionBroadcaster.broadcastValue("my_song_list", "1");
        } else {
            // Navigation to the list page happens unless it is already current. The broadcast
            // value is "2" for several lists and "1" for exactly one. For example, with isOpen
            // true and one list, the page opens and "1" is sent.
            if (!NavigationManager.isCurrent(MyMusicListFragment.class)) {
                String name = "我的歌单";
                name = SourceType.makeNoEmptyStr(name);
                SourceType path = SourceType.makeSourceTypeWithRoot(null).appendChild(name);
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("keyPageName", name);
                bundle.putSerializable("keyPagePath", path);
                // With this flag the list page is asked to auto-play when only one list exists.
                bundle.putBoolean("key_auto_play_if_only_one", true);
                NavigationManager.navigateWithArgs(MyMusicListFragment.class, bundle);
                ActionBroadcaster.broadcastValue("my_song_list", total != 1 ? "2" : "1");
            } else {
                ActionBroadcaster.broadcastAction("my_song_list", ActionResult.pageAlreadyOpen());
            }
        }
    }

    /**
     * 处理'播放记录'页面
     */
    private static void openPlayRecordList(boolean isOpen) {
        String title = "最近播放";
        // The recent-play list is looked up by its display name. If it is missing or empty, noData
        // is broadcast before either branch runs.
        MusicList musicList = ServiceLocator.getSeldaTia().getListByName(title);
        if (musicList == null || musicList.isEmpty()) {
            ActionBroadcaster.broadcastAction("play_record_list", ActionResult.noData());
            return;
        }
        if (isOpen) {
            // Opening takes the delayed path through showRecentList. Closing skips the page and
            // replaces the queue with the recent songs, starting at index 0.
            openHistory();
        } else {
            List<Music> mySongList = musicList.toList();
            PlayController.getInstance().replaceAndPlay(mySongList, 0);
            ActionBroadcaster.broadcastSuccess("play_record_list");
        }
    }



    /**
     * 打开最近播放列表
     *
     */
    private static void showRecentList() {

        // Navigation happens only when the recent list page is not already current. The auto_play
        // flag asks that page to start playback.
        if (!NavigationManager.isCurrent(RecentListFragment.class)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("auto_play", true);
            NavigationManager.navigateWithArgs(RecentListFragment.class, bundle);
            ActionBroadcaster.broadcastSuccess("play_record_list");
        } else {
            ActionBroadcaster.broadcastAction("play_record_list", ActionResult.pageAlreadyOpen());
        }
    }

    /**
     * 打开歌单
     *
     * @param name 歌单名字
     */

    private static void showSongList(String name) {
        //未登录
        if (!UserInfoHelper.isLogin()) {
            KwLogger.warn("PageOperations", "请先登录 openSongList ： " + name);
            ActionBroadcaster.broadcastAction("song_list", ActionResult.loginRequired());
            return;
        }
        //非自建歌单
        int position = indexOfSongList(name);
        // Only user-created lists are found by indexOfSongList, so any other name ends here with
        // noData.
        if (position < 0) {
            KwLogger.warn("PageOperations", "歌单不存在 ： " + name);
            ActionBroadcaster.broadcastAction("song_list", ActionResult.noData());
            return;
        }
        // If a local list page is already current, the request ends with pageAlreadyOpen,
        // whichever list that page shows.
        if (NavigationManager.isCurrent(LocalMusicListFragment.class)) {
            ActionBroadcaster.broadcastAction("song_list", ActionResult.pageAlreadyOpen());
            return;
        }
        name = SourceType.makeNoEmptyStr(name);
        SourceType path = SourceType.makeSourceTypeWithRoot(null).appendChild(name);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 13);
        // The position found by indexOfSongList is passed as pos, so the order of user-created
        // lists must match what the list page expects.
        bundle.putInt("pos", position);
        bundle.putString("title", name);
        bundle.putString("keyPageName", name);
        bundle.putSerializable("keyPagePath", path);
        bundle.putBoolean("key_auto_play", true);
        NavigationManager.navigateWithArgs(LocalMusicListFragment.class, bundle);
        ActionBroadcaster.broadcastSuccess("song_list");
    }

    /**
     * 打开或关闭正在播放页上的播放列表
     */
    private static class PlayListToggle implements Runnable {
        private final boolean isOpen;

        PlayListToggle(boolean isOpen) {
            this.isOpen = isOpen;
        }

        @Override
        public void run() {

            // The result depends on three things: whether the now-playing page is current, whether
            // its playlist is shown, and isOpen. For example, with the page current, the playlist
            // showing and isOpen false, the playlist is hidden and success is broadcast. Asking
            // for the state the playlist is already in gives pageAlreadyOpen or alreadyInState.
            boolean isOpening = NavigationManager.isCurrent(NowPlayingFragment.class);

            if (isOpening) {

                NowPlayingFragment playingFragment = NavigationManager.findFragment(NowPlayingFragment.class);
                if (playingFragment == null) {
                    ActionBroadcaster.broadcastAction("play_list", ActionResult.otherError("playingFragment not found"));

                    return;
                }


                boolean isShowing = playingFragment.isPlaylistShown();

                if (isShowing) {

                    if (isOpen) {

                        ActionBroadcaster.broadcastAction("play_list", ActionResult.pageAlreadyOpen());

                    } else {


                        playingFragment.setPlaylistVisible(false);

                        ActionBroadcaster.broadcastAction("play_list", ActionResult.success());

                    }
                } else {

                    if (isOpen) {

                        playingFragment.setPlaylistVisible(true);
                        ActionBroadcaster.broadcastAction("play_list", ActionResult.success());

                    } else {
                        ActionBroadcaster.broadcastAction("play_list", ActionResult.alreadyInState());

                    }
                }

            } else {

                if (isOpen) {

                    // When the page is not current, opening navigates to it only in play mode 1,
                    // with key_open_playing_list set. Any other mode is reported as otherError.
                    int type = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_open_playing_list", isOpen);
                    if (type == 1) {

                        NavigationManager.navigateWithArgs(NowPlayingFragment.class, bundle);
                        ActionBroadcaster.broadcastAction("play_list", ActionResult.success());
                    } else {
                        ActionBroadcaster.broadcastAction("play_list", ActionResult.otherError("play mode not supported"));
                    }
                } else {
                    ActionBroadcaster.broadcastAction("play_list", ActionResult.alreadyInState());
                }
            }

        }
    }

    /**
     * 打开或关闭正在播放界面
     */
    private static class NowPlayingRunnable implements Runnable {
        private final boolean isOpen;

        NowPlayingRunnable(boolean isOpen) {
            this.isOpen = isOpen;
        }

        @Override
        public void run() {

            // Either the music or the audiobook now-playing page counts as open. Closing pops one
            // back stack entry, and opening again reports pageAlreadyOpen.
            boolean isPlayingMusic = NavigationManager.isCurrent(NowPlayingFragment.class);
            boolean isPlayingTingshu = NavigationManager.isCurrent(TSNowPlayingFragment.class);

            if (isPlayingMusic || isPlayingTingshu) {
                if (isOpen) {
                    ActionBroadcaster.broadcastAction("playing", ActionResult.pageAlreadyOpen());
                } else {


                    NavigationManager.popBackStack();
                    ActionBroadcaster.broadcastSuccess("playing");

                }
            } else {
                if (isOpen) {
                    int type = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_open_playing_list", false);
                    // Mode 1 needs a non-empty now-play list and opens NowPlayingFragment. Mode 4
                    // needs a non-empty chapter list and opens TSNowPlayingFragment. Any other
                    // mode broadcasts nothing.
                    switch (type) {
                        case 1: {

                            MusicList myMusicData = ServiceLocator.getPlayer().getNowPlayList();

                            if (myMusicData == null || myMusicData.isEmpty()) {
                                KwLogger.debug("PageOperations", "openPlayingPage, music no data");
                                ActionBroadcaster.broadcastAction("playing", ActionResult.noData());
                            } else {

                                NavigationManager.navigateWithArgs(NowPlayingFragment.class, bundle);
                                ActionBroadcaster.broadcastAction("playing", ActionResult.success());
                            }
                            break;
                        }
                        case 4: {
                            List<ChapterBean> beanList = TingShuPlayHelper.getInstance().getChapterList();

                            if (beanList == null || beanList.isEmpty()) {
                                KwLogger.debug("PageOperations", "openPlayingPage, prinedor no data");
                                ActionBroadcaster.broadcastAction("playing", ActionResult.noData());
                            } else {

                                NavigationManager.navigateWithArgs(TSNowPlayingFragment.class, bundle);
                                ActionBroadcaster.broadcastAction("playing", ActionResult.success());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {

                    // A close request while neither now-playing page is current changes nothing
                    // and reports alreadyInState.
                    ActionBroadcaster.broadcastAction("playing", ActionResult.alreadyInState());

                }
            }
        }
    }

    /**
     * 打开指定自建歌单的Runnable
     */
    private static class DailyRecommendPresenter implements Runnable {
        /**
         * The empty default is always replaced by the constructor argument, which may itself be
         * null.
         */
        String songListName = "";

        public DailyRecommendPresenter(String songListName) {
            this.songListName = songListName;
        }

        @Override
        public void run() {
            // Delegates to showSongList when the delayed runnable fires, so all of that method's
            // checks run at that time.
            PageOperations.showSongList(songListName);
        }
    }

    /**
     * 打开我的歌单的Runnable
     */
    private static class DailyRecommendView implements Runnable {
        private final boolean isOpen;

        DailyRecommendView(boolean isOpen) {
            this.isOpen = isOpen;
        }

        @Override
        public void run() {
            PageOperations.openMySongLists(isOpen);
        }
    }

    /**
     * 直接打开历史记录页面的Runnable
     */
    private static class OpenHistoryRunnable implements Runnable {

        /**
         * Stateless, so one shared instance serves every delayed history request.
         */
        static final OpenHistoryRunnable INSTANCE = new OpenHistoryRunnable();

        @Override
        public void run() {
            PageOperations.showRecentList();
        }
    }

    /**
     * 打开每日推荐页面的Runnable
     */
    private static class OpenHomeRunnable implements Runnable {

        /**
         * Stateless, so openHomePage posts this same instance each time.
         */
        static final OpenHomeRunnable INSTANCE = new OpenHomeRunnable();

        @Override
        public void run() {
            PageOperations.showDailyRecommend();
        }
    }

}
