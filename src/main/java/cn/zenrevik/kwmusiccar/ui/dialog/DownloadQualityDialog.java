/*
 * Builds and shows a download-quality picker for one Music. setData stores the track and a
 * predicate. When the dialog is first created, onCreate turns the track's available net resources
 * into two lists: ZP qualities (ZPLY, ZPGA501) and the rest (HIRES down to FLUENT). It then lays
 * out the content view and binds each list to its own adapter. Selection lives in each row's
 * enabled flag and in checkedItem with checkedPosition. It starts from the preferred level and
 * then follows clicks routed through the static handlers. The positive button passes the checked
 * row to the predicate and closes the dialog when it matches.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter2;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityDialog extends BaseDialog implements View.OnClickListener {

    private List<ListItemInfo> qualityItems = new ArrayList<>(); // 普通音质品类的数据
    private DownloadQualityAdapter2 qualityAdapter;
    protected View contentView;
    /**
     * The left list shows qualityItems and the right list shows zpQualityItems; onCreate finds
     * both before initAdapters binds them.
     */
    private RecyclerView contentRecyclerView, zpContentRecyclerView;

    /**
     * Asked on the positive click whether the checked row is accepted; a true result closes the
     * dialog.
     */
    private ItemPredicate<ListItemInfo> selectionCallback;

    private Music music;
    /**
     * Level, 1 to 7, of the row chosen while building. buildQualityItem's guard reads this field,
     * not its parameter of the same name.
     */
    private int selectedLevel = 0;

    private List<ListItemInfo> zpQualityItems = new ArrayList<>(); // 臻品品类的数据
    private DownloadQualityAdapter2 zpQualityAdapter;
    private ListItemInfo checkedItem = null;
    /**
     * Index of checkedItem within whichever list it came from, or -1 for none. The list itself is
     * not recorded, so 0 can mean the first row of either list.
     */
    private int checkedPosition = -1;

    private Context dialogContext;

    public DownloadQualityDialog(Context context) {
        super(context, R.style.KwDialog);
        this.dialogContext = context;
    }

    /**
     * These static bridges let the listener classes reach the private selection methods;
     * RightItemClickListener calls handleRightClick.
     */
    public static void handleLeftClick(DownloadQualityDialog dialog, cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter adapter, int position) {
        dialog.selectLeftItem(adapter, position);
    }

    public static void handleRightClick(DownloadQualityDialog dialog, cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter adapter, int position) {
        dialog.selectRightItem(adapter, position);
    }

    /**
     * Must run after both RecyclerViews are found and both lists are built, because it binds them
     * here.
     */
    private void initAdapters() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[288] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2308).isSupported) {
            return;
        }
        this.qualityAdapter = new DownloadQualityAdapter2(getContext());
        this.qualityAdapter.setItems(this.qualityItems);
        this.qualityAdapter.setOnItemClickListener(new cn.zenrevik.kwmusiccar.ui.dialog.ItemClickListener(this));
        this.contentRecyclerView.setAdapter(this.qualityAdapter);


        this.zpQualityAdapter = new DownloadQualityAdapter2(getContext());
        this.zpQualityAdapter.setItems(this.zpQualityItems);
        this.zpQualityAdapter.setOnItemClickListener(new cn.zenrevik.kwmusiccar.ui.dialog.RightItemClickListener(this));
        this.zpContentRecyclerView.setAdapter(this.zpQualityAdapter);

        // The ZP list is hidden when the track has no ZP quality.
        if (null == this.zpQualityItems || this.zpQualityItems.isEmpty()) {
            ViewUtils.setVisibility(View.GONE, this.zpContentRecyclerView);
        }
    }

    /**
     * Returns null when there is no track or quality, or no net resource with a format. The level
     * number this row stands for is stored in count, and type keeps the enum ordinal.
     */
    private ListItemInfo buildQualityItem(MusicQuality musicQuality, int qualityType, int selectedLevel) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[291] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{musicQuality, qualityType, selectedLevel}, this, 2331);
            if (proxyResult.isSupported) {
                return (ListItemInfo) proxyResult.result;
            }
        }
        ListItemInfo qualityItem = null;
        if (this.music != null && musicQuality != null && this.selectedLevel >= 0) {
            NetResource sq = this.music.getNetResource(musicQuality);
            if (sq != null && sq.format != null) {
                //获取品质的名字
                String qualityName = MusicQualityUtils.getQualityName(musicQuality);
                qualityItem = new ListItemInfo();
                qualityItem.label = qualityName;
                qualityItem.count = qualityType;
                // checked here means the quality is not restricted for this track, not that the
                // row is selected; selection lives in enabled.
                qualityItem.checked = !this.music.isQualityRestricted(musicQuality);
                qualityItem.type = musicQuality.ordinal();

                // A row is preselected only when the preferred level equals its own level. For
                // example, preference 4 with the LOSSLESS row (4) enables that row and stores 4 in
                // selectedLevel, while the other rows stay unselected.
                if (selectedLevel > 0 && qualityType == selectedLevel) {
                    switch (selectedLevel) {
                        case 1:
                            qualityItem.enabled = true;
                            this.selectedLevel = 1;
                            break;
                        case 2:
                            qualityItem.enabled = true;
                            this.selectedLevel = 2;
                            break;
                        case 3:
                            qualityItem.enabled = true;
                            this.selectedLevel = 3;
                            break;
                        case 4:
                            qualityItem.enabled = true;
                            this.selectedLevel = 4;
                            break;
                        case 5:
                            qualityItem.enabled = true;
                            this.selectedLevel = 5;
                            break;
                        case 6:
                            qualityItem.enabled = true;
                            this.selectedLevel = 6;
                            break;
                        case 7:
                            qualityItem.enabled = true;
                            this.selectedLevel = 7;
                            break;
                        default:
                            // A matching level outside 1 to 7 yields no row at all.
                            return null;
                    }
                }

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                float sqMd5Size1 = sq.size;
                // Divides the size by 1048576 (2^20) and keeps two decimals, so a size of 5242880
                // gives "5.00".
                String sizeStr = decimalFormat.format(sqMd5Size1 / 1048576f);

                StringBuilder subTitleBuilder = new StringBuilder();
                // 臻品臻品母带臻品全景声增加专属描述
                if (musicQuality == MusicQuality.ZPLY) {
                    subTitleBuilder.append("(").append(sizeStr).append("Mb").append("/").append("至臻母带").append(")");

                } else if (musicQuality == MusicQuality.ZPGA501) {
                    subTitleBuilder.append("(").append(sizeStr).append("Mb").append("/").append("至臻全景声").append(")");

                } else if (musicQuality == MusicQuality.HIRES) {
                    subTitleBuilder.append("(").append(sizeStr).append("Mb").append("/").append("Hi-Res").append(")");

                } else if (musicQuality == MusicQuality.LOSSLESS) {
                    // Lossless rows show the format's enum name instead of a bitrate.
                    subTitleBuilder.append("(").append(sizeStr).append("Mb").append("/").append(sq.format.name()).append(")");
                } else {
                    // All other rows show the bitrate; for example, 5.00 and 320 give
                    // "(5.00Mb/320kbps)".
                    subTitleBuilder.append("(").append(sizeStr).append("Mb").append("/").append(sq.bitrate).append("kbps)");
                }
                qualityItem.subtitle = subTitleBuilder.toString();
            }
        }

        return qualityItem;
    }


    /**
     * Ignores out-of-range positions. It first clears the ZP list (position -1 disables every row
     * there), then enables only the clicked left row, so after a click one row across both lists
     * is selected.
     */
    private void selectLeftItem(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[296] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2370).isSupported) {
            return;
        }
        if (this.qualityAdapter != null && position >= 0 && position < this.qualityAdapter.getItemCount()) {
            this.checkedItem = this.qualityAdapter.getItem(position);
            this.checkedPosition = position;
            this.updateSelection(this.zpQualityAdapter, -1);
            this.updateSelection(this.qualityAdapter, position);
        }

    }

    /**
     * Mirror of selectLeftItem: it clears the left list and then selects the clicked ZP row.
     */
    private void selectRightItem(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[295] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2363).isSupported) {
            return;
        }
        if (this.zpQualityAdapter != null && position >= 0 && position < this.zpQualityAdapter.getItemCount()) {
            this.checkedItem = this.zpQualityAdapter.getItem(position);
            this.checkedPosition = position;
            this.updateSelection(this.qualityAdapter, -1);
            this.updateSelection(this.zpQualityAdapter, position);
        }
    }

    /**
     * 解析支持的各个品质音源
     */
    private void buildQualityItems() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[289] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2315).isSupported) {
            return;
        }
        int qualityLevel1;

        // VIP users get the stored download preference, which is 0 (no preference) when unset;
        // everyone else is fixed at level 2, HIGHQUALITY. The stored long is narrowed to int.
        if (UserInfoHelper.isVip()) {
            qualityLevel1 = (int) ConfMgr.getLong("", "new_music_quality_when_download", 0L);
        } else {
            qualityLevel1 = 2;
        }

        // Without a track both lists stay empty and nothing is checked, so the positive button
        // only logs.
        if (music == null) {
            return;
        }

        // 臻品
        ListItemInfo zpQualityItem = buildQualityItem(MusicQuality.ZPLY, 7, qualityLevel1);
        // bzq turns false when the preferred level names a quality this track lacks, which later
        // makes HIGHQUALITY the default.
        boolean bzq = true;
        if (zpQualityItem != null) {
            // Rows are added from the highest level down, so each list is ordered best first.
            this.zpQualityItems.add(zpQualityItem);
        } else if (7 == qualityLevel1) {
            bzq = false;
        }

        ListItemInfo zpQualityItem2 = buildQualityItem(MusicQuality.ZPGA501, 6, qualityLevel1);
        if (zpQualityItem2 != null) {
            this.zpQualityItems.add(zpQualityItem2);
        } else if (6 == qualityLevel1) {
            bzq = false;
        }

        // Hi-Res
        ListItemInfo mbQualityItem = buildQualityItem(MusicQuality.HIRES, 5, qualityLevel1);
        if (mbQualityItem != null) {
            this.qualityItems.add(mbQualityItem);
        } else if (5 == qualityLevel1) {
            bzq = false;
        }

        // 无损音质
        ListItemInfo losslessQualityItem = buildQualityItem(MusicQuality.LOSSLESS, 4, qualityLevel1);
        if (losslessQualityItem != null) {
            this.qualityItems.add(losslessQualityItem);
        } else if (4 == qualityLevel1) {
            bzq = false;
        }

        // 超高音质
        ListItemInfo perfectQualityItem = buildQualityItem(MusicQuality.PERFECT, 3, qualityLevel1);
        if (perfectQualityItem != null) {
            this.qualityItems.add(perfectQualityItem);
        } else if (3 == qualityLevel1) {
            bzq = false;
        }

        // 高品质
        ListItemInfo highQualityItem = buildQualityItem(MusicQuality.HIGHQUALITY, 2, qualityLevel1);
        if (highQualityItem != null) {
            this.qualityItems.add(highQualityItem);

            // HIGHQUALITY becomes the default when there is no preference, the preferred level
            // is missing, or the preferred level is FLUENT (not offered once HIGHQUALITY exists).
            // If HIGHQUALITY is also absent, nothing is checked and the positive button does
            // nothing.
            if (qualityLevel1 <= 0 || 1 == qualityLevel1 || !bzq) {
                highQualityItem.enabled = true;
                this.selectedLevel = 2;
            }
        }

        // 流畅音质
        ListItemInfo fluidQualityItem = this.buildQualityItem(MusicQuality.FLUENT, 1, qualityLevel1);

        // FLUENT is listed only when no other normal quality exists; for example, a track with
        // only a FLUENT resource gets that single row.
        if (qualityItems.isEmpty() && fluidQualityItem != null) {
            this.qualityItems.add(fluidQualityItem);
        }

        // ZP rows are scanned first, so a selected ZP row wins. The first enabled row found
        // becomes checkedItem, with its index in its own list.
        for (int i = 0; i < this.zpQualityItems.size(); ++i) {
            ListItemInfo qualityItem = zpQualityItems.get(i);
            if (null != qualityItem && qualityItem.enabled) {
                this.checkedItem = qualityItem;
                this.checkedPosition = i;
                return;
            }
        }

        // Example: a VIP with preference 4 on a track with HIRES, LOSSLESS and HIGHQUALITY gets
        // them listed in that order; LOSSLESS is enabled and checkedPosition becomes 1.
        for (int i = 0; i < this.qualityItems.size(); ++i) {
            ListItemInfo qualityItem = this.qualityItems.get(i);
            if (null != qualityItem && qualityItem.enabled) {
                this.checkedItem = qualityItem;
                this.checkedPosition = i;
                return;
            }
        }

    }

    /**
     * Enables the row at position and disables every other row in one adapter. A position of -1
     * passes the bound check and clears every row. A position at or past the count leaves the
     * adapter untouched.
     */
    private void updateSelection(DownloadQualityAdapter2 adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[294] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2358).isSupported) {
            return;
        }
        if (adapter != null && position < adapter.getItemCount()) {
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                ListItemInfo listItemInfo = adapter.getItem(i);
                if (null != listItemInfo) {
                    if (position == i) {
                        listItemInfo.enabled = true;
                    } else {
                        listItemInfo.enabled = false;
                    }
                }
            }

            // A full refresh redraws every row, since any row's enabled flag may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * RequiresApi matches Context.getDrawable(int), which was added in API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initContentView(int width, int height) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[287] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 2304).isSupported) {
            return;
        }
        // Zero or negative sizes mean defaults: the width comes from R.dimen.x563 and the height
        // wraps the content.
        int contentWidth = width <= 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.x563) : width;
        int contentHeight = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;

        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(contentWidth, contentHeight);

        this.contentView = View.inflate(getContext(), R.layout.dwn_dialog_list, null);

        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_deep));
        } else {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_shallow));
        }

        this.setContentView(this.contentView, contentLayoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads music when it builds
     * the lists; later calls do not rebuild them.
     */
    public void setData(Music music, ItemPredicate<ListItemInfo> predicate) {
        this.music = music;
        this.selectionCallback = predicate;
    }

    @Override
    public void onClick(View v) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[293] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 2349).isSupported) {
            return;
        }
        // When no row is checked or no predicate was set, the click only writes a debug log.
        if (this.checkedItem == null || checkedPosition < 0 || this.selectionCallback == null) {
            KwLogger.debug("DownloadDialog", "curPostion: " + this.checkedPosition + "curQualityCheckItem: " + this.checkedItem);
            return;
        }

        // The predicate receives the row and its index in its own list; a false result keeps the
        // dialog open.
        if (this.selectionCallback.matches(checkedItem, checkedPosition)) {
            this.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[283] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(bundle, this, 2268).isSupported) {
            return;
        }
        super.onCreate(bundle);

        // The lists are built first so that their total size can choose the content height.
        buildQualityItems();
        int itemsCount = this.qualityItems.size() + this.zpQualityItems.size();

        int contentHeight = 0;
        // Portrait with more than four rows, for example 3 normal and 2 ZP, gets a fixed list
        // height. Otherwise 0 lets initContentView wrap the content.
        if (!ScreenUtils.isLandscapeMode() && itemsCount > 4) {
            contentHeight = getContext().getResources().getDimensionPixelSize(R.dimen.big_quality_list_dialog_height);
        }

        initContentView(0, contentHeight);

        contentRecyclerView = contentView.findViewById(R.id.rv_content);
        contentRecyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        TextView btnOpenSvip = contentView.findViewById(R.id.btn_open_svip);
        btnOpenSvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[279] >> 2) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 2235).isSupported) {
                    return;
                }
                // Opens the VIP payment page with a source tag, then closes the picker.
                JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "tonequality_ZP_use", false);
                dismiss();
            }
        });

        zpContentRecyclerView = contentView.findViewById(R.id.rv_content_zp);
        zpContentRecyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        // 深浅模式设置
        if (SkinManager.getInstance().isDeepMode()) {
            contentRecyclerView.setBackground(dialogContext.getResources().getDrawable(R.drawable.dwn_dialog_content_deep));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.open_svip_deep), tvTitle);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_opensvip_deep), btnOpenSvip);
        } else {
            contentRecyclerView.setBackground(dialogContext.getResources().getDrawable(R.drawable.dwn_dialog_content_shallow));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.open_svip_shallow), tvTitle);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_opensvip_shallow), btnOpenSvip);
        }

        View btnPositiveLayout = contentView.findViewById(R.id.btn_positive_layout);
        // The positive button is optional in the layout; when present it is made visible and
        // routed to onClick.
        if (btnPositiveLayout != null) {
            btnPositiveLayout.setVisibility(View.VISIBLE);
            btnPositiveLayout.setOnClickListener(this);
        }

        // Adapters are bound last, once both RecyclerViews and their layout managers exist.
        initAdapters();
    }

}
