/*
 * Fills one recycled list cell from whichever content bean it is given: bind calls
 * setPlayClickListener and then picks a branch by the item's runtime type. Each branch sets the
 * title through bindName and loads a cover into coverImage through ImageManager. Most branches
 * then set the play or pause icon through updatePlayIcon, based on current player state. The
 * viewType fixed at construction decides which of the two play buttons gets the click listener,
 * position tag and icon. Every method first tests one bit of SwordSwitches.switches1 and, when
 * that bit is set and SwordProxy reports the call supported, returns without running its own body.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;
import app.core.ServiceLocator;
import span.UriDrawableSpan;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class HomeRadioViewHolder<T> extends BaseRecyclerAdapter.ItemViewHolder {
    private final View coverMask;
    private final ImageView coverImage;
    /**
     * Image request options passed in by the caller; every cover load uses them except song lists
     * when useCustomOptions is on.
     */
    private final KwRequestOptions options;
    private final TextView nameText;
    private final ImageView playButton1;
    private final ImageView playButton2;
    private final TextView artistText;
    /**
     * Selects the play-button layout: 1 drives playButton1 and the cover mask, 2 drives
     * playButton2, and any other value leaves both buttons untouched.
     */
    private int viewType = 0;
    /**
     * When false, bindName hides the title with GONE, so it takes no layout space.
     */
    private boolean showTitle = true;
    private boolean useCustomOptions = false;
    /**
     * Lazily built cache for getCoverOptions, created on first use and then reused by this holder.
     */
    private KwRequestOptions defaultOptions = null;

    /**
     * Looks up the child views once so later binds reuse them; viewType and show stay fixed for
     * the holder's lifetime.
     */
    public HomeRadioViewHolder(View view, KwRequestOptions options, int viewType, boolean show) {
        super(view);
        view.findViewById(R.id.layout_cover);
        coverImage = view.findViewById(R.id.iv_item_cover);
        coverMask = view.findViewById(R.id.item_cover_mask);
        nameText = view.findViewById(R.id.tv_item_name);
        playButton1 = view.findViewById(R.id.iv_play1);
        playButton2 = view.findViewById(R.id.iv_play2);
        artistText = view.findViewById(R.id.tv_artist);

        ImageView ivLabel = view.findViewById(R.id.iv_recom_songlist_lable);
        this.options = options;
        this.viewType = viewType;
        this.showTitle = show;
    }

    /**
     * Entry point per bind; isDeep picks between deep and shallow skin colours and icons in every
     * branch below.
     */
    public void bind(T item, int relativePosition, boolean isDeep, View.OnClickListener clickListener) {
        byte[] switches1 = SwordSwitches.switches1;
        // Gate: if the switch bit is set and the proxy handles the call, the whole bind, including
        // the listener setup, is skipped.
        if (switches1 != null && (switches1[443] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, relativePosition, isDeep, clickListener}, this, 3548).isSupported) {
            return;
        }
        // The listener and position tag are set before the content, so a recycled holder always
        // carries the position of the current bind, even if no type branch matches.
        setPlayClickListener(relativePosition, clickListener);
        // Checks run top to bottom, so an item that is an instance of more than one listed type
        // only takes the first matching branch; an item of none of these types gets no name, cover
        // or icon update.
        if (item instanceof VipSongListInfo) {
            bindVipSongList((VipSongListInfo) item, isDeep);
        } else if (item instanceof VinylAlbumInfo) {
            bindVinylAlbum((VinylAlbumInfo) item, isDeep);
        } else if (item instanceof SongListInfo) {
            bindSongList((SongListInfo) item, isDeep);
        } else if (item instanceof RadioInfo) {
            bindRadio((RadioInfo) item, isDeep);
        } else if (item instanceof AlbumInfo) {
            bindAlbum((AlbumInfo) item, isDeep);
        } else if (item instanceof HiResZone.HiResModule) {
            bindHiResModule((HiResZone.HiResModule) item, isDeep);
        } else if (item instanceof Music) {
            bindMusic((Music) item, isDeep);
        }
    }

    private void bindVipSongList(VipSongListInfo items, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[447] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{items, isDeep}, this, 3579).isSupported) {
            return;
        }
        CharSequence sequence;
        String name = items.getTitle();
        sequence = name;
        bindName(sequence, isDeep);

        String picUrl = items.getImageUrl();
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(picUrl).apply(options).into(coverImage);
        // A VIP song list's playing state is looked up by its id through isRadioPlaying, the same
        // check used for song lists and HiRes modules.
        updatePlayIcon(isDeep, PlayerStateManager.getInstance().isRadioPlaying(items.getId()));
    }

    private void bindVinylAlbum(VinylAlbumInfo item, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, isDeep}, this, 3570).isSupported) {
            return;
        }
        String imageUrl = item.getPicUrl();
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(imageUrl).apply(options).into(coverImage);
        CharSequence sequence;
        String name = item.getAlbumName();
        sequence = name;
        // Free albums get a badge drawn in front of the name; non-free albums show the plain name.
        if (item.isFree()) {
            // "[icon]" placeholder is replaced by the free badge drawable
            sequence = "[icon] " + name;
            SpannableString spannableString = new SpannableString(sequence);
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.relax_if_free);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The span covers characters 0 to 5, exactly the six-character "[icon]" text. For
            // example, a name of "Blue" becomes "[icon] Blue": the drawable is drawn over
            // "[icon]", and the space and "Blue" stay as text.
            spannableString.setSpan(new UriDrawableSpan(drawable, 2), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sequence = spannableString;
        }
        // Vinyl albums never call updatePlayIcon, so the play button keeps whatever icon the
        // holder last showed.
        bindName(sequence, isDeep);
    }


    private void bindMusic(Music music, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{music, isDeep}, this, 3704).isSupported) {
            return;
        }
        // Music items fill the artist line in the secondary text colour and never update the play
        // icon.
        bindName(music.name, isDeep);
        String url = music.imageUrl;
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(url).apply(options).into(coverImage);
        ViewUtils.setText(music.artist, artistText);
        SkinManager skinManager = SkinManager.getInstance();
        ViewUtils.setTextColor(skinManager.getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2), artistText);
    }

    private void bindAlbum(AlbumInfo albumInfo, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumInfo, isDeep}, this, 3635).isSupported) {
            return;
        }
        bindName(albumInfo.getName(), isDeep);
        String picUrl = albumInfo.getImageUrl();

        String bigPicUrl = albumInfo.getBigImageUrl();
        String url = picUrl;
        // The big image URL wins whenever it is non-empty; otherwise the regular image URL is
        // loaded.
        if (!TextUtils.isEmpty(bigPicUrl)) url = bigPicUrl;
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(url).apply(options).into(coverImage);

        // With play mode 4, the album counts as playing only if the current book's id equals the
        // album id and the book player reports PLAYING. In every other mode the radio-playing
        // check by id is used.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            BookBean bookBean = TingShuPlayHelper.getInstance().getCurBook();
            if (bookBean != null) {
                KwLogger.debug("kuwolog", "getPlayStatus:" + TingShuPlayHelper.getInstance().getStatus() + "nowPlayBook：" + bookBean.mBookId + "item:" + albumInfo.getId() + albumInfo.getName());
            }
            // A null current book yields the not-playing icon rather than an exception, because
            // the null test short-circuits before mBookId is read.
            updatePlayIcon(isDeep, bookBean != null && bookBean.mBookId == albumInfo.getId() && TingShuPlayHelper.getInstance().getStatus() == PlayProxy.Status.PLAYING);
        } else {
            updatePlayIcon(isDeep, PlayerStateManager.getInstance().isRadioPlaying(albumInfo.getId()));
        }
    }

    private void bindRadio(RadioInfo item, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[453] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, isDeep}, this, 3628).isSupported) {
            return;
        }
        bindName(item.getName(), isDeep);
        String picUrl = item.getImageUrl();
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(picUrl).apply(options).into(coverImage);
        // A radio shows the pause icon only when it is the current radio and the player is PLAYING
        // or BUFFERING, so a paused current radio shows the play icon.
        boolean isNowPlaying = PlayerStateManager.getInstance().isNowPlayingRadio(item.getId()) &&
                (ServiceLocator.getPlayer().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING
                        || ServiceLocator.getPlayer().getStatus() == cn.zenrevik.service.PlayProxy.Status.BUFFERING);
        updatePlayIcon(isDeep, isNowPlaying);
    }

    private void bindSongList(SongListInfo songList, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songList, isDeep}, this, 3623).isSupported) {
            return;
        }
        bindName(songList.getName(), isDeep);
        String imageUrl;
        // The cover URL is preferred; a blank one, checked with isBlank so whitespace-only counts,
        // falls back to the image URL.
        if (StringUtils.isBlank(songList.getCoverUrl())) {
            imageUrl = songList.getImageUrl();
        } else imageUrl = songList.getCoverUrl();
        // Only song lists honour useCustomOptions; all other item types always use the
        // constructor's options.
        if (useCustomOptions) {
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(imageUrl).apply(getCoverOptions()).into(coverImage);
        } else {
            ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(imageUrl).apply(options).into(coverImage);
        }
        updatePlayIcon(isDeep, PlayerStateManager.getInstance().isRadioPlaying(songList.getId()));
    }

    private KwRequestOptions getCoverOptions() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3769);
            if (proxyOneArg.isSupported) {
                Object obj = proxyOneArg.result;
                return (KwRequestOptions) obj;
            }
        }
        // Builds the rounded-cover options once, using lyric_cover_loading both as placeholder and
        // fallback, and caches them in defaultOptions.
        if (defaultOptions == null) {
            defaultOptions = new KwRequestOptions()
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .setTransformation(ImageManager.getRoundTransformation());
        }
        return defaultOptions;
    }

    private void bindHiResModule(HiResZone.HiResModule item, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[464] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, isDeep}, this, 3716).isSupported) {
            return;
        }
        bindName(item.getName(), isDeep);
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadString(item.getImageUrl()).apply(options).into(coverImage);
        ViewUtils.setText(item.getDescription(), artistText);
        SkinManager skinManager = SkinManager.getInstance();
        ViewUtils.setTextColor(skinManager.getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2), artistText);
        // For module id "15" the play icon is not updated and keeps its previous state; every
        // other module uses the radio-playing check by id.
        if (!"15".equals(item.getModuleId())) {
            updatePlayIcon(isDeep, PlayerStateManager.getInstance().isRadioPlaying(item.getId()));
        }
    }

    private void setPlayClickListener(int position, View.OnClickListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{position, listener}, this, 3561).isSupported) {
            return;
        }
        // The position goes into the button's tag, so one shared listener can read which row was
        // clicked. Other viewType values attach nothing.
        if (viewType == 1) {
            playButton1.setOnClickListener(listener);
            playButton1.setTag(position);
        } else if (viewType == 2) {
            playButton2.setOnClickListener(listener);
            playButton2.setTag(position);
        }
    }

    private void updatePlayIcon(boolean isDeep, boolean isPlaying) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isDeep, isPlaying}, this, 3763).isSupported) {
            return;
        }
        int imgResId;
        // Type 1 uses one icon pair regardless of isDeep and makes the cover mask visible whenever
        // this runs. Type 2 picks from four drawables by isDeep and isPlaying. For example, isDeep
        // true with isPlaying false gives music_radio_play_deep.
        if (viewType == 1) {
            imgResId = isPlaying ? R.drawable.icon_pause : R.drawable.icon_play;
            if (coverMask != null)
                coverMask.setVisibility(View.VISIBLE);
            playButton1.setImageResource(imgResId);
        } else if (viewType == 2) {
            imgResId = isDeep ? (isPlaying ? R.drawable.music_radio_pause_deep : R.drawable.music_radio_play_deep) :
                    (isPlaying ? R.drawable.music_radio_pause : R.drawable.music_radio_play);
            playButton2.setImageResource(imgResId);
        }
    }

    private void bindName(CharSequence name, boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{name, isDeep}, this, 3729).isSupported) {
            return;
        }
        nameText.setText(name);
        // Visibility is reapplied on every bind, so a recycled view always follows this holder's
        // showTitle.
        nameText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        SkinManager skinManager = SkinManager.getInstance();
        ViewUtils.setTextColor(skinManager.getColor(isDeep ? R.color.deep_text_c1 : R.color.shallow_text_c1), nameText);
    }

    /**
     * 使用自定义图片请求选择项（圆角图片）
     */
    public void setUseCustomOptions(boolean useCustomOptions) {
        // Takes effect from the next bindSongList call; covers that are already loaded are not
        // reloaded.
        this.useCustomOptions = useCustomOptions;
    }
}
