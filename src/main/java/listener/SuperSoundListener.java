/*
 * Observer for audio effects: one callback reports a super sound item switching on or off, the
 * other an audio effect module doing so.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

public interface SuperSoundListener extends MessageObserver {

   void onSuperSoundChanged(KwSuperSoundItem item, boolean enabled);

   void onEffectChanged(AudioEffectModule effect, boolean enabled);
}
