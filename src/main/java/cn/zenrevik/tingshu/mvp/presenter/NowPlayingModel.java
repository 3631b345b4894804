package cn.zenrevik.tingshu.mvp.presenter;

/**
 * The model side of a now-playing screen, handed to its presenter on attach. The audiobook screen's
 * model (TSNowPlayingModelImpl) needs no members of its own: its presenter reads the player.
 */
public interface NowPlayingModel {
}
