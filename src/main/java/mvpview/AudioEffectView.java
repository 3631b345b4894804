package mvpview;

import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.CarEffectConfig;

import java.util.List;

/**
 * The car sound effect page: the brands' effect list, and either the panel for the selected
 * effect or the panel shown while none is set.
 */
public interface AudioEffectView extends RelaxView {
    void showLoading();

    void hideLoading();

    void onEffectListLoaded(List<CarEffectConfig> configs);

    /**
     * Shows the selected effect; isCustomized tells a user-tuned effect from a preset.
     */
    void showCarEffect(AudioEffectModule effect, boolean isCustomized);

    void showSetPanel();

    void showUnsetPanel();
}
