/*
 * Music records produce BaseLog's pairs, then PageIdLog's PAGE_ID, then the track pairs, because
 * each describe() appends to its parent's text. When the track's source path marks a search, five
 * search pairs are also added; each takes the track's own value when non-empty and otherwise falls
 * back to the SearchConvertLog singleton (or to "default" for the group).
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchConvertLog;

/**
 * Adds the music fields after PageIdLog's page fields. With no music set, only the parent text is
 * returned and a debug line is written.
 */
public abstract class MusicLog extends PageIdLog {

	/**
	 * The music must be set before describe() is called; without it no track pairs are written.
	 */
	public void setMusic(Music music) {
		this.music = music;
	}
	private Music music;
	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder(super.describe());
		if(music != null) {
			sb.append("|RID:").append(music.rid);
			sb.append("|NA:").append(music.name);
			sb.append("|AR:").append(music.artist);
			sb.append("|AL:").append(music.album);
			sb.append("|SUB_ID:").append(music.subId);
			// Special play types are reported as 3 and all others as 1.
			sb.append("|PTYPE:").append(music.isSpecialPlayType()?3:1);
			// The first match wins: audioType 1 is checked before musicType, so a track with
			// audioType 1 and musicType 1 reports LONGAUDIO, not VINYL.
			if(1==music.audioType){
				sb.append("|SUBTYPE:LONGAUDIO");
			}else if(1==music.musicType){
				sb.append("|SUBTYPE:VINYL");
			}else if(3==music.musicType){
				sb.append("|SUBTYPE:501");
			}else{
				sb.append("|SUBTYPE:MUSIC");
			}
			String from = music.sourcePath;
			// 来源为搜索时附加搜索相关字段
			if(from!= null&&(from.contains("搜索") || from.contains("Search"))){
				String keyword = SearchConvertLog.getInstance().getKeyword();
				if (!TextUtils.isEmpty(music.searchKeyword)) {
					keyword = music.searchKeyword;
				}
				sb.append("|keyword:").append(keyword);
				String searchNum = SearchConvertLog.getInstance().getSearchNum();
				if (!TextUtils.isEmpty(music.searchNum)) {
					searchNum = music.searchNum;
				}
				sb.append("|SNUM:").append(searchNum);
				String userTag=SearchConvertLog.getInstance().getSearchModeTag();
				if (!TextUtils.isEmpty(music.searchNo)) {
					userTag = music.searchNo;
				}
				sb.append("|SEARCHNO:").append(userTag);
				// Unlike the other search pairs, the group has no singleton fallback: an empty
				// value becomes the literal "default".
				String searchGroup = music.searchGroup;
				if (TextUtils.isEmpty(searchGroup)) {
					searchGroup = "default";
				}
				sb.append("|searchgroup:").append(searchGroup);
				String searchMode = SearchConvertLog.getInstance().getSearchModeName();
				if (!TextUtils.isEmpty(music.searchMode)) {
					searchMode = music.searchMode;
				}
				sb.append("|SEARCHMODE:").append(searchMode);
			}
		} else {
			// The debug tag names the online music log and includes the action name when there is
			// one.
			KwLogger.debug("MusicOnlineLog", getActionName() != null ? getActionName() + "->music null" : "music null");
		}
		return sb.toString();
	}
}
