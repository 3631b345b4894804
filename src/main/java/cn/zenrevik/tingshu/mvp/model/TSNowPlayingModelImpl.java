package cn.zenrevik.tingshu.mvp.model;

import cn.zenrevik.tingshu.mvp.presenter.NowPlayingModel;

/**
 * The audiobook now-playing screen's model, handed to its presenter on attach.
 */
public class TSNowPlayingModelImpl implements NowPlayingModel {
}
