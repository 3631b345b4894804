/*
 * Supplies a RecyclerView with one card per sound scene, taken from the list given to setScenes,
 * and inflates a portrait or landscape item layout according to
 * ScreenUtils.shouldUsePortraitLayout. RelaxItemViewHolder.bind fills the title, detail, free
 * marker and cover image, then applies the highlight colours. setHighlighted later repaints only
 * those colours by sending payload 0 through notifyItemRangeChanged, and onBindViewHolder routes
 * that payload to applyHighlight instead of a full bind. Most methods first check one bit of
 * SwordSwitches.switches1; when the bit is set and SwordProxy reports the call supported, the
 * proxy's outcome replaces the normal path.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.hooks.CustomizerHolder;
import imageutil.ImageUtils;
import span.DrawableImageSpan;
import span.UriDrawableSpan;

import java.util.List;

public class RelaxListAdapter extends BaseRecyclerAdapter {

    /**
     * Scenes shown by the list, kept as the reference passed to setScenes; it is null until then,
     * and getItemCount reports that as zero items.
     */
    private List<SoundSceneInfo> sceneList;
    /**
     * Image request options with the placeholder and fallback drawable, built on the first
     * setScenes call and reused for every cover load.
     */
    private KwRequestOptions placeholderOptions;

    /**
     * One highlight state shared by all rows; both the full bind and the payload-only path read
     * it.
     */
    private boolean highlighted;

    /**
     * Returns null only when the list is empty or unset; any other out-of-range position reaches
     * List.get unchecked.
     */
    @Override
    public SoundSceneInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[569] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(position, this, 4558);
            if (proxyResult.isSupported) {
                return (SoundSceneInfo) proxyResult.result;
            }
        }
        if (getItemCount() == 0) {
            return null;
        } else {
            return sceneList.get(position);
        }
    }


    /**
     * An empty payload list means a full bind. Payload 0 comes from setHighlighted and repaints
     * only the two text colours, so the cover image is not requested again. Any other payload
     * leaves the row as the superclass bound it.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position,
                                 @NonNull List<Object> payloads) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[572] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, position,
                payloads}, this, 4578).isSupported) {
            return;
        }
        super.onBindViewHolder(itemViewHolder, position);
        RelaxItemViewHolder vh = (RelaxItemViewHolder) itemViewHolder;
        if (payloads.isEmpty()) {
            vh.bind(sceneList.get(position), placeholderOptions, highlighted);
        } else if (payloads.contains(0)) {
            vh.applyHighlight(highlighted);
        }
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[569] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4554);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return sceneList != null ? sceneList.size() : 0;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[570] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{parent, viewType}, this, 4565);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        // The layout is chosen per holder at inflate time; bind repeats the same ScreenUtils check
        // to pick the matching cover URL.
        View v;
        if (ScreenUtils.shouldUsePortraitLayout()) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_relax_list_vertical, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relax_list,
                    parent, false);
        }
        RelaxItemViewHolder holder = new RelaxItemViewHolder(v);
        return holder;
    }

    public void setScenes(List<SoundSceneInfo> scenes) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[568] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(scenes, this, 4547).isSupported) {
            return;
        }
        // The placeholder is chosen once, so if the orientation check gives a different answer
        // after the first call, later covers keep the first placeholder.
        if (placeholderOptions == null) {
            int placeholderImage = R.drawable.relax_placeholder;
            if (ScreenUtils.shouldUsePortraitLayout()) {
                placeholderImage = R.drawable.vertical_relax_placeholder;
            }
            placeholderOptions = ImageManager
                    .getRequestOptions(1)
                    .setFallbackId(placeholderImage)
                    .setPlaceholderId(placeholderImage);
        }
        this.sceneList = scenes;
        // Refreshes the whole list, so every row goes through a full bind with an empty payload.
        notifyDataSetChanged();
    }

    public void setHighlighted(boolean state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[573] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(state, this, 4590).isSupported) {
            return;
        }
        this.highlighted = state;
        // Payload 0 tells onBindViewHolder to call only applyHighlight; with no scenes,
        // getItemCount is 0 and the range is empty.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    /**
     * Holds the four views of one card; bind uses one of two title styles, depending on whether
     * the inflated layout contains a free label view.
     */
    public static class RelaxItemViewHolder extends ItemViewHolder {

        public ImageView coverImage;
        public ImageView freeLabel;
        public TextView titleView;
        public TextView detailView;

        public RelaxItemViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.relax_list_item_img);
            this.freeLabel = (ImageView) itemView.findViewById(R.id.relax_free_label);
            this.titleView = (TextView) itemView.findViewById(R.id.relax_list_item_title);
            this.detailView = (TextView) itemView.findViewById(R.id.relax_list_item_detail);
        }


        public void bind(final SoundSceneInfo info, KwRequestOptions options,
                         boolean highlighted) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[567] >> 6 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{info,
                    options, highlighted}, this, 4543).isSupported) {
                return;
            }
            if (info == null) return;
            // A layout with a separate free badge shows plain title text and toggles the badge. A
            // layout without one puts the marker inline at the start of the title instead.
            if (freeLabel != null) {
                titleView.setText(info.getName());
                detailView.setText(info.getDetail());
                if (info.isFree()) {
                    ImageUtils.showView(freeLabel);
                } else {
                    ImageUtils.hideView(freeLabel);
                }
            } else {
                detailView.setText(info.getDetail());
                if (info.isFree()) {
                    // The six characters of the leading "[icon]" are later covered by the drawable
                    // span, which leaves the following space as a gap before the name.
                    String name = "[icon] " + info.getName();
                    SpannableString spannableString = new SpannableString(name);
                    // 创建ImageSpan
                    Drawable drawable = itemView.getResources().getDrawable(R.drawable.relax_if_free_1);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    int fontSize = itemView.getResources().getDimensionPixelOffset(R.dimen.tv_name_size);
                    // Scales the drawable to the title font height and keeps its aspect ratio: a
                    // 40x20 drawable with a 24 px font gets bounds 48x24. A zero intrinsic height
                    // avoids dividing by zero and keeps the intrinsic width.
                    drawable.setBounds(0, 0, (height == 0? width : fontSize * width / height), fontSize);
                    // Both span classes get the same sized drawable over characters 0 to 5.
                    // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start
                    // but not at its end.
                    if (CustomizerHolder.customizer.isImageSpanPreferred()) {
                        spannableString.setSpan(new DrawableImageSpan(drawable), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new UriDrawableSpan(drawable, 1), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    titleView.setText(spannableString);
                } else {
                    titleView.setText(info.getName());
                }
            }
            String coverUrl;
            if (ScreenUtils.shouldUsePortraitLayout()) {
                coverUrl = info.getVerticalImageUrl();
            } else {
                coverUrl = info.getImageUrl();
            }
            ImageManager.requestManagerForContext(coverImage.getContext()).loadString(coverUrl)
                    .apply(options).into(coverImage);

            // Colours are applied last, so a full bind and a payload-only update end in the same
            // colour state.
            applyHighlight(highlighted);
        }

        /**
         * Picks the deep text colours when highlighted and the shallow ones otherwise. The colours
         * are read from SkinManager at call time, so the current skin's values are used.
         */
        void applyHighlight(boolean highlighted) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[571] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(highlighted, this, 4571).isSupported) {
                return;
            }
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(highlighted ? R.color.deep_text : R.color.shallow_text),
                    titleView);
            ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(highlighted ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                    detailView);
        }
    }
}
