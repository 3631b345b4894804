package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A section made of songs (a radio's next songs, say), as opposed to sections of lists.
 */
public class OnlineMusic extends BaseOnlineSection {
}
