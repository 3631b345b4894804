package cn.zenrevik.mod.radio;

import cn.zenrevik.unkeep.base.bean.PlayFrom;

import lifecycle.Releasable;

/**
 * Radio playback module. A false return from either method means playback did not start, for
 * example when the display name is empty.
 */
public interface RadioMgr extends Releasable {
    /**
     * 播放电台或刷新电台
     * 
     * @param showName 电台显示名
     * @param radioName 音乐加载完成后赋值给每首歌曲的normalEventItem
     * @param playFrom 播放来源
     * @return true成功，false失败
     */
    public boolean playRadio(int radioId, String showName, String radioName, PlayFrom playFrom);

    /**
     * 从指定的offset开始播放电台
     * 
     * @param showName 电台显示名
     * @param radioName 音乐加载完成后赋值给每首歌曲的normalEventItem
     */
    public boolean playRadioAtOffset(int radioId, String showName, long offset, String radioName);
    
}
