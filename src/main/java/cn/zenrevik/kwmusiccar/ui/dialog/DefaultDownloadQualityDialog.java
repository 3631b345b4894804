/*
 * List dialog that offers download quality levels and stores the picked one as the default
 * download quality. The constructor builds the items, marks the row that matches the stored
 * setting, and installs an adapter. The adapter's click listener writes the chosen level under
 * new_music_quality_when_download and dismisses the dialog. Levels 0 to 3 are always listed.
 * Levels 4 and 5 appear only when the isLosslessDownload config flag is set, and that flag counts
 * as true when absent.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import config.ConfigDefaults;
import config.ConfigManager;

public class DefaultDownloadQualityDialog extends ListDialog {

    public DefaultDownloadQualityDialog(Context context) {
        super(context, "下载音质");
        populateQualities(context);
    }

    /**
     * Builds one QualityItem per level, each with a display name, a numeric quality used as the
     * stored value, and a badge from MusicQualityUtils.isAboveHighQuality. Items are added in
     * ascending quality, so a row's position equals its quality.
     */
    private void populateQualities(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        // This early return skips building the items, and this method then sets no adapter at all.
        if (switches1 != null && (switches1[281] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 2255).isSupported) {
            return;
        }
        List<QualityAdapter.QualityItem> items = new ArrayList<>();
        String autoTip = context.getString(R.string.auto_select);
        QualityAdapter.QualityItem autoItem = new QualityAdapter.QualityItem();
        // Level 0 is the automatic choice, labelled only by the resource text, with no size hint.
        autoItem.setName("" + autoTip);
        autoItem.setQuality(0);
        autoItem.setBadge(MusicQualityUtils.isAboveHighQuality(0));
        items.add(autoItem);
        String qualityStandard = context.getString(R.string.s_qulity);
        QualityAdapter.QualityItem item1 = new QualityAdapter.QualityItem();
        item1.setName(qualityStandard + "(1-2M/首)");
        item1.setQuality(1);
        item1.setBadge(MusicQualityUtils.isAboveHighQuality(1));
        items.add(item1);
        String qualityHigh = context.getString(R.string.h_qulity);
        QualityAdapter.QualityItem item2 = new QualityAdapter.QualityItem();
        item2.setName(qualityHigh + "(4-5M/首)");
        item2.setQuality(2);
        item2.setBadge(MusicQualityUtils.isAboveHighQuality(2));
        items.add(item2);
        String qualityFirst = context.getString(R.string.first_download);
        String qualityParticle = context.getString(R.string.p_qulity);
        QualityAdapter.QualityItem item3 = new QualityAdapter.QualityItem();
        // The label joins two resource strings and a per-song size range.
        item3.setName(qualityFirst + qualityParticle + "(7-10M/首)");
        item3.setQuality(3);
        item3.setBadge(MusicQualityUtils.isAboveHighQuality(3));
        items.add(item3);
        // With the flag off, the list ends at level 3, so a stored 4 or 5 has no item of equal
        // quality for indexOfItem to match.
        if (ConfigManager.getInstance().getBoolean("isLosslessDownload", true)) {
            String qualityFirst6 = context.getString(R.string.first_download);
            String qualityitem4 = context.getString(R.string.ff_qulity);
            QualityAdapter.QualityItem item4 = new QualityAdapter.QualityItem();
            item4.setName(qualityFirst6 + qualityitem4 + "(25-35M/首)");
            item4.setQuality(4);
            item4.setBadge(MusicQualityUtils.isAboveHighQuality(4));
            items.add(item4);
            String qualityFirst7 = context.getString(R.string.first_download);
            String qualityHiRes = context.getString(R.string.hires_qulity);
            QualityAdapter.QualityItem item5 = new QualityAdapter.QualityItem();
            // Unlike the other sized levels, level 5 carries no size hint.
            item5.setName(qualityFirst7 + qualityHiRes);
            item5.setQuality(5);
            item5.setBadge(MusicQualityUtils.isAboveHighQuality(5));
            items.add(item5);
        }
        setAdapter(
                createAdapter(context,
                        items,
                        indexOfItem(items, ConfMgr.getInt("", "new_music_quality_when_download", ConfigDefaults.getDefaultQuality())),
                        new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseRecyclerAdapter adapter, int viewType) {
                                byte[] switches1 = SwordSwitches.switches1;
                                // The same switch-and-proxy guard as the outer method, here
                                // passing both listener arguments.
                                if (switches1 != null && (switches1[279] >> 6 & 1) > 0
                                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, viewType}, this, 2239).isSupported) {
                                    return;
                                }
                                // The int argument is used as a position into the adapter's items.
                                // For example, clicking the third row (position 2) yields item2,
                                // whose quality is 2.
                                QualityAdapter.QualityItem selectItem = (QualityAdapter.QualityItem) adapter.getItem(viewType);
                                // This writes the same key read when building the adapter, so
                                // reopening the dialog shows this choice selected.
                                ConfMgr.putInt("", "new_music_quality_when_download", selectItem.getQuality(), true);
                                // The qualified this is needed because a plain this here would
                                // refer to the anonymous listener.
                                DefaultDownloadQualityDialog.this.dismiss();
                            }
                        }
                )
        );
    }
}
