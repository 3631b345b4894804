package cn.zenrevik.ui.spectrum;

/**
 * The spectrum view's animation player, handed to its prepared listener once the view can draw;
 * {@link #start()} starts the drawing.
 */
public interface AudioPlayer {
    void start();
}
