package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless singleton that builds the play quality option lists and switches ultimate sound.
 */
public final class SoundQualityProvider {
    public static final SoundQualityProvider INSTANCE = new SoundQualityProvider();

    private SoundQualityProvider() {
    }

    public final boolean enableUltimateSound() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (((switches[1073] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8591);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Returns whatever openUltimateSound reports, so callers can tell whether the switch took
        // effect.
        return ServiceLocator.getSuperSound().openUltimateSound();
    }

    public final void disableUltimateSound() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (((switches[1073] >> 3) & 1) > 0) && SwordProxy.proxyOneArg(null, this, 8588).isSupported) {
            return;
        }
        ServiceLocator.getSuperSound().closeUltimateSound();
    }

    /**
     * Four items from HIRES down to HIGHQUALITY. At most one is enabled, the one whose ordinal
     * equals the current play quality, and none is enabled while ultimate sound is open.
     */
    public final List<ListItemInfo> getDefaultQualities() {
        byte[] switches = SwordSwitches.switches1;
        boolean highQualityEnabled = true;
        if (switches != null && (((switches[1074] >> 0) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8593);
            if (proxyResult.isSupported) {
                return (List) proxyResult.result;
            }
        }
        boolean ultimateSoundOpen = ServiceLocator.getSuperSound().isUltimateSoundOpen();
        ArrayList arrayList = new ArrayList();
        ListItemInfo listItemInfo = new ListItemInfo();
        MusicQuality musicQuality = MusicQuality.HIRES;
        listItemInfo.type = musicQuality.ordinal();
        listItemInfo.label = MusicQualityUtils.getQualityName(musicQuality);
        listItemInfo.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == musicQuality.ordinal() && !ultimateSoundOpen;
        // checked comes from isQualityAboveHigh for each quality, not from the current setting.
        listItemInfo.checked = MusicQualityUtils.isQualityAboveHigh(musicQuality);
        arrayList.add(listItemInfo);
        ListItemInfo listItemInfo2 = new ListItemInfo();
        MusicQuality musicQuality2 = MusicQuality.LOSSLESS;
        listItemInfo2.type = musicQuality2.ordinal();
        listItemInfo2.label = MusicQualityUtils.getQualityName(musicQuality2);
        listItemInfo2.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == musicQuality2.ordinal() && !ultimateSoundOpen;
        listItemInfo2.checked = MusicQualityUtils.isQualityAboveHigh(musicQuality2);
        arrayList.add(listItemInfo2);
        ListItemInfo listItemInfo3 = new ListItemInfo();
        MusicQuality musicQuality3 = MusicQuality.PERFECT;
        listItemInfo3.type = musicQuality3.ordinal();
        listItemInfo3.label = MusicQualityUtils.getQualityName(musicQuality3);
        listItemInfo3.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == musicQuality3.ordinal() && !ultimateSoundOpen;
        listItemInfo3.checked = MusicQualityUtils.isQualityAboveHigh(musicQuality3);
        arrayList.add(listItemInfo3);
        ListItemInfo listItemInfo4 = new ListItemInfo();
        MusicQuality musicQuality4 = MusicQuality.HIGHQUALITY;
        listItemInfo4.type = musicQuality4.ordinal();
        listItemInfo4.label = MusicQualityUtils.getQualityName(musicQuality4);
        if (ServiceLocator.getSettingMgr().getPlayQuality() != musicQuality4.ordinal() || ultimateSoundOpen) {
            highQualityEnabled = false;
        }
        listItemInfo4.enabled = highQualityEnabled;
        listItemInfo4.checked = MusicQualityUtils.isQualityAboveHigh(musicQuality4);
        arrayList.add(listItemInfo4);
        return arrayList;
    }

    /**
     * ZPLY and ZPGA501 follow the same enabled rule as the default list. The extra entry's enabled
     * flag follows ultimate sound instead, so at most one entry is enabled.
     */
    public final List<ListItemInfo> getZplyQualities() {
        byte[] switches = SwordSwitches.switches1;
        boolean zpgaEnabled = true;
        if (switches != null && (((switches[1074] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 8596);
            if (proxyResult.isSupported) {
                return (List) proxyResult.result;
            }
        }
        boolean ultimateSoundOpen = ServiceLocator.getSuperSound().isUltimateSoundOpen();
        ArrayList arrayList = new ArrayList();
        ListItemInfo listItemInfo = new ListItemInfo();
        MusicQuality musicQuality = MusicQuality.ZPLY;
        listItemInfo.type = musicQuality.ordinal();
        listItemInfo.label = musicQuality.getLabel();
        listItemInfo.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == musicQuality.ordinal() && !ultimateSoundOpen;
        arrayList.add(listItemInfo);
        ListItemInfo listItemInfo2 = new ListItemInfo();
        MusicQuality musicQuality2 = MusicQuality.ZPGA501;
        listItemInfo2.type = musicQuality2.ordinal();
        listItemInfo2.label = musicQuality2.getLabel();
        if (ServiceLocator.getSettingMgr().getPlayQuality() != musicQuality2.ordinal() || ultimateSoundOpen) {
            zpgaEnabled = false;
        }
        listItemInfo2.enabled = zpgaEnabled;
        arrayList.add(listItemInfo2);
        // The third entry is added only when the CPU check passes. Without it, no entry is enabled
        // while ultimate sound is open.
        if (CpuTypeUtils.isCpuTypeSupported(8)) {
            ListItemInfo listItemInfo3 = new ListItemInfo();
            // 10000 is not a MusicQuality ordinal, so code that maps item.type back through
            // MusicQuality.values() must not receive this item.
            listItemInfo3.type = 10000;
            listItemInfo3.label = "至臻音质2.0";
            listItemInfo3.enabled = ultimateSoundOpen;
            arrayList.add(listItemInfo3);
        }
        return arrayList;
    }
}
