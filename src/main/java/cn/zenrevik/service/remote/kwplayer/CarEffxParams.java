package cn.zenrevik.service.remote.kwplayer;

/**
 * The settings of one car sound field as the player engine takes them: ten equalizer band gains
 * (in 1/100 dB, -1200..1200), the speaker layout and its low/high frequency compensation modes,
 * bass gain, clarity, 360° surround and image enhancement (100 = neutral), and the rear volume.
 * A new object holds the neutral settings.
 */
public class CarEffxParams {
    public int[] nEQBandsGain = new int[10];
    /** Four speakers, the usual car layout. */
    public int nSpeakerCount = 4;
    public int nLFreqSpkCompMode;
    public int nHFreqSpkCompMode;
    public int nBassGain;
    public int nClarity;
    public int n360Surround = 100;
    public int nImageEnhance = 100;
    public int nRearvolume;
}
