/*
 * Runs the first-run privacy consent flow and keeps its outcome as boolean flags in ConfMgr's
 * "appconfig" section. showPrivacyDialogIfNeeded is the entry point: unless suppressed or already
 * agreed or shown, it lets showPrivacyDialog mark a logged-in user as agreed, or store the
 * caller's PrivacyCallback statically and show a non-cancelable consent dialog with two policy
 * links. Declining leads to showDisagreeDialog, then showDisagreeAgainDialog, whose negative
 * button ends with onDisagree; agreeing at any stage runs onPrivacyAgreed, which saves both flags
 * and calls onAgree. Most methods first defer to SwordProxy when a SwordSwitches.switches1 bit is
 * set and the proxy reports isSupported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

/**
 * 隐私协议
 */
public class PrivacyAgreement {

    /**
     * Both page addresses are built once at class load from HttpUtil.getScheme() plus a fixed host
     * path; they are public and non-final, so other code can reassign them.
     */
    public static String serverUrl = HttpUtil.getScheme() + "m.musicapp.example/static/page/newuser/server.html";
    public static String secretUrl = HttpUtil.getScheme() + "m.musicapp.example/static/page/newuser/secret.html";

    /**
     * When true, showPrivacyDialogIfNeeded returns false without reading any stored flag; written
     * by setSuppressed and resetSuppression.
     */
    private static boolean suppressed = false;
    /**
     * Callback of the flow in progress, stored by showPrivacyDialog, cleared by resetSuppression
     * and read by onPrivacyAgreed and the refusal dialogs; while null, agree and disagree events
     * reach no one.
     */
    private static PrivacyCallback callback;

    /**
     * Lets createPrivacyDialog hand each button's action to its caller instead of deciding the
     * outcome itself.
     */
    interface DialogActionListener {
        void onDialogAction(DialogInterface dialog);
    }

    /**
     * Outcome sink for the flow: onAgree after consent is saved, onDisagree after the second
     * refusal.
     */
    public interface PrivacyCallback {
        void onAgree();
        void onDisagree();
    }

