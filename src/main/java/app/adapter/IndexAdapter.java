/*
 * Renders NamedCountRequest names as title rows. The position held in selectedIndex is drawn with
 * a skinned circle background and white text, and every other row gets a transparent background.
 * setSelectedIndex stores the new position and rebinds all rows, so both the old and the new
 * selection repaint. The constructor also configures the default image request options. The
 * overridden methods and setSelectedIndex first let a SwordProxy hook take over when its switch
 * bit is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cgi.NamedCountRequest;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class IndexAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference; nothing in this adapter replaces or changes it.
     */
    private List<NamedCountRequest> items;
    private final Context context;
    /**
     * Defaults to 0, so the first item is selected until setSelectedIndex is called; a value
     * outside 0 to count-1 leaves no row selected.
     */
    private int selectedIndex;

    public IndexAdapter(Fragment fragment, List<NamedCountRequest> items) {
        super(fragment);
        this.items = items;
        // The fragment must be attached at construction, because Fragment.getContext() returns
        // null otherwise and the next line dereferences it.
        this.context = fragment.getContext();
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // Sets the lyric cover loading drawable as placeholder and fallback, and a
        // RatioRoundCornerTransformation with the songlist cover radius.
        ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(context, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int pos) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[708] >> 3 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{holder, new Integer(pos)}, this, 5668).isSupported) {
                    return;
                }
            }
        }
        super.onBindViewHolder(holder,pos);
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        // Goes through getItem, so a hook on getItem also decides what this row shows.
        NamedCountRequest item = getItem(pos);
        titleHolder.titleView.setText(item.getName());

        // 选中样式
        if (pos == selectedIndex) {
            // Skin colors and drawables come from SkinManager, so the selected look follows the
            // active skin.
            Drawable bg = SkinManager.getInstance().getDrawable(R.drawable.youngmode_item_index_circle);
            titleHolder.titleView.setBackground(bg);
            int textColor = SkinManager.getInstance().getColor(R.color.kw_color_white);
            ViewUtils.setTextColor(textColor, titleHolder.titleView);
        }
        else {
            // Both branches set the background and the text color, so a recycled holder never
            // keeps the other state's look.
            titleHolder.titleView.setBackgroundColor(Color.TRANSPARENT);
            int textColor = SkinManager.getInstance().getColor(R.color.youngmode_text_color);
            ViewUtils.setTextColor(textColor, titleHolder.titleView);
        }
    }

    @Override
    public NamedCountRequest getItem(int pos) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[707] >> 0 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(new Integer(pos), this, 5657);
                if (swordProxyResult.isSupported) {
                    return (NamedCountRequest) swordProxyResult.result;
                }
            }
        }
        return items.get(pos);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[707] >> 7 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, new Integer(viewType)}, this, 5664);
                if (swordProxyResult.isSupported) {
                    return (ItemViewHolder) swordProxyResult.result;
                }
            }
        }
        // Inflates with the fragment's context captured in the constructor.
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.youngmode_item_index_title, parent, false));
    }

    @Override
    public int getItemCount() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[707] >> 3 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg((Object) null, this, 5660);
                if (swordProxyResult.isSupported) {
                    return ((Integer) swordProxyResult.result).intValue();
                }
            }
        }
        return items.size();
    }

    /**
     * 设置选中索引
     */
    public void setSelectedIndex(int index) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[706] >> 5 & 1) > 0) {
                if (SwordProxy.proxyOneArg(new Integer(index), this, 5654).isSupported) {
                    return;
                }
            }
        }
        // A full rebind repaints both rows; for example, moving from 2 to 5 clears row 2 and
        // highlights row 5.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Holds the single title TextView that binding styles.
     */
    public static class TitleViewHolder extends ItemViewHolder {
        private TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
