/*
 * Builds the download quality choices for one song and hands the caller a list, one item or one
 * MusicQuality. queryQuality wraps its consumer in ItemConsumer and calls queryItem, which wraps
 * it in ListConsumer and calls queryQualityList. That method stores the song in the music field
 * and builds at once when the song has more than one network resource and a nonzero pay type;
 * otherwise it runs VipChargeHelper.checkCharge first and builds on success. buildQualityList
 * fills the shared qualityList through buildQualityItem and addToList, enabling one item as the
 * preselected choice. The music, selectedIndex and qualityList fields persist between calls, so
 * overlapping queries on one instance share them.
 */
package cn.zenrevik.kwmusiccar.util;

import androidx.core.util.Consumer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.unkeep.vip.charge.VipChargeHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadQualityHelper {
    private Music music;
    /**
     * Level number (1 to 5) of the preselected item, written by buildQualityItem and
     * buildQualityList.
     */
    private int selectedIndex = 0;
    /**
     * This same list object is handed to consumers and is cleared and refilled on each build, so a
     * consumer that keeps the reference sees later rebuilds.
     */
    private final List<ListItemInfo> qualityList = new ArrayList();
    public static void selectDefault(Consumer consumer, List list) {
        chooseDefault(consumer, list);
    }

    /**
     * Maps the item's type, a MusicQuality ordinal, back to the enum for the consumer.
     */
    public static void notifyItemQuality(Consumer consumer, ListItemInfo item) {
        dispatchItemQuality(consumer, item);
    }

    /**
     * Returns null when there is no song or quality, or when the song has no network resource with
     * a format for that quality, so unavailable qualities drop out of the list. type is the level
     * 1 (FLUENT) to 5 (HIRES) passed by buildQualityList, and selectedQuality is the saved
     * download level. On the item, count holds the level, type holds the enum ordinal, and checked
     * is true when the song does not lock that quality.
     */
    private ListItemInfo buildQualityItem(MusicQuality quality, int type, int selectedQuality) {

            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (((switches[670] >> 1) & 1) > 0)) {
                SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{quality, Integer.valueOf(type), Integer.valueOf(selectedQuality)}, this, 5362);
                if (proxyMoreArgs.isSupported) {
                    return (ListItemInfo) proxyMoreArgs.result;
                }
            }
            if (this.music == null || quality == null || this.selectedIndex < 0 ) {
                return null;
            }
            NetResource resource = this.music.getNetResource(quality);
            if (resource == null || resource.format == null) {
                return null;
            }
            String name = MusicQualityUtils.getQualityName(quality);
            ListItemInfo qualityItem = new ListItemInfo();
            qualityItem.label = name;
            qualityItem.count = type;
            qualityItem.checked = !this.music.isQualityLocked(quality);
            qualityItem.type = quality.ordinal();
            // Only the item whose level equals a positive saved level is enabled and recorded in
            // selectedIndex. Example: a saved level of 4 enables the LOSSLESS item and sets
            // selectedIndex to 4.
            if (selectedQuality > 0 && type == selectedQuality) {
                switch (selectedQuality) {
                    case 0:
                    default:
                        return null;
                    case 1:
                        qualityItem.enabled = true;
                        this.selectedIndex = 1;
                        break;
                    case 2:
                        qualityItem.enabled = true;
                        this.selectedIndex = 2;
                        break;
                    case 3:
                        qualityItem.enabled = true;
                        this.selectedIndex = 3;
                        break;
                    case 4:
                        qualityItem.enabled = true;
                        this.selectedIndex = 4;
                        break;
                    case 5:
                        qualityItem.enabled = true;
                        this.selectedIndex = 5;
                        break;
                }
            }
            // Dividing bytes by 1048576 gives mebibytes with two decimals; for example, 5242880
            // bytes becomes "5.00".
            String size = new DecimalFormat("0.00").format(resource.size / 1048576.0f);
            StringBuilder builder = new StringBuilder();
            // Hi-Res items show a fixed tag, lossless items show the format's enum name, and
            // others show the bitrate; for example, bitrate 320 gives "(5.00Mb/320kbps)".
            if (quality == MusicQuality.HIRES) {
                builder.append("(");
                builder.append(size);
                builder.append("Mb");
                builder.append("/");
                builder.append("Hi-Res");
                builder.append(")");
            } else if (quality == MusicQuality.LOSSLESS) {
                builder.append("(");
                builder.append(size);
                builder.append("Mb");
                builder.append("/");
                builder.append(resource.format.name());
                builder.append(")");
            } else {
                builder.append("(");
                builder.append(size);
                builder.append("Mb");
                builder.append("/");
                builder.append(resource.bitrate);
                builder.append("kbps)");
            }
            qualityItem.subtitle = builder.toString();
            return qualityItem;

    }

    private static void dispatchItemQuality(Consumer consumer, ListItemInfo item) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[672] >> 2) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{consumer, item}, null, 5379).isSupported) {
            // item.type is read as a MusicQuality ordinal, as buildQualityItem sets it. A null
            // consumer skips only the callback.
            MusicQuality quality = MusicQuality.values()[item.type];
            if (consumer != null) {
                consumer.accept(quality);
            }
        }
    }

    // Prefers the enabled item, then the high quality item, then the item with the lowest quality.
    private static void chooseDefault(Consumer consumer, List list) {
        // A null consumer or an empty list produces no callback. Otherwise the consumer receives
        // exactly one item taken from the list.
        ListItemInfo selected = null;
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[672] >> 7) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{consumer, list}, null, 5384).isSupported) {
            if (consumer == null) {
                return;
            }
            if (list == null || list.isEmpty()) {
                return;
            }
            ListItemInfo firstEnabled = null;
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ListItemInfo item = (ListItemInfo) it.next();
                if (item.enabled) {
                    firstEnabled = item;
                    break;
                }
            }
            if (firstEnabled == null) {
                int type = MusicQuality.HIGHQUALITY.ordinal();
                Iterator highQualityIt = list.iterator();
                while (true) {
                    if (!highQualityIt.hasNext()) {
                        break;
                    }
                    ListItemInfo qualityItem = (ListItemInfo) highQualityIt.next();
                    if (qualityItem.type == type) {
                        selected = qualityItem;
                        break;
                    }
                }
            } else {
                selected = firstEnabled;
            }
            // The lowest-type search starts at the first item and uses a strict comparison, so the
            // first of equal minimums wins. Example: types [3, 1, 1] select the second item.
            if (selected == null) {
                ListItemInfo lowest = (ListItemInfo) list.get(0);
                Iterator lowestIt = list.iterator();
                while (true) {
                    if (!lowestIt.hasNext()) {
                        selected = lowest;
                        break;
                    }
                    ListItemInfo candidate = (ListItemInfo) lowestIt.next();
                    if (candidate.type < lowest.type) {
                        lowest = candidate;
                    }
                }
            }
            consumer.accept(selected);
        }
    }

    private void buildQualityList() {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[668] >> 2) & 1) > 0) || !SwordProxy.proxyOneArg(null, this, 5347).isSupported) {
            // The saved download level is 0 when unset. Qualities are tried from HIRES down to
            // FLUENT, so the list runs highest first.
            int downloadQuality = (int) ConfMgr.getLong("", "new_music_quality_when_download", 0L);
            Music music = this.music;
            if (music == null) {
                return;
            }
            List<ListItemInfo> qualityListAbove = new ArrayList<>();
            List<ListItemInfo> belowList = new ArrayList<>();
            ListItemInfo hiresItem = buildQualityItem(MusicQuality.HIRES, 5, downloadQuality);
            if (hiresItem != null) {
                addToList(music, qualityListAbove, belowList, hiresItem);
            }
            ListItemInfo lossless = buildQualityItem(MusicQuality.LOSSLESS, 4, downloadQuality);
            if (lossless != null) {
                addToList(music, qualityListAbove, belowList, lossless);
            }
            ListItemInfo perfect = buildQualityItem(MusicQuality.PERFECT, 3, downloadQuality);
            if (perfect != null) {
                addToList(music, qualityListAbove, belowList, perfect);
            }
            ListItemInfo highQuality = buildQualityItem(MusicQuality.HIGHQUALITY, 2, downloadQuality);
            boolean setHighQuality = false;
            if (highQuality != null) {
                addToList(music, qualityListAbove, belowList, highQuality);
                setHighQuality = true;
                // With no saved level, HIGHQUALITY is preselected, and FLUENT is preselected only
                // when HIGHQUALITY is not offered.
                if (downloadQuality <= 0) {
                    highQuality.enabled = true;
                    this.selectedIndex = 2;
                }
            }
            ListItemInfo fluent = buildQualityItem(MusicQuality.FLUENT, 1, downloadQuality);
            if (fluent != null) {
                addToList(music, qualityListAbove, belowList, fluent);
                if (!setHighQuality && downloadQuality <= 0) {
                    fluent.enabled = true;
                    this.selectedIndex = 1;
                }
            }
            this.qualityList.clear();
            // Items at or above the song's own quality are shown, and the lower ones are used only
            // when that group is empty.
            if (qualityListAbove.size() > 0) {
                this.qualityList.addAll(qualityListAbove);
            } else {
                this.qualityList.addAll(belowList);
            }
            int size = this.qualityList.size();
        }
    }

    /**
     * An item goes to the first list when its ordinal is not below the ordinal of the song's
     * quality, and to belowList otherwise; with AUTO every item goes to the first list. The
     * qualityList parameter is the caller's temporary list, not the field of that name, and music
     * must be non-null.
     */
    private void addToList(Music music, List<ListItemInfo> qualityList, List<ListItemInfo> belowList, ListItemInfo qualityItem) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (((switches[669] >> 3) & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{music, qualityList, belowList, qualityItem}, this, 5356).isSupported) {
            return;
        }
        MusicQuality qualitySetting = music.getQuality();
        if (qualitySetting != MusicQuality.AUTO) {
            if (qualitySetting.ordinal() <= qualityItem.type) {
                qualityList.add(qualityItem);
            } else {
                belowList.add(qualityItem);
            }
        } else {
            qualityList.add(qualityItem);
        }
    }

    public void queryQuality(Music music, Consumer<MusicQuality> consumer) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[667] >> 7) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{music, consumer}, this, 5344).isSupported) {
            queryItem(music, new ItemConsumer(consumer));
        }
    }

    public void queryItem(Music music, Consumer<ListItemInfo> consumer) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[667] >> 4) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{music, consumer}, this, 5341).isSupported) {
            queryQualityList(music, new ListConsumer(consumer));
        }
    }

    public void queryQualityList(Music music, Consumer<List<ListItemInfo>> consumer) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[666] >> 4) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{music, consumer}, this, 5333).isSupported) {
            // The field is overwritten before the null check, so a null song clears it and returns
            // without calling the consumer.
            this.music = music;
            if (this.music == null) {
                return;
            }
            // Songs with several network resources and a nonzero pay type are built at once; all
            // others wait for the charge check. On failure only a warning is logged and the
            // consumer is never called.
            if (this.music.getNetResources() != null && this.music.getNetResources().size() > 1 && this.music.getPayInfo() != null && this.music.getPayInfo().payType != 0) {
                buildQualityList();
                if (consumer != null) {
                    consumer.accept(this.qualityList);
                }
            } else {
                VipChargeHelper.checkCharge(this.music, new VipChargeHelper.VipChargeCallback() { // from class: cn.zenrevik.kwmusiccar.util.DownloadQualityHelper.1
                    @Override // cn.zenrevik.unkeep.vip.charge.VipChargeHelper.VipChargeCallback
                    public void onSuccess() {
                        byte[] callbackSwitches = SwordSwitches.switches1;
                        if (callbackSwitches == null || !(((callbackSwitches[660] >> 3) & 1) > 0) || !SwordProxy.proxyOneArg(null, this, 5284).isSupported) {
                            // The field is set again from the captured argument because another
                            // query on this instance may have replaced it while the check was
                            // pending.
                            DownloadQualityHelper.this.music = music;
                            DownloadQualityHelper.this.buildQualityList();
                            if (consumer != null) {
                                consumer.accept(DownloadQualityHelper.this.qualityList);
                            }
                        }
                    }

                    @Override // cn.zenrevik.unkeep.vip.charge.VipChargeHelper.VipChargeCallback
                    public void onFailed() {
                        byte[] callbackSwitches = SwordSwitches.switches1;
                        if (callbackSwitches == null || !(((callbackSwitches[661] >> 0) & 1) > 0) || !SwordProxy.proxyOneArg(null, this, 5289).isSupported) {
                            KwLogger.warn("DownloadHelper", "onFailed");
                        }
                    }
                });
            }
        }
    }
}
