package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.SoundQualityProvider;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import kotlin.Unit;

import java.util.List;

/**
 * The app's dialogs in one place: plain message and confirm dialogs (framework alert dialogs in
 * the skin's light or dark theme), the login and purchase dialog, the quality, list and option
 * dialogs of this package, and the VIP prompts that lead to the pay page. A dialog is only shown
 * for a live activity context; the methods then return it (null when nothing was shown). The last
 * dialog shown here is remembered until it is cancelled or dismissed (releaseDialog).
 */
public final class DialogUtils {
    private static final String TAG = "DialogUtils";
    private static final float[] PLAY_SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final int[] SKIP_SECONDS = {0, 15, 30, 60, 90};
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Dialog currentDialog;

    private DialogUtils() {
    }

    /** Picks a page or chapter range out of a list. */
    public interface ChapterSelectListener {
        void onSelect(int index);
    }

    /** Told whether switching the play quality worked. */
    public interface QualityCallback {
        void onResult(boolean success);
    }

    // ---- plain dialogs ----

    public static Dialog showConfirmDialog(Context context, String title, CharSequence message, String ok,
                                           DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, ok, null, listener);
    }

    /**
     * Two buttons when cancel is given; listener hears both (BUTTON_POSITIVE / BUTTON_NEGATIVE).
     * Under the message stands the dialog's own row, dlg_root, hidden until a caller fills it.
     */
    public static Dialog showConfirmDialog(Context context, String title, CharSequence message, String ok,
                                           String cancel, DialogInterface.OnClickListener listener) {
        return show(context, builder(context, SkinManager.getInstance().isDeepMode(), title, message)
                .setView(R.layout.dialog_confirm_root)
                .setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, dismissing(listener))
                .setNegativeButton(cancel, cancel != null ? dismissing(listener) : null));
    }

    /** One button, light or dark as night asks rather than as the skin is. */
    public static Dialog showOneButtonDialogWithMode(Context context, boolean night, String title, CharSequence message,
                                                     String button, DialogInterface.OnClickListener listener) {
        return show(context, builder(context, night, title, message)
                .setPositiveButton(TextUtils.isEmpty(button) ? "确定" : button, dismissing(listener)));
    }

    /** Up to three buttons (positive, negative, neutral) under a title, subtitle and message. */
    public static Dialog showFiveTextDialog(Context context, String title, String subTitle, CharSequence message,
                                            String positive, String negative, String neutral,
                                            DialogInterface.OnClickListener listener) {
        CharSequence text = TextUtils.isEmpty(subTitle) ? message : subTitle + "\n" + message;
        AlertDialog.Builder builder = builder(context, SkinManager.getInstance().isDeepMode(), title, text)
                .setPositiveButton(positive, dismissing(listener));
        if (negative != null) {
            builder.setNegativeButton(negative, dismissing(listener));
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, dismissing(listener));
        }
        return show(context, builder);
    }

    /** The privacy refusal dialog: agree, or one of two ways of not agreeing. */
    public static Dialog showNotPrivacyDialog(Context context, String title, String positive, String negative1,
                                              String negative2, DialogInterface.OnClickListener listener) {
        return showFiveTextDialog(context, title, null, null, positive, negative1, negative2, listener);
    }

    /** content is shown as a web page when it is an http(s) address, else as text. */
    public static Dialog showTipDialog(Context context, String title, String content) {
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            if (!isAlive(context)) {
                return null;
            }
            WebDialog dialog = new WebDialog(context, title, content);
            track(dialog);
            dialog.show();
            return dialog;
        }
        return showConfirmDialog(context, title, content, null, null);
    }

    public static Dialog showTextDialog(Context context, String text) {
        return showConfirmDialog(context, null, text, null, null);
    }

    public static Dialog showDescriptionDialog(Context context, String title, String description) {
        return showConfirmDialog(context, title, description, "关闭", null);
    }

    /** Shows message; action runs once the user has read it and pressed the button. */
    public static Dialog showDialogThenRun(Context context, String title, String message, final Runnable action) {
        return showConfirmDialog(context, title, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    // ---- lists ----

    public static Dialog showPageSelectDialog(Context context, List<String> labels, final ChapterSelectListener listener) {
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        return show(context, builder(context, SkinManager.getInstance().isDeepMode(), "选集", null)
                .setItems(labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelect(which);
                        }
                    }
                }));
    }

    /** The items in this package's list dialog, selectedIndex marked; a click goes to listener. */
    public static Dialog showSelectionDialog(Context context, List<QualityAdapter.QualityItem> items, int selectedIndex,
                                             final BaseRecyclerAdapter.OnItemClickListener listener) {
        if (!isAlive(context)) {
            return null;
        }
        final ListDialog dialog = new ListDialog(context, "清晰度");
        dialog.setAdapter(ListDialog.createAdapter(context, items, selectedIndex, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (listener != null) {
                    listener.onItemClick(adapter, position);
                }
                dialog.dismiss();
            }
        }));
        track(dialog);
        dialog.show();
        return dialog;
    }

    public static Dialog showOptionDialog(Context context, List<String> options, AddListDialog.OnSelectListener listener) {
        if (!isAlive(context)) {
            return null;
        }
        AddListDialog dialog = new AddListDialog(context, null, options, listener);
        track(dialog);
        dialog.show();
        return dialog;
    }

    public static Dialog showAddToListDialog(Context context, String excludeListName,
                                             AddToPlaylistDialog.OnPlaylistSelectedListener listener) {
        if (!isAlive(context)) {
            return null;
        }
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(context, excludeListName, listener);
        track(dialog);
        dialog.show();
        return dialog;
    }

    // ---- login, purchase, VIP ----

    /** The login dialog, for something only a logged-in user may do. */
    public static Dialog showPrivilegeDialog(Context context) {
        return showLoginDialog(context);
    }

    public static Dialog showLoginDialog(Context context) {
        if (!isAlive(context)) {
            return null;
        }
        MobileLoginDialog dialog = new MobileLoginDialog(context);
        track(dialog);
        dialog.show();
        return dialog;
    }

    /** The login dialog over the top activity, started for loginType. */
    public static Dialog showLoginDialog(int loginType) {
        Activity top = AppActivityManager.getInstance().getTopActivity();
        MobileLoginDialog.sLoginType = loginType;
        return showLoginDialog(top);
    }

    /** Asks the user to log in first, saying why (message). */
    public static Dialog showLoginPrompt(final Activity activity, String message) {
        return showConfirmDialog(activity, null, message, "去登录", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoginDialog(activity);
                }
            }
        });
    }

    public static Dialog showLoginPrompt(Activity activity) {
        return showLoginPrompt(activity, "该功能需要登录后使用");
    }

    /** The login dialog of the web pay page; source tells the page what it logs in for. */
    public static MobileLoginDialog showPurchaseDialog(Activity activity, String source) {
        if (!isAlive(activity)) {
            return null;
        }
        MobileLoginDialog dialog = new MobileLoginDialog(activity, source);
        track(dialog);
        dialog.show();
        return dialog;
    }

    /** A button click on the purchase prompt: the positive one opens the VIP pay page. */
    public static void onPurchaseDismissed(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && activity != null) {
            JumpUtils.jumpToVipPayWithSource(activity, "purchase_dialog", false);
        }
    }

    public static Dialog showVipPayFinishedDialog(Activity activity, String message) {
        return showConfirmDialog(activity, "开通成功", message, "好的", null);
    }

    /** Asks to open the VIP that payFrom needs; the pay page records payFrom as the source. */
    public static Dialog showVipDialog(final Activity activity, final String payFrom) {
        return showConfirmDialog(activity, null, "该功能为会员专享，开通会员后即可使用", "开通会员", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            JumpUtils.jumpToVipPayWithSource(activity, payFrom, false);
                        }
                    }
                });
    }

    /** The temporary VIP offer for a logged-in user (scene is the pay source's suffix). */
    public static Dialog showVipDialogForUser(int scene) {
        return showVipDialog(AppActivityManager.getInstance().getTopActivity(), "temporary_vip_" + scene);
    }

    /** The temporary VIP offer for someone not logged in: log in first. */
    public static Dialog showVipDialogForGuest(int scene) {
        return showLoginPrompt(AppActivityManager.getInstance().getTopActivity(), "登录后即可领取会员");
    }

    /** Tells a user logged in with a virtual id that the VIP is temporary, with the offer to pay. */
    public static Dialog showVirtualVipDialog(int scene) {
        return showVipDialog(AppActivityManager.getInstance().getTopActivity(), "virtual_vip_" + scene);
    }

    // ---- quality and play settings ----

    public static Dialog showDownloadQualityDialog(Context context, Music music, ItemPredicate<ListItemInfo> predicate) {
        if (!isAlive(context)) {
            return null;
        }
        DownloadQualityDialog dialog = new DownloadQualityDialog(context);
        dialog.setData(music, predicate);
        track(dialog);
        dialog.show();
        return dialog;
    }

    /** The default download quality setting. */
    public static Dialog showDefaultDialog(Context context) {
        if (!isAlive(context)) {
            return null;
        }
        DefaultDownloadQualityDialog dialog = new DefaultDownloadQualityDialog(context);
        track(dialog);
        dialog.show();
        return dialog;
    }

    /** The play quality setting. */
    public static Dialog showQualityDialog(Activity activity) {
        return showQualityItems(activity, SoundQualityProvider.INSTANCE.getDefaultQualities(), null);
    }

    /** The premium qualities of the song playing; callback hears whether the switch worked. */
    public static Dialog showQualityListDialog(Context context, View anchor, QualityCallback callback) {
        return showQualityItems(context, SoundQualityProvider.INSTANCE.getZplyQualities(), callback);
    }

    private static Dialog showQualityItems(Context context, final List<ListItemInfo> items, final QualityCallback callback) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        CharSequence[] labels = new CharSequence[items.size()];
        int checked = -1;
        int current = ServiceLocator.getSettingMgr().getPlayQuality();
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).label;
            if (items.get(i).type == current) {
                checked = i;
            }
        }
        return show(context, builder(context, SkinManager.getInstance().isDeepMode(), "音质", null)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int type = items.get(which).type;
                        // 10000 (至臻音质2.0) is no play quality: its pick opens the ultimate sound.
                        boolean ok = type == 10000 ? SoundQualityProvider.INSTANCE.enableUltimateSound()
                                : switchQualityAndRecord(type);
                        if (callback != null) {
                            callback.onResult(ok);
                        }
                    }
                }));
    }

    /**
     * Makes quality the play quality from the next song on and remembers it as the user's choice.
     * A quality above HIGHQUALITY needs a VIP; false when refused.
     */
    public static boolean switchQualityAndRecord(int quality) {
        if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVip()) {
            KwLogger.info(TAG, "quality " + quality + " needs a VIP");
            return false;
        }
        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(quality);
        KwLogger.info(TAG, "play quality set to " + quality);
        return true;
    }

    public static void switchToHiresQuality(QualityCallback callback) {
        boolean ok = switchQualityAndRecord(MusicQuality.HIRES.ordinal());
        if (callback != null) {
            callback.onResult(ok);
        }
    }

    /** Audiobook play speed; listener hears the pick after the speed is set. */
    public static Dialog showPlaybackSpeedDialog(Context context, final DialogInterface.OnClickListener listener) {
        CharSequence[] labels = new CharSequence[PLAY_SPEEDS.length];
        for (int i = 0; i < PLAY_SPEEDS.length; i++) {
            labels[i] = PLAY_SPEEDS[i] + "x";
        }
        return show(context, builder(context, SkinManager.getInstance().isDeepMode(), "倍速播放", null)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cn.zenrevik.mod.playcontrol.TingShuPlayHelper.getInstance().setPlaySpeed(PLAY_SPEEDS[which]);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                }));
    }

    /**
     * How much of the start of each chapter of bookId to skip; the choices are bounded by
     * duration (ms) and the pick is kept per book ("PlayControl" / "tingshuSkipHead" + bookId, in
     * seconds).
     */
    public static Dialog showSkipTimeDialog(Context context, final long bookId, int duration) {
        int count = 0;
        for (int s : SKIP_SECONDS) {
            if (s * 1000 < duration) {
                count++;
            }
        }
        CharSequence[] labels = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            labels[i] = SKIP_SECONDS[i] == 0 ? "不跳过" : "跳过片头 " + SKIP_SECONDS[i] + " 秒";
        }
        int stored = ConfMgr.getInt("PlayControl", "tingshuSkipHead" + bookId, 0);
        int checked = 0;
        for (int i = 0; i < count; i++) {
            if (SKIP_SECONDS[i] == stored) {
                checked = i;
            }
        }
        return show(context, builder(context, SkinManager.getInstance().isDeepMode(), "跳过片头", null)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfMgr.putInt("PlayControl", "tingshuSkipHead" + bookId, SKIP_SECONDS[which], false);
                        dialog.dismiss();
                    }
                }));
    }

    /** The record (filing) number of the app. */
    public static Dialog showNotifyDialog(Activity activity) {
        if (!isAlive(activity)) {
            return null;
        }
        RecordNumberDialog dialog = new RecordNumberDialog(activity);
        track(dialog);
        dialog.show();
        return dialog;
    }

    // ---- bookkeeping ----

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                KwLogger.warn(TAG, "dismiss: window already gone");
            }
        }
    }

    /** Forgets dialog if it is the one remembered as shown. */
    public static void releaseDialog(DialogInterface dialog) {
        synchronized (DialogUtils.class) {
            if (currentDialog == dialog) {
                currentDialog = null;
            }
        }
    }

    /** Runs task on the main thread (at once when already there). */
    public static Unit runTask(Runnable task) {
        if (task != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
        }
        return Unit.INSTANCE;
    }

    private static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static AlertDialog.Builder builder(Context context, boolean night, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                night ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        return builder;
    }

    private static DialogInterface.OnClickListener dismissing(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }

    private static Dialog show(Context context, AlertDialog.Builder builder) {
        if (!isAlive(context)) {
            return null;
        }
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(CancelHandler.INSTANCE);
        dialog.setOnDismissListener(DismissListener.INSTANCE);
        track(dialog);
        dialog.show();
        return dialog;
    }

    /** Remembers dialog as the one shown; the dialog classes of this package keep their own listeners. */
    private static void track(Dialog dialog) {
        synchronized (DialogUtils.class) {
            currentDialog = dialog;
        }
    }
}
