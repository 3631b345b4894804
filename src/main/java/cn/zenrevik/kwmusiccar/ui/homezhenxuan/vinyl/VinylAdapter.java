/*
 * Feeds the vinyl album grid: a RecyclerView adapter over a list of VinylAlbumInfo, which
 * replaceAlbums fills and appendAlbums grows. onCreateViewHolder inflates one of two item layouts
 * into an AlbumViewHolder. onBindViewHolder either binds a row fully, with a round cover and a
 * name that may carry a VIP badge, or, for payload 0, only recolors the name. setDeepMode stores
 * the dark-mode flag that both bind paths read and sends that payload to every row. Most methods
 * first test one bit of SwordSwitches.switches1 and, if it is set, let SwordProxy take the call.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.hooks.CustomizerHolder;
import span.DrawableImageSpan;
import span.UriDrawableSpan;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑胶模块
 *
 */
public class VinylAdapter extends BaseRecyclerAdapter {

	private static final String logTag = "d";
	/**
	 * Backing list for every position the adapter reports; only replaceAlbums and appendAlbums
	 * change it, each followed by the matching notify call.
	 */
	private List<VinylAlbumInfo> albums = new ArrayList<>();
	/**
	 * Built once in the constructor and handed to every holder, so all covers share the same
	 * placeholder, fallback and crop settings.
	 */
	private KwRequestOptions imageOptions;

	/**
	 * 是否深色模式
	 */
	private boolean deepMode = SkinManager.getInstance().isDeepMode();
	/**
	 * 是否竖屏模式，用于替换item的布局
	 */
	private boolean verticalLayout;

	/**
	 * verticalLayout picks the item layout later. The options use the circular loading drawable as
	 * placeholder and fallback, and apply a center crop then a circle crop so covers come out
	 * round. requireContext throws if the fragment is not attached.
	 */
	public VinylAdapter(Fragment fragment, boolean verticalLayout) {
		super(fragment);
		this.verticalLayout = verticalLayout;
		imageOptions = ImageManager.getDefaultRequestOptions()
				.setFallbackId(R.drawable.lyric_cover_loading_circle)
				.setPlaceholderId(R.drawable.lyric_cover_loading_circle)
				.setDownsampleTransformation(new CenterCrop(),new CircleCropTransformation(fragment.requireContext()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VinylAlbumInfo getItem(int position) {
		byte[] switches1 = SwordSwitches.switches1;
		// A supported proxy result replaces the lookup; otherwise position indexes albums directly
		// and must lie in 0..size-1, or List.get throws.
		if (switches1 != null && (switches1[488] >> 3 & 1) > 0) {
			SwordProxyResult ret = SwordProxy.proxyOneArg(position, this, 3908);
			if(ret.isSupported) return (VinylAlbumInfo) ret.result;
		}

		return albums.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemCount() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[489] >> 1 & 1) > 0) {
			SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3914);
			if(ret.isSupported) return ((Integer) ret.result);
		}

		return albums.size();
	}

	/**
	 * Clears the items, copies in the references from albumInfoList and rebinds every row. The
	 * argument must not be null, and later changes to that list do not reach albums.
	 */
	public void replaceAlbums(List<VinylAlbumInfo> albumInfoList) {
		byte[] switches1 = SwordSwitches.switches1;
		// The && chain asks the proxy only when the switch bit is set; if the proxy reports
		// support, it has handled the call and nothing below runs.
		if (switches1 != null && (switches1[493] & 1) > 0
				&& SwordProxy.proxyOneArg(albumInfoList, this, 3945).isSupported) {
			return;
		}

		albums.clear();
		albums.addAll(albumInfoList);
		notifyDataSetChanged();
	}

