package cn.zenrevik.mod.audioeffect.supersound;

/**
 * The ultimate sound mode (至臻音效) of the music player: a super VIP feature that, while open,
 * takes the place of the galaxy effects and of the play quality choice.
 */
public interface SuperSoundMgr {

    boolean isInitialized();

    /** Prepares the mode's data folder and reads whether the user left it open. */
    void init();

    /** Hands the user's last choice to the player once the app has started. */
    void start();

    /** Opens the mode; false when the user may not use it or the player is not there. */
    boolean openUltimateSound();

    void closeUltimateSound();

    boolean isUltimateSoundOpen();

    /** Whether the user may use the mode: a logged-in super VIP. */
    boolean isAvailable();

    /** Same as {@link #openUltimateSound()}. */
    void activate();
}
