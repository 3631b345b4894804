package effect;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

/**
 * One entry of the galaxy sound-effect page: the sound effect it turns on and the name the page
 * shows for it.
 */
public class EffectItem {
    public KwSuperSoundItem sound;
    public String name;
}
