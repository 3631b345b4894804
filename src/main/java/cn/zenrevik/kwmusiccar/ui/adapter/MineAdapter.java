/*
 * Drives the RecyclerView of the "mine" page. Positions below headerCount (one, so position 0)
 * bind as a header showing login state, avatar, VIP tier and a VIP-store button. Every other
 * position binds a MineItem row, whose icon, title and optional detail text are chosen by the
 * item's type. setItems and setDarkMode trigger full rebinds, while the PAYLOAD_REFRESH payload
 * rebinds only the header. Many methods first test a SwordSwitches bit; when it is set and
 * SwordProxy reports the call supported, the method returns at once, handing back the proxy result
 * if it has one.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.GuideBarHelper;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 「我的」更多列表适配器
 *
 */
public class MineAdapter extends BaseRecyclerAdapter {

    /**
     * Marker object passed as a change payload. The payload bind compares it by reference (==), so
     * callers must pass this exact instance. A match rebinds the header without reapplying its
     * background.
     */
    public static final Object PAYLOAD_REFRESH = new Object();

    /**
     * The list that getItem and getItemCount read. setItems assigns the caller's list reference
     * directly, so later edits to that list show on the next bind.
     */
    private List<MineItem> items = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every row icon; onBindViewHolder sets its
     * placeholder and fallback ids on each bind.
     */
    private KwRequestOptions iconOptions = null;
    /**
     * Same decode and compress settings as iconOptions, plus a circle crop for the header avatar.
     */
    private KwRequestOptions headOptions = null;
    /**
     * Selects the header layout, the header background drawable and the row icon size dimension.
     */
    private boolean localStyle;
    /**
     * Side length in pixels that every row icon is forced to, as both width and height.
     */
    private int itemHeight;
    /**
     * Positions below this count are headers; it is set to 1, so only position 0 is one.
     */
    private int headerCount;

    /**
     * The guide bar in the header is shown only when this is true and sourceType is non-null.
     */
    private boolean reportEnabled;
    private SourceType sourceType;
    /**
     * Picks the row text color; the header instead follows the skin's deep mode.
     */
    private boolean darkMode;


