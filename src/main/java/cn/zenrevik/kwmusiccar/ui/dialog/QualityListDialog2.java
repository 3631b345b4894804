/*
 * Quality picker dialog that shows up to two caller-supplied lists, a normal one and a ZP one,
 * plus a button that opens the VIP pay page. setAdapters takes effect only if called before
 * onCreate, which sizes the window from the adapters' combined item count and hides any list whose
 * adapter is missing or empty. show refuses to appear when the host music no longer matches the
 * playing track. While it is attached, the dialog observes music messages and closes itself when a
 * track other than the host finishes downloading. Several lifecycle points call register and
 * unregister, and the registered flag keeps the observer added at most once.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import listener.MusicChangeListener;
import listener.PlayerSpectrumListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 品质选择列表弹窗 (QualityListDialog)
 */
public class QualityListDialog2 extends BaseDialog {
    protected View contentView;
    private RecyclerView contentList;
    private RecyclerView zpContentList;
    private BaseRecyclerAdapter normalAdapter;
    private BaseRecyclerAdapter zpAdapter;
    //弹框绑定的歌曲，当前播放歌曲变化时关闭
    private Music hostMusic;
    /**
     * True while musicListener is added to MessageManager; register and unregister check it, so
     * repeated calls from attach, create, show, cancel, dismiss and detach add or remove the
     * observer only once.
     */
    private boolean registered = false;
    /**
     * Leaves the dialog open when no host music is set or when the downloaded track equals it; any
     * other download dismisses the dialog through DialogUtils.
     */
    private final PlayerSpectrumListener musicListener = new MusicChangeListener() {
        @Override
        public void onMusicDownloaded(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            // As in every guarded method here, the body is skipped when the switch bit is set and
            // SwordProxy reports that it handled the call.
            if (switches1 != null && (switches1[288] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2305).isSupported) {
                return;
            }
            if (hostMusic == null || hostMusic.equals(music)) {
                return;
            }
            KwLogger.debug("QualityListDialog", "switch music close");
            DialogUtils.dismissDialog(QualityListDialog2.this);
        }
    };

    public QualityListDialog2(Context context, String content) {
        super(context, R.style.KwDialog);
        this.context = context;
    }

    /**
     * Static entry points that let other classes reach the private cancel and dismiss handlers,
     * both of which only drop the music observer.
     */
    public static void notifyCancelled(QualityListDialog2 dialog, DialogInterface dialogInterface) {
        dialog.onCancelled(dialogInterface);
    }

    public static void notifyDismissed(QualityListDialog2 dialog, DialogInterface dialogInterface) {
        dialog.onDismissed(dialogInterface);
    }

