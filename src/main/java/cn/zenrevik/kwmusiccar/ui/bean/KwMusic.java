/*
 * Holds one playable item for serialization, with the type field choosing which member is in use:
 * type 1 reads music, types 2 and 4 read video, and type 3 reads the entry at index in videos.
 * isSameMusic, getSourcePath and getName branch on that type. Each of them first runs a
 * SwordSwitches bit check that lets SwordProxy supply the result. The other members are plain
 * getters and setters.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.List;

public class KwMusic implements Serializable {

    private int sourceId;
    private int type;
    private int index;

    private Music music;
    private Video video;
    private List<Video> videos;
    public KwMusic() {
    }

    public boolean isSameMusic(KwMusic cur) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[261] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(cur, this, 2090);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Only this item's type picks the branch, so cur must hold the same kind of content (its
        // music or its video is read). Type 3, and any type other than 1, 2 or 4, counts as the
        // same.
        if (type == 1) {
            return music.isSame(cur.music);
        } else if (type == 2 || type == 4) {
            // Only the video ids are compared, not titles or albums.
            return video.getVideoId() == cur.getVideo().getVideoId();
        }
        return true;
    }

    public String getSourcePath() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[258] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2071);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Returns an empty string, not null, for a type outside 1 to 4. For type 3, index must lie
        // within videos or get throws.
        if (type == 1) {
            return music.album;
        } else if (type == 2) {
            return video.getAlbum();
        } else if (type == 3){
            return videos.get(index).getAlbum();
        }else if (type == 4){
            return video.getAlbum();
        }
        return "";
    }

    public int getSourceId() {
        return sourceId;
    }

    public Music getMusic() {
        return music;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getName(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[258] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2066);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Works like getSourcePath but returns the name or title instead of the album, again
        // giving an empty string for any other type.
        if(type == 1) {
            return music.name;
        }else if(type == 2){
            return video.getTitle();
        }else if(type == 3){
            return videos.get(index).getTitle();
        }else if (type == 4){
            return video.getTitle();
        }
        return "";
    }

    public Video getVideo() {
        return video;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