    public MineAdapter(Fragment fragment, Context context, boolean localStyle) {
        super(fragment);
        this.localStyle = localStyle;
        // For example, with localStyle true the icon size comes from x113, otherwise from x131.
        itemHeight = context.getResources().getDimensionPixelOffset(localStyle ? R.dimen.x113 : R.dimen.x131);
        iconOptions = ImageManager.getDefaultRequestOptions().
                setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG);
        headOptions = ImageManager.getDefaultRequestOptions().
                setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance()));
        // The header takes position 0, which getItemViewType and isHeaderPosition both depend on.
        headerCount = 1;
    }

    /**
     * 使用该方法动态绑定头部数据
     * @param vh
     * @param needHeaderBg 要不要显示头部背景图
     */
    private void bindHeader(final MineViewHolder vh, boolean needHeaderBg) {
        // Proxy check: if the bit is set and the proxy supports this call, the header is not bound
        // here.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[219] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{vh, needHeaderBg}, this, 1759).isSupported) {
            return;
        }
        String nickname = null;
        String url = null;

        // Both reporting settings must be present before the guide bar is placed in the header's
        // business layout.
        if (reportEnabled && sourceType != null) {
            GuideBarHelper.showGuideBar(fragment, vh.businessLayout, 1, darkMode, sourceType);
        }

        if(UserInfoHelper.isLogin()){
            UserInfo info = UserInfoHelper.getUserInfo();
            nickname = info.getNickname();
            url = info.getHeadUrl();
            // This view can be absent from the inflated header layout, so it is checked for null
            // before use.
            if (vh.loginTypeView != null) {
                String loginType = info.getLoginType();
                // The comparisons are made on the constants, so a null login type safely falls
                // through to the last branch and hides the icon.
                if (UserInfo.LOGIN_TYPE_QQ.equalsIgnoreCase(loginType)) {
                    vh.loginTypeView.setVisibility(View.VISIBLE);
                    vh.loginTypeView.setImageResource(R.drawable.ic_login_type_qq);
                } else if (UserInfo.LOGIN_TYPE_WEIXIN.equalsIgnoreCase(loginType)) {
                    vh.loginTypeView.setVisibility(View.VISIBLE);
                    vh.loginTypeView.setImageResource(R.drawable.ic_login_type_weixin);
                }else if (UserInfo.LOGIN_TYPE_PHONE.equalsIgnoreCase(loginType)) {
                    vh.loginTypeView.setVisibility(View.VISIBLE);
                    vh.loginTypeView.setImageResource(R.drawable.ic_login_type_phone);
                }else {
                    vh.loginTypeView.setVisibility(View.INVISIBLE);
                }
            }
            // The default head drawable serves as placeholder while loading and as fallback when
            // url is null.
            ImageManager.requestManagerForFragment(fragment)
                    .loadString(url)
                    .apply(headOptions.setPlaceholderId(R.drawable.login_default_head)
                            .setFallbackId(R.drawable.login_default_head))
                    .into(vh.iconView);
            // An empty nickname falls back to the user name, the same rule as for type 5 rows.
            if (TextUtils.isEmpty(nickname)) {
                nickname = info.getUserName();
            }

            // Super VIP is tested before car VIP, so a user who is both sees the SVIP logo and
            // text.
            boolean hasLogin = UserInfoHelper.isSuperVip();
            CharSequence text;
            if (hasLogin) {
                ViewUtils.setVisibility(View.VISIBLE, vh.vipLogoView);
                ViewUtils.setImageSkinDrawable(R.drawable.icon_supervip, vh.vipLogoView);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.vip_store
                                : R.drawable.vip_store_deep), vh.vipStoreView);
                text = "超级会员SVIP";
            } else if (UserInfoHelper.isCarVip()) {
                ViewUtils.setVisibility(View.VISIBLE, vh.vipLogoView);
                ViewUtils.setImageSkinDrawable(R.drawable.icon_carvip, vh.vipLogoView);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.vip_store
                                : R.drawable.vip_store_deep), vh.vipStoreView);
                text = "车载VIP";
            } else {
                ViewUtils.setVisibility(View.GONE, vh.vipLogoView);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store
                                : R.drawable.buy_vip_store_deep), vh.vipStoreView);
                text = "未开通车载VIP";
            }
            // Detail becomes visible again here because the logged-out branch sets it to GONE.
            ViewUtils.setVisibility(View.VISIBLE, vh.detailView);
            ViewUtils.setText(text, vh.detailView);
            ViewUtils.setText(nickname, vh.nameView);
        } else {
            // 没有登录
            ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(
                    SkinManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store
                            : R.drawable.buy_vip_store_deep), vh.vipStoreView);
            ImageManager.requestManagerForFragment(fragment)
                    .loadResId(R.drawable.login_default_head).apply(headOptions).into(vh.iconView);
            ViewUtils.setText("点击登录", vh.nameView);
            ViewUtils.setVisibility(View.GONE, vh.vipLogoView, vh.detailView);
            // INVISIBLE keeps the login-type icon's space, unlike the GONE used for the VIP logo
            // and detail.
            ViewUtils.setVisibility(View.INVISIBLE, vh.loginTypeView);
        }

        // Attached on every header bind, replacing any listener from an earlier bind of the same
        // holder.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[215] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1722).isSupported) {
                    return;
                }
                MainActivity mainActivity = MainActivity.M();
                // With no MainActivity available, the click is dropped and no page is opened or
                // logged.
                if (mainActivity == null) {
                    return;
                }
                JumpUtils.openWebPayPage(mainActivity, "vipcenter_open", 0);
                String pageName = fragment.getString(R.string.vip_center_page_name);
                // The logged path is a root with no parent plus one child named after the VIP
                // center page.
                SourceType st = SourceType.makeSourceTypeWithRoot(null).appendChild(pageName);
                LogReporter.logClickEvent(st.generatePath(), "OPEN_PAGE");
            }
        }, vh.vipStoreView);

        // False on a PAYLOAD_REFRESH rebind, so the existing background stays as it is.
        if (needHeaderBg) {
            if (localStyle) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.local_item_header_bg_deep
                                : R.drawable.local_item_header_bg), vh.headerBg);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.header_bg_lan_deep
                                : R.drawable.header_bg_lan), vh.headerBg);
            }
        }
        // Header text colors follow SkinManager's deep mode, not this adapter's darkMode field.
        ViewUtils.setTextColor(SkinManager.getInstance()
                .getColor(SkinManager.getInstance().isDeepMode() ? R.color.mine_header_name_deep
                        : R.color.mine_header_name), vh.nameView, vh.detailView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        // Proxy check: a supported call skips the whole bind.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1736).isSupported) {
            return;
        }
        // The superclass bind runs first for both headers and rows.
        super.onBindViewHolder(holder, position);
        MineViewHolder vh = (MineViewHolder) holder;
        // The header returns early, so none of the row logic below touches it.
        if (isHeaderPosition(position)) {
            bindHeader(vh, true);
            return;
        }

        // The position is passed to getItem unchanged, with no header offset subtracted.
        MineItem item = getItem(position);
        final int type = item.getType();
        // Defaults used when a case leaves a value untouched. Detail is reset to empty so a
        // recycled view does not keep text such as "已打开" from a type 11 row.
        String title = "";
        int icon = R.drawable.my_icon_like;
        String detail = "";

        switch (type) {
            // Type 1 comes from createFromList. A null list falls back to the item title with the
            // recently-played icon.
            case 1: {
                MusicList list = item.getMusicList();
                if (null == list) {
                    title = item.getTitle();
                    icon = R.drawable.my_icon_recently_played;
                    break;
                }
                title = list.getName();
                // Branches on the ordinal of the list type rather than the constant itself, so
                // reordering that enum changes which icon is shown.
                switch (list.getListType().ordinal()) {
                    case 1:
                        icon = R.drawable.my_local;
                        break;
                    // Ordinal 7 keeps the default like icon but shows the item title instead of
                    // the list name.
                    case 7:
                        title = item.getTitle();
                        break;
                    case 10:
                        title = item.getTitle();
                        icon = R.drawable.my_icon_recently_played;
                        break;
                    // Any other ordinal keeps the list name with the recently-played icon.
                    default:
                        icon = R.drawable.my_icon_recently_played;
                        break;
                }
                break;
            }
            case 13: {
                icon = R.drawable.my_icon_song_list;
                title = item.getTitle();
                break;
            }

            case 14: {
                icon = R.drawable.my_icon_music_bag;
                title = item.getTitle();
                break;
            }

            case 2: { // 主题
                icon = R.drawable.my_icon_skin;
                title = item.getTitle();
                break;
            }

            case 3:
                icon = R.drawable.my_icon_sound_effect;
                title = item.getTitle();
                break;

            case 4: { // 听歌识曲
                icon = R.drawable.my_icon_listen_sound;
                title = item.getTitle();
                break;
            }
            // Type 5 shows the stored title when logged out. When logged in it shows the nickname,
            // or the user name if the nickname is empty.
            case 5:
                icon = R.drawable.my_icon_login;
                title = item.getTitle();
                if (UserInfoHelper.isLogin()) {
                    UserInfo info = UserInfoHelper.getUserInfo();
                    String nickname = info.getNickname();
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = info.getUserName();
                    }
                    title = nickname;
                }
                break;
            case 12:
                icon = R.drawable.my_icon_download;
                title = item.getTitle();
                break;
            case 6:
                icon = R.drawable.my_icon_download_sound;
                title = item.getTitle();
                break;
            case 8: { // 清除缓存
                icon = R.drawable.my_icon_empty_cache;
                title = item.getTitle();
                break;
            }

            case 15: { // 本地音乐
                icon = R.drawable.my_local;
                title = item.getTitle();
                break;
            }

            // The on/off detail reflects the download-while-playing setting at bind time. A change
            // shows only after this row is rebound.
            case 11: { // 边听边存
                title = item.getTitle();
                boolean checked = ServiceLocator.getSettingMgr().isDownloadWhenPlayEnabled();
                icon = R.drawable.my_icon_biantingbiancun;
                detail = checked ? "已打开" : "已关闭";
                break;
            }

            // Type 16, from createTitleOnly, sets no icon, so it shows the default like icon.
            case 16: {
                title = item.getTitle();
                break;
            }
            case 9:
                icon = R.drawable.my_icon_about;
                title = item.getTitle();
                break;

            case 10:
                icon = R.drawable.my_icon_exit;
                title = item.getTitle();
                break;

            case 18: {
                icon = R.drawable.my_local;
                title = item.getTitle();
                break;
            }

            case 22: { // 未成年模式
                icon = R.drawable.my_icon_youngmode;
                title = item.getTitle();
                break;
            }
            case 23:{
                icon = R.mipmap.icon_mine_relax;
                title = item.getTitle();
                break;
            }

            // Unknown types still show their title, with the recently-played icon.
            default:
                title = item.getTitle();
                icon = R.drawable.my_icon_recently_played;
                break;
        }


        // Detail is written for every row, and is empty for all but type 11.
        ViewUtils.setText(detail, vh.detailView);
        ViewUtils.setText(title, vh.nameView);
        // Rows use the darkMode field set by setDarkMode, whereas the header uses the skin's deep
        // mode.
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(darkMode ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                vh.nameView, vh.detailView);
        // Clears any background left on a recycled icon view before the new icon loads.
        ViewUtils.setBackground(null, vh.iconView);
        if (vh.iconView != null) {
            ViewGroup.LayoutParams params = vh.iconView.getLayoutParams();
            // Forces a square icon of itemHeight pixels and removes padding, overriding whatever
            // the layout declared.
            params.height = params.width = itemHeight;
            vh.iconView.setLayoutParams(params);
            vh.iconView.setPadding(0, 0, 0, 0);
            // The icon is resolved through SkinManager so the current skin's drawable is used.
            // Placeholder and fallback are set to -1 on the shared options before loading.
            ImageManager.requestManagerForFragment(fragment)
                    .loadDrawable(SkinManager.getInstance().getDrawable(icon))
                    .apply(iconOptions.setPlaceholderId(-1).setFallbackId(-1))
                    .into(vh.iconView);
        }
    }

    @Override
    public MineItem getItem(int position) {
        // Proxy check: a supported call returns the proxy's item instead of reading the list.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[215] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1728);
            if (result.isSupported) {
                return (MineItem) result.result;
            }
        }
        // List.get throws IndexOutOfBoundsException when position is outside 0 to items.size() -
        // 1.
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        // Proxy check: a supported call returns the proxy's count.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1730);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // The count is the list size, with no extra slot added for the header.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 for the header and 1 for every other position; these are the two types
        // onCreateViewHolder inflates.
        if (headerCount != 0 && position < headerCount) {
            return 0;
        }

        return 1;
    }

    /**
     * 判断一个位置是不是头
     */
    public boolean isHeaderPosition(int position) {
        // Same test as getItemViewType, so header binding and header view type always agree.
        return headerCount != 0 && position < headerCount;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Proxy check: a supported call skips the payload bind.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position, payloads}, this, 1733).isSupported) {
            return;
        }
        // With no payloads the bind is passed to the superclass. Otherwise only PAYLOAD_REFRESH on
        // a MineViewHolder has an effect; any other payload leaves the view unchanged.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (PAYLOAD_REFRESH == payload && holder instanceof MineViewHolder) {
                    bindHeader((MineViewHolder) holder, false);
                }
            }
        }
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        // Proxy check: a supported call returns the proxy's holder.
        if (switches1 != null && (switches1[222] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1778);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        if (viewType == 0) {
            // Inflated against parent without attaching, so the root keeps layout params from the
            // parent RecyclerView.
            View v = LayoutInflater.from(KwApp.getInstance())
                    .inflate(localStyle ? R.layout.item_kuwo_local_header : R.layout.item_kuwo_local_header_lan, parent, false);
            return new MineViewHolder(v);
        }

        if (viewType == 1) {
            // Rows are inflated with no parent, so their root layout params are not taken from the
            // RecyclerView.
            View v = View.inflate(fragment.getContext(), R.layout.item_kuwo_local, null);
            return new MineViewHolder(v);
        }

        // Reached for any view type other than 0 or 1.
        return null;
    }

    public void setItems(List<MineItem> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[215] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 1725).isSupported) {
            return;
        }
        this.items = items;
        // Rebinds every position, including the header.
        this.notifyDataSetChanged();
    }

    /**
     * Takes effect on the next header bind; no refresh is triggered here.
     */
    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Also needed for the guide bar; like setReportEnabled, it waits for the next header bind.
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setDarkMode(boolean darkMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[244] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(darkMode, this, 1959).isSupported) {
            return;
        }
        // Notifies only when the value actually changes, avoiding a full rebind for a repeated
        // call.
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    /**
     * One row's data. type selects the icon and text rules in onBindViewHolder; musicList is read
     * only for type 1.
     */
    public static class MineItem {
        private int type;
        private MusicList musicList;
        private String title;


        /**
         * Sets type 1 with no title, so a null list gives a row with a null title.
         */
        public static MineItem createFromList(MusicList list) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[214] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(list, null, 1718);
                if (result.isSupported) {
                    return (MineItem) result.result;
                }
            }
            MineItem item = new MineItem();
            item.setMusicList(list);
            item.setType(1);
            return item;
        }

        /**
         * Sets type 16, a row that shows only the title with the default icon.
         */
        public static MineItem createTitleOnly(String title) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[214] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(title, null, 1720);
                if (result.isSupported) {
                    return (MineItem) result.result;
                }
            }
            MineItem item = new MineItem();
            item.setTitle(title);
            item.setType(16);
            return item;
        }

        /**
         * Caller supplies the type, which should match a case in onBindViewHolder; other values
         * use the default case.
         */
        public static MineItem createWithTitle(int type, String title) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[214] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{type, title}, null, 1716);
                if (result.isSupported) {
                    return (MineItem) result.result;
                }
            }
            MineItem item = new MineItem();
            item.setType(type);
            item.setTitle(title);
            return item;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * Holds every view either layout might contain. findViewById returns null for ids a layout
     * lacks, and the adapter checks iconView and loginTypeView before direct use.
     */
    public static class MineViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private final ImageView iconView;
        private final ImageView vipStoreView;
        private final ImageView vipLogoView;
        private final TextView nameView;
        private final TextView detailView;
        private final View headerBg;
        private final ImageView loginTypeView;
        /**
         * Container where GuideBarHelper places the guide bar in the header.
         */
        private final View businessLayout;

        public MineViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            vipStoreView = itemView.findViewById(R.id.vip_store);
            vipLogoView = itemView.findViewById(R.id.vip_logo);
            nameView = itemView.findViewById(R.id.tv_item_name);
            detailView = itemView.findViewById(R.id.tv_item_detail);
            headerBg = itemView.findViewById(R.id.header_bg);
            loginTypeView = itemView.findViewById(R.id.iv_login_type);
            businessLayout = itemView.findViewById(R.id.layout_business);
        }
    }
}
