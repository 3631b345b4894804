/*
 * Grid adapter that shows FM stations as circular covers with their names and colours each cell
 * for the deep or shallow skin. The fragment appends fetched stations through addItems.
 * setDeepMode switches the theme flag, and both calls cause a full rebind. Each bind loads the
 * cover through the enclosing fragment's image request manager, using one set of request options
 * built in the constructor and shared by every holder.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

class FmListAdapter extends BaseRecyclerAdapter {
   private static final String TAG = "a";

   /**
    * Backing list, which only grows because addItems appends and no method here clears it.
    * getItems returns this same list, and that is what playback receives.
    */
   private List<FMContent> items = new ArrayList<>();

   /**
    * Built once and reused by every view holder: the loading cover is both the placeholder and the
    * fallback, with a circle crop applied.
    */
   private cn.zenrevik.base.imageloader.glide.KwRequestOptions coverOptions;

   /**
    * Current skin flag, read on every bind so that recycled rows pick up the active theme.
    */
   private boolean deepMode;

   public FmListAdapter(Fragment fragment) {
      super(fragment);
      coverOptions = ImageManager.getDefaultRequestOptions()
            .setFallbackId(R.drawable.lyric_cover_loading)
            .setPlaceholderId(R.drawable.lyric_cover_loading)
            .setTransformation(new CircleCropTransformation(fragment.requireContext()));

   }


   @Override
   @NonNull
   public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Inflated with the application context rather than the parent's context, and attachToRoot
      // is false because the RecyclerView attaches the row itself.
      View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_fm, parent, false);
      return new cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmListAdapter.FmItemViewHolder(itemView, coverOptions);
   }

   @Override
   public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
      // The base binding runs first. The cast to FmItemViewHolder holds because onCreateViewHolder
      // creates only that type.
      super.onBindViewHolder(holder, position);
      ((cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmListAdapter.FmItemViewHolder) holder).bind(getItem(position), deepMode);
   }

   @Override
   public FMContent getItem(int position) {
      return items.get(position);
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   public List<FMContent> getItems() {
      return items;
   }

   /**
    * Appends to the existing rows rather than replacing them. For example, 10 rows plus a 6-item
    * batch gives 16, and every row is rebound.
    */
   public void addItems(List<FMContent> items) {
      this.items.addAll(items);
      KwLogger.info(TAG, "setBaseQukuItems " + items.size());
      notifyDataSetChanged();
   }

   /**
    * Rebinds only when the flag actually changes, so repeated calls with the same value do not
    * redraw the grid.
    */
   public void setDeepMode(boolean deepMode) {
      if (this.deepMode != deepMode) {
         this.deepMode = deepMode;
         notifyDataSetChanged();
      }
   }

   /**
    * An inner (non-static) class, so that bind can reach the enclosing adapter's fragment for
    * image loading.
    */
   public class FmItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
      private ImageView cover;

      private TextView nameView;


      private ImageView playIcon1;

      private ImageView playIcon2;

      private ImageView lable;

      private cn.zenrevik.base.imageloader.glide.KwRequestOptions options;


      public FmItemViewHolder(View itemView, cn.zenrevik.base.imageloader.glide.KwRequestOptions options) {
         super(itemView);
         ViewGroup coverLayout = itemView.findViewById(R.id.layout_cover);
         this.cover = itemView.findViewById(R.id.iv_item_cover);
         nameView = itemView.findViewById(R.id.tv_item_name);

         playIcon1 = itemView.findViewById(R.id.iv_play1);
         playIcon2 = itemView.findViewById(R.id.iv_play2);
         lable = itemView.findViewById(R.id.iv_recom_songlist_lable);
         this.options = options;
      }

      /**
       * Sets the name, starts the asynchronous cover load, then picks the background drawable and
       * name colour from the skin manager according to isDeepMode. Both are set on every bind, so
       * a recycled view never keeps the other theme.
       */
      public void bind(FMContent fmContent, boolean isDeepMode) {
         ImageView coverView = this.cover;
         this.nameView.setText(fmContent.getName());
         String url = fmContent.getCoverUrl();
         ImageManager.requestManagerForFragment(fragment).loadString(url)
               .apply(options)
               .into(coverView);
         ViewUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.home_background_tab_deep : R.drawable.home_background_tab),
               itemView);

         ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode
                                     ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                               nameView);
      }
   }
}
