/*
 * Shows three fixed sound-effect tiles in a grid and turns the matching effect on or off on the
 * AudioEffectController when a tile is tapped. The click handler compares the tapped item's value
 * with the one stored under key_sound_effect in appconfig. It passes that value and an on/off
 * choice to applySoundEffect, writes the new value back to the store, and then calls update on the
 * adapter. onViewCreated, applySoundEffect and the click handler each first offer their call to
 * SwordProxy when their switch bit is set.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import app.core.ServiceLocator;
import cn.zenrevik.mod.audioeffect.AudioEffectController;
import cn.zenrevik.mod.audioeffect.AudioEffectControllerImpl;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import config.ConfigDefaults;
import decoration.SpacingItemDecoration;

public class SnakeSoundEffectFragment extends BaseKuwoFragment {

    private RecyclerView recyclerView = null;
    private SoundEffectAdapter adapter = null;

    public SnakeSoundEffectFragment() {
        setContentLayoutId(R.layout.layout_sound_effect_setting_content);
    }

    /**
     * Maps value 1, 2 or 3 to selectFirstEffect, selectSecondEffect or selectThirdEffect. When
     * disable is set, each of those three values calls setEffectType(0) instead. Any other value,
     * such as 0 or 4, leaves the controller untouched.
     */
    private void applySoundEffect(int value, boolean disable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[590] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(value), Boolean.valueOf(disable)}, this, 4722).isSupported) {
            return;
        }
        // The controller is fetched from ServiceLocator on every call instead of being held by the
        // fragment.
        AudioEffectController manager = ServiceLocator.get(AudioEffectControllerImpl.class);
        if (value == 1) {
            if (disable) {
                manager.setEffectType(0);
                return;
            } else {
                manager.selectFirstEffect();
                return;
            }
        }
        if (value == 2) {
            if (disable) {
                manager.setEffectType(0);
                return;
            } else {
                manager.selectSecondEffect();
                return;
            }
        }
        if (value == 3) {
            if (disable) {
                manager.setEffectType(0);
            } else {
                manager.selectThirdEffect();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[588] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4707).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_content);
        // Span count 3, vertical orientation, not reversed.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 0));

        // Each item's first argument is the value that is stored under key_sound_effect and passed
        // to applySoundEffect. The tiles use 1, 2 and 3, which match the three branches there.
        List<SoundEffectAdapter.SoundEffectItem> effectItems = new ArrayList<>();
        effectItems.add(new SoundEffectAdapter.SoundEffectItem(1, "3D环绕", "立体环绕 不限设备",
                R.drawable.my_sound_3d_bg, R.drawable.my_sound_3d_icon));
        effectItems.add(new SoundEffectAdapter.SoundEffectItem(2, "超重低音", "低而不浑 嗨无止境",
                R.drawable.my_sound_bass_bg, R.drawable.my_sound_bass_icon));
        effectItems.add(new SoundEffectAdapter.SoundEffectItem(3, "纯净人声", "突出人声 清晰通透",
                R.drawable.my_sound_voice_bg, R.drawable.my_sound_voice_icon));

        adapter = new SoundEffectAdapter(getContext());
        adapter.setEffects(effectItems);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[587] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 4697).isSupported) {
                    return;
                }
                // The outer reference is needed because the listener's own adapter parameter
                // shadows the field.
                SoundEffectAdapter.SoundEffectItem item = SnakeSoundEffectFragment.this.adapter.getItem(position);
                // The ConfigDefaults value is used when nothing has been stored yet.
                int old = ConfMgr.getInt("appconfig", "key_sound_effect", ConfigDefaults.getDefaultSoundEffect());
                // Worked example: stored 2 and tile 2 tapped gives applySoundEffect(2, true), then
                // setEffectType(0), and 0 is stored. Stored 2 and tile 3 tapped gives
                // selectThirdEffect, and 3 is stored.
                int p = item.getValue();
                // Tapping the active effect switches it off and stores 0
                if (p == old) {
                    applySoundEffect(item.getValue(), true);
                    p = 0;
                } else {
                    p = item.getValue();
                    applySoundEffect(item.getValue(), false);
                }

                // Written after the controller call, so the next tap is compared against the value
                // just chosen.
                ConfMgr.putInt("appconfig", "key_sound_effect", p, true);

                // The tiles are refreshed only after the new value has been stored.
                SnakeSoundEffectFragment.this.adapter.update();
            }
        });
        // The adapter is attached last, once its items and click listener are in place.
        recyclerView.setAdapter(adapter);
    }


}
