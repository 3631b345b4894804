/*
 * Serves as the abstract base for app pages built on androidx Fragment. It builds each page's view
 * once, either from the subclass's own layout or from a shared frame with optional top and content
 * slots, and attaches a TopBarController to it. While the view exists it subscribes three
 * listeners (connection, free mode, play mode) to MessageManager. onResume and onPause drive
 * onFragmentResume and onFragmentPause, which pair reportPageIn and reportPageOut through
 * pageStartTime to log how long a page was shown. Page name and source path come from arguments
 * made by createArguments, or from scheme params set by parseSchemeParams, which take precedence.
 * Most methods first test a SwordSwitches bit; when it is set and SwordProxy reports support, the
 * method returns early, or returns the proxy's result, instead of running its body.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.permission.PermissionManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.commercialization.FreeModeView;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TopBarController;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.nio.charset.StandardCharsets;

import codec.StringCodec;
import listener.ConnectionListener;
import listener.PlayModeListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import monitor.FragmentMonitor;

import org.json.JSONObject;

/**
 * Subclasses choose a layout through setLayoutId or setTopLayoutId/setContentLayoutId before
 * onCreateView runs. Those ids are read only while the view is first built, because the built view
 * is then cached in rootView.
 */
public abstract class BaseKuwoFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores pageLoadReporter as a Parcelable.
     * onViewStateRestored and getPageLoadReporter read it back from the same key.
     */
    private static final String KEY_SEND_PAGE_LOAD_START = "isSendPageLoadStart";
    /**
     * Filled lazily from the "keyPageName" argument by getPageName, or overwritten by
     * parseSchemeParams; once it is non-null, the arguments are no longer consulted.
     */
    protected String pageName = null;
    protected SourceType sourceType;
    /**
     * Set by parseSchemeParams. When non-empty it changes both the path built by getSourceType and
     * the log key built by getSchemeLogKey.
     */
    protected String schemeUrl = null;
    private String schemePath = null;
    private static final String tag = BaseKuwoFragment.class.getSimpleName();
    /**
     * SystemClock.elapsedRealtime value stamped by reportPageIn; reportPageOut subtracts it from
     * the current value to get the time the page was shown.
     */
    protected long pageStartTime;
    /**
     * Cached page view: onCreateView returns it unchanged while it is non-null, and onDestroyView
     * sets it back to null so the next onCreateView builds a new one.
     */
    private View rootView;
    /**
     * Layout and dimension resource ids; a value of 0 or below means unset, since every check uses
     * "> 0".
     */
    private int layoutId, contentLayoutId, topLayoutId, topLayoutHeightId;
    private PlayController playControl;
    /**
     * Stays null until getPageLoadReporter creates it or a saved instance restores it; while it is
     * null, the page-load stage methods do nothing.
     */
    private PageLoadReporter pageLoadReporter;
    /**
     * Set only when the shared frame layout is used; it stays null when layoutId selects the
     * subclass's own layout.
     */
    private ViewGroup topLayout;
    private TopBarController pageController;
    /**
     * Static, so all page instances share one dialog slot: showing a new one dismisses whatever
     * any page stored before, and any page's onDestroy dismisses it.
     */
    private static Dialog dialog;
    private String pageId;
    protected int pageFlag;
    private ConnectionListener stateListener = new ConnectionListener() {
        @Override
        public void onNetworkChanged(boolean connected) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[249] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(connected, this, 2000).isSupported) {
                return;
            }
            // The top bar skin is enabled when connected or when the subclass blocks free mode.
            // For example, not blocked and disconnected gives applySkin(false); blocked and
            // disconnected gives applySkin(true).
            updateFreeModeState(shouldBlockFreeMode() || connected);
        }

        @Override
        public void onRetry() {
        }
    };

    /**
     * Set by setPlayerStateListener. onResume adds it to PlayerStateManager, onPause removes it,
     * and onDestroyView clears it.
     */
    private PlayerStateManager.StateListener playerStateListener;
    private FreeModeView freeModeListener = new FreeModeView() {

        @Override
        public void onFreeModeUpdate(FreeModeType type, long leftTime) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[244] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{type, leftTime}, this, 1954).isSupported) {
                return;
            }
            // pageController is null before onCreateView and after onDestroyView, so updates that
            // arrive then skip the top bar.
            if (null != pageController) {
                pageController.updateFreeMode(type, leftTime);
            }
            // The subclass hook still runs when there is no top bar to update.
            onFreeModeChanged(type, leftTime);
        }

        @Override
        public void onFreeModeEnd() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[247] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1983).isSupported) {
                return;
            }
            // The previous dialog is dismissed before a new one replaces it in the static field,
            // so only the latest one stays referenced.
            DialogUtils.dismissDialog(dialog);
            dialog = DialogUtils.showLoginDialog(1);
        }
    };

    private PlayModeListener visibilityListener = new PlayModeListener() {
        @Override
        public void onPlayModeChanged(int mode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[244] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(mode, this, 1953).isSupported) {
                return;
            }
            // Only a page that is both resumed and visible forwards play mode changes to
            // onPageStateChanged; background pages ignore them.
            if (isResumed() && isVisible()) {
                onPageStateChanged(mode);
            }
        }
    };

    public void onFreeModeChanged(FreeModeType type, long freeTime) {
    }

    /**
     * Builds the argument bundle that getPageName reads as "keyPageName" and getSourceType reads
     * as "keyPagePath"; path is stored as a Serializable.
     */
    public static Bundle createArguments(String name, SourceType path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[280] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{name, path}, null, 2245);
            if (proxyResult.isSupported) {
                return (Bundle) proxyResult.result;
            }
        }
        Bundle bd = new Bundle();
        bd.putString("keyPageName", name);
        bd.putSerializable("keyPagePath", path);
        return bd;
    }

    /**
     * Hook called once for each newly built view, after rootView is set, so getRootView already
     * returns the view inside it.
     */
    public void onViewInflated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    /**
     * ORed with the connection state in stateListener; returning true keeps the top bar skin
     * enabled even when offline.
     */
    public boolean shouldBlockFreeMode() {
        return false;
    }

    /**
     * Read in onResume and passed to MainActivity.setFullScreen.
     */
    public boolean isTopBarEnabled() {
        return true;
    }

    /**
     * Read in onResume and passed to MainActivity.setKeepScreenOn.
     */
    public boolean isBottomBarEnabled() {
        return true;
    }

    public boolean isKeepAlive() {
        return false;
    }

    /**
     * Called from onPause. It reports page-out first, so the shown time is measured against the
     * pageStartTime stamped by the last reportPageIn.
     */
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2155).isSupported) {
            return;
        }
        reportPageOut();
        KwLogger.error(tag,getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        // getView is null before the view is created and after it is destroyed, so focus is
        // requested only when a view exists.
        if (null != getView()) {
            getView().requestFocus();
        }
        PlayController controller = getPlayControl();
        if (null != controller) {
            controller.onPause();
        }
        // Stops the top bar countdown while the page is paused; onDestroyView cancels and releases
        // it entirely.
        if (null != pageController) {
            pageController.unregisterCountDown();
        }
        FragmentMonitor.instance.getCallback().onFragmentPageLeave(this);
    }

    /**
     * Called from onResume. reportPageIn restamps pageStartTime, so the next reportPageOut
     * measures from this resume.
     */
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[267] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2142).isSupported) {
            return;
        }
        PlayController controller = getPlayControl();
        if (null != controller) {
            controller.onResume();
        }
        if (null != pageController) {
            pageController.reportKidsExposure();
        }
        reportPageIn();
        KwLogger.error(tag,getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        reportCarPage();
        FragmentMonitor.instance.getCallback().onFragmentPageEnter(this);
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Receives play mode values from visibilityListener, and only while the page is resumed and
     * visible.
     */
    public void onPageStateChanged(int arg) {
    }

    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
    }

    /**
     * Logs a PageOut event with the wall-clock time and the time shown. For example, pageStartTime
     * 10000 and elapsedRealtime 25000 give a duration of 15000 ms.
     */
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[274] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2196).isSupported) {
            return;
        }
        String name = getPageName();
        // With an empty or null page name nothing is logged, but the saved current page is still
        // cleared below.
        if (!TextUtils.isEmpty(name)) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (null != sourceType) {
                // The path comes from getSourceType, so scheme-opened pages report their scheme
                // path rather than the argument path.
                path = sourceType.generatePath(true);
            }
            LogReporter.logPageEvent(PageLog.LogType.PageOut, name, path, System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        // Runs whether or not an event was logged, so a paused page never stays recorded as the
        // current page.
        LogReporter.saveCurrentPage(null);
    }

    /**
     * Maps the page type string to a numeric code for KwCarPlay.notifyPageChanged. Several types
     * share one code: all five search variants and "SearchResultBook" send 1006, and the eight
     * list-style types send 601. Types that match no case, including the base "Unknown", send
     * nothing.
     */
    public void reportCarPage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2147).isSupported) {
            return;
        }
        // getPageType must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (getPageType()) {
            case "HomeTab":
                KwCarPlay.notifyPageChanged(1001);
                break;
            case "RadioTab":
                KwCarPlay.notifyPageChanged(1002);
                break;
            case "MusicLibraryTab":
                KwCarPlay.notifyPageChanged(1004);
                break;
            case "UserCenterTab":
                KwCarPlay.notifyPageChanged(1005);
                break;
            case "Search":
            case "SearchResultList":
            case "SearchResultAlbum":
            case "SearchResultMV":
            case "SearchResultAuthor":
                KwCarPlay.notifyPageChanged(1006);
                break;
            case "MusicPlaying":
                KwCarPlay.notifyPageChanged(1008);
                break;
            case "LocalMusic":
                KwCarPlay.notifyPageChanged(1009);
                break;
            case "MusicListHomeTab":
                KwCarPlay.notifyPageChanged(1013);
                break;
            case "TingshuAlbumDetail":
                KwCarPlay.notifyPageChanged(1010);
                break;
            case "TingshuClassify":
                KwCarPlay.notifyPageChanged(1011);
                break;
            case "VinylMusic":
                KwCarPlay.notifyPageChanged(1012);
                break;
            case "SearchResultBook":
                KwCarPlay.notifyPageChanged(1006);
                break;
            case "LocalSRCTab":
                KwCarPlay.notifyPageChanged(1015);
                break;
            case "KwSelectTab":
                KwCarPlay.notifyPageChanged(1003);
                break;
            case "LocalArtistTab":
                KwCarPlay.notifyPageChanged(1014);
                break;
            case "MusicList":
            case "MusicListDetail":
            case "AlbumDetail":
            case "DailyRecom":
            case "PlayRecord":
            case "UserFavorite":
            case "AnyMusicList":
            case "SearchResultMusic":
                KwCarPlay.notifyPageChanged(601);
                break;
            case "HiresAudio":
            case "Any":
            case "VipSongList":
                KwCarPlay.notifyPageChanged(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Delegates with -1L as the load time, leaving the reporter to handle that value.
     */
    public void startPageLoad(String stage) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[317] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(stage, this, 2538).isSupported) {
            return;
        }
        startPageLoadWithTime(stage, -1L);
    }

    public void startPageLoadWithTime(String stage, long loadTime) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[317] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{stage, loadTime}, this, 2543).isSupported) {
            return;
        }
        // No reporter exists until getPageLoadReporter has been called or one was restored from
        // saved state, so stage reports made before then are dropped.
        if (null == pageLoadReporter) {
            return;
        }
        pageLoadReporter.reportPageLoad(stage, loadTime);
    }


    /**
     * Only stores the listener; it is registered and given the current state on the next onResume.
     * Setting it while already resumed does not register it.
     */
    public void setPlayerStateListener(PlayerStateManager.StateListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[265] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 2126).isSupported) {
            return;
        }
        KwLogger.debug(tag,getClass().getSimpleName() + "@" + getPageName() + " addPlayerStateChangeListener");
        playerStateListener = listener;
    }

    public void onScrollNextPage(boolean isNext) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(isNext, this, 2253).isSupported) {
            return;
        }
        KwLogger.info(tag," scrollNextPage isNext:" + isNext);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Never returns null: an unset id gives the empty string, which is what appears in the pause
     * and resume log lines.
     */
    public String getPageId() {
        if (null != pageId) {
            return pageId;
        }
        return "";
    }

    /**
     * The base page reports 0 songs; pages with song lists can override this.
     */
    public int getCurPageSongCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2257);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        KwLogger.info(tag," getCurPageSongCount ");
        return 0;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The base value "Unknown" matches no case in reportCarPage and is also what reportPageIn
     * passes to OpenLogApi.logError.
     */
    public String getPageType() {
        return "Unknown";
    }

    public void setContentLayoutId(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    /**
     * Caches the first non-null value. If there are no arguments and no scheme name it returns
     * null, and reportPageIn and reportPageOut then skip logging.
     */
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[275] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2203);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if(null == pageName && null != getArguments()) {
            pageName = getArguments().getString("keyPageName");
        }
        return pageName;
    }

    public void setTopLayoutId(int topLayoutId) {
        this.topLayoutId = topLayoutId;
    }

    /**
     * topHeightLayoutId is a dimension resource; onCreateView applies it as the top slot's pixel
     * height in the shared frame layout.
     */
    public void setTopLayoutIds(int topLayoutId, int topHeightLayoutId) {
        this.topLayoutId = topLayoutId;
        this.topLayoutHeightId = topHeightLayoutId;
    }

    /**
     * Resolves the source path in this order: a schemePath gives a new SourceType with the page
     * name appended; otherwise a schemeUrl gives SourceType.getSchemePath(pageName); otherwise the
     * "keyPagePath" argument is used, and failing that ROOT. The two scheme branches build a new
     * object on every call and do not cache it.
     */
    public SourceType getSourceType() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[276] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2210);
            if (proxyResult.isSupported) {
                return (SourceType) proxyResult.result;
            }
        }
        if (!TextUtils.isEmpty(schemePath)) {
            return new SourceType(schemePath).appendChild(getPageName());
        } else if (!TextUtils.isEmpty(schemeUrl)) {
            return SourceType.getSchemePath(pageName);
        }
        // Only the argument-based path is cached in sourceType, so a value found once keeps being
        // returned.
        if(null == sourceType && null != getArguments()) {
            sourceType = (SourceType)getArguments().get("keyPagePath");
        }
        //默认ROOT路路径
        if(null == sourceType) {
            sourceType = new SourceType(SourceType.ROOT);
        }
        return sourceType;
    }

    /**
     * Restarts the reporter once the page has finished loading; calls made before a reporter
     * exists are ignored.
     */
    public void finishPageLoad() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[316] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2530).isSupported) {
            return;
        }
        if (null == pageLoadReporter) {
            return;
        }
        pageLoadReporter.restart();
    }


    /**
     * The PageIn event and the saved current path are written only when the page has a name, but
     * the start time is stamped every time, so reportPageOut always has a baseline.
     */
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2180).isSupported) {
            return;
        }
        OpenLogApi.logError(getPageType());
        String name = getPageName();
        String path = null;
        if (!TextUtils.isEmpty(name)) {
            SourceType sourceType = getSourceType();
            if (null != sourceType) {
                path = sourceType.generatePath(true);
            }
            LogReporter.logPageEventSimple(PageLog.LogType.PageIn, name, path, getSchemeLogKey());
            LogReporter.saveCurrentPage(path);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    public PlayController getPlayControl() {
        return playControl;
    }

    /**
     * Ends the given stage on the reporter. Like the other load methods, it does nothing while no
     * reporter exists.
     */
    public void markPageLoadFailed(String stage) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[318] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(stage, this, 2551).isSupported) {
            return;
        }
        if (null == pageLoadReporter) {
            return;
        }
        pageLoadReporter.endStage(stage);
    }


    public final View getRootView() {
        return rootView;
    }

    public String getClassName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2269);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return getClass().getSimpleName();
    }

    /**
     * Returns null unless a scheme URL was parsed. Otherwise it gives "URLSCHEME_" followed by the
     * StringCodec encoding of the URL's UTF-8 bytes, and this key is attached to page in and page
     * out logs.
     */
    public String getSchemeLogKey() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[273] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2189);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (!TextUtils.isEmpty(schemeUrl)) {
            return "URLSCHEME_" + StringCodec.encode(schemeUrl.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }


    /**
     * Passes the flag to the top bar skin; it does nothing when the view, and with it
     * pageController, does not exist.
     */
    public void updateFreeModeState(boolean enable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[261] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(enable, this, 2096).isSupported) {
            return;
        }
        if (null != pageController) {
            pageController.applySkin(enable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, resultCode, data}, this, 2169).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so PermissionManager can finish any request it started for this
        // fragment.
        PermissionManager.onFragmentResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1999).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        KwLogger.info(getClassName(),"onCreate");
    }

    /**
     * Final, so subclasses customise it only through the layout setters and onViewInflated. A
     * cached rootView is returned at once, and then the observers are not registered a second
     * time.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{inflater, container, savedInstanceState}, this, 2009);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
        }
        if (null != rootView) {
            return rootView;
        }
        KwLogger.info(getClassName()," onCreateView className:" + getClass().getSimpleName());
        View view;
        // A subclass layout replaces the whole frame, so the top and content slots and their
        // handling below are skipped.
        if (layoutId > 0) {
            view = inflater.inflate(layoutId, null);
        } else {
            view = inflater.inflate(R.layout.fragment_base_kuwo, null);
            topLayout = (ViewGroup) view.findViewById(R.id.layout_top);
            ViewGroup content = (ViewGroup) view.findViewById(R.id.layout_content);
            // The height override is applied to layout_top before the check on topLayoutId, so it
            // also takes effect when that slot is then hidden.
            if(topLayoutHeightId > 0 ) {
                ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(topLayoutHeightId);
                topLayout.setLayoutParams(layoutParams);
            }
            // Without a top layout id, the top slot is hidden and the frame stops fitting system
            // windows.
            if (null != topLayout && topLayoutId > 0) {
                View topView = inflater.inflate(topLayoutId, null);
                if (null != topView) {
                    topLayout.removeAllViews();
                    topLayout.addView(topView);
                }
            } else {
                topLayout.setVisibility(View.GONE);
                view.setFitsSystemWindows(false);
            }
            if (null != content && contentLayoutId > 0) {
                View contentView = inflater.inflate(contentLayoutId, null);
                if (null != contentView) {
                    content.removeAllViews();
                    content.addView(contentView);
                }
            }
        }
        // Built for both layout paths, using the source path as resolved at this moment; later
        // scheme parsing does not reach it.
        pageController = new TopBarController(view, getSourceType(), getClass().getSimpleName());
        rootView = view;
        onViewInflated(inflater, rootView, savedInstanceState);
        // The three observers are registered only when a new view is built; onDestroyView removes
        // the same three instances.
        MessageManager.getInstance().addTypedObserver(MessageIds.CONNECTION, stateListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.FREE_MODE, freeModeListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.PLAY_MODE, visibilityListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[270] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2165).isSupported) {
            return;
        }
        // Releases permission state held for this fragment and dismisses the dialog shared by all
        // pages before the fragment is destroyed.
        PermissionManager.releaseFragment(this);
        DialogUtils.dismissDialog(dialog);
        KwLogger.info("MainActivity",getClass().getSimpleName() + "@" + getPageId() + "onDestory");
        super.onDestroy();
    }

    /**
     * Tears down in roughly the reverse order of onCreateView: top bar, view, player listener,
     * message observers, play controller, then the monitor callback. super runs last.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2160).isSupported) {
            return;
        }
        if (null != pageController) {
            pageController.cancelCountDown();
            pageController.release();
        }
        // Nulled so the free mode and connection callbacks, and pause handling, skip the released
        // controller.
        pageController = null;
        if (null != rootView) {
            rootView.clearAnimation();
            rootView.clearFocus();
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeAllViews();
            }
        }
        // Clearing the cache makes the next onCreateView build, and register for, a fresh view.
        rootView = null;
        playerStateListener=null;
        MessageManager.getInstance().removeTypedObserver(MessageIds.CONNECTION, stateListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.FREE_MODE, freeModeListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.PLAY_MODE, visibilityListener);
        PlayController controller = getPlayControl();
        if (null != controller) {
            controller.release();
        }
        FragmentMonitor.instance.getCallback().onFragmentViewDestroyed(this);
        super.onDestroyView();
        KwLogger.info(tag,getClass().getSimpleName() + ":onDestroyView");
    }


    /**
     * super runs first, then page-out reporting, and only after that is the player state listener
     * removed.
     */
    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[267] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2139).isSupported) {
            return;
        }
        super.onPause();
        FragmentMonitor.instance.getCallback().onFragmentPaused(this);
        KwLogger.debug(tag,getClass().getSimpleName() + "-onPause()");
        onFragmentPause();
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, permissions, grantResults}, this, 2174).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onFragmentPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * onFragmentResume runs before the listener is added. The listener is then given the current
     * player state at once, so it does not have to wait for the next change.
     */
    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[266] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2130).isSupported) {
            return;
        }
        super.onResume();
        FragmentMonitor.instance.getCallback().onFragmentResumed(this);
        KwLogger.debug(tag,getClass().getSimpleName() + "-onResume()");
        onFragmentResume();
        if (null != playerStateListener) {
            PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
            playerStateListener.onStateChanged(PlayerStateManager.getInstance().getPlayerState());
        }
        // MainActivity.M() can return null, in which case the window flags are left unchanged.
        MainActivity mainActivity = MainActivity.M();
        if (null != mainActivity) {
            mainActivity.setFullScreen(isTopBarEnabled());
            mainActivity.setKeepScreenOn(isBottomBarEnabled());
        }
    }

    /**
     * The view hierarchy is saved under "mStateArray" even when there is no view, in which case
     * the array is empty.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[263] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 2111).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        View view = getView();
        // The view hierarchy state is saved here and restored in onViewStateRestored
        SparseArray<Parcelable> containerState = new SparseArray<>();
        if (null != view) {
            view.saveHierarchyState(containerState);
        }
        outState.putSparseParcelableArray("mStateArray", containerState);
        if (null != pageLoadReporter) {
            // The reporter is saved only if it exists, which is why both restore paths allow for
            // the key being absent.
            outState.putParcelable(KEY_SEND_PAGE_LOAD_START, pageLoadReporter);
        }
    }

    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2074).isSupported) {
            return;
        }
        super.onStart();
        FragmentMonitor.instance.getCallback().onFragmentStarted(this);
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2080).isSupported) {
            return;
        }
        super.onStop();
        FragmentMonitor.instance.getCallback().onFragmentStopped(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[258] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2065).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        KwLogger.info(getClassName()," onViewCreated className:" + getClass().getSimpleName());
        // When the portrait layout is not in use, the root_view child, if the layout has one, is
        // set to fit system windows.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            View rootView = view.findViewById(R.id.root_view);
            if (null != rootView) {
                rootView.setFitsSystemWindows(true);
            }
        }
        FragmentMonitor.instance.getCallback().onFragmentViewCreated(this, view);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[264] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2118).isSupported) {
            return;
        }
        super.onViewStateRestored(savedInstanceState);
        View view = getView();
        if (null != savedInstanceState) {
            SparseArray<Parcelable> containerState = savedInstanceState.getSparseParcelableArray("mStateArray");
            if (null != view && null != containerState) {
                try {
                    // Any Throwable from restoring is logged and swallowed, so the reporter
                    // restore below still runs.
                    view.restoreHierarchyState(containerState);
                } catch (Throwable t) {
                    KwLogger.error(tag, "restoreHierarchyState error:" + t.getMessage());
                }
            }
            // An existing reporter is kept. Otherwise the saved one is restored, or null if none was saved.
            if (null == pageLoadReporter) {
                pageLoadReporter = (PageLoadReporter) savedInstanceState.getParcelable(KEY_SEND_PAGE_LOAD_START);
            }
        }
    }

    /**
     * Expects params to hold a JSON string under "params". It returns false for a null bundle, an
     * empty string or unparsable JSON. optString turns missing keys into "", so a payload without
     * "keyPageName" sets pageName to "", and getPageName then no longer falls back to the
     * arguments.
     */
    public boolean parseSchemeParams(Bundle savedInstanceState, Bundle params) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[277] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{savedInstanceState, params}, this, 2222);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        if (null == params) {
            return false;
        }
        String paramsJson = params.getString("params");
        if (TextUtils.isEmpty(paramsJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(paramsJson);
            schemeUrl = json.optString("keySchemeUrl");
            schemePath = json.optString("keySchemePath");
            pageName = json.optString("keyPageName");
            // The hook runs inside the try, so an exception it throws also makes this return false
            // even though the three fields are already set.
            onSchemeParamsParsed(savedInstanceState, json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onPageVisibilityChanged(boolean visible) {
    }

    /**
     * True when a Context is available, as Fragment.getContext reports.
     */
    public boolean isAttached() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2249);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return null != getContext();
    }

    /**
     * Returns the existing reporter, otherwise the one saved under KEY_SEND_PAGE_LOAD_START,
     * otherwise a new one. Outside the proxy path the result is never null, and it is kept for
     * later stage calls.
     */
    public PageLoadReporter getPageLoadReporter(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 2273);
            if (proxyResult.isSupported) {
                return (PageLoadReporter) proxyResult.result;
            }
        }
        if (null == pageLoadReporter && null != savedInstanceState) {
            pageLoadReporter = (PageLoadReporter) savedInstanceState.getParcelable(KEY_SEND_PAGE_LOAD_START);
        }
        if (null == pageLoadReporter) {
            pageLoadReporter = new PageLoadReporter();
        }
        return pageLoadReporter;
    }

    /**
     * Replaces any earlier controller; onResume, onPause and onDestroyView act on whichever
     * controller is current.
     */
    public void initPlayControl(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 1988).isSupported) {
            return;
        }
        playControl = new PlayController(view);
    }

    /**
     * Like initPlayControl, but passes saveEnable and max on to the PlayController constructor.
     */
    public void initPlayControlWithOptions(View view, boolean saveEnable, int max) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, saveEnable, max}, this, 1996).isSupported) {
            return;
        }
        playControl = new PlayController(view, saveEnable, max);
    }


    /**
     * Hook for subclasses that own a RecyclerView; the base does nothing.
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {
    }

    /**
     * A key the activity passes on to the page shown. True when the page handled it; by default
     * it does not, and the activity handles the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
