/*
 * Contract for FM channel playback: the playlist, the current entry and index, the status,
 * playAt/playPrevious/playNext navigation, pause and stop, plus release from Releasable.
 * FmPlayControlFactory hands out the single implementation.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

import lifecycle.Releasable;

//FM API
public interface FmPlayControl extends Releasable {

    List<FMContent> getPlaylist();

    FMContent getCurrentContent();


    boolean continuePlay();

    PlayDelegate.Status getStatus();

    boolean playAt(List<FMContent> list, int index);

    boolean playPrevious();

    boolean playNext();

    void pause();

    void stop();

    int getCurrentIndex();

}
