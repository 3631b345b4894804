/*
 * Click listener for a guide bar. Each click is logged as a bar click. It then opens the bar's
 * redirect URL in the web pay page, or else shows its popup image in a GuideBarDialog whose close
 * control logs a close click through dispatchCloseClick.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.widget.GuideBarDialog;
import cn.zenrevik.statistics.SourceType;

class GuideBarClickListener implements View.OnClickListener {
    final Fragment fragment;
    final GuideBarData guideBar;
    final int position;
    final SourceType sourceType;

    GuideBarClickListener(int position, GuideBarData guideBar, SourceType sourceType, Fragment fragment) {
        this.position = position;
        this.guideBar = guideBar;
        this.sourceType = sourceType;
        this.fragment = fragment;
    }

    /**
     * Static hook used by GuideBarItemClickListener; logs event type 2, the popup close click, for
     * this bar.
     */
    public static void dispatchCloseClick(int position, GuideBarData guideBar, SourceType sourceType, View view) {
        logPicCloseClick(position, guideBar, sourceType, view);
    }

    private static void logPicCloseClick(int position, GuideBarData guideBar, SourceType sourceType, View view) {
        GuideBarHelper.logGuideBarEvent(position, guideBar, 2, sourceType);
    }

    @Override
    public void onClick(View view) {
        GuideBarHelper.logGuideBarEvent(position, guideBar, 1, sourceType);
        // A non-empty redirect URL wins over a popup image; with neither, only an error is logged.
        if (guideBar.getRedirectUrl() != null && !guideBar.getRedirectUrl().isEmpty()) {
            GuideBarHelper.openWebPay(fragment.getActivity(), guideBar.getRedirectUrl());
        } else if (guideBar.getPopupImagePath() == null || guideBar.getPopupImagePath().isEmpty()) {
            KwLogger.error("BusinessUtil", "没有目标url和dialog图片");
        } else if (fragment.getContext() != null) {
            GuideBarDialog dialog = new GuideBarDialog(fragment.getContext(), guideBar.getPopupImagePath());

            GuideBarItemClickListener guideBarCallback = new GuideBarItemClickListener(position, guideBar, sourceType);

            dialog.setCloseListener(guideBarCallback);
            dialog.show();
            // Type 12 records the popup image exposure once the dialog is shown.
            GuideBarHelper.logGuideBarEvent(position, guideBar, 12, sourceType);
        }
    }
}
