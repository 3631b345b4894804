package admodel;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * The body of an audio ad request: the recently played tracks (the current one last) and where
 * they are played from.
 */
public class AdRequest {
    public List<Music> musicList;
    public PlaySite site;
}