    /**
     * Shared agree path for all three dialogs; both flags are written before onAgree runs, so code
     * reacting to onAgree already sees isPrivacyAgreed() and isPrivacyShown() as true.
     */
    private static void onPrivacyAgreed(DialogInterface dialog) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[280] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(dialog, null, 2244).isSupported) {
            return;
        }
        dialog.dismiss();
        markPrivacyAgreed();
        markPrivacyShown();
        if (callback != null) {
            callback.onAgree();
        }
    }

    /**
     * Base for the two policy links: draws them in a fixed link color without underline, leaving
     * onClick to each subclass.
     */
    private static abstract class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[243] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(ds, LinkSpan.this, 1948).isSupported) {
                return;
            }
            ds.setColor(Color.parseColor("#FF598ECD"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Returns the consent dialog made non-cancelable, with its message carrying the two policy
     * links; button presses go to the given listeners, and a null listener makes that button do
     * nothing here.
     */
    private static Dialog createPrivacyDialog(Activity context, DialogActionListener positiveCallback, DialogActionListener negativeCallback) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[280] >> 0 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, positiveCallback, negativeCallback}, null, 2241);
            if (proxyMoreArgs.isSupported) {
                return (Dialog) proxyMoreArgs.result;
            }
        }
        // Link text for the service policy; clicking it opens serverUrl in a tip dialog.
        final String kw = context.getString(R.string.app_privacy_policy_kw_policy);
        LinkSpan kSpan = new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[241] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(widget, this, 1935).isSupported) {
                    return;
                }
                DialogUtils.showTipDialog(context, "首次安装隐私政策弹窗", serverUrl);
            }
        };

        // The privacy link reads its URL through getSecretPageUrl at click time, so each click
        // gets a new random query value.
        final String us = context.getString(R.string.app_privacy_policy_user_privacy);
        LinkSpan oSpan = new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[242] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(widget, this, 1940).isSupported) {
                    return;
                }
                DialogUtils.showTipDialog(context, "首次安装隐私政策弹窗", getSecretPageUrl());
            }
        };

        // The template is filled with both link texts, then each is located with indexOf so its
        // span covers exactly that text; both texts must occur in the formatted message, and only
        // the first occurrence of each gets the link.
        String policyMsg = context.getString(R.string.app_privacy_policy_init_content, kw, us);
        SpannableStringBuilder builder = new SpannableStringBuilder(policyMsg);
        int index = policyMsg.indexOf(kw);
        builder.setSpan(kSpan, index, index + kw.length(), 33);
        int index1 = policyMsg.indexOf(us);
        builder.setSpan(oSpan, index1, index1 + us.length(), 33);

        Dialog dialog = DialogUtils.showConfirmDialog(context,
                context.getString(R.string.app_privacy_policy_init_title),
                builder,
                context.getString(R.string.r_reg_agree),
                context.getString(R.string.app_privacy_policy_disagree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[242] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1941).isSupported) {
                            return;
                        }
                        // Only the negative and positive buttons are handled; any other which
                        // value falls through with no action.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (negativeCallback != null) {
                                    negativeCallback.onDialogAction(dialog);
                                    break;
                                }
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                if (positiveCallback != null) {
                                    positiveCallback.onDialogAction(dialog);
                                    break;
                                }
                                break;
                        }

                    }
                });
        // Neither back nor an outside touch can close the dialog, so it ends only through a button
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Sets suppressed to true and drops the stored callback, so later showPrivacyDialogIfNeeded
     * calls return false until setSuppressed(false) is called.
     */
    public static void resetSuppression() {
        suppressed = true;
        callback = null;
    }

    public static String getSecretPageUrl() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[253] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, null, 2028);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, appended as a query, e.g. secretUrl +
        // "?random=12345", so repeated calls usually give different addresses.
        int randomInt = (new Random()).nextInt(Integer.MAX_VALUE);
        return secretUrl + "?random=" + randomInt;
    }

    public static boolean isPrivacyShown() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[273] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, null, 2190);
            if (proxyOneArg.isSupported) {
                return (boolean) proxyOneArg.result;
            }
        }
        // Reads the shown flag, defaulting to false when it was never written.
        return ConfMgr.getBoolean("appconfig", "app_init_privacy_show", false);
    }

    /**
     * Reads the agreed flag, which stays false until markPrivacyAgreed has stored it.
     */
    public static boolean isPrivacyAgreed() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[272] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, null, 2178);
            if (proxyOneArg.isSupported) {
                return (boolean) proxyOneArg.result;
            }
        }
        return ConfMgr.getBoolean("appconfig", "app_init_privacy_agreed", false);
    }

    /**
     * Once this flag is true, showPrivacyDialogIfNeeded no longer opens the consent dialog.
     */
    public static void markPrivacyShown() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[274] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, null, 2193).isSupported) {
            return;
        }
        ConfMgr.putBoolean("appconfig", "app_init_privacy_show", true, false);
    }

    /**
     * Called both on consent and, without any dialog, for a logged-in user.
     */
    public static void markPrivacyAgreed() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[273] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, null, 2185).isSupported) {
            return;
        }
        ConfMgr.putBoolean("appconfig", "app_init_privacy_agreed", true, false);
    }

    /**
     * Writes the app_login_privacy_agreed key, separate from the two keys the first-run flow
     * reads.
     */
    public static void markLoginPrivacyAgreed() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[275] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, null, 2206).isSupported) {
            return;
        }
        ConfMgr.putBoolean("appconfig", "app_login_privacy_agreed", true, false);
    }

    /**
     * Unlike resetSuppression, this leaves the stored callback untouched.
     */
    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static boolean showPrivacyDialogIfNeeded(Activity context, PrivacyCallback callback) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[275] >> 7 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, callback}, null, 2208);
            if (proxyMoreArgs.isSupported) {
                return (boolean) proxyMoreArgs.result;
            }
        }
        // Short-circuits on suppressed before reading any stored flag; since agreement and final
        // refusal both mark the dialog shown, it keeps appearing only until one of those outcomes
        // is reached.
        if (suppressed || isPrivacyAgreed() || isPrivacyShown()) {
            return false;
        }
        return showPrivacyDialog(context, callback);
    }

    /**
     * Last refusal step; the callback used inside is the static field, since this method takes
     * none.
     */
    public static void showDisagreeAgainDialog(Activity context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[281] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(context, null, 2251).isSupported) {
            return;
        }
        String policyTitle = context.getString(R.string.r_not_agree_again_title);
        String policyPositiveBtn = context.getString(R.string.r_reg_agree);
        String policyNegativeBtn1 = context.getString(R.string.app_privacy_policy_disagree_again_again);
        String policyNegativeBtn2 = context.getString(R.string.app_privacy_show_policy);
        Dialog dialog = DialogUtils.showNotPrivacyDialog(context, policyTitle, policyPositiveBtn, policyNegativeBtn1, policyNegativeBtn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[242] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1944).isSupported) {
                    return;
                }
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        onPrivacyAgreed(dialog);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Only the shown flag is saved, so isPrivacyAgreed stays false while
                        // showPrivacyDialogIfNeeded stops offering the dialog.
                        markPrivacyShown();
                        if (callback != null) {
                            callback.onDisagree();
                        }
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        // Goes through the full check, so the consent dialog reappears only if the
                        // flow is not suppressed and neither flag has been stored.
                        showPrivacyDialogIfNeeded(context, callback);
                        break;
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // show() is skipped when the activity is finishing, leaving the configured dialog unshown.
        if (context.isFinishing()) {
            return;
        }
        dialog.show();
    }


    /**
     * First refusal step: positive agrees, negative escalates to showDisagreeAgainDialog, neutral
     * reopens the consent dialog; nothing is stored on the negative path, so both flags stay
     * false.
     */
    public static void showDisagreeDialog(Activity context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[280] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(context, null, 2247).isSupported) {
            return;
        }
        String policyTitle = context.getString(R.string.r_not_agree_title);
        String policyPositiveBtn = context.getString(R.string.r_reg_agree);
        String policyNegativeBtn1 = context.getString(R.string.app_privacy_policy_disagree_again);
        String policyNegativeBtn2 = context.getString(R.string.app_privacy_show_policy);
        Dialog dialog = DialogUtils.showNotPrivacyDialog(context, policyTitle, policyPositiveBtn, policyNegativeBtn1, policyNegativeBtn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[242] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1942).isSupported) {
                    return;
                }
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        onPrivacyAgreed(dialog);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        showDisagreeAgainDialog(context);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        showPrivacyDialogIfNeeded(context, callback);
                        break;
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (context.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Returns true only when the consent dialog is actually shown, and false for a logged-in user
     * or a finishing activity.
     */
    private static boolean showPrivacyDialog(Activity context, PrivacyCallback privacyCallback) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[277] >> 2 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, privacyCallback}, null, 2219);
            if (proxyMoreArgs.isSupported) {
                return (boolean) proxyMoreArgs.result;
            }
        }
        // A stored login_uid other than "0", the default when absent, counts as logged in; consent
        // is recorded without a dialog, and the callback is neither stored nor called.
        if (!"0".equals(ConfMgr.getString("", "login_uid", "0"))) {
            // 已登录
            markPrivacyAgreed();
            return false;
        }

        // Stored before the dialog is built, so every later step of the flow, including both
        // refusal dialogs, reports to this callback.
        callback = privacyCallback;

        Dialog dialog = createPrivacyDialog(context, new DialogActionListener() {
            @Override
            public void onDialogAction(DialogInterface dialog) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[241] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(dialog, this, 1933).isSupported) {
                    return;
                }
                onPrivacyAgreed(dialog);
            }
        }, new DialogActionListener() {
            @Override
            public void onDialogAction(DialogInterface dialog) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[241] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(dialog, this, 1936).isSupported) {
                    return;
                }
                // Closes the consent dialog, then starts the first refusal step.
                dialog.dismiss();
                showDisagreeDialog(context);
            }
        });
        // The callback stays stored even when this returns false for a finishing activity.
        if (context.isFinishing()) {
            return false;
        }
        dialog.show();
        return true;
    }
}
