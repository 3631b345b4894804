/*
 * Player listener that also gets prepare status and left and right spectrum arrays.
 */
package listener;

import cn.zenrevik.base.bean.Music;

public interface PlayerSpectrumListener extends PlayerListener {

   void onMusicPrepared(Music music, int status);

   void onSpectrumData(double[] left, double[] right);
}
