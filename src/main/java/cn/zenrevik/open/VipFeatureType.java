package cn.zenrevik.open;

/**
 * The VIP features whose right of use VipFeatureRequest asks the server about.
 */
public enum VipFeatureType {
    /** The super sound effects (galaxy sound effect page). */
    SUPER_SOUND_EFFECT,
    /** The player page's effects. */
    PLAYER_EFFECT,
    /** The relax (white noise) page. */
    RELAX
}
