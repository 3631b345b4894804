package cn.zenrevik.service.remote.kwplayer;

/**
 * Receives the spectrum of what a player is playing. The engine hands over each channel's FFT as
 * interleaved (real, imaginary) pairs; a receiver only gets data after receiving is switched on.
 */
public interface Spectrum {

    /** One FFT frame per channel, as interleaved (real, imaginary) pairs. */
    void onFFXData(double[] left, double[] right);

    /** Switches receiving the FFT frames on or off. */
    void setFFTDataEnableReceive(boolean enable);
}
