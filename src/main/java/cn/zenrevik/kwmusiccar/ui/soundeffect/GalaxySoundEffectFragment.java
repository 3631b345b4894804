/*
 * Shows a grid of sound effects, lets the user switch one on or off, and reflects that state in a
 * cake image, a name label and a switch tip. onViewCreated binds the views, paints the closed
 * state, and then calls setupList. setupList builds the adapter from effectTypes matched against
 * the effect manager's items, restores the saved selection, and re-applies or closes the effect
 * from stored config flags. Grid taps go through onItemClick, and taps on the name, button, layout
 * or tip go through toggleEffect. Both end in applyEffect, which either runs a VIP feature check
 * and then showEffect, or calls disableEffect, and reports a short status that handleResult turns
 * into a dialog or toast. Shared state lives in selectedItem, isOpen, the adapter's selected
 * position and switcherTip's tag.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.cgi.VipFeatureRequest;
import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import effect.EffectItem;
import imageutil.ImageUtils;
import listener.SuperSoundListener;
import cn.zenrevik.base.messagemgr.MessageIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own grid item listener and view click listener, so the events wired in setupList and
 * onViewCreated arrive at onItemClick and onClick.
 */
public class GalaxySoundEffectFragment extends BaseKuwoFragment implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    private EffectItem selectedItem;// 当前选中的音效
    /**
     * Sets both which manager items appear and their order. loadEffectItems walks this array and
     * keeps only ids the manager also returns, labelling each with the paired string resource.
     */
    private EffectType[] effectTypes = new EffectType[]{
            new EffectType(501, R.string.icon_chaozongyin),
            new EffectType(500, R.string.icon_quanjinghuanrao),
            new EffectType(996, R.string.icon_zhinengyinxiao),
            new EffectType(807, R.string.icon_51huanrao),
            new EffectType(604, R.string.icon_dianyin),
            new EffectType(601, R.string.icon_kuanchanghuanrao),
            new EffectType(600, R.string.icon_jinchanghuanrao),
            new EffectType(7, R.string.icon_luyinpenghuanrao),

            new EffectType(16, R.string.icon_3d),
            new EffectType(2, R.string.icon_3drensheng),
            new EffectType(14, R.string.icon_liushengji),
            new EffectType(502, R.string.icon_qingcherensheng),

            new EffectType(504, R.string.icon_xianchanglvdong),
            new EffectType(13, R.string.icon_chaogaobaozhen),
            new EffectType(505, R.string.icon_hualifugu),
            new EffectType(506, R.string.icon_kaikuokuanyin),

            new EffectType(20, R.string.icon_ch),
            new EffectType(19, R.string.icon_yaogun),
            new EffectType(9, R.string.icon_minyao),
            new EffectType(50, R.string.icon_ktv),

            new EffectType(51, R.string.icon_yushi),
            new EffectType(53, R.string.icon_yinyueting),
            new EffectType(52, R.string.icon_qijushi),
            new EffectType(54, R.string.icon_xiaoxiangzi),

            new EffectType(55, R.string.icon_tingchechang),
            new EffectType(58, R.string.icon_gongzuoshi),
    };
    private TextView switcherTip;
    private ImageView cakeImage;
    private TextView effectName;
    private ImageView logoDesc;
    private TextView switchButton;
    private View defItemIcon;
    private View effectLayout;
    /**
     * Fixed in the constructor for the fragment's lifetime. Layout choice, background drawables
     * and logo handling all branch on it.
     */
    private boolean isVertical;
    private DefaultAudioEffectManager effectManager = new DefaultAudioEffectManager();
    private GalaxyEffectAdapter adapter;
    /**
     * Last state passed to updateBackground, so onPageVisibilityChanged can repaint the same open
     * or closed look.
     */
    private boolean isOpen = false;
    /**
     * Shared by the name label, switch button and tip. It is recomputed in onViewCreated and on
     * each visibility change.
     */
    private int textColor = -1;
    /**
     * Registered under OBSERVER_SUPER_SOUND in onViewCreated and removed in onDestroyView. Only
     * the enabled case of an effect change touches the UI.
     */
    private MessageObserver messageListener = new SuperSoundListener() {
        @Override
        public void onEffectChanged(AudioEffectModule module, boolean enabled) {
            // When bit 4 of switches1[585] is set and SwordProxy reports the call as supported,
            // the listener returns before touching the tip. Most methods in this class open with
            // the same kind of gate on their own byte and bit.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[585] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{module, enabled}, this, 4685).isSupported) {
                return;
            }
            // switcherTip is bound only in onViewCreated, so the null check covers notifications
            // that arrive before any view exists.
            if (enabled && switcherTip != null) {
                switcherTip.setText(R.string.galaxy_sound_effect_open);
            }
        }

        @Override
        public void onSuperSoundChanged(KwSuperSoundItem item, boolean isOk) {

        }
    };

    public GalaxySoundEffectFragment() {
        // Deciding here means setContentLayoutId is called before any view is inflated.
        isVertical = ScreenUtils.shouldUsePortraitLayout();
        if (isVertical) {
            setContentLayoutId(R.layout.fragment_galaxy_sound_effect_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_galaxy_sound_effect);
        }
    }

    @Nullable
    private List<EffectItem> loadEffectItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[622] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 4981);
            if (proxyOneArg.isSupported) {
                // The proxied result replaces the built list entirely.
                return (List) proxyOneArg.result;
            }
        }
        List<KwSuperSoundItem> superSoundItems = this.effectManager.getSuperSoundItems();
        if (superSoundItems != null) {
            List<EffectItem> items = new ArrayList<>();
            for (EffectType type : effectTypes) {
                for (KwSuperSoundItem item : superSoundItems) {
                    if (type.effectId == item.id) {
                        EffectItem effectItem = new EffectItem();
                        effectItem.sound = item;
                        // getContext() is dereferenced for every match, so this must run while the
                        // fragment is attached.
                        effectItem.name = getContext().getResources().getString(type.nameResId);
                        items.add(effectItem);
                        // The break keeps only the first manager item with a given id, so
                        // duplicates never add a second entry.
                        break;
                    }
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Status codes reach callback as follows: 0 means the effect was shown after the VIP check,
     * and -3 means the check refused it. With no item, or when playback is not allowed, the result
     * is -2 if CPU type 6 is unsupported and -1 otherwise. With an item and enable false, the
     * effect is closed and callback is not called.
     */
    private void applyEffect(@Nullable final EffectItem effectItem, boolean enable, @NonNull final ResultCallback callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[627] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{effectItem, enable, callback}, this, 5018).isSupported) {
            return;
        }
        if (effectItem != null && MusicQualityUtils.isPlaybackAllowed()) {
            if (enable) {
                // The feature request is named by the decimal text of the item's id, e.g. 501
                // becomes "501".
                String valueOf = "" + effectItem.sound.id;
                VipFeatureRequest vipFeatureRequest = new VipFeatureRequest();
                vipFeatureRequest.setName(valueOf);
                vipFeatureRequest.setFeatureType(VipFeatureType.SUPER_SOUND_EFFECT);
                // The result arrives through LoginCallback. On success or error, showEffect runs
                // only when access is granted, before callback is told 0.
                UserInfoHelper.checkVipFeature(vipFeatureRequest, new UserInfoHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean z, String str) {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && (switches11[583] >> 1 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{z, str}, this, 4666).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            if (z) {
                                showEffect(effectItem);
                                callback.onResult((short) 0);
                                return;
                            }
                            callback.onResult((short) -3);
                        }
                    }

                    @Override
                    public void onError(String str) {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && (switches11[584] >> 1 & 1) > 0
                                && SwordProxy.proxyOneArg(str, this, 4674).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            // On a failed check the fallback decision is
                            // UserInfoHelper.isCarVip(). A car VIP still gets the effect shown,
                            // and anyone else gets -3.
                            if (!UserInfoHelper.isCarVip()) {
                                callback.onResult((short) -3);
                                return;
                            }
                            showEffect(effectItem);
                            callback.onResult((short) 0);
                        }
                    }
                });
                return;
            }
            disableEffect();
        } else {
            // The effect is closed before the status is reported, so the UI is already reset when
            // handleResult runs.
            disableEffect();
            if (!CpuTypeUtils.isCpuTypeSupported(6)) {
                callback.onResult((short) -2);
            } else {
                callback.onResult((short) -1);
            }
        }
    }

    /**
     * Picks the cake drawable from orientation, open state and skin. Portrait uses one drawable
     * per skin whatever the state, and when closed it restores the default label and icon.
     * Landscape swaps between open and default drawables and hides the name when closed.
     */
    private void updateBackground(boolean isOpen) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[630] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(isOpen, this, 5041).isSupported) {
            return;
        }
        // Stored before any branching so a later repaint sees the newest state even if the
        // drawable call fails.
        this.isOpen = isOpen;
        int bg = -1;
        boolean isDarkSkin = SkinManager.getInstance().isDeepMode();
        if (isVertical) {
            if (isDarkSkin) {
                bg = R.drawable.galaxy_cake_bg_vertical;
            } else {
                bg = R.drawable.galaxy_cake_bg_vertical_light;
            }

            if (!isOpen) {
                ViewUtils.setTextResource(R.string.galaxy_sound_effect, effectName);
                ImageUtils.showView(effectName);
                ImageUtils.showView(defItemIcon);
            }
        } else if (isOpen) {
            if (isDarkSkin) {
                bg = R.drawable.galaxy_cake_bg;
            } else {
                bg = R.drawable.galaxy_cake_bg_light;
            }
        } else {
            if (isDarkSkin) {
                bg = R.drawable.galaxy_def_cake_bg;
            } else {
                bg = R.drawable.galaxy_def_cake_bg_light;
            }
            ImageUtils.invisibleView(effectName);
        }
        if (bg != -1) {
            ViewUtils.setImageResource(bg, cakeImage);
        }
    }

    /**
     * The item usually comes from switcherTip's tag, which showEffect sets. Before any effect has
     * been shown the tag is null, and applyEffect takes its disable branch either way.
     */
    private void toggleEffect(EffectItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[626] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 5009).isSupported) {
            return;
        }
        // This reads the switcher flag; this file never writes it. When the flag is true the item
        // is dropped, so applyEffect takes its disable branch.
        boolean set = ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        if (set) {
            item = null;
        }
        // In the disable branch the result is -1 or -2, so handleResult can still show the device
        // toast on a CPU-unsupported device.
        applyEffect(item, !set, new ResultCallback() {
            @Override
            public void onResult(short error) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[582] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(error, this, 4661).isSupported) {
                    return;
                }
                handleResult(error);
            }
        });
    }

    /**
     * Resets every visual part of the open state: background, tip, switch button and grid
     * highlight. It then closes the effect in the manager. It dereferences switcherTip without a
     * check, so it needs onViewCreated to have bound the views.
     */
    private void disableEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[630] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5048).isSupported) {
            return;
        }
        updateBackground(false);
        switcherTip.setVisibility(View.GONE);
        ImageUtils.invisibleView(switchButton);
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
        effectManager.closeEffect(true);
    }

    /**
     * A new adapter replaces any earlier one on each call. The selection restore and the re-apply
     * below both depend on the items just loaded.
     */
    private void setupList(RecyclerView list, boolean isInit) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[623] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{list, isInit}, this, 4992).isSupported) {
            return;
        }
        adapter = new GalaxyEffectAdapter();
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        List<EffectItem> items = loadEffectItems();
        // Items may be null here. The matching loop is skipped and selectedItem keeps whatever it
        // held.
        adapter.setItems(items);
        if (items != null) {
            // The default of -1 selects nothing unless an item's id is also -1. selectedItem keeps
            // its old value when no item matches.
            int effectId = ConfMgr.getInt("appconfig", "key_galaxy_effect_id", -1);
            for (int i = 0; i < items.size(); i++) {
                EffectItem item = items.get(i);
                if (item.sound.id == effectId) {
                    selectedItem = item;
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        // 车机音效开启时，关闭银河音效
        if (ConfMgr.getBoolean("appconfig", "key_car_effect_switcher", false)) {
            // Passing enable false always ends in disableEffect, whether or not an item was
            // restored. The empty callback drops the status, so no dialog or toast appears at
            // setup.
            applyEffect(selectedItem, false, new ResultCallback() {
                @Override
                public void onResult(short error) {

                }
            });
        } else {
            boolean enable = ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
            // With the flag true and a restored item, this runs the VIP check and shows the effect
            // without a tap. Otherwise the effect is closed.
            applyEffect(selectedItem, enable, new ResultCallback() {
                @Override
                public void onResult(short error) {
                }
            });
        }

    }

    /**
     * Moves every view into the open state for one item and turns the effect on in the manager.
     * The tag set on switcherTip is what later taps on the tip, name, button or layout toggle.
     */
    private void showEffect(EffectItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[628] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 5030).isSupported) {
            return;
        }
        // When the restriction tip is shown, nothing changes. applyEffect still reports 0 after
        // this call returns.
        if (MusicActionUtils.showNoEffectTipIfRestricted(getActivity())) {
            return;
        }
        KwSuperSoundItem soundItem = item.sound;
        updateBackground(true);
        switcherTip.setVisibility(View.VISIBLE);
        switcherTip.setPadding(0, 0, 0, 0);
        switcherTip.setTag(item);
        switchButton.setText(item.name);
        effectName.setText(soundItem.name);
        ImageUtils.invisibleView(defItemIcon);
        ImageUtils.showView(switchButton);
        ImageUtils.showView(effectName);
        effectManager.applyEffect(soundItem, true);
        switcherTip.setText(R.string.galaxy_sound_effect_close);
        // The click event path is this page's source type with the effect's name appended as a
        // child.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(soundItem.name);
        LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void clearSelection() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[632] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5057).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    /**
     * Only -3 and -2 produce feedback, each clearing the grid highlight. For 0 and -1, nothing
     * happens here.
     */
    private void handleResult(short error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[631] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(error, this, 5053).isSupported) {
            return;
        }
        switch (error) {
            case -3:
                DialogUtils.showVipDialog(getActivity(), "soundeffect_galaxysoundeffect_use");
                clearSelection();
                break;
            case -2:
                ToastUtil.showOnMain(getString(R.string.device_not_galaxy));
                clearSelection();
                break;
        }
    }

    /**
     * Compares by sound id, not by reference. Any null item or null sound gives false, so two null
     * selections never count as the same.
     */
    private boolean isSameEffect(@Nullable EffectItem first, @Nullable EffectItem second) {
        boolean same = false;
        if (first != null && second != null && first.sound != null && second.sound != null && first.sound.id == second.sound.id) {
            same = true;
        }
        return same;
    }

    @Override
    public boolean isBottomBarEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[634] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 5077).isSupported) {
            return;
        }
        // The name label, switch button, effect layout and tip all toggle the current effect.
        // switchButton is bound under androidx.media.R.id.icon, which is why that id appears here.
        switch (v.getId()) {
            case R.id.galaxy_effect_name:
            case androidx.media.R.id.icon:
            case R.id.rl_effect:
            case R.id.switcher_tip:
                toggleEffect((EffectItem) switcherTip.getTag());
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[596] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4773).isSupported) {
            return;
        }
        // The observer field is kept, so the same reference can be registered again when the
        // view is recreated.
        super.onDestroyView();
        // Removing the observer after super.onDestroyView() means no effect-change callback can
        // reach the tip once its view is gone.
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_SUPER_SOUND, messageListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[595] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4764).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // These views must be bound before updateBackground and setupList run below, because both
        // methods write to them.
        this.cakeImage = view.findViewById(R.id.cake_img);
        this.switchButton = view.findViewById(androidx.media.R.id.icon);
        this.switchButton.setOnClickListener(this);
        this.defItemIcon = view.findViewById(R.id.def_item_icon);
        this.effectName = view.findViewById(R.id.galaxy_effect_name);
        this.effectName.setOnClickListener(this);
        boolean isDarkSkin = SkinManager.getInstance().isDeepMode();
        try {
            // A dark skin selects the regular name color and a light skin the light variant. Any
            // exception while reading the resource falls back to the fixed ARGB value.
            textColor = getResources().getColor(isDarkSkin ? R.color.galaxy_sound_effect_name : R.color.galaxy_sound_effect_name_light);
        } catch (Exception e) {
            textColor = Color.parseColor("#FFA3EEFF");
        }
        effectName.setTextColor(textColor);
        switchButton.setTextColor(textColor);
        this.switcherTip = view.findViewById(R.id.switcher_tip);
        switcherTip.setTextColor(textColor);
        this.switcherTip.setOnClickListener(this);
        this.effectLayout = view.findViewById(R.id.rl_effect);
        effectLayout.setOnClickListener(this);
        // logoDesc exists only in the landscape layout. The view is looked up inside the call's
        // argument, and a failure leaves the field null.
        if (!isVertical) {
            try {
                ViewUtils.setImageResource(isDarkSkin ? R.drawable.galaxy_logo_desc : R.drawable.galaxy_logo_desc_light, this.logoDesc = view.findViewById(R.id.logo_des));
            } catch (Exception e) {
                logoDesc = null;
            }
        }
        RecyclerView list = view.findViewById(R.id.rv_content);
        // Four columns, scrolling vertically, not reversed.
        list.setLayoutManager(new KwGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));

        // The closed look is painted first, so setupList only has to switch to the open state when
        // an effect is actually restored.
        updateBackground(false);
        // The second argument is true only on a fresh creation, when no saved state exists.
        setupList(list, savedInstanceState == null);
        // Registered last, after the views the listener writes to are bound.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_SUPER_SOUND, messageListener);
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[635] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(visible, this, 5085).isSupported) {
            return;
        }

        if (adapter != null) {
            // The visibility flag goes straight to setLightTheme, and a full rebind lets every
            // cell pick it up.
            adapter.setLightTheme(visible);
            adapter.notifyDataSetChanged();
        }

        if (!isVertical) {
            int logoRes = R.drawable.galaxy_logo_desc;
            if (!visible) {
                logoRes = R.drawable.galaxy_logo_desc_light;
            }

            try {
                // When landscape lookup failed earlier, logoDesc is null here and the exception
                // path nulls it again.
                ViewUtils.setImageResource(logoRes, this.logoDesc);
            } catch (Exception e) {
                logoDesc = null;
            }
        }

        // Repaints with the remembered state rather than changing it.
        updateBackground(isOpen);

        try {
            textColor = getResources().getColor(visible ? R.color.galaxy_sound_effect_name : R.color.galaxy_sound_effect_name_light);
        } catch (Exception e) {
            textColor = Color.parseColor("#FFA3EEFF");
        }

        ViewUtils.setTextColor(textColor, effectName, switchButton, switcherTip);
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, final int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[632] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 5063).isSupported) {
            return;
        }

        if (this.adapter == null) {
            return;
        }
        Music currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        if (currentMusic != null) {
            int currentPlayQuality = MusicQualityUtils.getCurrentPlayQuality(currentMusic);
            // Ultimate sound being open, or ZPLY or ZPGA501 quality, shows the change-quality
            // notice instead of applying anything. A null current track skips both quality checks.
            if (ServiceLocator.getSuperSound().isUltimateSoundOpen() || currentPlayQuality == MusicQuality.ZPLY.ordinal() || currentPlayQuality == MusicQuality.ZPGA501.ordinal()) {
                String title = KwApp.getInstance3().getString(R.string.dialog_title);
                String message = KwApp.getInstance3().getString(R.string.change_quality_tips);
                String buttonText = KwApp.getInstance3().getString(R.string.i_know);
                DialogUtils.showConfirmDialog(getContext(), title, message, buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[584] >> 2 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4675).isSupported) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
                return;
            }
            // DB quality gets its own notice text but the same dismiss-only dialog.
            if (currentPlayQuality == MusicQuality.DB.ordinal()) {
                String title = KwApp.getInstance3().getString(R.string.dialog_title);
                String message = KwApp.getInstance3().getString(R.string.change_db_quality_tips);
                String buttonText = KwApp.getInstance3().getString(R.string.i_know);
                DialogUtils.showConfirmDialog(getContext(), title, message, buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[584] >> 3 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4676).isSupported) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
                return;
            }
        }
        if (MusicActionUtils.showNoEffectTipIfRestricted(getActivity())) {
            return;
        }
        final EffectItem item = this.adapter.getItem(position);
        // Tapping the selected item while the manager reports the effect as open switches it off.
        // If the effect is closed, the same item is applied again.
        if (isSameEffect(this.selectedItem, item) && this.effectManager.isEffectOpened()) {
            this.selectedItem = null;
            disableEffect();
            return;
        }
        // selectedItem is assigned before the VIP check answers.
        this.selectedItem = item;
        applyEffect(this.adapter.getItem(position), true, new ResultCallback() {
            @Override
            public void onResult(short error) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[585] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(error, this, 4686).isSupported) {
                    return;
                }
                GalaxyEffectAdapter effectAdapter = GalaxySoundEffectFragment.this.adapter;
                // The highlight moves to the tapped cell only on success and only if an adapter
                // still exists when the asynchronous result arrives.
                if (error == 0 && effectAdapter != null) {
                    effectAdapter.setSelectedPosition(position);
                }
                GalaxySoundEffectFragment.this.handleResult(error);
            }
        });
    }

    /**
     * Carries the short status that applyEffect produces. Codes 0, -1, -2 and -3 are the values it
     * reports.
     */
    interface ResultCallback {
        void onResult(short error);
    }

    /**
     * One entry of the fixed effect table: a manager sound id and the string resource used as its
     * display name.
     */
    public static class EffectType {
        public int effectId;
        public int nameResId;

        public EffectType(int effectId, int nameResId) {
            this.effectId = effectId;
            this.nameResId = nameResId;
        }
    }
}
