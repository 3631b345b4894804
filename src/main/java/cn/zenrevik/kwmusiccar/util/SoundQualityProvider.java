/*
 * Supplies the entries for a play-quality picker and turns "ultimate sound" on and off through
 * ServiceLocator.getSuperSound(). Each list method builds fresh ListItemInfo objects whose type is
 * a MusicQuality ordinal. An entry's enabled flag marks the quality currently chosen in the
 * setting manager, and every quality entry stays unmarked while ultimate sound is open. On CPUs
 * that pass the check, getZplyQualities adds one more entry of type 10000 whose enabled flag
 * mirrors the ultimate sound state, so the picker can show that mode as another choice. The class
 * holds no state and is reached through INSTANCE.
 */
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
        // Returns whatever openUltimateSound reports.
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
     * Lists HIRES, LOSSLESS, PERFECT and HIGHQUALITY in that order, and each item's checked flag
     * comes from MusicQualityUtils.isQualityAboveHigh. Example: with the play quality set to the
     * LOSSLESS ordinal and ultimate sound closed, only the LOSSLESS item is enabled.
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
        // Read once, so all four items see the same state.
        boolean ultimateSoundOpen = ServiceLocator.getSuperSound().isUltimateSoundOpen();
        ArrayList qualities = new ArrayList();
        ListItemInfo hiresItem = new ListItemInfo();
        MusicQuality hires = MusicQuality.HIRES;
        hiresItem.type = hires.ordinal();
        hiresItem.label = MusicQualityUtils.getQualityName(hires);
        hiresItem.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == hires.ordinal() && !ultimateSoundOpen;
        hiresItem.checked = MusicQualityUtils.isQualityAboveHigh(hires);
        qualities.add(hiresItem);
        ListItemInfo losslessItem = new ListItemInfo();
        MusicQuality lossless = MusicQuality.LOSSLESS;
        losslessItem.type = lossless.ordinal();
        losslessItem.label = MusicQualityUtils.getQualityName(lossless);
        losslessItem.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == lossless.ordinal() && !ultimateSoundOpen;
        losslessItem.checked = MusicQualityUtils.isQualityAboveHigh(lossless);
        qualities.add(losslessItem);
        ListItemInfo perfectItem = new ListItemInfo();
        MusicQuality perfect = MusicQuality.PERFECT;
        perfectItem.type = perfect.ordinal();
        perfectItem.label = MusicQualityUtils.getQualityName(perfect);
        perfectItem.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == perfect.ordinal() && !ultimateSoundOpen;
        perfectItem.checked = MusicQualityUtils.isQualityAboveHigh(perfect);
        qualities.add(perfectItem);
        ListItemInfo highItem = new ListItemInfo();
        MusicQuality high = MusicQuality.HIGHQUALITY;
        highItem.type = high.ordinal();
        highItem.label = MusicQualityUtils.getQualityName(high);
        // This is the same rule as for the other items, written as a negation: the item is enabled
        // only when the setting matches HIGHQUALITY and ultimate sound is closed.
        if (ServiceLocator.getSettingMgr().getPlayQuality() != high.ordinal() || ultimateSoundOpen) {
            highQualityEnabled = false;
        }
        highItem.enabled = highQualityEnabled;
        highItem.checked = MusicQualityUtils.isQualityAboveHigh(high);
        qualities.add(highItem);
        return qualities;
    }

    /**
     * Unlike the default list, these items take their label from getLabel and leave checked at its
     * default.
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
        ArrayList qualities = new ArrayList();
        ListItemInfo zplyItem = new ListItemInfo();
        MusicQuality zply = MusicQuality.ZPLY;
        zplyItem.type = zply.ordinal();
        zplyItem.label = zply.getLabel();
        zplyItem.enabled = ServiceLocator.getSettingMgr().getPlayQuality() == zply.ordinal() && !ultimateSoundOpen;
        qualities.add(zplyItem);
        ListItemInfo zpgaItem = new ListItemInfo();
        MusicQuality zpga = MusicQuality.ZPGA501;
        zpgaItem.type = zpga.ordinal();
        zpgaItem.label = zpga.getLabel();
        if (ServiceLocator.getSettingMgr().getPlayQuality() != zpga.ordinal() || ultimateSoundOpen) {
            zpgaEnabled = false;
        }
        zpgaItem.enabled = zpgaEnabled;
        qualities.add(zpgaItem);
        // The extra entry is offered only when isCpuTypeSupported(8) holds. Its type 10000 is not
        // taken from MusicQuality, and its label is a fixed string.
        if (CpuTypeUtils.isCpuTypeSupported(8)) {
            ListItemInfo ultimateItem = new ListItemInfo();
            ultimateItem.type = 10000;
            ultimateItem.label = "至臻音质2.0";
            ultimateItem.enabled = ultimateSoundOpen;
            qualities.add(ultimateItem);
        }
        return qualities;
    }
}
