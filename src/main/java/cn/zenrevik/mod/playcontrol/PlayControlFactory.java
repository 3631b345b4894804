/*
 * Lazily creates one PlayControlImpl under the class lock and calls init() on it before any caller
 * receives it.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

public class PlayControlFactory
{
	private static PlayControl instance;

	public static PlayControl getInstance()
	{
		synchronized (PlayControlFactory.class)
		{
			if(instance == null){
                instance = new PlayControlImpl();
				instance.init();
			}
			return instance;
		}
	}

}
