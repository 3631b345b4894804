/*
 * Shows a fixed row of three sound effect tiles and highlights the one whose value matches the
 * key_sound_effect setting under appconfig. setEffects stores the items and calls update, which
 * reads the setting, remembers the previous selection, searches for the matching item and then
 * redraws. On the first update the matching tile shows its background at once. On later updates it
 * plays a one-second rotation on its circle view and shows the background only when that rotation
 * ends. SoundEffectItem carries each tile's value, texts and two image resources.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import config.ConfigDefaults;

/**
 * 音效列表适配器
 */
public class SoundEffectAdapter extends BaseRecyclerAdapter {
    /**
     * Starts empty; getItem needs at least three items because getItemCount always reports 3.
     */
    private List<SoundEffectItem> effects = new ArrayList<>();
    private Context context;
    /**
     * -2 means update has not run yet, -1 means the stored setting matched no item, and 0 to 2 is
     * the highlighted tile.
     */
    private int selectedPosition = -2;
    /**
     * Holds selectedPosition as it was before the latest update; -2 here marks the first update,
     * which shows the highlight without animation.
     */
    private int previousPosition = -2;

    public SoundEffectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[593] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 4748).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        SoundEffectItem item = getItem(position);
        final SoundEffectViewHolder viewHolder = (SoundEffectViewHolder) holder;
        viewHolder.nameText.setText(item.getName());
        viewHolder.detailText.setText(item.getDescription());
        // The background view holds the highlight image and the icon view the selected image; the
        // visibility steps below decide whether the highlight shows.
        viewHolder.backgroundView.setImageResource(item.getImageRes());
        viewHolder.iconView.setImageResource(item.getSelectedImageRes());

        // One rotation is cached per holder in circleView's tag. Its listener captures the
        // holder from the bind that created it and reads the holder's latest bound position,
        // and later binds of the same holder reuse it.
        viewHolder.boundPosition = position;
        Animation animation = (Animation) viewHolder.circleView.getTag();
        if (animation == null) {
            // Rotates one full turn around the circle view's own center.
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    byte[] endSwitches = SwordSwitches.switches1;
                    if (endSwitches != null && (endSwitches[588] >> 0 & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 4705).isSupported) {
                        return;
                    }
                    // While the rotation runs, the holder may be rebound or the selection may
                    // move, so the background is shown only if the holder's current position is
                    // still the selected one.
                    if (viewHolder.boundPosition == selectedPosition) {
                        //旋转结束时若仍为选中项，显示选中背景
                        viewHolder.backgroundView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewHolder.circleView.setTag(animation);
        }

        // Example: the first update finds the setting at index 1, so previousPosition is -2 and
        // tile 1 shows its background at once. A later update that finds index 2 sets
        // previousPosition to 1, tile 2 rotates and shows its background after 1000 ms, and tile
        // 1's background is hidden.
        if (position == selectedPosition) {
            if (-2 == previousPosition) {
                viewHolder.backgroundView.setVisibility(View.VISIBLE);
            } else {
                //选中动画
                viewHolder.circleView.startAnimation(animation);
            }
        } else {
            // Every row that is not selected hides its background, including all rows when
            // selectedPosition is -1.
            viewHolder.backgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public SoundEffectItem getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[592] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4744);
            if (result.isSupported) {
                return (SoundEffectItem) result.result;
            }
        }
        return effects.get(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at 3 regardless of how many effects were set.
        return 3;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[594] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4760);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        View view = View.inflate(context, R.layout.item_sound_effect, null);
        int height = parent.getHeight();
        // View.inflate with no parent leaves the view without layout params, so they are set here:
        // width wraps the content and height copies the list's current height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        view.setLayoutParams(layoutParams);
        SoundEffectViewHolder holder = new SoundEffectViewHolder(view);
        return holder;
    }

    public void setEffects(List<SoundEffectItem> effects) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[591] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(effects, this, 4733).isSupported) {
            return;
        }
        this.effects = effects;
        update();
    }

    public void update() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[592] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4737).isSupported) {
            return;
        }
        // getItemCount is fixed at 3, so this branch always runs and scans positions 0 to 2.
        if (getItemCount() > 0) {
            // When the key is unset, ConfigDefaults' default sound effect is used.
            int value = ConfMgr.getInt("appconfig", "key_sound_effect", ConfigDefaults.getDefaultSoundEffect());
            // Saved before the scan so the bind can tell a first selection from a change.
            previousPosition = selectedPosition;
            for (int i = 0; i < getItemCount(); i++) {
                SoundEffectItem item = getItem(i);
                // The first item whose value equals the setting wins; a later item with the same
                // value is never selected.
                if (item.getValue() == value) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            //未找到
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }


    public static class SoundEffectViewHolder extends ItemViewHolder {
        private ImageView backgroundView;
        private ImageView circleView;
        private ImageView iconView;
        private TextView nameText;
        private TextView detailText;
        /**
         * Set on each bind and read by the cached animation's end listener.
         */
        private int boundPosition = -1;

        public SoundEffectViewHolder(View itemView) {
            super(itemView);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_item_background);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            circleView = (ImageView) itemView.findViewById(R.id.iv_item_circle);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            detailText = (TextView) itemView.findViewById(R.id.tv_item_detail);

            // Text colors are resolved once when the holder is built, so a later skin change does
            // not reach existing holders.
            SkinManager sm = SkinManager.getInstance();
            nameText.setTextColor(sm.getColor(R.color.text_color));
            detailText.setTextColor(sm.getColor(R.color.text_color));
        }
    }

    /**
     * The value is matched against the stored setting; the other fields fill the tile's texts and
     * images.
     */
    public static class SoundEffectItem {
        private int value;
        private String name;
        private String description;
        private int imageRes;
        private int selectedImageRes;

        public SoundEffectItem() {
        }

        public SoundEffectItem(int value, String name, String description, int imageRes, int selectedImageRes) {
            this.value = value;
            this.name = name;
            this.description = description;
            this.imageRes = imageRes;
            this.selectedImageRes = selectedImageRes;
        }

        public String getDescription() {
            return description;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getSelectedImageRes() {
            return selectedImageRes;
        }
    }
}
