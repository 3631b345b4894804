/*
 * Result callback for a daily list fetch: onDataLoaded receives the built info and the tracks, and
 * onError receives a message code, 3 for empty data.
 */
package cn.zenrevik.mod.dailyrec;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface DailyRecListener {
    void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> musicList);
    void onError(int errMsgId);
}
