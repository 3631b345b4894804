package cn.zenrevik.mod.audioeffect;

/**
 * Plain holder pairing an equalizer item with four int values.
 */
public class EqualizerSettings {
    public EqualizerItem equalizerItem;
    public int first;
    public int fourth;
    public int second;
    public int third;
}
