package cn.zenrevik.mod.audioeffect;

/**
 * Plain holder of the sound settings last sent to the player: the equalizer item, bass and treble
 * levels and the left and right channel volumes.
 */
public class EqualizerSettings {
    public EqualizerItem equalizerItem;
    public int bassLevel;
    public int trebleLevel;
    public int leftVolume;
    public int rightVolume;
}
