package effect;

/**
 * Maps the saved sound-effect id to the id written to the play log.
 */
public final class EffectIdMapper {
    /** The value stored when no effect is chosen. */
    private static final int NO_EFFECT = -1;

    private EffectIdMapper() {
    }

    /** The log id of effectId, which is the id itself; null when no effect is chosen. */
    public static Integer toLogId(int effectId) {
        if (effectId <= NO_EFFECT) {
            return null;
        }
        return effectId;
    }
}
