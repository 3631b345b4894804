package cn.zenrevik.service.effect;

import java.io.Serializable;

/**
 * A sound effect the player can apply (car sound field, AI effect, super sound ...). The
 * concrete bean tells the player which effect and with which settings; it is stored as JSON by
 * serialization.EffectBeanSerializer and crosses to the play service as a Serializable.
 */
public interface IEffectBean extends Serializable {
}
