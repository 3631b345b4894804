/*
 * Starts FM playback at a list position: a null or empty list, or an index outside it, returns
 * false without calling the player; otherwise it returns the FM player's playAt result.
 */
package app.core;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

public class FmListHelper {
   public static boolean canPlayFmAt(List<FMContent> list, int pos) {
      return list != null && !list.isEmpty() && pos >= 0 && pos < list.size()?ServiceLocator.getPlayControl().playAt(list, pos):false;
   }
}
