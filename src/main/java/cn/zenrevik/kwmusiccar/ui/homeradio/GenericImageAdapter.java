/*
 * Recycler adapter that shows items of type T in HomeRadioViewHolder cells. Layout, image style,
 * circle flag, custom-options flag and image request options are read when each holder is created,
 * so the chained setters must run before the first holder is created. Data arrives through
 * addItems, and setMaxCount can cap how many rows show. Every bound cell gets the shared
 * clickListener, which reads the position back from the clicked view's tag and hands it to
 * itemClickListener. The overridden methods, addItems, setSelectionMode, setTransformation and the
 * click listener first test a bit in SwordSwitches.switches1. When that bit is set and SwordProxy
 * reports the call supported, they return early or return the proxy's result.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class GenericImageAdapter<T> extends BaseRecyclerAdapter {
    private static final String TAG = "m";
    private int imageStyle;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private int itemLayoutRes;
    private boolean useCircle;
    private final List<T> items = new ArrayList<>();
    /**
     * This caps getItemCount only: items past the cap stay in the list but are never bound. The
     * default Integer.MAX_VALUE means no cap.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Passed to every bind. setSelectionMode rebinds all rows only when this value actually
     * changes.
     */
    private boolean selectionMode = false;
    /**
     * Copied into each new holder through setUseCustomOptions. Holders created earlier keep the
     * value they got.
     */
    private boolean enabled = false;
    /**
     * One listener instance is shared by all cells, so the row must be identified from the view's
     * tag rather than from the listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is dropped when the proxy takes it or when no item listener has been
            // registered.
            byte[] switches1 = SwordSwitches.switches1;
            if ((switches1 != null && (switches1[436] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(view, this, 3489).isSupported) || GenericImageAdapter.this.itemClickListener == null) {
                return;
            }
            // The tag is turned into text and parsed. A null or non-numeric tag throws, which is
            // caught, leaving -1 so the click is ignored. Example: tag Integer 3 becomes "3" and
            // gives position 3.
            int position = -1;
            try {
                position = Integer.parseInt("" + view.getTag());
            } catch (NumberFormatException unused) {
            }
            if (position >= 0) {
                GenericImageAdapter.this.itemClickListener.onItemClick(GenericImageAdapter.this, position);
            }
        }
    };
    /**
     * A single options object is used for every holder. setTransformation changes this same object
     * in place.
     */
    private final KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading).setPlaceholderId(R.drawable.lyric_cover_loading);

    public GenericImageAdapter() {
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, Integer.valueOf(position)}, this, 3572).isSupported) {
            return;
        }
        // Holders from onCreateViewHolder are always HomeRadioViewHolder, so the cast holds. bind
        // receives the current selection mode and the shared click listener.
        super.onBindViewHolder(itemViewHolder, position);
        ((HomeRadioViewHolder) itemViewHolder).bind(getItem(position), position, this.selectionMode, this.clickListener);
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 4 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, Integer.valueOf(viewType)}, this, 3565);
            if (proxyMoreArgs.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) proxyMoreArgs.result;
            }
        }
        // Inflates itemLayoutRes from the app context given by KwApp.getInstance3, so
        // itemLayoutRes must already be set.
        HomeRadioViewHolder coverViewHolder = new HomeRadioViewHolder<>(LayoutInflater.from(KwApp.getInstance3()).inflate(this.itemLayoutRes, viewGroup, false), this.requestOptions, this.imageStyle, this.useCircle);
        coverViewHolder.setUseCustomOptions(this.enabled);
        return coverViewHolder;
    }

    @Override
    public T getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[442] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 3544);
            if (proxyOneArg.isSupported) {
                return (T) proxyOneArg.result;
            }
        }
        // Indexes the full list, so positions outside items throw IndexOutOfBoundsException from
        // ArrayList.get.
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[444] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3556);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // The smaller of the stored size and the cap. Example: 12 items with maxCount 8 gives 8
        // rows, and 5 items with maxCount 8 gives 5.
        return Math.min(this.items.size(), this.maxCount);
    }

    public void addItems(List<T> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 3699).isSupported) {
            return;
        }
        // Appends rather than replaces, so passing the same list twice shows its items twice.
        // Every row is then redrawn.
        this.items.addAll(list);
        KwLogger.debug(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[464] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(selectionMode), this, 3720).isSupported) {
            return;
        }
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    public GenericImageAdapter<T> setTransformation(KuwoBitmapTransformation kuwoBitmapTransformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(kuwoBitmapTransformation, this, 3688);
            if (proxyOneArg.isSupported) {
                return (GenericImageAdapter) proxyOneArg.result;
            }
        }
        // A circle crop switches placeholder and fallback to the circular loading drawable. Other
        // transformations keep whichever drawables were last set, so a later non-circle call does
        // not restore the square ones.
        if (kuwoBitmapTransformation instanceof CircleCropTransformation) {
            this.requestOptions.setFallbackId(R.drawable.lyric_cover_loading_circle);
            this.requestOptions.setPlaceholderId(R.drawable.lyric_cover_loading_circle);
        }
        // Registers both a Glide CenterCrop and the given transformation as the downsample
        // transformations. The method returns this for chaining.
        this.requestOptions.setDownsampleTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), kuwoBitmapTransformation);
        return this;
    }

    /**
     * These chained setters only store values. They affect holders created afterwards, not ones
     * already built.
     */
    public GenericImageAdapter<T> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public GenericImageAdapter<T> setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
        return this;
    }

    public GenericImageAdapter<T> setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Not chained. While the listener is null, clickListener ignores every click.
     */
    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public GenericImageAdapter<T> setUseCircle(boolean useCircle) {
        this.useCircle = useCircle;
        return this;
    }

    public GenericImageAdapter<T> setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
        return this;
    }
}
