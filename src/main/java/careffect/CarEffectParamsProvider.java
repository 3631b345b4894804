package careffect;

import android.content.Context;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 车载音效参数：reads and changes the stored parameters of each car sound field (by its id), and
 * resets one to its bundled preset. The audio-effect service implements it.
 */
public interface CarEffectParamsProvider {

    /** The stored parameters of the sound field, or null for an unknown id. */
    CarEffxParams getCarEffxParams(int soundId);

    /** Stores new parameters for the sound field; true when stored. */
    boolean updateCarEffect(int soundId, CarEffxParams params);

    /** Puts the sound field back to its bundled preset; true when the id has one. */
    boolean applyCarEffectById(Context context, int id);

    default CarEffxParams getCarEffectParams(int soundId) {
        return getCarEffxParams(soundId);
    }

    default boolean setCarEffectParams(int soundId, CarEffxParams params) {
        return updateCarEffect(soundId, params);
    }

    default boolean applyPreset(Context context, int id) {
        return applyCarEffectById(context, id);
    }
}