    private void registerMusicListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[295] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2362).isSupported) {
            return;
        }
        if (registered) return;
        registered = true;
        // Observes the connectType channel with musicListener; this is paired with
        // removeTypedObserver on the same type below.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, musicListener);
    }

    private void unregisterMusicListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[295] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2367).isSupported) {
            return;
        }
        if (!registered) return;
        registered = false;
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, musicListener);
    }

    private void onCancelled(DialogInterface dialogInterface) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[299] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(dialogInterface, this, 2397).isSupported) {
            return;
        }
        unregisterMusicListener();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[299] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(dialogInterface, this, 2394).isSupported) {
            return;
        }
        unregisterMusicListener();
    }

    /**
     * Needs API 21 for Context.getDrawable. It inflates the layout and sizes it: a width of 0 or
     * less falls back to the x563 dimension, and a height of 0 or less becomes WRAP_CONTENT.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyLayout(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[296] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{new Integer(width), new Integer(height)}, this, 2371).isSupported) {
            return;
        }
        if (width <= 0) {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.x563);
        }

        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        contentView = View.inflate(getContext(), R.layout.quality_dialog_list, null);
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_deep));
        } else {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_shallow));
        }
        setContentView(contentView, layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Must be called before onCreate; adapters set later are neither counted nor attached.
     */
    public void setAdapters(BaseRecyclerAdapter normalAdapter, BaseRecyclerAdapter zpAdapter) {
        this.normalAdapter = normalAdapter;
        this.zpAdapter = zpAdapter;
    }

    /**
     * Null means the dialog is not tied to a track: show never blocks it and downloads never close
     * it.
     */
    public void setHostMusic(@Nullable Music music) {
        hostMusic = music;
    }

    @Override
    public void onAttachedToWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[293] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2348).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        registerMusicListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2326).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Counts rows across both adapters, treating a missing adapter as 0, e.g. 4 normal and 3
        // ZP qualities give 7.
        int qualityCount = 0;
        if (normalAdapter != null) {
            qualityCount = normalAdapter.getItemCount();
        }
        if (zpAdapter != null) {
            qualityCount += zpAdapter.getItemCount();
        }
        int height = 0;
        // Only a landscape layout with more than 5 qualities gets the big fixed height. For
        // example, 7 rows use big_quality_list_dialog_height, while 5 rows or a portrait layout
        // pass 0, so applyLayout wraps content.
        if (!ScreenUtils.shouldUsePortraitLayout() && qualityCount > 5) {
            //当前列表品质数量大于5个时，使用大弹窗高度
            height = getContext().getResources().getDimensionPixelSize(R.dimen.big_quality_list_dialog_height);
        }
        // applyLayout must run before the lookups below because it creates contentView; a width of
        // 0 selects the default width.
        applyLayout(0, height);


        contentList = contentView.findViewById(R.id.rv_content);
        contentList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A list without a usable adapter is hidden rather than shown empty.
        if (normalAdapter != null && normalAdapter.getItemCount() > 0) {
            contentList.setAdapter(normalAdapter);
        } else {
            contentList.setVisibility(View.GONE);
        }
        zpContentList = contentView.findViewById(R.id.rv_content_zp);
        TextView btnOpenSvip = (TextView) contentView.findViewById(R.id.btn_open_svip);
        btnOpenSvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[288] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 2306).isSupported) {
                    return;
                }
                // Opens the VIP pay page through MainActivity.M() with the tonequality_ZP_use
                // source tag, then closes the picker.
                JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "tonequality_ZP_use", false);
                dismiss();
            }
        });
        zpContentList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        if (zpAdapter != null && zpAdapter.getItemCount() > 0) {
            zpContentList.setAdapter(zpAdapter);
        } else {
            zpContentList.setVisibility(View.GONE);
        }
        //弹窗颜色设置
        if (SkinManager.getInstance().isDeepMode()) {
            // Only the normal list, the title colour and the SVIP button are restyled for the skin
            // mode; the ZP list keeps its layout styling.
            contentList.setBackground(context.getResources().getDrawable(R.drawable.dwn_dialog_content_deep));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.open_svip_deep), tvTitle);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_opensvip_deep), btnOpenSvip);
        } else {
            contentList.setBackground(context.getResources().getDrawable(R.drawable.dwn_dialog_content_shallow));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.open_svip_shallow), tvTitle);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_opensvip_shallow), btnOpenSvip);
        }
        // Registers here as well as in onAttachedToWindow; the registered flag makes the second
        // call a no-op.
        registerMusicListener();
        setOnCancelListener(new CancelForwarder(this));
        setOnDismissListener(new DismissForwarder(this));
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[294] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2353).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Detaching drops the observer even if neither the cancel nor the dismiss callback ran.
        unregisterMusicListener();
    }

    private Context context;

    @Override
    public void show() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[294] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2356).isSupported) {
            return;
        }
        Music host = hostMusic;
        Music now = ServiceLocator.getPlayer().getNowPlayMusic();
        // A dialog bound to a track that is no longer playing is not shown; equals is called on
        // the host, so a null current track also blocks it.
        if (host != null && !host.equals(now)) {
            KwLogger.debug("QualityListDialog", "QualityListDialog show return - hostMusic:" + host + " nowMusic:" + now);
            return;
        }
        // Registering before super.show means the download check is active from the moment the
        // dialog appears.
        registerMusicListener();
        super.show();
    }
}
