package cn.zenrevik.ui.spectrum;

/**
 * Callbacks of the spectrum view.
 */
public final class SpectrumCallbacks {

    private SpectrumCallbacks() {
    }

    /**
     * Told once the view has its size and can draw; player.start() starts the drawing.
     */
    public interface OnPreparedListener {
        void onPrepared(AudioPlayer player);
    }
}
