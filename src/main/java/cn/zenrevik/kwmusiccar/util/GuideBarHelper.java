/*
 * Shows an operations guide bar in a given view. For each position it fetches the configured bars
 * through OpenApiImpl, picks the one whose target role matches the current user, binds it, and
 * caches the pick so later calls skip the fetch. The view is hidden when nothing is configured or
 * nothing matches. Click and exposure events for the bar and its popup image go to LogReporter,
 * redirect URLs open the web pay page, and the bar's colours follow the deep or light skin.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import account.VipManager;
import app.api.ApiError;
import app.api.ResultCallback;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.statistics.SourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideBarHelper {

    /**
     * Maps position to chosen bar and is shared by all callers until clearGuideBarCache. Only
     * non-null picks are stored, so a position where no bar matched is fetched again on the next
     * call.
     */
    private static HashMap<Integer, GuideBarData> guideBarCache = new HashMap<>();

    private static void bindGuideBar(Fragment fragment, View view, GuideBarData guideBarData, boolean isDeepMode, int showPosition, SourceType sourceType) {
    }

    /**
     * eventType codes as used here are 1 bar click, 2 popup close click, 11 bar exposure and 12
     * popup exposure. A negative type or null data logs nothing, and other non-negative types
     * build names but report no event.
     */
    static void logGuideBarEvent(int position, GuideBarData guideBarData, int eventType, SourceType sourceType) {
        if (eventType < 0 || guideBarData == null) {
            return;
        }
        String pageId;
        // Positions 1 to 3 map to page ids; any other position reports an empty page id.
        if (position == 1) {
            pageId = "UserCenterTab";
        } else if (position == 2) {
            pageId = "UserFavorite";
        } else if (position == 3) {
            pageId = "MineMusicList";
        } else {
            pageId = "";
        }
        String elemName;
        String elemId;
        // Bar events name the element after its prompt message and use the redirect URL as its id;
        // e.g. a bar with no prompt and no URL reports the bare bar label and an empty id.
        if (eventType == 1 || eventType == 11) {
            elemName = guideBarData.getPromptMessage() == null ? "引导条" : "引导条_" + guideBarData.getPromptMessage();
            elemId = guideBarData.getRedirectUrl() == null ? "" : guideBarData.getRedirectUrl();
        } else if (eventType == 2 || eventType == 12) {
            elemName = "图片弹窗";
            elemId = "";
        } else {
            elemName = "";
            elemId = "";
        }
        // Below 10: click events, 10 to 19: exposure events
        if (eventType < 10) {
            Map<String, String> params = new HashMap<>();
            params.put("page_id", pageId);
            params.put("elem_name", elemName);
            params.put("elem_id", elemId);
            // Only the bar click is tagged OPEN_PAGE; the close click is reported with an empty
            // action.
            if (eventType == 1) {
                params.put("EVENT_NAME", "click_Guidebar");
                LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "OPEN_PAGE", params);
            } else if (eventType == 2) {
                params.put("EVENT_NAME", "click_Picclosebtn");
                LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "", params);
            }
        } else if (eventType < 20) {
            if (eventType == 11) {
                LogReporter.logMediaEventSimple(sourceType.generatePath(true), "exp_Guidebar", pageId, elemId, elemName);
            } else if (eventType == 12) {
                LogReporter.logMediaEventSimple(sourceType.generatePath(true), "exp_Pic", pageId, elemId, elemName);
            }
        }
    }

    /**
     * Linear scan returning the first bar whose target role equals userRole, so list order decides
     * between duplicates; null when none match.
     */
    private static GuideBarData findGuideBarByRole(int userRole, List<GuideBarData> guideBarDataList) {
        for (GuideBarData guideBar : guideBarDataList) {
            if (guideBar.getTargetUserRole() == userRole) {
                return guideBar;
            }
        }
        return null;
    }

    /**
     * Starts WebPayActivity with the URL under key_url; a null or finishing activity only logs, so
     * a tap during teardown does nothing.
     */
    static void openWebPay(FragmentActivity activity, String url) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, WebPayActivity.class);
            intent.putExtra("key_url", url);
            activity.startActivity(intent);
        } else {
            KwLogger.error("BusinessUtil", "jump to url but activity is null or is finishing");
        }
    }

    /**
     * The result arrives through callback, at once for known roles and after a VIP info fetch for
     * role 0; a null or empty list yields null immediately.
     */
    private static void pickUserGuideBarData(final List<GuideBarData> guideBarDataList, final GuideBarCallback callback) {
        if (guideBarDataList == null || guideBarDataList.isEmpty()) {
            KwLogger.error("BusinessUtil", "pickUserGuideBarData, extra: ");
            callback.onGuideBarPicked(null);
            return;
        }
       // Roles are -1 logged out, 1 super VIP, 2 car VIP, 3 VIP, 4 VIP per VipManager, and 0
       // logged in with none of these. Checks run in this order, so a user who is both super and
       // car VIP gets 1.
       int userRole = 0;
       if (UserInfoHelper.isLogin()) {
            if (UserInfoHelper.isSuperVip()) {
                userRole = 1;
            } else if (UserInfoHelper.isCarVip()) {
                userRole = 2;
            } else if (UserInfoHelper.isVip()) {
                userRole = 3;
            } else if (VipManager.isVip()) {
                userRole = 4;
            }
        } else {
            userRole = -1;
        }

        // For role 0 the VIP info is refreshed first. Code 200 with VipManager now reporting VIP
        // picks role 4; any other outcome falls back to role 0.
        if (userRole == 0) {
            VipManager.fetchVipInfo(new ResultCallback<VipInfo>() {
                @Override
                public void onResult(ApiError error, VipInfo result) {
                    if (error.code == 200 && VipManager.isVip()) {
                        callback.onGuideBarPicked(findGuideBarByRole(4, guideBarDataList));
                    } else {
                        callback.onGuideBarPicked(findGuideBarByRole(0, guideBarDataList));
                    }
                }
            });
        } else {
            callback.onGuideBarPicked(findGuideBarByRole(userRole, guideBarDataList));
        }
    }

    /**
     * Shows the cached bar for position at once, otherwise fetches, picks and caches it;
     * isDeepMode and sourceType only pass through to binding. A null fragment or view does
     * nothing.
     */
    public static void showGuideBar(final Fragment fragment, final View view,
                                    final int position,
                                    final boolean isDeepMode, final SourceType sourceType) {
        if (view == null || fragment == null) {
            return;
        }

        // Weak references let the fragment and view be released while the fetch and VIP lookup
        // run; the pick callback re-reads them and stops if either is gone.
        final WeakReference<Fragment> fragmentRef = new WeakReference<>(fragment);
        final WeakReference<View> viewRef = new WeakReference<>(view);

        final Fragment fragmentFromRef = fragmentRef.get();
        final View viewFromRef = viewRef.get();

        // 重复进入
        if (guideBarCache.containsKey(position)){
            KwLogger.debug("BusinessUtil", "##复用数据信息");
            if (guideBarCache.get(position) != null) {
                viewFromRef.setVisibility(View.VISIBLE);
                bindGuideBar(fragmentFromRef, viewFromRef, guideBarCache.get(position), isDeepMode, position, sourceType);
            }
        } else {
            // The cache is written only once a pick arrives, so two calls for the same position
            // before then both fetch.
            OpenApiImpl musicApi = new OpenApiImpl();
            musicApi.fetchByPosition(position, new DataCallback<List<GuideBarData>>() {
                @Override
                public void deliver(final ApiResult<List<GuideBarData>> result) {
                    KwLogger.debug("BusinessUtil", "获取数据信息");
                    if (result == null) {
                        KwLogger.error("BusinessUtil", "DataResult 是 null");
                        return;
                    }
                    // A null result or null data only logs and leaves the view's visibility as it
                    // was.
                    if (result.getData() == null) {
                        KwLogger.error("BusinessUtil", "没有获取到运营bar数据信息 \r\n --> code: " + result.getCode() + ", message: " + result.getMessage() + ", extra: " + result.getExtra());
                        return;
                    }

                    List<GuideBarData> guideBarDataList = result.getData();
                    // An empty list hides the view but is not cached, so the next call fetches
                    // again.
                    if (guideBarDataList == null || guideBarDataList.isEmpty()) {
                        KwLogger.error("BusinessUtil", "没有配置信息, extra: " + result.getExtra());
                        View emptyView = viewRef.get();
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        return;
                    }

                    pickUserGuideBarData(guideBarDataList, new GuideBarCallback() {
                        @Override
                        public void onGuideBarPicked(GuideBarData guideBarData) {
                            final Fragment fragmentFromRef = fragmentRef.get();
                            final View viewFromRef = viewRef.get();
                            if (fragmentFromRef == null || viewFromRef == null) {
                                return;
                            }
                            if (guideBarData != null) {
                                viewFromRef.setVisibility(View.VISIBLE);
                                bindGuideBar(fragmentFromRef, viewFromRef, guideBarData, isDeepMode, position, sourceType);
                                // Cached only after a non-null bar has been bound.
                                guideBarCache.put(position, guideBarData);
                            } else {
                                // No bar targets this user's role, so the view is hidden and the
                                // position stays uncached.
                                viewFromRef.setVisibility(View.GONE);
                                KwLogger.error("BusinessUtil", "没有对应的guideBarData, extra: " + result.getExtra());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Logs every field of the bar, or only the mode and position when the bar is null.
     */
    private static void printGuideBarLog(GuideBarData guideBarData, boolean isDeepMode, int showPosition) {
        if (guideBarData == null) {
            KwLogger.info("BusinessUtil", "printLog, guideBarData = null, isDeepMode = " + isDeepMode + ", showPosition = " + showPosition);
        } else {
            String iconFilepath = guideBarData.getIconFilepath();
            String promptMessage = guideBarData.getPromptMessage();
            String buttonText = guideBarData.getButtonText();
            String popupImagePath = guideBarData.getPopupImagePath();
            String redirectUrl = guideBarData.getRedirectUrl();
            int targetUserRole = guideBarData.getTargetUserRole();
            KwLogger.info("BusinessUtil", "printLog, guideBarData{" + ("iconFilepath = " + iconFilepath + ", promptMessage = " + promptMessage + ", buttonText = " + buttonText + ", popupImagePath = " + popupImagePath + ", redirectUrl = " + redirectUrl + ", targetUserRole = " + targetUserRole) + "}, isDeepMode = " + isDeepMode + ", showPosition = " + showPosition);
        }
    }

    /**
     * Empties the per-position cache so the next showGuideBar for each position fetches and picks
     * for the user's current role.
     */
    public static void clearGuideBarCache() {
        guideBarCache.clear();
    }

    /**
     * Recolours the tip text, button text and more icon and swaps the background. Deep mode uses
     * white text with business_shape_bg, otherwise black80 text with the light drawable. A null
     * view is ignored.
     */
    public static void applyGuideBarSkin(boolean isDeepMode, View view) {
        if (view == null) {
            return;
        }
        AutoSplitTextView tvBusinessTips = view.findViewById(R.id.tv_business_tips);
        AutoSplitTextView tvBusinessBtnTxt = view.findViewById(R.id.tv_business_btn_txt);
        IconFontTextView ivBusinessMore = view.findViewById(R.id.iv_business_more);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.white : R.color.black80),
                tvBusinessTips, tvBusinessBtnTxt, ivBusinessMore);
        ViewUtils.setBackground(
                SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.business_shape_bg : R.drawable.business_shape_bg_light), view);
    }

    /**
     * Receives the picked bar, or null when none is configured or none matches the user's role.
     */
    public interface GuideBarCallback {
        void onGuideBarPicked(GuideBarData guideBarData);
    }
}
