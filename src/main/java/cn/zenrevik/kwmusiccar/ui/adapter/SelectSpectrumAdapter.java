/*
 * Builds the list of selectable spectrum effects and renders each one as a row with a cover, a
 * title, optional top and free badges and a selection marker. The constructor calls loadItems,
 * which creates SpectrumItem entries either from the nine built-in effects or, when
 * AdManager.adList has entries, from a fixed default entry followed by those entries. While
 * building, it marks the entry whose key equals SpectrumController.getSpectrumId() and sets a
 * matching mode on SpectrumController. It then calls setItems, which swaps the list reference
 * without notifying observers. Most methods first test a SwordSwitches bit and may return early or
 * return the SwordProxy result instead.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.CollectionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.spectrum.SpectrumController;
import spectrum.SpectrumItem;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSpectrumAdapter extends BaseRecyclerAdapter {
    /**
     * The four effect arrays are parallel: one index describes one built-in effect, so all four
     * must keep the same length and order.
     */
    private static final String[] effectNames = {"默认", "动感音阶", "爆裂电子", "清新民谣", "黑胶唱片", "极致混响", "天籁流星", "玩转节奏", "灵动纯音"};
    private static final String[] effectKeys = {"pdfmdx0", "pdfmdx14", "pdfmdx13", "pdfmdx16", "pdfmdx18", "pdfmdx15", "pdfmdx17", "pdfmdx11", "pdfmdx12"};
    /**
     * In the ad branch of loadItems this array is indexed by row position rather than looked up by
     * effect name.
     */
    private static final String[] effectUseKeys = {"", "playereffect_pdfmdx14_use", "playereffect_pdfmdx13_use",
            "playereffect_pdfmdx16_use", "", "playereffect_pdfmdx15_use", "playereffect_pdfmdx17_use", "playereffect_pdfmdx11_use", "playereffect_pdfmdx12_use"};
    private static final int[] effectIcons = {R.drawable.select_spectrum_00, R.drawable.select_spectrum_01, R.drawable.select_spectrum_02,
            R.drawable.select_spectrum_03, R.drawable.select_spectrum_04, R.drawable.select_spectrum_05,
            R.drawable.select_spectrum_06, R.drawable.select_spectrum_07, R.drawable.select_spectrum_08};
    private List<SpectrumItem> items = new ArrayList<>();
    /**
     * Built once in loadItems: maps each built-in effect name to a two-element list holding its
     * key and its icon resource id written as a decimal string.
     */
    private Map<String, List<String>> effectGroups = null;
    /**
     * Tied to the fragment, so image loads follow the fragment's lifecycle.
     */
    KwRequestManager glideManager;
    /**
     * Used for row covers: the loading drawable serves as both placeholder and fallback, caching
     * is off, and corners are rounded by the x12 dimension.
     */
    private final KwRequestOptions topOptions;
    /**
     * Used for the small badge icons: default options with caching turned off.
     */
    private final KwRequestOptions freeOptions;

    public SelectSpectrumAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.getResources().getDimensionPixelOffset(R.dimen.x12);
        glideManager = ImageManager.requestManagerForFragment(fragment);
        topOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableCache().setTransformation(new RatioRoundCornerTransformation(fragment.getContext(), radius));
        freeOptions = ImageManager.getDefaultRequestOptions().disableCache();
        // Runs after the options and loader are set up, so the item list exists before the first
        // bind.
        loadItems();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[252] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 2021).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // Holders of any other type get only the base bind, and a null item leaves the row as it
        // was.
        SpectrumViewHolder spectrumViewHolder = null;
        if (holder instanceof SpectrumViewHolder) {
            spectrumViewHolder = (SpectrumViewHolder) holder;
        }
        if (spectrumViewHolder == null) {
            return;
        }
        SpectrumItem item = getItem(position);
        if (item == null)
            return;

        KwLogger.info("SelectSpectrumAdapter", StringUtils.formatSafe("item index:%s item.getTopImageDrawable():%s item.getFreeImageDrawable():%s",
                 position, item.getTopIconResId(), item.getFreeIconResId()));
        ImageView ivBgCover = spectrumViewHolder.bgCover;
        spectrumViewHolder.nameView.setText(item.getTitle());
        int coverResId = item.getCoverResId();
        glideManager.loadResId(coverResId).apply(topOptions).into(ivBgCover);
        // A resource id of 0 or less means the item has no top badge, so the view is hidden rather
        // than loaded.
        if (item.getTopIconResId() > 0) {
            spectrumViewHolder.topVipIcon.setVisibility(View.VISIBLE);
            glideManager.loadResId(item.getTopIconResId()).apply(freeOptions).into(spectrumViewHolder.topVipIcon);
        } else {
            spectrumViewHolder.topVipIcon.setVisibility(View.GONE);
        }

        // The free badge follows the same rule: only a positive resource id is loaded and shown.
        if (item.getFreeIconResId() > 0) {
            spectrumViewHolder.freeTipIcon.setVisibility(View.VISIBLE);
            glideManager.loadResId(item.getFreeIconResId()).apply(freeOptions).into(spectrumViewHolder.freeTipIcon);
        } else {
            spectrumViewHolder.freeTipIcon.setVisibility(View.GONE);
        }

        // The selected overlay is set on every bind because rows are recycled between items.
        if (item.isSelected()) {
            spectrumViewHolder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            spectrumViewHolder.selectedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1993);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public SpectrumItem getItem(int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[243] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(index, this, 1952);
            if (result.isSupported) {
                return (SpectrumItem) result.result;
            }
        }
        return items.get(index);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 2016);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        View view = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_select_spectrum, parent, false);
        return new SpectrumViewHolder(view);
    }

    /**
     * Keeps the given list itself rather than a copy and does not notify observers, so the rows
     * change only on the next refresh.
     */
    public void setItems(List<SpectrumItem> items) {
        this.items = items;
    }

    public static class SpectrumViewHolder extends ItemViewHolder {
        private View selectedLayout;
        private ImageView bgCover;
        private ImageView topVipIcon;
        private ImageView freeTipIcon;
        private TextView nameView;

        public SpectrumViewHolder(View itemView) {
            super(itemView);
            selectedLayout = (ViewGroup) itemView.findViewById(R.id.rl_selected_spectrum);
            bgCover = itemView.findViewById(R.id.iv_bg_cover);
            topVipIcon = itemView.findViewById(R.id.iv_top_vip_icon);
            freeTipIcon = itemView.findViewById(R.id.iv_free_tip_icon);
            nameView = itemView.findViewById(R.id.tv_item_name);
        }
    }

    /**
     * Rebuilds the items and the current selection; besides filling the adapter, it can change
     * SpectrumController's mode and, in the ad branch, reset its spectrum id to the default key.
     */
    public void loadItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[242] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1938).isSupported) {
            return;
        }
        // The map is built only on the first call and then reused by every later reload.
        if (effectGroups == null) {
            effectGroups = new HashMap<String, List<String>>() {
                {
                    put(effectNames[0], new ArrayList<String>() {
                        {
                            add(effectKeys[0]);
                            // The icon id is stored as a string by concatenation and turned back
                            // into an int with StringUtils.parseInt in the ad branch.
                            add(effectIcons[0] + "");
                        }
                    });
                    put(effectNames[1], new ArrayList<String>() {
                        {
                            add(effectKeys[1]);
                            add(effectIcons[1] + "");
                        }
                    });

                    put(effectNames[2], new ArrayList<String>() {
                        {
                            add(effectKeys[2]);
                            add(effectIcons[2] + "");
                        }
                    });

                    put(effectNames[3], new ArrayList<String>() {
                        {
                            add(effectKeys[3]);
                            add(effectIcons[3] + "");
                        }
                    });

                    put(effectNames[4], new ArrayList<String>() {
                        {
                            add(effectKeys[4]);
                            add(effectIcons[4] + "");
                        }
                    });
                    put(effectNames[5], new ArrayList<String>() {
                        {
                            add(effectKeys[5]);
                            add(effectIcons[5] + "");
                        }
                    });

                    put(effectNames[6], new ArrayList<String>() {
                        {
                            add(effectKeys[6]);
                            add(effectIcons[6] + "");
                         }
                    });

                    put(effectNames[7], new ArrayList<String>() {
                        {
                            add(effectKeys[7]);
                            add(effectIcons[7] + "");
                        }
                    });
                    put(effectNames[8], new ArrayList<String>() {
                        {
                            add(effectKeys[8]);
                            add(effectIcons[8] + "");
                        }
                    });
                }
            };
        }
        List<SpectrumItem> items = new ArrayList<>();
        List<SpectrumItem> adItems = AdManager.adList;
        // With no ad entries, one row is built for each of the nine built-in effects in array
        // order.
        if (CollectionUtils.isEmpty(adItems)) {
            for (int index = 0; index < effectNames.length; index++) {
                SpectrumItem item = new SpectrumItem();
                item.setIndex(index);
                item.setEffectName(effectNames[index]);
                item.setCoverResId(effectIcons[index]);
                item.setEffectKey(effectKeys[index]);
                item.setEffectUseKey(effectUseKeys[index]);
                // Type 0 is open to everyone, 1 needs car VIP and 2 needs super VIP, as the ad
                // branch check shows; rows 1 and 4 are type 0 with a free badge, row 2 is type 2,
                // and rows 3 and 5 to 8 are type 1.
                if (index == 0) {//默认
                    item.setType(0);
                } else if (index == 1||index==4) {//动感音阶、黑胶唱片 免费
                    item.setType(0);
                    item.setFreeIconResId(R.drawable.select_spectrum_free);
                } else if (index == 2) {//爆裂电子 超级VIP
                    item.setType(2);
                    item.setVipIconResId(R.drawable.select_spectrum_super_vip);
                } else {//车载VIP
                    item.setType(1);
                    item.setVipIconResId(R.drawable.select_spectrum_car_vip);
                }
                // The mode is the index minus one, floored at 0, e.g. a key at index 3 gives mode
                // 2, while indexes 0 and 1 both give mode 0; this branch marks the saved key
                // selected without checking the user's VIP status.
                if (effectKeys[index].equals(SpectrumController.getSpectrumId())) {
                    item.setSelected(true);
                    SpectrumController.setMode(index > 0 ? index - 1 : 0);
                } else {
                    item.setSelected(false);
                }
                items.add(item);
            }
        } else {
            // Row 0 is always the built-in default effect and row i takes ad entry i-1, so three
            // ad entries give four rows.
            for (int index = 0; index < adItems.size()+1; index++) {
                SpectrumItem item = new SpectrumItem();
                if(index==0){
                    item.setIndex(index);
                    item.setEffectName(effectNames[index]);
                    item.setCoverResId(effectIcons[index]);
                    item.setEffectKey(effectKeys[index]);
                    item.setEffectUseKey(effectUseKeys[index]);
                    item.setType(0);
                }else{
                    // The ad entry object itself is reused, so the setters below modify the
                    // entries held in AdManager.adList in place.
                    item= adItems.get(index-1);
                    // Ad entries are matched to built-in effects by name; for a name not in the
                    // table the lookup is null and the entry keeps its own key and cover.
                    List<String> data = effectGroups.get(item.getEffectName());
                    item.setIndex(index);
                    item.setEffectUseKey(effectUseKeys[index]);
                    item.setEffectName(item.getEffectName());
                    if(data !=null){
                        item.setEffectKey(data.get(0));
                        item.setCoverResId(StringUtils.parseInt(data.get(1)));
                    }
                    // An unrecognised category leaves the type and badge icons as the entry
                    // already had them.
                    if("GENERAL".equals(item.getCategory())){
                        item.setType(0);
                        item.setFreeIconResId(R.drawable.select_spectrum_free);
                    }else if("VEHICLE".equals(item.getCategory())){
                        item.setType(1);
                        item.setVipIconResId(R.drawable.select_spectrum_car_vip);
                    }else if("MOBILE".equals(item.getCategory())){
                        item.setType(2);
                        item.setVipIconResId(R.drawable.select_spectrum_super_vip);
                    }
                }

                // The saved key is honoured only if the user's tier allows it: type 1 needs car or
                // super VIP, type 2 needs super VIP, and type 0 needs none.
                if (item.getEffectKey().equals(SpectrumController.getSpectrumId())) {
                    if((item.getType() == 1 && (UserInfoHelper.isCarVip()||UserInfoHelper.isSuperVip()))
                            ||( item.getType()==2 && UserInfoHelper.isSuperVip()) || item.getType() == 0){
                        item.setSelected(true);
                        SpectrumController.setMode(index > 0 ? index  - 1 : 0);
                    }else{
                        SpectrumController.setSpectrumId("pdfmdx0");
                        SpectrumController.setMode(0);
                        item.setSelected(false);
                        items.get(0).setSelected(true);
                    }
                } else {
                    item.setSelected(false);
                }
                items.add(item);
            }
        }
        // Hands the new list to the adapter without notifying observers.
        setItems(items);
    }
}
