package cn.zenrevik.kwmusiccar.ui.fragment;

import DMyyds.DmContextHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.kwmusiccar.ui.PrivacyAgreement;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.widget.FeedbackDialog;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.upgrade.ApkUpgradeManager;

import java.text.SimpleDateFormat;

public class CheckUpdateFragment extends BaseKuwoFragment {

    private TextView titleView;
    /**
     * Counts taps on the version text and is reset to zero each time feedback is opened.
     */
    private int versionTapCount = 0;
    /**
     * Created once per fragment, so repeated taps on the check button reuse the same manager.
     */
    private final ApkUpgradeManager upgradeManager = new ApkUpgradeManager();

    /**
     * Picks the portrait or landscape content layout once, at construction.
     */
    public CheckUpdateFragment() {
        setTopLayoutId(R.layout.fragment_title_noaction);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_check_update);
        } else {
            setContentLayoutId(R.layout.fragment_check_update_h);
        }
    }

    /**
     * Shows url either as the text of a tip dialog or in a WebPayActivity page with a fixed title.
     * It logs and stops when there is no live activity to show it in. Every caller in this class
     * passes true.
     */
    private void openWebOrDialog(String url, boolean isDialog) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            KwLogger.error("CheckUpdateFragment", "jump to url but activity is null or is finishing");
            return;
        }
        if (isDialog) {
            DialogUtils.showTipDialog(activity, null, url);
        } else {
            Intent intent = new Intent(activity, WebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("key_show_title", true);
            intent.putExtra("key_title", "备案管理系统");
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isTopBarEnabled() {
        return false;
    }

    @Override
    public boolean isBottomBarEnabled() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    /**
     * Left empty, so a skin-mode change does not alter the deep-skin colors set in onViewCreated.
     */
    @Override
    public void updateFreeModeState(boolean deepMode) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Background
        int bgResId = ScreenUtils.shouldUsePortraitLayout() ? R.drawable.start_diagram_icon_deep_ver : R.drawable.start_diagram_icon_deep;
        Drawable bgDrawable = SkinManager.getInstance().getDrawable(bgResId);
        ViewUtils.setBackground(bgDrawable, getRootView());

        TextView backView = view.findViewById(R.id.tv_icon_back);
        int backIconColor = SkinManager.getInstance().getColor(R.color.icon_top_color_deep);
        ViewUtils.setTextColor(backIconColor, backView);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // navigateUp returns to the previous destination in the navigation graph that
                    // contains this view.
                    NavController controller = Navigation.findNavController(v);
                    controller.navigateUp();
                }
            });
        }

        // 检查更新
        TextView checkUpdateView = view.findViewById(R.id.check_update);
        // This view and the ones below are used without null checks, so both content layouts must
        // define these ids.
        checkUpdateView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        checkUpdateView.setTextColor(SkinManager.getInstance().getColor(R.color.version_text_color));
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new upgrade request.
                upgradeManager.requestUpgradeInfo();
            }
        });

        TextView textContent = view.findViewById(R.id.tv_content);
        textContent.setText("版权所有：Example Corp\n反馈QQ群：123456789");
        // 版本
        TextView versionView = view.findViewById(R.id.version);
        versionView.setText("当前版本：6.7.8.21");
        TextView channel = view.findViewById(R.id.channel);
        channel.setText("渠道号：C_APK_guanwang");

        TextView internalVersion = view.findViewById(R.id.internal_version);
        // Parsing uses the default time zone, so a successful parse yields the epoch milliseconds
        // of that local midnight, and the label shows that number after the underscore.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long buildDate = -1;
        try {
            buildDate = simpleDateFormat.parse("2025-01-15").getTime();
        } catch (Exception e) {
            // 解析失败时保留 -1
        }
        // If parsing failed, buildDate stays -1 and the label shows the date text itself instead
        // of the number.
        String internalStr = buildDate == -1 ? "内部版本：67821_" + "2025-01-15" : "内部版本：67821_" + buildDate;
        internalVersion.setText(internalStr);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to seven raise the count from 0 to 7, so the eighth tap opens feedback
                // and resets the count.
                if (versionTapCount >= 7) {
                    JumpUtils.openFeedback();
                    versionTapCount = 0;
                } else {
                    versionTapCount++;
                }
            }
        });
        // 隐私协议
        TextView tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        TextView tvPrivacyPolicyMore = view.findViewById(R.id.tv_privacy_policy_more);
        // One listener serves both the title view and its "more" view, so either one opens the
        // same page.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebOrDialog(PrivacyAgreement.getSecretPageUrl(), true);
            }
        }, tvPrivacyPolicy, tvPrivacyPolicyMore);

        TextView tvServicePolicy = view.findViewById(R.id.tv_service_policy);
        TextView tvServicePolicyMore = view.findViewById(R.id.tv_service_policy_more);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebOrDialog(PrivacyAgreement.serverUrl, true);
            }
        }, tvServicePolicy, tvServicePolicyMore);

        TextView tvUserPolicy = view.findViewById(R.id.tv_user_policy);
        TextView tvUserPolicyMore = view.findViewById(R.id.tv_user_policy_more);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebOrDialog("https://h5app.example/apps/vipforcarplayv2/protocolMember.html", true);
            }
        }, tvUserPolicy, tvUserPolicyMore);

        TextView tvRecordNumber = view.findViewById(R.id.tv_record_number);
        TextView tvRecordNumberMore = view.findViewById(R.id.tv_record_number_more);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Also checks isDestroyed, because the dialog needs a live window.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    DialogUtils.showNotifyDialog(activity);
                }
            }
        }, tvRecordNumber, tvRecordNumberMore);

        // title
        titleView = view.findViewById(R.id.text_title);
        titleView.setText("关于我们");
        // 反馈日志入口
        TextView feedBackLog = view.findViewById(R.id.feed_back_log);
        // When push is off, the visibility is left as the layout sets it and no click listener is
        // attached.
        if (AppConfig.isPushEnabled()) {
            feedBackLog.setVisibility(View.VISIBLE);
            feedBackLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        openFeedbackLog(activity);
                    }
                }
            });
        }

    }

    private void openFeedbackLog(Context context) {
        DmContextHolder.openFeedbackLog();
    }

    /**
     * Returns without doing anything on a null context. With a network it shows a FeedbackDialog
     * whose autoUpload flag comes from the caller; without one it only shows a toast.
     */
    final void showUpdateDialog(Context context, boolean autoUpload) {
        if (context == null) {
            return;
        }
        if (NetworkStateUtil.isNetworkAvailable()) {
            FeedbackDialog dialog = new FeedbackDialog(context);
            dialog.setAutoUpload(autoUpload);
            dialog.show();
        } else {
            ToastUtils.show("网络异常，请检查网络或wifi设置");
        }
    }
}