	/**
	 * Adds the new items after the current ones and announces only the new range, so existing rows
	 * are not rebound. Example: 12 albums shown and 6 appended gives oldLength 12, and rows 12 to
	 * 17 are reported inserted.
	 */
	public void appendAlbums(List<VinylAlbumInfo> albumInfoList) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[492] & 1) > 0
				&& SwordProxy.proxyOneArg(albumInfoList, this, 3937).isSupported) {
			return;
		}

		KwLogger.info(logTag, "setData " + albumInfoList.size());
		// Must be read before addAll, or the insert notification would start past the new rows.
		int oldLength = getItemCount();
		int appendSize = albumInfoList.size();
		albums.addAll(albumInfoList);
		notifyItemRangeInserted(oldLength, appendSize);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[490] >> 4 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{holder, position, payloads}, this, 3925).isSupported) {
			return;
		}

		super.onBindViewHolder(holder, position, payloads);
		AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
		// An empty payload list means a full bind. Payload 0 comes from setDeepMode and only
		// recolors the name, leaving cover and text alone. Any other payload leaves the row
		// unchanged.
		if (payloads.isEmpty()) {
			albumHolder.bindAlbum(getItem(position), deepMode);
		} else if (payloads.contains(0)) {
			albumHolder.applyNameColor(deepMode);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[489] >> 6 & 1) > 0) {
			SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 3919);
			if(ret.isSupported) return (ItemViewHolder) ret.result;
		}

		// attachToRoot is false because RecyclerView adds the item view to parent itself.
		View root = LayoutInflater.from(KwApp.getInstance3()).inflate(verticalLayout ? R.layout.item_vinyl_ver:R.layout.item_vinyl, parent, false);
		return new AlbumViewHolder(root, imageOptions);
	}

	/**
	 * 改为是否深色模式，并刷新已有的item的名字颜色
	 *
	 * @param deepColor 是否深色模式
	 */
	public void setDeepMode(boolean deepColor) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[494] >> 5 & 1) > 0
				&& SwordProxy.proxyOneArg(deepColor, this, 3958).isSupported) {
			return;
		}

		this.deepMode = deepColor;
		// Payload 0 sends each row through the recolor-only branch of onBindViewHolder. Positions
		// are local to this adapter; a ConcatAdapter maps them past its header rows.
		notifyItemRangeChanged(0, albums.size(), 0);
	}

	public class AlbumViewHolder extends ItemViewHolder {
		private ImageView iv_item_cover;
		private TextView tv_item_name;

		private KwRequestOptions imageOptions;

		public AlbumViewHolder(View itemView, KwRequestOptions imageOptions) {
			super(itemView);

			ViewGroup viewGroup = itemView.findViewById(R.id.layout_cover);

			iv_item_cover = itemView.findViewById(R.id.iv_item_cover);
			tv_item_name = itemView.findViewById(R.id.tv_item_name);

			ImageView iv_play1 = itemView.findViewById(R.id.iv_play1);
			ImageView iv_play2 = itemView.findViewById(R.id.iv_play2);
			ImageView iv_recom_songlist_lable = itemView.findViewById(R.id.iv_recom_songlist_lable);

			this.imageOptions = imageOptions;
		}

		public void bindAlbum(VinylAlbumInfo albumInfo, boolean deepMode) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[487] >> 2 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{albumInfo, deepMode}, this, 3899).isSupported) {
				return;
			}

			String urlStr = albumInfo.getPicUrl();
			ImageManager.requestManagerForFragment(VinylAdapter.this.fragment).loadString(urlStr)
					.apply(imageOptions).into(iv_item_cover);
			String name = albumInfo.getAlbumName();
			// VIP names start with the 7-character prefix "[icon] ". The span over indices 0 to 6
			// draws the drawable in place of "[icon]" and keeps the space as a gap before the
			// name.
			if (albumInfo.isVip()) {
				name = "[icon] " + name;
				SpannableString spannableString = new SpannableString(name);
				Drawable drawable = itemView.getResources().getDrawable(R.drawable.relax_if_free_1);
				int intr_height = drawable.getIntrinsicHeight();
				int intr_width = drawable.getIntrinsicWidth();
				// The badge height is two thirds of the name text size, and its width keeps the
				// aspect ratio. Example: size 30 px gives height 20, and a 48 by 24 drawable then
				// gets width 20*48/24 = 40. A zero intrinsic height would divide by zero, so the
				// intrinsic width is kept instead.
				int dest_height = itemView.getResources().getDimensionPixelOffset(R.dimen.tv_name_size) * 2 / 3;
				int dest_width = intr_height != 0 ? (dest_height * intr_width / intr_height) : intr_width;
				drawable.setBounds(0, 0, dest_width, dest_height);
				if (CustomizerHolder.customizer.isImageSpanPreferred()) {
					spannableString.setSpan(new DrawableImageSpan(drawable), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString.setSpan(new UriDrawableSpan(drawable, 1), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				tv_item_name.setText(spannableString);
			} else {
				tv_item_name.setText(name);
			}

			applyNameColor(deepMode);
		}

		/**
		 * 依据当前的深色/浅色模式，重新给名字着色
		 *
		 * @param deepColor 是否深色模式
		 */
		public void applyNameColor(boolean deepColor) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[490] >> 3 & 1) > 0
					&& SwordProxy.proxyOneArg(deepColor, this, 3924).isSupported) {
				return;
			}

			if (deepColor) {
				ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), tv_item_name);
			} else {
				ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), tv_item_name);
			}
		}
	}
}
